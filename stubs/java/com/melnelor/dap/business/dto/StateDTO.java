package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's activity state DTO (table DAP_STATE).
 */
public class StateDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String stateName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
}
