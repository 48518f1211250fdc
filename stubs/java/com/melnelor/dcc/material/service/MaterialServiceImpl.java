package com.melnelor.dcc.material.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.entity.model.MaterialCategoryEntity;
import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.dcc.material.entity.model.MaterialDirectoryEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's materials catalogue: categories in DCC_MATERIAL_CATEGORY, their
 * directories in DCC_MATERIAL_DIRECTORY (a tree through PARENTID).
 */
@Service("materialService")
@SuppressWarnings("unchecked")
public class MaterialServiceImpl implements MaterialService {

	@Resource
	private HibernateDao baseDao;

	@Override
	public MaterialCategory getMaterialCategory(Integer materialCategoryId) {
		return (MaterialCategoryEntity) baseDao.get(MaterialCategoryEntity.class, materialCategoryId);
	}

	@Override
	public List<MaterialCategory> getMaterialCategoryList(Integer... categoryIds) {
		List<MaterialCategory> result = new ArrayList<MaterialCategory>();
		if (categoryIds == null) {
			return result;
		}
		for (Integer categoryId : categoryIds) {
			MaterialCategory category = getMaterialCategory(categoryId);
			if (category != null) {
				result.add(category);
			}
		}
		return result;
	}

	@Override
	public MaterialCategory getMaterialCategoryWithChildren(Integer categoryId) {
		MaterialCategoryEntity category = (MaterialCategoryEntity) getMaterialCategory(categoryId);
		if (category == null) {
			return null;
		}
		List<MaterialDirectoryEntity> directories = baseDao.criteria(MaterialDirectoryEntity.class,
				Restrictions.eq("materialCategoryId", categoryId));
		directories.sort(Comparator.comparing((MaterialDirectoryEntity d) -> d.getOverride() == null ? Integer.MAX_VALUE : d.getOverride())
				.thenComparing(MaterialDirectoryEntity::getId));
		Map<Integer, MaterialDirectoryEntity> byId = new HashMap<Integer, MaterialDirectoryEntity>();
		for (MaterialDirectoryEntity directory : directories) {
			directory.setChildren(new ArrayList<MaterialDirectory>());
			byId.put(directory.getId(), directory);
		}
		List<MaterialDirectoryEntity> roots = new ArrayList<MaterialDirectoryEntity>();
		for (MaterialDirectoryEntity directory : directories) {
			MaterialDirectoryEntity parent = directory.getParentid() == null ? null : byId.get(directory.getParentid());
			if (parent != null) {
				parent.getChildren().add(directory);
			} else {
				roots.add(directory);
			}
		}
		List<MaterialDirectory> all = new ArrayList<MaterialDirectory>();
		for (MaterialDirectoryEntity root : roots) {
			addTree(all, root);
		}
		category.setMaterialDirectories(all);
		return category;
	}

	/** The directory followed by its descendants, depth first. */
	private static void addTree(List<MaterialDirectory> all, MaterialDirectory directory) {
		all.add(directory);
		for (MaterialDirectory child : directory.getChildren()) {
			addTree(all, child);
		}
	}
}
