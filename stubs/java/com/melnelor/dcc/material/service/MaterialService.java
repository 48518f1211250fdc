package com.melnelor.dcc.material.service;

import com.melnelor.dcc.material.entity.model.MaterialCategory;

import java.util.List;

/**
 * Stand-in for the platform's materials catalogue (bean materialService): material categories
 * and their directory trees (MaterialServiceImpl).
 */
public interface MaterialService {

	/** The category alone (its directories are not loaded), or null. */
	MaterialCategory getMaterialCategory(Integer materialCategoryId);

	/** The categories with these ids, in the order of the ids; unknown ids are skipped. */
	List<MaterialCategory> getMaterialCategoryList(Integer... categoryIds);

	/** The category with all its directories (each directory followed by its descendants, siblings in sort order), each carrying its children; or null. */
	MaterialCategory getMaterialCategoryWithChildren(Integer categoryId);
}
