/*
 * Maps one row of PCC_PROJECTRESOURCE, which attaches a resource, given by type, id and name, to a
 * project, with a deleted flag. The mapping comes from the getters, so each getter/setter pair is
 * a column and no property is transient. The table declares no indexes. The id comes from
 * S_PCC_PROJECTRESOURCE on first persist.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Rows of this class store "base" in the discriminator column.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTRESOURCE")
@DataBase(value = "instances")
public class ProjectResourceEntity implements Serializable, ProjectResource {
	private static final long serialVersionUID = -4302297867974165455L;
	
	private Integer id;

	private Integer projectId;

	private String resourceType;

	private Integer resourceId;

	private Boolean deleted;

	private String resourceName;

	/**
	 * allocationSize 1 takes one sequence value per insert, and the id is null until persist.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTRESOURCE", initialValue = 1, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The project column is named PROJECTID rather than FK_PROJECT_ID and is not indexed.
	 */
	@Column(name = "PROJECTID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	/**
	 * RESOURCETYPE is sized at 128 characters and RESOURCENAME at 512 in generated DDL.
	 */
	@Override
	@Column(name = "RESOURCETYPE", length=128)
	public String getResourceType() {
		return resourceType;
	}

	@Override
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	@Column(name = "RESOURCEID")
	public Integer getResourceId() {
		return resourceId;
	}

	@Override
	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	@Column(name = "RESOURCENAME", length=512)
	public String getResourceName() {
		return resourceName;
	}

	@Override
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * The flag is a Boolean wrapper and may be null. Precision 1 and scale 0 only shape generated
	 * DDL.
	 */
	@Column(name = "DELETED", precision = 1, scale = 0)
	public Boolean getDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
}
