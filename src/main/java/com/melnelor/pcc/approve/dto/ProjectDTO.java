/*
 * Mutable bean for one project record: every property is a plain field read and written through
 * its getter and setter, with no validation and no defaults, so each starts as null. Ids come in
 * two widths, Integer for the project and business ids and Long for most org, unit and user ids,
 * which matters when comparing them.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Project.
 */
public class ProjectDTO {

	private Integer id;
	private String processInstanceId;
	private Integer processRevisionId;
	/**
	 * Held as text, not as ProcessState; converting with ProcessState.valueOf throws
	 * IllegalArgumentException for text that is no constant name, and a null here makes it throw
	 * NullPointerException.
	 */
	private String processState;
	/**
	 * Same text form for the life state; LifeState.valueOf converts it under the same rules.
	 */
	private String lifeState;
	private Long superviseState;
	private String businessGroupName;
	private Integer businessId;
	private String businessName;
	private Integer businessProcessId;
	/**
	 * childBusinessId and childBusinessName are set separately from businessId and businessName;
	 * setting one pair leaves the other untouched.
	 */
	private Integer childBusinessId;
	private String childBusinessName;
	/**
	 * Org, unit and user ids here are Long; Long.equals returns false for an Integer of the same
	 * number, so convert before comparing with Integer ids such as ownerOrgId or
	 * MaterialFileDTO.getUserId().
	 */
	private Long createOrgId;
	private String createOrgName;
	/**
	 * getCreateTime and getEndTime return the stored Date objects themselves, not copies, so a
	 * caller changing one changes this DTO.
	 */
	private Date createTime;
	/**
	 * Text, while ProjectCreateType.fromValue takes an Integer code (1 to 5, with null meaning
	 * Create); nothing in this class converts between the two.
	 */
	private String createType;
	private Long createUnitId;
	private String createUnitName;
	private Long createUserId;
	private String createUserName;
	private Long mainOrgId;
	private String mainOrgName;
	private Long mainUserId;
	private String mainUserName;
	/**
	 * Integer, unlike the Long createOrgId and mainOrgId, so compare it with them by numeric
	 * value, for example ownerOrgId.longValue() == mainOrgId.longValue() after null checks, not
	 * with equals.
	 */
	private Integer ownerOrgId;
	private String ownerOrgName;
	private Long ownerUnitId;
	private String ownerUnitName;
	private Date endTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public Integer getProcessRevisionId() {
		return processRevisionId;
	}

	public void setProcessRevisionId(Integer processRevisionId) {
		this.processRevisionId = processRevisionId;
	}

	public String getProcessState() {
		return processState;
	}

	public void setProcessState(String processState) {
		this.processState = processState;
	}

	public String getLifeState() {
		return lifeState;
	}

	public void setLifeState(String lifeState) {
		this.lifeState = lifeState;
	}

	public Long getSuperviseState() {
		return superviseState;
	}

	public void setSuperviseState(Long superviseState) {
		this.superviseState = superviseState;
	}

	public String getBusinessGroupName() {
		return businessGroupName;
	}

	public void setBusinessGroupName(String businessGroupName) {
		this.businessGroupName = businessGroupName;
	}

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

	public Integer getBusinessProcessId() {
		return businessProcessId;
	}

	public void setBusinessProcessId(Integer businessProcessId) {
		this.businessProcessId = businessProcessId;
	}

	public Integer getChildBusinessId() {
		return childBusinessId;
	}

	public void setChildBusinessId(Integer childBusinessId) {
		this.childBusinessId = childBusinessId;
	}

	public String getChildBusinessName() {
		return childBusinessName;
	}

	public void setChildBusinessName(String childBusinessName) {
		this.childBusinessName = childBusinessName;
	}

	public Long getCreateOrgId() {
		return createOrgId;
	}

	public void setCreateOrgId(Long createOrgId) {
		this.createOrgId = createOrgId;
	}

	public String getCreateOrgName() {
		return createOrgName;
	}

	public void setCreateOrgName(String createOrgName) {
		this.createOrgName = createOrgName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

	public Long getCreateUnitId() {
		return createUnitId;
	}

	public void setCreateUnitId(Long createUnitId) {
		this.createUnitId = createUnitId;
	}

	public String getCreateUnitName() {
		return createUnitName;
	}

	public void setCreateUnitName(String createUnitName) {
		this.createUnitName = createUnitName;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Long getMainOrgId() {
		return mainOrgId;
	}

	public void setMainOrgId(Long mainOrgId) {
		this.mainOrgId = mainOrgId;
	}

	public String getMainOrgName() {
		return mainOrgName;
	}

	public void setMainOrgName(String mainOrgName) {
		this.mainOrgName = mainOrgName;
	}

	public Long getMainUserId() {
		return mainUserId;
	}

	public void setMainUserId(Long mainUserId) {
		this.mainUserId = mainUserId;
	}

	public String getMainUserName() {
		return mainUserName;
	}

	public void setMainUserName(String mainUserName) {
		this.mainUserName = mainUserName;
	}

	public Integer getOwnerOrgId() {
		return ownerOrgId;
	}

	public void setOwnerOrgId(Integer ownerOrgId) {
		this.ownerOrgId = ownerOrgId;
	}

	public String getOwnerOrgName() {
		return ownerOrgName;
	}

	public void setOwnerOrgName(String ownerOrgName) {
		this.ownerOrgName = ownerOrgName;
	}

	public Long getOwnerUnitId() {
		return ownerUnitId;
	}

	public void setOwnerUnitId(Long ownerUnitId) {
		this.ownerUnitId = ownerUnitId;
	}

	public String getOwnerUnitName() {
		return ownerUnitName;
	}

	public void setOwnerUnitName(String ownerUnitName) {
		this.ownerUnitName = ownerUnitName;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
