package com.melnelor.dcc.security.api.authorization;

import java.io.Serializable;

/**
 * Stand-in for the platform's role DTO: one role of the ORUP directory (table ORUP_ROLE),
 * named by its guid in business activity settings.
 */
public class RoleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String guid;

	private String roleName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
