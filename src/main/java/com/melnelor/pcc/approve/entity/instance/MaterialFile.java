/*
 * Contract for one stored material file placed both in a category instance and in a directory
 * instance, along with its file metadata, storage path, guid and order.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 材料文件
 */
public interface MaterialFile {

	MaterialCategoryInst getMaterialCategoryInst();
	void setMaterialCategoryInst(MaterialCategoryInst materialCategoryInst);

	MaterialDirectoryInst getMaterialDirectoryInst();
	void setMaterialDirectoryInst(MaterialDirectoryInst materialDirectoryInst);

	Integer getId();
	void setId(Integer id);

	String getFileName();
	void setFileName(String fileName);

	String getDescription();
	void setDescription(String description);

	Date getAdddate();
	void setAdddate(Date adddate);

	String getExtension();
	void setExtension(String extension);

	/**
	 * Each container is held as an id and as an object; nothing here keeps the id equal to that
	 * object's getId().
	 */
	Integer getMaterialCategoryInstId();
	void setMaterialCategoryInstId(Integer materialCategoryInstId);

	Integer getMaterialDirectoryInstId();
	void setMaterialDirectoryInstId(Integer materialDirectoryInstId);

	Integer getUserid();
	void setUserid(Integer userid);

	String getFullPath();
	void setFullPath(String fullPath);

	String getGuid();
	void setGuid(String guid);

	/**
	 * Size is text, so sorting or summing sizes needs parsing first.
	 */
	String getFileSize();
	void setFileSize(String fileSize);

	Integer getSortNo();
	void setSortNo(Integer sortNo);

	String getType();
	void setType(String type);
}
