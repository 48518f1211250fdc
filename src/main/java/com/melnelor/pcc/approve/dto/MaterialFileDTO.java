/*
 * Adds file fields to the inherited ProjectResourceDTO properties, each a plain field read and
 * written through its accessors with no checks.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;

/**
 * Material file, as a node of the project tree.
 */
public class MaterialFileDTO extends ProjectResourceDTO {

	/**
	 * The getter returns the stored Date object itself, so a caller that changes it changes this
	 * node.
	 */
	private Date addDate;
	private String description;
	private String extension;
	/**
	 * Text rather than a number, so sizes must be parsed before summing or comparing; the class
	 * does no parsing.
	 */
	private String fileSize;
	private String fullPath;
	private String guid;
	/**
	 * Refers to a directory instance and a category instance by separate ids, which are set
	 * independently of each other.
	 */
	private Integer materialDirectoryInstId;
	private Integer materialCategoryInstId;
	private Integer userId;

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public Integer getMaterialDirectoryInstId() {
		return materialDirectoryInstId;
	}

	public void setMaterialDirectoryInstId(Integer materialDirectoryInstId) {
		this.materialDirectoryInstId = materialDirectoryInstId;
	}

	public Integer getMaterialCategoryInstId() {
		return materialCategoryInstId;
	}

	public void setMaterialCategoryInstId(Integer materialCategoryInstId) {
		this.materialCategoryInstId = materialCategoryInstId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
