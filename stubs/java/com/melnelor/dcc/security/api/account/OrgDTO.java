package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

/**
 * Stand-in for the platform's organisation DTO: one organisation of the ORUP directory
 * (table ORUP_ORGANIZATION); a root organisation has no parent id.
 */
public class OrgDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer parentId;

	/** 名称 */
	private String orgName;

	/** 全称 */
	private String fullName;

	/** 组织编码 */
	private String orgCode;

	/** 行政区域编码 */
	private String areaCode;

	/** 组织类型：1 单位，2 部门 */
	private Integer orgType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public Integer getOrgType() {
		return orgType;
	}

	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}
}
