package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's resource strategy DTO: how the forms, materials and reports of a project
 * with a child business are chosen (0 child business, 1 main business, 2 child first, 3 main first; null: the
 * caller's default). Read from the business row (DAP_BUSINESS).
 */
public class BusinessResourceStrategyDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer businessId;

	private Integer formStrategy;

	private Integer materialStrategy;

	private Integer reportStrategy;

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public Integer getFormStrategy() {
		return formStrategy;
	}

	public void setFormStrategy(Integer formStrategy) {
		this.formStrategy = formStrategy;
	}

	public Integer getMaterialStrategy() {
		return materialStrategy;
	}

	public void setMaterialStrategy(Integer materialStrategy) {
		this.materialStrategy = materialStrategy;
	}

	public Integer getReportStrategy() {
		return reportStrategy;
	}

	public void setReportStrategy(Integer reportStrategy) {
		this.reportStrategy = reportStrategy;
	}
}
