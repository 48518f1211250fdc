package com.melnelor.dcc.form.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's parsed form control: one control of a form layout, bound to a field
 * of a data object when objectName and objectField are set.
 */
public class UIControl {

	private String id;

	private String parentId;

	/** data object the control shows */
	private String objectName;

	/** field of the data object */
	private String objectField;

	/** message shown when the control is required and empty */
	private String requiredTip;

	private List<UIControl> children = new ArrayList<UIControl>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectField() {
		return objectField;
	}

	public void setObjectField(String objectField) {
		this.objectField = objectField;
	}

	public String getRequiredTip() {
		return requiredTip;
	}

	public void setRequiredTip(String requiredTip) {
		this.requiredTip = requiredTip;
	}

	public List<UIControl> getChildren() {
		return children;
	}

	public void setChildren(List<UIControl> children) {
		this.children = children;
	}
}
