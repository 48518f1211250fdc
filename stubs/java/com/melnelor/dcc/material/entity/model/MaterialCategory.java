package com.melnelor.dcc.material.entity.model;

import java.util.List;

/**
 * Stand-in for the platform's material category (material bag) model: its name and its
 * directories (all of them, each with its children, once loaded with
 * MaterialService.getMaterialCategoryWithChildren).
 */
public interface MaterialCategory {

	Integer getId();

	String getCategoryName();

	List<MaterialDirectory> getMaterialDirectories();
}
