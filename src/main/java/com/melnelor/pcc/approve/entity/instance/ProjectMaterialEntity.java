/*
 * Maps one row of PCC_PROJECTMATERIAL, which ties a project id to a business material id and a
 * material category instance id and adds a deleted flag and a sort number. The annotations on the
 * getters drive the mapping, so every getter is a column except getMaterialCategoryInst. That
 * getter is @Transient and keeps the related object in memory only. Rows are written with "base"
 * in the discriminator column and receive their id from S_PCC_PROJECTMATERIAL on first persist.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The three indexes cover the project, business material and category instance foreign key
 * columns.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTMATERIAL", indexes = { @Index(columnList = "FK_PROJECT_ID"),
		@Index(columnList = "FK_BUSINESSMATERIAL_ID"), @Index(columnList = "FK_MATERIALCATEGORYINST_ID") })
@DataBase(value = "instances")
public class ProjectMaterialEntity implements Serializable, ProjectMaterial {
	private static final long serialVersionUID = -8534632176389715850L;
	private Integer id;
	private Integer projectId;
	private Integer businessMaterialId;
	private Integer materialCategoryInstId;
	private Boolean deleted;
	private Integer sortNo;

	// This object is not kept in step with materialCategoryInstId. Setting one leaves the other
	// unchanged, and only the id reaches the database.
	private MaterialCategoryInst materialCategoryInst;

	// Each insert takes one value from S_PCC_PROJECTMATERIAL, because allocationSize is 1. The id
	// stays null on a new instance until it is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTMATERIAL", initialValue = 1, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_PROJECT_ID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectid) {
		this.projectId = projectid;
	}

	@Column(name = "FK_BUSINESSMATERIAL_ID")
	public Integer getBusinessMaterialId() {
		return businessMaterialId;
	}

	@Override
	public void setBusinessMaterialId(Integer businessMaterialId) {
		this.businessMaterialId = businessMaterialId;
	}

	@Column(name = "FK_MATERIALCATEGORYINST_ID")
	public Integer getMaterialCategoryInstId() {
		return materialCategoryInstId;
	}

	@Override
	public void setMaterialCategoryInstId(Integer materialCategoryInstId) {
		this.materialCategoryInstId = materialCategoryInstId;
	}

	// The flag is a Boolean wrapper, so it may be null as well as true or false. Precision and
	// scale only affect generated DDL.
	@Override
	@Column(name = "DELETED", precision = 1, scale = 0)
	public Boolean getDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(Boolean isdelete) {
		this.deleted = isdelete;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	@Override
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	// @Transient excludes the object from persistence. After a load it is null until a caller sets
	// it.
	@Transient
	public MaterialCategoryInst getMaterialCategoryInst() {
		return materialCategoryInst;
	}

	public void setMaterialCategoryInst(MaterialCategoryInst materialCategoryInst) {
		this.materialCategoryInst = materialCategoryInst;
	}

}
