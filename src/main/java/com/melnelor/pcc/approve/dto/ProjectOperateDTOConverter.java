/*
 * Converts ProjectOperate entities to ProjectOperateDTOs, singly by direct copying or as a list
 * through the shared DTOConverter.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.bdf.util.convert.DTOConverter;
import com.melnelor.pcc.approve.entity.instance.ProjectOperate;

import java.util.List;

public class ProjectOperateDTOConverter {
	/**
	 * All twelve fields are copied unchanged, including task id, reason and approver.
	 */
	public static ProjectOperateDTO toDTO(ProjectOperate projectOperate) {
		ProjectOperateDTO dto = new ProjectOperateDTO();
		dto.setId(projectOperate.getId());
		dto.setStartTime(projectOperate.getStartTime());
		dto.setOptType(projectOperate.getOptType());
		dto.setActivityName(projectOperate.getActivityName());
		dto.setContent(projectOperate.getContent());
		dto.setUserId(projectOperate.getUserId());
		dto.setProjectId(projectOperate.getProjectId());
		dto.setUserName(projectOperate.getUserName());
		dto.setTaskId(projectOperate.getTaskId());
		dto.setOptReason(projectOperate.getOptReason());
		dto.setApproveUserId(projectOperate.getApproveUserId());
		dto.setApproveUserName(projectOperate.getApproveUserName());
		return dto;
	}

	/**
	 * Passes the list with this class to DTOConverter.toDTO, where elements are matched to a toDTO
	 * overload.
	 */
	public static <T, S> List<T> toDTO(List<S> list) {
		return DTOConverter.toDTO(list, ProjectOperateDTOConverter.class);
	}

}
