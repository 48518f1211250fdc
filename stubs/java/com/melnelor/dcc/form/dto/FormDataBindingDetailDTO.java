package com.melnelor.dcc.form.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's form data binding detail DTO (table DCC_FORM_DATABINDINGDETAIL): one
 * column of a table binding.
 */
public class FormDataBindingDetailDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer formDataBindingId;

	private String controlId;

	/** field of the bound data object */
	private String businessDataObjectDetail;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFormDataBindingId() {
		return formDataBindingId;
	}

	public void setFormDataBindingId(Integer formDataBindingId) {
		this.formDataBindingId = formDataBindingId;
	}

	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public String getBusinessDataObjectDetail() {
		return businessDataObjectDetail;
	}

	public void setBusinessDataObjectDetail(String businessDataObjectDetail) {
		this.businessDataObjectDetail = businessDataObjectDetail;
	}
}
