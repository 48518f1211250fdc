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
 * Stand-in for the platform's environment variable table DCC_SETTING_ENVVARIABLE: named
 * settings such as CADUploadDirectory.
 */
@Entity
@Table(name = "DCC_SETTING_ENVVARIABLE")
@DataBase("instances")
public class EnvVariableEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String varName;
	private String varValue;
	private String notes;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_SETTING_ENVVARIABLE", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "VARNAME", length = 100, nullable = false, unique = true)
	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	@Column(name = "VARVALUE", length = 1000)
	public String getVarValue() {
		return varValue;
	}

	public void setVarValue(String varValue) {
		this.varValue = varValue;
	}

	@Column(name = "NOTES", length = 500)
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
