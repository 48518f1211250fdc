/*
 * Contract for a project record with getters and setters for its states, business, people,
 * organizations, units, times and process links. The id, ownerOrgName and createType can only be
 * read. Id types are mixed: businessId and ownerOrgId are Integer but the other user, org and unit
 * ids are Long, and Long 5 does not equal Integer 5 under equals.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 事项
 */
public interface Project {

	Integer getId();

	String getProcessState();
	void setProcessState(String processstate);

	String getLifeState();
	void setLifeState(String lifestate);

	/**
	 * A Long, unlike the two String states above it.
	 */
	Long getSuperviseState();
	void setSuperviseState(Long supervisestate);

	Integer getBusinessId();
	void setBusinessId(Integer businessid);

	String getBusinessName();
	void setBusinessName(String businessname);

	String getBusinessGroupName();
	void setBusinessGroupName(String businessgroupname);

	Integer getChildBusinessId();
	void setChildBusinessId(Integer childBusinessId);

	String getChildBusinessName();
	void setChildBusinessName(String childBusinessName);

	String getCreateUserName();
	void setCreateUserName(String createusername);

	Long getCreateUserId();
	void setCreateUserId(Long createuserid);

	String getCreateOrgName();
	void setCreateOrgName(String createorganname);

	Long getCreateOrgId();
	void setCreateOrgId(Long createOrgId);

	String getOwnerUnitName();
	void setOwnerUnitName(String unitname);

	Long getOwnerUnitId();
	void setOwnerUnitId(Long unitid);

	Long getMainUserId();
	void setMainUserId(Long mainuserid);

	String getMainUserName();
	void setMainUserName(String mainusername);

	Long getMainOrgId();
	void setMainOrgId(Long mainorganid);

	String getMainOrgName();
	void setMainOrgName(String mainorganname);

	Date getCreateTime();
	void setCreateTime(Date createtime);

	Integer getOwnerOrgId();
	void setOwnerOrgId(Integer ownerOrgId);

	String getOwnerOrgName();

	/**
	 * String here, while StartProjectParameterDTO carries createType as an Integer, so moving it
	 * between them needs a conversion.
	 */
	String getCreateType();

	Date getEndTime();
	void setEndTime(Date endTime);

	Date getDueTime();
	void setDueTime(Date dueTime);

	Long getCreateUnitId();
	void setCreateUnitId(Long createunitid);

	String getCreateUnitName();
	void setCreateUnitName(String createunitname);

	/** 流程实例ID */
	String getProcessInstanceId();
	/**
	 * String id, while the revision and business process ids below are Integer.
	 */
	void setProcessInstanceId(String processInstanceId);

	/** 流程修订版本ID */
	Integer getProcessRevisionId();
	void setProcessRevisionId(Integer processRevisionId);

	/** 业务流程配置ID */
	Integer getBusinessProcessId();
	void setBusinessProcessId(Integer businessProcessId);

	/** 详细类型 */
	String getSubType();
	void setSubType(String subType);
}
