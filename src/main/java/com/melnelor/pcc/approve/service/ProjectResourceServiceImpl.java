/*
 * Stores links between a project and resources identified by type and id, as rows carrying a
 * soft-delete flag. Saving inserts an undeleted row, deleting sets the flag on matching undeleted
 * rows instead of removing them, and listing builds criteria only from the filters given, with the
 * DTO variant converting each row.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.impl.HibernateBaseDao;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.entity.instance.ProjectResource;
import com.melnelor.pcc.approve.entity.instance.ProjectResourceEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("projectResourceService")
public class ProjectResourceServiceImpl implements ProjectResourceService {
	@Resource
	private HibernateBaseDao baseDao;

	/**
	 * 保存项目 关联资源
	 * 
	 * @param projectId
	 * @param resourceName
	 * @param resourceType
	 * @param resourceId
	 * @return
	 */
	public ProjectResource saveProjectResource(Integer projectId, String resourceName, String resourceType, Integer resourceId) {
		ProjectResource projectResource = new ProjectResourceEntity();
		projectResource.setProjectId(projectId);
		projectResource.setResourceId(resourceId);
		projectResource.setResourceType(resourceType);
		projectResource.setDeleted(false);
		projectResource.setResourceName(resourceName);
		baseDao.save(projectResource);
		return projectResource;
	}

	/**
	 * 删除产品关联资源
	 * 
	 * @param projectId
	 * @param resourceType
	 * @param resourceId
	 */
	public void deleteProjectResource(Integer projectId, String resourceType, Integer resourceId) {
		// Only rows not yet deleted are matched; a null or non-positive resourceId flags every
		// such row of that type for the project.
		List<ProjectResource> ls = this.listProjectResource(projectId, resourceId, false, resourceType);
		if (ls == null) {
			return;
		}
		for (ProjectResource projectResource : ls) {
			projectResource.setDeleted(true);
			this.baseDao.save(projectResource);
		}
	}

	/**
	 * 查询项目关联资源
	 * 
	 * @param projectId
	 * @param resourceId
	 *            可为null
	 * @param resourceType
	 *            可多个参数
	 */
	public List<ProjectResource> listProjectResource(Integer projectId, Integer resourceId, Boolean deleted,
			String... resourceType) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("projectId", projectId));
		// A null or non-positive resourceId adds no resource filter.
		if (resourceId != null && resourceId > 0) {
			criterions.add(Restrictions.eq("resourceId", resourceId));
		}
		// A call with no types passes an empty array, not null, so this condition is still added.
		if (resourceType != null) {
			criterions.add(Restrictions.in("resourceType", resourceType));
		}
		if(deleted!=null){
			// A one-value list matches the flag exactly; a null deleted returns both deleted and
			// live rows.
			criterions.add(Restrictions.in("deleted", new Object[]{deleted}));
		}
		return this.baseDao.criteria(ProjectResourceEntity.class, criterions);
	}

	@Override
	public List<ProjectResourceDTO> listProjectResourceDTO(Integer projectId, Integer resourceId, Boolean deleted,
			String... resourceType) {
		List<ProjectResourceDTO> result = new ArrayList<ProjectResourceDTO>();
		List<ProjectResource> ls = this.listProjectResource(projectId, resourceId, deleted, resourceType);
		// Returns an empty list rather than null when the query yields nothing.
		if (ls == null) {
			return result;
		}
		for (ProjectResource resource : ls) {
			result.add(ProjectDTOConverter.toDTO(resource));
		}
		return result;
	}

}
