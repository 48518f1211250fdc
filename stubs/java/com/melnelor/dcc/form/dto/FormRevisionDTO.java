package com.melnelor.dcc.form.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's form revision DTO (table DCC_FORM_REVISION): one version of a form's layout.
 */
public class FormRevisionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer formId;

	private Integer revisionNo;

	/** layout as JSON: {"controls":[{"id","objectName","objectField","requiredTip","children":[...]}]} */
	private String layoutContent;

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

	public Integer getRevisionNo() {
		return revisionNo;
	}

	public void setRevisionNo(Integer revisionNo) {
		this.revisionNo = revisionNo;
	}

	public String getLayoutContent() {
		return layoutContent;
	}

	public void setLayoutContent(String layoutContent) {
		this.layoutContent = layoutContent;
	}
}
