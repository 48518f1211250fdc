/*
 * Describes a material catalogue instance attached to another record through refId, with its name,
 * use type, creator, creation time, source catalogue id and alias, plus lists of material files,
 * directory instances and child directory instances. There is no setter for id or alias, so both
 * are read-only through this interface. The two fill methods take no arguments and return nothing,
 * so they can only work on the instance's own state.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * 材料目录实例
 */
public interface MaterialCategoryInst {

	/** 目录实例唯一标识 */
	Integer getId();

	/** 关联Id */
	Integer getRefId();
	void setRefId(Integer refId);

	/** 材料目录实例名称 */
	String getCategoryInstName();
	void setCategoryInstName(String categoryInstName);

	/** 项目或事项（有业务线） */
	Integer getUseTypeId();
	void setUseTypeId(Integer useTypeId);

	/** 创建人Id */
	String getCreateUserId();
	void setCreateUserId(String createUserId);

	/** 创建时间 */
	Date getCreateTime();
	void setCreateTime(Date createTime);

	/** 材料目录id */
	Integer getMaterialCategoryId();
	void setMaterialCategoryId(Integer materialCategoryId);

	/** 别名 */
	String getAlias();

	List<MaterialFile> getMaterialFiles();
	void setMaterialFiles(List<MaterialFile> materialFiles);

	List<MaterialDirectoryInst> getMaterialDirectoryInsts();
	void setMaterialDirectoryInsts(List<MaterialDirectoryInst> materialDirectoryInsts);

	/**
	 * Children hold directory instances, the same element type as getMaterialDirectoryInsts.
	 */
	List<MaterialDirectoryInst> getChildren();
	void setChildren(List<MaterialDirectoryInst> children);

	void fillChildren();

	/** 材料目录填充所属的材料 */
	void fillDirectoryInstMaterials();
}
