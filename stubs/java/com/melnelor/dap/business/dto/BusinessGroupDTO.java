package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's business group DTO (table DAP_BUSINESSGROUP).
 */
public class BusinessGroupDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String groupname;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
