package com.melnelor.dap.business.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's role filter table.
 */
@Entity
@Table(name = "DAP_BUSINESSROLEFILTER")
@DataBase("instances")
public class BusinessRoleFilterEntity implements Serializable, BusinessRoleFilter {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessId;

	private String roleGuid;

	private Integer roleId;

	private String filterType;

	private String filterScript;

	private Integer systemScriptId;

	private Boolean enabled;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESSROLEFILTER", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_BUSINESS_ID")
	@Override
	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	@Column(name = "ROLEGUID", length = 64)
	@Override
	public String getRoleGuid() {
		return roleGuid;
	}

	public void setRoleGuid(String roleGuid) {
		this.roleGuid = roleGuid;
	}

	@Column(name = "ROLEID")
	@Override
	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	@Column(name = "FILTERTYPE", length = 32)
	@Override
	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	@Column(name = "FILTERSCRIPT", length = 4000)
	@Override
	public String getFilterScript() {
		return filterScript;
	}

	public void setFilterScript(String filterScript) {
		this.filterScript = filterScript;
	}

	@Column(name = "FK_SYSTEMSCRIPT_ID")
	@Override
	public Integer getSystemScriptId() {
		return systemScriptId;
	}

	public void setSystemScriptId(Integer systemScriptId) {
		this.systemScriptId = systemScriptId;
	}

	@Column(name = "ENABLED")
	@Override
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
