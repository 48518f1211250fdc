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
 * Stand-in for the platform's material relation table: which material directory of a source business
 * fills which directory of a target business when materials are copied.
 */
@Entity
@Table(name = "DAP_MATERIALRELATION")
@DataBase("instances")
public class MaterialRelationEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer targetBusinessId;

	private Integer sourceBusinessId;

	private Integer targetMaterialDirectoryId;

	private Integer sourceMaterialDirectoryId;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DAP_MATERIALRELATION", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_TARGETBUSINESS_ID")
	public Integer getTargetBusinessId() {
		return targetBusinessId;
	}

	public void setTargetBusinessId(Integer targetBusinessId) {
		this.targetBusinessId = targetBusinessId;
	}

	@Column(name = "FK_SOURCEBUSINESS_ID")
	public Integer getSourceBusinessId() {
		return sourceBusinessId;
	}

	public void setSourceBusinessId(Integer sourceBusinessId) {
		this.sourceBusinessId = sourceBusinessId;
	}

	@Column(name = "FK_TARGETDIRECTORY_ID")
	public Integer getTargetMaterialDirectoryId() {
		return targetMaterialDirectoryId;
	}

	public void setTargetMaterialDirectoryId(Integer targetMaterialDirectoryId) {
		this.targetMaterialDirectoryId = targetMaterialDirectoryId;
	}

	@Column(name = "FK_SOURCEDIRECTORY_ID")
	public Integer getSourceMaterialDirectoryId() {
		return sourceMaterialDirectoryId;
	}

	public void setSourceMaterialDirectoryId(Integer sourceMaterialDirectoryId) {
		this.sourceMaterialDirectoryId = sourceMaterialDirectoryId;
	}
}
