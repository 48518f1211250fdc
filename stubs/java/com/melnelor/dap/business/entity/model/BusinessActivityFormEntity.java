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
 * Stand-in for the platform's activity form table.
 */
@Entity
@Table(name = "DAP_BUSINESSACTIVITYFORM")
@DataBase("instances")
public class BusinessActivityFormEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessActivityId;

	private Integer businessFormId;

	private String filter;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DAP_BUSINESSACTIVITYFORM", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_BUSINESSACTIVITY_ID")
	public Integer getBusinessActivityId() {
		return businessActivityId;
	}

	public void setBusinessActivityId(Integer businessActivityId) {
		this.businessActivityId = businessActivityId;
	}

	@Column(name = "FK_BUSINESSFORM_ID")
	public Integer getBusinessFormId() {
		return businessFormId;
	}

	public void setBusinessFormId(Integer businessFormId) {
		this.businessFormId = businessFormId;
	}

	@Column(name = "FILTERSCRIPT", length = 2000)
	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
