package com.melnelor.dcc.material.entity.model;

import java.util.List;

/**
 * Stand-in for the platform's material directory model: one required document slot of a
 * material category, possibly below another directory.
 */
public interface MaterialDirectory {

	Integer getId();

	Integer getMaterialCategoryId();

	/** Parent directory id; null or 0 at the top of the category. */
	Integer getParentid();

	String getDirectoryName();

	Integer getDirectoryType();

	Boolean getRequired();

	/** Number of files required. */
	Integer getRequirnum();

	/** Notes; also a filter rule (script) when material.filter.beforecreate is on. */
	String getNotes();

	/** Sort number among its siblings. */
	Integer getOverride();

	/** Form of the material (原件, 复印件 ...). */
	String getModality();

	List<MaterialDirectory> getChildren();
}
