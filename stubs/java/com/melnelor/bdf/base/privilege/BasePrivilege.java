package com.melnelor.bdf.base.privilege;

import java.io.Serializable;

/**
 * Stand-in for the platform's privilege record: one privilege granted to a role, as the
 * organisation adapter hands it out (ORUPAdapter.getRolePrivileges).
 */
public class BasePrivilege implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Privilege id. */
	private Integer id;

	/** Privilege code, the value that privilege checks compare (e.g. a page button code). */
	private String code;

	/** Display name (e.g. "项目树管理"). */
	private String name;

	/** Group the privilege belongs to (e.g. the page or activity group whose buttons it enables). */
	private String groupName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
