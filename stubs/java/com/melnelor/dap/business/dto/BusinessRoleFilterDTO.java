package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's role filter DTO (table DAP_BUSINESSROLEFILTER): a script that narrows the
 * users of a role in one business. Role id 0 is the setting of the activity itself.
 */
public class BusinessRoleFilterDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessId;

	private String roleGuid;

	private Integer roleId;

	/** one of the BusinessRoleFilter.FilterType_* values */
	private String filterType;

	private String filterScript;

	private Integer systemScriptId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public String getRoleGuid() {
		return roleGuid;
	}

	public void setRoleGuid(String roleGuid) {
		this.roleGuid = roleGuid;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterScript() {
		return filterScript;
	}

	public void setFilterScript(String filterScript) {
		this.filterScript = filterScript;
	}

	public Integer getSystemScriptId() {
		return systemScriptId;
	}

	public void setSystemScriptId(Integer systemScriptId) {
		this.systemScriptId = systemScriptId;
	}
}
