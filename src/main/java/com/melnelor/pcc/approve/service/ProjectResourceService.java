package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.dto.ProjectResourceDTO;

import java.util.List;

/**
 * 事项资源服务
 */
public interface ProjectResourceService {

	/** 事项资源 */
	List<ProjectResourceDTO> listProjectResourceDTO(Integer projectId, Integer resourceId, Boolean deleted, String... resourceType);
}
