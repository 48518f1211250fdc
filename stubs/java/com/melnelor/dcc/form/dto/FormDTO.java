package com.melnelor.dcc.form.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's form DTO (table DCC_FORM).
 */
public class FormDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String formname;

	/** e.g. Web表单, Mobile表单 */
	private String formtype;

	private Integer dataModelId;

	private Integer activerevisionId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFormname() {
		return formname;
	}

	public void setFormname(String formname) {
		this.formname = formname;
	}

	public String getFormtype() {
		return formtype;
	}

	public void setFormtype(String formtype) {
		this.formtype = formtype;
	}

	public Integer getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(Integer dataModelId) {
		this.dataModelId = dataModelId;
	}

	public Integer getActiverevisionId() {
		return activerevisionId;
	}

	public void setActiverevisionId(Integer activerevisionId) {
		this.activerevisionId = activerevisionId;
	}
}
