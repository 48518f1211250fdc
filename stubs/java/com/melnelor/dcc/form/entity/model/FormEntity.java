package com.melnelor.dcc.form.entity.model;

import com.melnelor.bdf.base.data.DataBase;
import com.melnelor.dcc.form.Form;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's form table.
 */
@Entity
@Table(name = "DCC_FORM")
@DataBase("instances")
public class FormEntity implements Serializable, Form {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String formname;

	private String formtype;

	private Integer dataModelId;

	private Integer activerevisionId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_FORM", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FORMNAME", length = 200)
	@Override
	public String getFormname() {
		return formname;
	}

	public void setFormname(String formname) {
		this.formname = formname;
	}

	@Column(name = "FORMTYPE", length = 64)
	@Override
	public String getFormtype() {
		return formtype;
	}

	public void setFormtype(String formtype) {
		this.formtype = formtype;
	}

	@Column(name = "FK_DATAMODEL_ID")
	@Override
	public Integer getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(Integer dataModelId) {
		this.dataModelId = dataModelId;
	}

	@Column(name = "FK_ACTIVEREVISION_ID")
	@Override
	public Integer getActiverevisionId() {
		return activerevisionId;
	}

	public void setActiverevisionId(Integer activerevisionId) {
		this.activerevisionId = activerevisionId;
	}
}
