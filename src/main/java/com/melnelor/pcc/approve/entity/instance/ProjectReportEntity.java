/*
 * Maps one row of PCC_PROJECTREPORT, which links a project id to a business report id and a
 * revision id, with a sort number and a deleted flag. The getters carry the mapping, so each
 * getter/setter pair is a column except getReportDTO. That getter is @Transient and carries report
 * data in memory only. The id is drawn from S_PCC_PROJECTREPORT when the row is first persisted.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;
import com.melnelor.dcc.report.dto.ReportDTO;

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
 * Rows store "base" in the discriminator column. The indexes support lookups by project id,
 * business report id or revision id.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTREPORT", indexes = { @Index(columnList = "FK_PROJECT_ID"),
		@Index(columnList = "FK_BUSINESSREPORT_ID"), @Index(columnList = "FK_REVISION_ID") })
@DataBase(value = "instances")
public class ProjectReportEntity implements Serializable, ProjectReport {

	private static final long serialVersionUID = -8079292431154866204L;

	private Integer id;

	private Integer projectId;

	private Integer businessReportId;

	private Integer revisionId;
	
	private Integer sortNo;
	
	private Boolean deleted;

	private ReportDTO reportDTO;

	// One sequence value is taken per insert because allocationSize is 1. The id stays null on a
	// new instance until it is persisted.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTREPORT", initialValue = 1, allocationSize = 1)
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
	@Column(name = "FK_BUSINESSREPORT_ID")
	public Integer getBusinessReportId() {
		return businessReportId;
	}

	@Override
	public void setBusinessReportId(Integer businessReportId) {
		this.businessReportId = businessReportId;
	}

	@Override
	@Column(name = "FK_REVISION_ID")
	public Integer getRevisionId() {
		return revisionId;
	}

	@Override
	public void setRevisionId(Integer revisionId) {
		this.revisionId = revisionId;
	}

	@Override
	@Column(name = "SORTNO", length = 64)
	public Integer getSortNo() {
		return sortNo;
	}

	@Override
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	// The flag is a Boolean wrapper, so null is possible alongside true and false. Precision 1 and
	// scale 0 only affect generated DDL.
	@Override
	@Column(name = "DELETED", precision = 1, scale = 0)
	public Boolean getDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	// @Transient keeps reportDTO out of the table. After a load this returns null until a caller
	// sets it.
	@Override
	@Transient
	public ReportDTO getReportDTO() {
		return reportDTO;
	}

	@Override
	public void setReportDTO(ReportDTO reportDTO) {
		this.reportDTO = reportDTO;
	}
}
