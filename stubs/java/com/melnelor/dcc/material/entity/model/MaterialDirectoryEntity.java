package com.melnelor.dcc.material.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Stand-in for the platform's material directory table DCC_MATERIAL_DIRECTORY; the children are
 * not mapped but filled by MaterialService.
 */
@Entity
@Table(name = "DCC_MATERIAL_DIRECTORY")
@DataBase("instances")
public class MaterialDirectoryEntity implements Serializable, MaterialDirectory {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer materialCategoryId;
	private Integer parentid;
	private String directoryName;
	private Integer directoryType;
	private Boolean required;
	private Integer requirnum;
	private String notes;
	private Integer override;
	private String modality;
	private List<MaterialDirectory> children;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_MATERIAL_DIRECTORY", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "FK_MATERIALCATEGORY_ID", nullable = false)
	public Integer getMaterialCategoryId() {
		return materialCategoryId;
	}

	public void setMaterialCategoryId(Integer materialCategoryId) {
		this.materialCategoryId = materialCategoryId;
	}

	@Override
	@Column(name = "PARENTID")
	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}

	@Override
	@Column(name = "DIRECTORYNAME", length = 500, nullable = false)
	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	@Override
	@Column(name = "DIRECTORYTYPE")
	public Integer getDirectoryType() {
		return directoryType;
	}

	public void setDirectoryType(Integer directoryType) {
		this.directoryType = directoryType;
	}

	@Override
	@Column(name = "REQUIRED")
	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	@Override
	@Column(name = "REQUIRNUM")
	public Integer getRequirnum() {
		return requirnum;
	}

	public void setRequirnum(Integer requirnum) {
		this.requirnum = requirnum;
	}

	@Override
	@Column(name = "NOTES", length = 1000)
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/** Sort number among its siblings. */
	@Override
	@Column(name = "OVERRIDE")
	public Integer getOverride() {
		return override;
	}

	public void setOverride(Integer override) {
		this.override = override;
	}

	@Override
	@Column(name = "MODALITY", length = 100)
	public String getModality() {
		return modality;
	}

	public void setModality(String modality) {
		this.modality = modality;
	}

	@Override
	@Transient
	public List<MaterialDirectory> getChildren() {
		if (children == null) {
			children = new ArrayList<MaterialDirectory>();
		}
		return children;
	}

	public void setChildren(List<MaterialDirectory> children) {
		this.children = children;
	}
}
