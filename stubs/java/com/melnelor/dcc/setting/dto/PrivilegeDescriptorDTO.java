package com.melnelor.dcc.setting.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's privilege descriptor: within a group (name, e.g. "B:1|F:1|R:1"),
 * the operation (READONLY, REQUIRED, EDIT ...) a role has on a resource (a form control, a
 * material directory ...) in a state, when its condition script holds.
 * Role 0 (or none) and state "0" (or none) stand for any role and any state.
 */
public class PrivilegeDescriptorDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 所属分组名 */
	private String name;

	private String resourceid;

	private Integer roleId;

	private String state;

	private String operate;

	/** 条件脚本（JavaScript，可为空） */
	private String condition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * How well the descriptor fits: -1 when it does not apply to the resource (null: any), one of
	 * the roles or one of the states (null or empty lists: any); otherwise 2 for its own role plus
	 * 1 for its own state, so that a descriptor for the very role or state wins over a general one.
	 */
	public int fit(String resourceName, List<Integer> roleIds, List<String> states) {
		if (resourceName != null && !resourceName.equals(resourceid)) {
			return -1;
		}
		boolean anyRole = roleId == null || roleId.intValue() == 0;
		boolean anyState = state == null || state.length() == 0 || "0".equals(state);
		if (!anyRole && roleIds != null && !roleIds.isEmpty() && !roleIds.contains(roleId)) {
			return -1;
		}
		if (!anyState && states != null && !states.isEmpty() && !states.contains(state)) {
			return -1;
		}
		return (anyRole ? 0 : 2) + (anyState ? 0 : 1);
	}
}
