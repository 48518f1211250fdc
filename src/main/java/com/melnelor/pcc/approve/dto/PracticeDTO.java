/*
 * Mutable bean for one phrase: plain fields with getters and setters, no validation, every field
 * null until set.
 */
package com.melnelor.pcc.approve.dto;

/**
 * Practice (common phrase) of a user, role or business.
 */
public class PracticeDTO {

	private Integer id;
	private String content;
	private Integer appType;
	/**
	 * An Integer that may be null, so a Comparator over it must handle null before unboxing.
	 */
	private Integer sortNo;
	private Integer other;
	/**
	 * userId, roleType and businessId are independent fields; the class does not require that only
	 * one of them be set.
	 */
	private Integer userId;
	private Integer roleType;
	private Integer businessId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public Integer getOther() {
		return other;
	}

	public void setOther(Integer other) {
		this.other = other;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getRoleType() {
		return roleType;
	}

	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}
}
