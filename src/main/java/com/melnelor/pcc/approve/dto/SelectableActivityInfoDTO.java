/*
 * Top of an activity choice. Two text settings describe the selection, and children lists the
 * ActivityInfoDTO entries offered under it.
 */
package com.melnelor.pcc.approve.dto;

import java.util.List;

/**
 * Root of an activity selection tree.
 */
public class SelectableActivityInfoDTO {

	private String type;
	private String activitySelectType;
	/**
	 * Starts null until a caller sets it.
	 */
	private List<ActivityInfoDTO> children;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActivitySelectType() {
		return activitySelectType;
	}

	public void setActivitySelectType(String activitySelectType) {
		this.activitySelectType = activitySelectType;
	}

	public List<ActivityInfoDTO> getChildren() {
		return children;
	}

	public void setChildren(List<ActivityInfoDTO> children) {
		this.children = children;
	}
}
