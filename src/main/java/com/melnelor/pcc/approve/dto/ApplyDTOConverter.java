/*
 * Copies an Apply entity into a new ApplyDTO one field per setter, with no lookups or derived
 * values.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.pcc.approve.entity.instance.Apply;

public class ApplyDTOConverter {
	/**
	 * Every value is passed through as it is, so null fields stay null; a null apply throws
	 * NullPointerException on the first getter.
	 */
	public static ApplyDTO toDTO(Apply apply){
		ApplyDTO applyDTO = new ApplyDTO();
		applyDTO.setId(apply.getId());
		applyDTO.setApplyType(apply.getApplyType());
		applyDTO.setResourceId(apply.getResourceId());
		applyDTO.setResourceType(apply.getResourceType());
		applyDTO.setApplyUserId(apply.getApplyUserId());
		applyDTO.setApplyUserName(apply.getApplyUserName());
		applyDTO.setApproveUserId(apply.getApproveUserId());
		applyDTO.setApproveUserName(apply.getApproveUserName());
		applyDTO.setReason(apply.getReason());
		applyDTO.setReplyOpinion(apply.getReplyOpinion());
		applyDTO.setState(apply.getState());
		applyDTO.setCreateTime(apply.getCreateTime());
		applyDTO.setEndTime(apply.getEndTime());
		applyDTO.setTaskId(apply.getTaskId());
		applyDTO.setActivityName(apply.getActivityName());
		return applyDTO;
	}
}
