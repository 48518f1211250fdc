/*
 * Maps a supervise entity and its attached replies into a DTO for callers, with lists handled by
 * the shared library converter keyed on this class.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.bdf.util.convert.DTOConverter;
import com.melnelor.pcc.approve.entity.instance.Supervise;

import java.util.List;

public class SuperviseDTOConverter {

	
	/**
	 * A null entity maps to null, which keeps list conversion from failing on null elements.
	 */
	public static SuperviseDTO toDTO(Supervise entity) {
		if (entity == null) {
			return null;
		}
		SuperviseDTO dto = new SuperviseDTO();
		dto.setId(entity.getId());
		dto.setState(entity.getState());
		dto.setProjectId(entity.getProjectId());
		// The DTO's activity id is filled from the entity's task id, not from a separate activity
		// id.
		dto.setActivityId(entity.getTaskId());
		dto.setActivityName(entity.getActivityName());
		dto.setSuperviseMessage(entity.getSuperviseMessage());
		dto.setSuperviseDate(entity.getSuperviseDate());
		dto.setSuperviseUserId(entity.getSuperviseUserId());
		dto.setBeSupervisedUserId(entity.getBeSupervisedUserId());
		dto.setSuperviseUserName(entity.getSuperviseUserName());
		dto.setBeSupervisedUserName(entity.getBeSupervisedUserName());
		dto.setCancelDate(entity.getCancelDate());
		dto.setCancelReason(entity.getCancelReason());
		// Replies go through the reply converter, so each reply's own children are converted too;
		// a null list leaves the DTO list unset.
		if (entity.getReplyList() != null) {
			List<ReplyDTO> replyDTOList = ReplyDTOConverter.toDTO(entity.getReplyList());
			dto.setReplyDTOList(replyDTOList);
		}
		
		return dto;
	}
	
	public static <T, S> List<T> toDTO(List<S> entities) {
		return DTOConverter.toDTO(entities, SuperviseDTOConverter.class);
	}

}
