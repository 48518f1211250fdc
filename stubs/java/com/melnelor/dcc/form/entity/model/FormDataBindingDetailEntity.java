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
 * Stand-in for the platform's form data binding detail table.
 */
@Entity
@Table(name = "DCC_FORM_DATABINDINGDETAIL")
@DataBase("instances")
public class FormDataBindingDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer formDataBindingId;

	private String controlId;

	private String businessDataObjectDetail;

	private Integer sortNo;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_FORM_DATABINDINGDETAIL", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_DATABINDING_ID")
	public Integer getFormDataBindingId() {
		return formDataBindingId;
	}

	public void setFormDataBindingId(Integer formDataBindingId) {
		this.formDataBindingId = formDataBindingId;
	}

	@Column(name = "CONTROLID", length = 100)
	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	@Column(name = "BUSINESSDATAOBJECTDETAIL", length = 100)
	public String getBusinessDataObjectDetail() {
		return businessDataObjectDetail;
	}

	public void setBusinessDataObjectDetail(String businessDataObjectDetail) {
		this.businessDataObjectDetail = businessDataObjectDetail;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
