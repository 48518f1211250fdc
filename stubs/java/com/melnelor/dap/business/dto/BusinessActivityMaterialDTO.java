package com.melnelor.dap.business.dto;

import java.io.Serializable;

/**
 * Stand-in for the platform's activity material DTO (table DAP_BUSINESSACTIVITYMATERIAL): a material
 * category handled at one business activity.
 */
public class BusinessActivityMaterialDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer businessActivityId;

	private Integer materialCategoryId;

	private Integer sortNo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusinessActivityId() {
		return businessActivityId;
	}

	public void setBusinessActivityId(Integer businessActivityId) {
		this.businessActivityId = businessActivityId;
	}

	public Integer getMaterialCategoryId() {
		return materialCategoryId;
	}

	public void setMaterialCategoryId(Integer materialCategoryId) {
		this.materialCategoryId = materialCategoryId;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
