/*
 * Turns reply entities into DTOs, including each reply's nested child replies, by mapping one
 * reply here and sending lists through the shared library converter.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.bdf.util.convert.DTOConverter;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.pcc.approve.entity.instance.Reply;

import java.util.List;

public class ReplyDTOConverter {

	
	/**
	 * Returns null for a null entity, so a null list element handed here becomes null rather than
	 * an error.
	 */
	public static ReplyDTO toDTO(Reply entity) {
		if (entity == null) {
			return null;
		}
		ReplyDTO dto =new ReplyDTO();
		dto.setId(entity.getId());
		dto.setTopicId(entity.getTopicId());
		dto.setTopicType(entity.getTopicType());
		dto.setUserId(entity.getUserId());
		dto.setUserName(entity.getUserName());
		dto.setParentId(entity.getParentId());
		dto.setCreateTime(entity.getCreateTime());
		dto.setState(entity.getState());
		// Message text prefers the plain string field when it is non-empty and only falls back to
		// converting the blob column.
		if(!StringUtil.isEmpty(entity.getMessageStr())){
			dto.setMessage(entity.getMessageStr());
		}else{
			dto.setMessage(Parse.blob2String(entity.getMessage()));
			
		}
		// Children are converted by the list overload, giving a recursive walk down the reply
		// tree; null children leave the DTO's list unset.
		if (entity.getChildren() != null) {
			List<ReplyDTO> childs = toDTO(entity.getChildren());
			dto.setChildren(childs);
		}
		
		return dto;
	}
	
	public static <T, S> List<T> toDTO(List<S> entities) {
		return DTOConverter.toDTO(entities, ReplyDTOConverter.class);
	}

}
