/*
 * JPA entity for the PCC_PROJECTRELATIONLOG table, tagged with DataBase "instances", whose rows
 * record an operating user's id and name, a timestamp, an operate id, a project id and two earlier
 * project ids. Hibernate-style property access applies because the id annotations sit on a getter,
 * so every column is mapped through the getter and setter pairs.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * With a discriminator column but no Inheritance annotation, JPA defaults to single-table
 * inheritance: any subclasses share this table, and rows are told apart by the "discriminator"
 * string column, where this class writes "base".
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTRELATIONLOG", indexes = { @Index(columnList = "FK_PROJECT_ID"),
		@Index(columnList = "FK_OPERATE_ID") })
@DataBase(value = "instances")
public class ProjectRelationLogEntity implements Serializable, ProjectRelationLog {

	private static final long serialVersionUID = 6346801924030671589L;

	// Stays null on a new instance until the provider assigns it from the sequence at persist
	// time.
	private Integer id;

	private Integer operateUserId;

	private String operateUserName;

	private Date operateTime;

	private Integer operateId;

	private Integer projectId;

	private Integer oldHeadProjectId;

	private Integer oldParentProjectId;

	// An allocationSize of 1 means each insert fetches its own sequence value, with no block of
	// ids cached in memory.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTRELATIONLOG", initialValue = 1, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// TIMESTAMP keeps the time of day as well as the date.
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "OPERATETIME", length = 7)
	public Date getOperateTime() {
		return operateTime;
	}

	@Override
	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	@Override
	@Column(name = "OPERATEUSERID")
	public Integer getOperateUserId() {
		return operateUserId;
	}

	@Override
	public void setOperateUserId(Integer operateUserId) {
		this.operateUserId = operateUserId;
	}

	@Override
	@Column(name = "OPERATEUSERNAME")
	public String getOperateUserName() {
		return operateUserName;
	}

	@Override
	public void setOperateUserName(String operateUserName) {
		this.operateUserName = operateUserName;
	}

	// The foreign-key columns are mapped as plain Integers rather than associations, so loading a
	// log row never fetches the referenced rows.
	@Override
	@Column(name = "FK_OPERATE_ID")
	public Integer getOperateId() {
		return operateId;
	}

	@Override
	public void setOperateId(Integer operateId) {
		this.operateId = operateId;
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
	@Column(name = "OLDHEADPROJECTID")
	public Integer getOldHeadProjectId() {
		return oldHeadProjectId;
	}

	@Override
	public void setOldHeadProjectId(Integer oldHeadProjectId) {
		this.oldHeadProjectId = oldHeadProjectId;
	}

	@Override
	@Column(name = "OLDPARENTPROJECTID")
	public Integer getOldParentProjectId() {
		return oldParentProjectId;
	}

	@Override
	public void setOldParentProjectId(Integer oldParentProjectId) {
		this.oldParentProjectId = oldParentProjectId;
	}

}
