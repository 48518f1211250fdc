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
 * Stand-in for the platform's business table: one approval item type with its time limit and the
 * strategies for a child business's forms, materials and reports.
 */
@Entity
@Table(name = "DAP_BUSINESS")
@DataBase("instances")
public class BusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String businessName;

	private String businessCode;

	private String resourceId;

	private Integer businessGroupId;

	/** work days */
	private Integer timeLimit;

	private Integer formStrategy;

	private Integer materialStrategy;

	private Integer reportStrategy;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESS", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "BUSINESSNAME", length = 200)
	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	@Column(name = "BUSINESSCODE", length = 64)
	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	@Column(name = "RESOURCEID", length = 64)
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Column(name = "FK_BUSINESSGROUP_ID")
	public Integer getBusinessGroupId() {
		return businessGroupId;
	}

	public void setBusinessGroupId(Integer businessGroupId) {
		this.businessGroupId = businessGroupId;
	}

	@Column(name = "TIMELIMIT")
	public Integer getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(Integer timeLimit) {
		this.timeLimit = timeLimit;
	}

	@Column(name = "FORMSTRATEGY")
	public Integer getFormStrategy() {
		return formStrategy;
	}

	public void setFormStrategy(Integer formStrategy) {
		this.formStrategy = formStrategy;
	}

	@Column(name = "MATERIALSTRATEGY")
	public Integer getMaterialStrategy() {
		return materialStrategy;
	}

	public void setMaterialStrategy(Integer materialStrategy) {
		this.materialStrategy = materialStrategy;
	}

	@Column(name = "REPORTSTRATEGY")
	public Integer getReportStrategy() {
		return reportStrategy;
	}

	public void setReportStrategy(Integer reportStrategy) {
		this.reportStrategy = reportStrategy;
	}
}
