package com.melnelor.dcc.material.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's material relation DTO: a material directory of one business that
 * corresponds to a material directory of another (used when copying materials between projects).
 */
public class MaterialRelationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer sourceMaterialDirectoryId;

	private Integer targetMaterialDirectoryId;

	public MaterialRelationDTO() {
	}

	public MaterialRelationDTO(Integer sourceMaterialDirectoryId, Integer targetMaterialDirectoryId) {
		this.sourceMaterialDirectoryId = sourceMaterialDirectoryId;
		this.targetMaterialDirectoryId = targetMaterialDirectoryId;
	}

	public Integer getSourceMaterialDirectoryId() {
		return sourceMaterialDirectoryId;
	}

	public void setSourceMaterialDirectoryId(Integer sourceMaterialDirectoryId) {
		this.sourceMaterialDirectoryId = sourceMaterialDirectoryId;
	}

	public Integer getTargetMaterialDirectoryId() {
		return targetMaterialDirectoryId;
	}

	public void setTargetMaterialDirectoryId(Integer targetMaterialDirectoryId) {
		this.targetMaterialDirectoryId = targetMaterialDirectoryId;
	}
}
