package com.melnelor.dcc.material.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Stand-in for the platform's material category table DCC_MATERIAL_CATEGORY. Its columns are
 * plain (ID, CATEGORYNAME, SORTNO) so that named SQL can map rows onto it; the directories are
 * not mapped but filled by MaterialService.
 */
@Entity
@Table(name = "DCC_MATERIAL_CATEGORY")
@DataBase("instances")
public class MaterialCategoryEntity implements Serializable, MaterialCategory {

	private static final long serialVersionUID = 1L;

	private Integer id;

	/** 材料袋名称 */
	private String categoryName;

	private Integer sortNo;

	private List<MaterialDirectory> materialDirectories;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_MATERIAL_CATEGORY", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "CATEGORYNAME", length = 200, nullable = false)
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	@Transient
	public List<MaterialDirectory> getMaterialDirectories() {
		if (materialDirectories == null) {
			materialDirectories = new ArrayList<MaterialDirectory>();
		}
		return materialDirectories;
	}

	public void setMaterialDirectories(List<MaterialDirectory> materialDirectories) {
		this.materialDirectories = materialDirectories;
	}
}
