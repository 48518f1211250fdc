package com.melnelor.dcc.system.entity;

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
 * Stand-in for the platform's system script table: stored scripts, e.g. role filters.
 */
@Entity
@Table(name = "DCC_SYSTEM_SCRIPT")
@DataBase("instances")
public class SystemScript implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String scriptName;

	private String script;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_SYSTEM_SCRIPT", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "SCRIPTNAME", length = 200)
	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	@Column(name = "SCRIPT", length = 4000)
	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
