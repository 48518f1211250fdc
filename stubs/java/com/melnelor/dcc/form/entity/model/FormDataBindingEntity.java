package com.melnelor.dcc.form.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's form data binding table.
 */
@Entity
@Table(name = "DCC_FORM_DATABINDING")
@DataBase("instances")
public class FormDataBindingEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer formId;

	private Integer revisionId;

	private String controlId;

	private String dataObject;

	private String dataObjectDetail;

	private String controlDataSource;

	private Integer sortNo;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_FORM_DATABINDING", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_FORM_ID")
	public Integer getFormId() {
		return formId;
	}

	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	@Column(name = "FK_REVISION_ID")
	public Integer getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(Integer revisionId) {
		this.revisionId = revisionId;
	}

	@Column(name = "CONTROLID", length = 100)
	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	@Column(name = "DATAOBJECT", length = 100)
	public String getDataObject() {
		return dataObject;
	}

	public void setDataObject(String dataObject) {
		this.dataObject = dataObject;
	}

	@Column(name = "DATAOBJECTDETAIL", length = 100)
	public String getDataObjectDetail() {
		return dataObjectDetail;
	}

	public void setDataObjectDetail(String dataObjectDetail) {
		this.dataObjectDetail = dataObjectDetail;
	}

	@Column(name = "CONTROLDATASOURCE", length = 200)
	public String getControlDataSource() {
		return controlDataSource;
	}

	public void setControlDataSource(String controlDataSource) {
		this.controlDataSource = controlDataSource;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
