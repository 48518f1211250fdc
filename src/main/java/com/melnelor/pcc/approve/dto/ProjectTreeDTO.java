/*
 * Project node of the tree, adding business, certificate, file, code, date and state data to the
 * inherited node fields. As a ProjectResourceDTO it can sit in the same children lists as report
 * nodes.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Project node of the project tree.
 */
public class ProjectTreeDTO extends ProjectResourceDTO {

	private Integer businessId;
	private String businessName;
	private String certificateNo;
	/**
	 * Held as text, not a Date, so formatting and parsing are left to the code that fills or reads
	 * it.
	 */
	private String createDate;
	private String fileCode;
	private String projectCode;
	/**
	 * Text state, unlike the Integer state of ReplyDTO and SuperviseDTO.
	 */
	private String state;

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFileCode() {
		return fileCode;
	}

	public void setFileCode(String fileCode) {
		this.fileCode = fileCode;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
