/*
 * Adds directory-instance fields to the inherited ProjectResourceDTO properties; each is a plain
 * field with a getter and setter, with no checks and no rule linking one field to another.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Material directory instance, as a node of the project tree.
 */
public class MaterialDirectoryInstDTO extends ProjectResourceDTO {

	/**
	 * Boolean wrapper that starts as null; unboxing it, as in if (getContained()), throws
	 * NullPointerException, and the same applies to hasSubmit, needRepair and required.
	 */
	private Boolean contained;
	/**
	 * Counts are Integer and start as null, so arithmetic on containNum, requiredNum or submitNum
	 * needs a null check first; the class does not compare submitNum with requiredNum.
	 */
	private Integer containNum;
	private Integer directoryType;
	private Integer materialCategoryId;
	/**
	 * Carries both the category id and the category instance id; setting one does not change the
	 * other.
	 */
	private Integer materialCategoryInstId;
	private Integer materialDirectoryId;
	private String notes;
	private String modality;
	private Boolean hasSubmit;
	private Boolean needRepair;
	private Integer override;
	/**
	 * required and requiredNum are set separately, so required can be true while requiredNum is
	 * still null.
	 */
	private Boolean required;
	private Integer requiredNum;
	private Integer submitNum;

	public Boolean getContained() {
		return contained;
	}

	public void setContained(Boolean contained) {
		this.contained = contained;
	}

	public Integer getContainNum() {
		return containNum;
	}

	public void setContainNum(Integer containNum) {
		this.containNum = containNum;
	}

	public Integer getDirectoryType() {
		return directoryType;
	}

	public void setDirectoryType(Integer directoryType) {
		this.directoryType = directoryType;
	}

	public Integer getMaterialCategoryId() {
		return materialCategoryId;
	}

	public void setMaterialCategoryId(Integer materialCategoryId) {
		this.materialCategoryId = materialCategoryId;
	}

	public Integer getMaterialCategoryInstId() {
		return materialCategoryInstId;
	}

	public void setMaterialCategoryInstId(Integer materialCategoryInstId) {
		this.materialCategoryInstId = materialCategoryInstId;
	}

	public Integer getMaterialDirectoryId() {
		return materialDirectoryId;
	}

	public void setMaterialDirectoryId(Integer materialDirectoryId) {
		this.materialDirectoryId = materialDirectoryId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getModality() {
		return modality;
	}

	public void setModality(String modality) {
		this.modality = modality;
	}

	public Boolean getHasSubmit() {
		return hasSubmit;
	}

	public void setHasSubmit(Boolean hasSubmit) {
		this.hasSubmit = hasSubmit;
	}

	public Boolean getNeedRepair() {
		return needRepair;
	}

	public void setNeedRepair(Boolean needRepair) {
		this.needRepair = needRepair;
	}

	public Integer getOverride() {
		return override;
	}

	public void setOverride(Integer override) {
		this.override = override;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Integer getRequiredNum() {
		return requiredNum;
	}

	public void setRequiredNum(Integer requiredNum) {
		this.requiredNum = requiredNum;
	}

	public Integer getSubmitNum() {
		return submitNum;
	}

	public void setSubmitNum(Integer submitNum) {
		this.submitNum = submitNum;
	}
}
