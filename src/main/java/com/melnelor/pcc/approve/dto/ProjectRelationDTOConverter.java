/*
 * Static helpers copy a project relation, or a log entry of its earlier head and parent projects,
 * field by field into a new DTO.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.pcc.approve.entity.instance.ProjectRelation;
import com.melnelor.pcc.approve.entity.instance.ProjectRelationLog;

public class ProjectRelationDTOConverter {
	
	/**
	 * The argument must be non-null, since there is no guard and the first getter call
	 * dereferences it; every call returns a fresh DTO.
	 */
	public static ProjectRelationDTO toDTO(ProjectRelation projectRelation){
		ProjectRelationDTO dto = new ProjectRelationDTO();
		dto.setId(projectRelation.getId());
		dto.setType(projectRelation.getType());
		dto.setProjectId(projectRelation.getProjectId());
		dto.setHeadProjectId(projectRelation.getHeadprojectId());
		dto.setParentProjectId(projectRelation.getParentProjectId());
		dto.setSortNo(projectRelation.getSortNo());
		return dto;
	}
	
	/**
	 * Overload of the relation version, picked by the argument's declared type at compile time; it
	 * also has no null guard.
	 */
	public static ProjectRelationLogDTO toDTO(ProjectRelationLog log){
		ProjectRelationLogDTO dto = new ProjectRelationLogDTO();
		dto.setId(log.getId());
		dto.setOperateUserId(log.getOperateUserId());
		dto.setOperateUserName(log.getOperateUserName());
		dto.setOperateTime(log.getOperateTime());
		dto.setOperateId(log.getOperateId());
		dto.setProjectId(log.getProjectId());
		dto.setOldHeadProjectId(log.getOldHeadProjectId());
		dto.setOldParentProjectId(log.getOldParentProjectId());
		return dto;
	}

}
