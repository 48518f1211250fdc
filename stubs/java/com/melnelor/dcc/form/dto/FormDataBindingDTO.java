package com.melnelor.dcc.form.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's form data binding DTO (table DCC_FORM_DATABINDING): a form control bound
 * to a field of a data object, or, without a field, to the rows of a data object (a table).
 */
public class FormDataBindingDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer formId;

	private Integer revisionId;

	private String controlId;

	private String dataObject;

	/** bound field, empty for a table */
	private String dataObjectDetail;

	/** dictionary of the control: "<dictionaryId>|..." */
	private String controlDataSource;

	private Integer sortNo;

	/** columns of a table binding */
	private List<FormDataBindingDetailDTO> formDataBindingDetailDTOS;

	/** the bound data, filled by the caller */
	private Object data;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFormId() {
		return formId;
	}

	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	public Integer getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(Integer revisionId) {
		this.revisionId = revisionId;
	}

	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public String getDataObject() {
		return dataObject;
	}

	public void setDataObject(String dataObject) {
		this.dataObject = dataObject;
	}

	public String getDataObjectDetail() {
		return dataObjectDetail;
	}

	public void setDataObjectDetail(String dataObjectDetail) {
		this.dataObjectDetail = dataObjectDetail;
	}

	public String getControlDataSource() {
		return controlDataSource;
	}

	public void setControlDataSource(String controlDataSource) {
		this.controlDataSource = controlDataSource;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public List<FormDataBindingDetailDTO> getFormDataBindingDetailDTOS() {
		return formDataBindingDetailDTOS;
	}

	public void setFormDataBindingDetailDTOS(List<FormDataBindingDetailDTO> formDataBindingDetailDTOS) {
		this.formDataBindingDetailDTOS = formDataBindingDetailDTOS;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
