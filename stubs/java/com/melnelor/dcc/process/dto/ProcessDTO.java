package com.melnelor.dcc.process.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's process definition DTO (table DCC_PROCESS).
 */
public class ProcessDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String processname;

	private String bpmProcessId;

	private String processAppId;

	private Integer activerevisionId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProcessname() {
		return processname;
	}

	public void setProcessname(String processname) {
		this.processname = processname;
	}

	public String getBpmProcessId() {
		return bpmProcessId;
	}

	public void setBpmProcessId(String bpmProcessId) {
		this.bpmProcessId = bpmProcessId;
	}

	public String getProcessAppId() {
		return processAppId;
	}

	public void setProcessAppId(String processAppId) {
		this.processAppId = processAppId;
	}

	public Integer getActiverevisionId() {
		return activerevisionId;
	}

	public void setActiverevisionId(Integer activerevisionId) {
		this.activerevisionId = activerevisionId;
	}
}
