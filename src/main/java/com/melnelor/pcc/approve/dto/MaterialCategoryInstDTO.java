/*
 * Adds category-instance fields to the inherited ProjectResourceDTO properties, each a plain field
 * with a getter and setter and no checks.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Material category instance, as a node of the project tree.
 */
public class MaterialCategoryInstDTO extends ProjectResourceDTO {

	private Integer refId;
	/**
	 * The getter returns the stored Date itself, so a caller changing it changes this node.
	 */
	private Date createTime;
	/**
	 * Text, unlike the Integer user ids in MaterialFileDTO and MaterialCheckResultDTO, so the
	 * value must be converted before comparing across them.
	 */
	private String createUserId;
	private Integer materialCategoryId;
	private Integer useTypeId;
	private String alias;

	public Integer getRefId() {
		return refId;
	}

	public void setRefId(Integer refId) {
		this.refId = refId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public Integer getMaterialCategoryId() {
		return materialCategoryId;
	}

	public void setMaterialCategoryId(Integer materialCategoryId) {
		this.materialCategoryId = materialCategoryId;
	}

	public Integer getUseTypeId() {
		return useTypeId;
	}

	public void setUseTypeId(Integer useTypeId) {
		this.useTypeId = useTypeId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
