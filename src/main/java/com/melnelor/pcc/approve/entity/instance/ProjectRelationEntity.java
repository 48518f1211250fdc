/*
 * Maps one row of PCC_PROJECTRELATION, which places a project under a parent project in a
 * structure headed by a head project, with a sort number and a type string. The mapping comes from
 * the getters, so every getter/setter pair is a column. FK_HEADPROJECT_ID and FK_PROJECT_ID are
 * indexed, while PARENTPROJECTID is not.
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

/**
 * Rows of this class store "base" in the discriminator column.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTRELATION", indexes = { @Index(columnList = "FK_HEADPROJECT_ID"),
		@Index(columnList = "FK_PROJECT_ID") })
@DataBase(value = "instances")
public class ProjectRelationEntity implements Serializable, ProjectRelation {

	private static final long serialVersionUID = -1498504527444236003L;

	private Integer id;

	private Integer headProjectId;

	private Integer projectId;

	private Integer parentProjectId;

	private Integer sortNo;

	private String type;

	// JPA needs this no-argument constructor to instantiate rows it loads.
	public ProjectRelationEntity() {

	}

	// The arguments run projectId, parentId, sortNo, headProjectId, type, which is not the field
	// order. Four of them are Integer, so swapping two of them still compiles.
	public ProjectRelationEntity(Integer projectId, Integer parentId, Integer sortNo, Integer headProjectId,
			String type) {
		super();
		this.projectId = projectId;
		this.parentProjectId = parentId;
		this.sortNo = sortNo;
		this.headProjectId = headProjectId;
		this.type = type;
	}

	// The id comes from S_PCC_PROJECTRELATION one value per insert and is null until persist.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTRELATION", initialValue = 1, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "FK_PROJECT_ID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	@Override
	@Column(name = "PARENTPROJECTID")
	public Integer getParentProjectId() {
		return parentProjectId;
	}

	@Override
	public void setParentProjectId(Integer parentProjectId) {
		this.parentProjectId = parentProjectId;
	}

	@Override
	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	// Under property access, the JPA property name comes from this getter as headprojectId, with a
	// lower-case p. That is the name to use in queries, and it maps to column FK_HEADPROJECT_ID.
	@Override
	@Column(name = "FK_HEADPROJECT_ID")
	public Integer getHeadprojectId() {
		return headProjectId;
	}

	@Override
	public void setHeadprojectId(Integer headProjectId) {
		this.headProjectId = headProjectId;
	}

	@Override
	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

}
