package com.melnelor.dcc.setting.entity;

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
 * Stand-in for the platform's privilege descriptor table DCC_SETTING_PRIVILEGEDESC: per group,
 * the operation a role (0: any) has on a resource in a state ("0": any), under a condition script.
 */
@Entity
@Table(name = "DCC_SETTING_PRIVILEGEDESC")
@DataBase("instances")
public class PrivilegeDescriptorEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String groupName;
	private String resourceId;
	private Integer roleId;
	private String stateId;
	private String operate;
	private String conditionScript;
	private Integer sortNo;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_SETTING_PRIVILEGEDESC", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "GROUPNAME", length = 200, nullable = false)
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Column(name = "RESOURCEID", length = 200, nullable = false)
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "ROLEID")
	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	@Column(name = "STATEID", length = 50)
	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	@Column(name = "OPERATE", length = 100)
	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	@Column(name = "CONDITIONSCRIPT", length = 2000)
	public String getConditionScript() {
		return conditionScript;
	}

	public void setConditionScript(String conditionScript) {
		this.conditionScript = conditionScript;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
