/*
 * Contract for a directory node in a material category instance. It holds both ids and object
 * links for its category instance and parent, plus child directories and files. Nothing in the
 * contract keeps each id matched to its object, so both need setting when a link changes. It also
 * carries requirement settings, a repeated-submission count and two read-only flags.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.List;

/**
 * 材料目录（文件夹）实例
 */
public interface MaterialDirectoryInst {

	/** 目录Id */
	Integer getId();
	void setId(Integer id);

	/** 目录名称 */
	String getDirectoryName();
	void setDirectoryName(String directoryName);

	/** 描述 */
	String getNotes();
	void setNotes(String notes);

	/** 材料目录Id */
	Integer getMaterialCategoryId();
	void setMaterialCategoryId(Integer materialCategoryId);

	/** 是否必填 */
	Boolean getRequired();
	/**
	 * Boxed values throughout, so an unset requirement reads as null, not false or zero.
	 */
	void setRequired(Boolean required);

	/** 文件数量要求 */
	Integer getRequirnum();
	void setRequirnum(Integer requirnum);

	/** 是否包含子目录 */
	Boolean getContained();
	void setContained(Boolean contained);

	/** 子目录数量 */
	Integer getContainnum();
	void setContainnum(Integer containnum);

	Integer getOverride();
	void setOverride(Integer override);

	/** 类型 */
	Integer getDirectoryType();
	void setDirectoryType(Integer directoryType);

	/** 材料目录实例id */
	Integer getMaterialCategoryInstId();
	void setMaterialCategoryInstId(Integer materialCategoryInstId);

	/** 材料目录模板Id */
	Integer getMaterialDirectoryId();
	void setMaterialDirectoryId(Integer materialDirectoryId);

	/** 父目录Id */
	Integer getParentid();
	/**
	 * Id form of getParent; the parent's children list records the same link from the other end.
	 */
	void setParentid(Integer parentid);

	/** 重复提交次数 */
	Integer getSubmitNum();
	void setSubmitNum(Integer submitNum);

	MaterialCategoryInst getMaterialCategoryInst();
	void setMaterialCategoryInst(MaterialCategoryInst materialCategoryInst);

	List<MaterialFile> getMaterialFiles();
	void setMaterialFiles(List<MaterialFile> materialFiles);

	MaterialDirectoryInst getParent();
	void setParent(MaterialDirectoryInst parent);

	List<MaterialDirectoryInst> getChildren();
	void setChildren(List<MaterialDirectoryInst> children);

	String getModality();
	void setModality(String modality);

	/** 之前是否提交过 */
	Boolean getHasSubmit();

	/** 是否需要补正 */
	Boolean getNeedRepair();
}
