/*
 * Plain holder of one type's settings, read and written through getters and setters with no
 * defaults.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Settings of a MIS project type (mis.<type>.* properties).
 */
public class MisProjectParamDTO {

	private String bpmServer;
	private String objectName;
	private Integer modelId;
	private Integer useType;
	/**
	 * The setter stores the given array and the getter returns it, so element changes made by a
	 * caller affect these settings; it is null until set, which differs from an empty array.
	 */
	private Integer[] categoryIds;

	public String getBpmServer() {
		return bpmServer;
	}

	public void setBpmServer(String bpmServer) {
		this.bpmServer = bpmServer;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public Integer getModelId() {
		return modelId;
	}

	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}

	public Integer getUseType() {
		return useType;
	}

	public void setUseType(Integer useType) {
		this.useType = useType;
	}

	public Integer[] getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(Integer[] categoryIds) {
		this.categoryIds = categoryIds;
	}
}
