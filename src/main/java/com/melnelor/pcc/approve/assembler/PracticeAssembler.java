/*
 * Converts between the PracticeVO transfer object and the Practice entity in both directions, one
 * field at a time. The VO's UserID, BusinessID and SortID map onto the entity's userId, businessId
 * and sortNo.
 */
package com.melnelor.pcc.approve.assembler;

import com.melnelor.pcc.approve.entity.instance.Practice;
import com.melnelor.pcc.approve.entity.instance.PracticeEntity;
import com.melnelor.vo.business.PracticeVO;

public class PracticeAssembler {
	
	public static Practice vo2poAssembler(PracticeVO vo){
		Practice po=new PracticeEntity();
		//Id
		if(vo.Id!=null && vo.Id>0){
			// Only a positive Id is copied, so a VO with Id null or 0 yields an entity whose id is
			// left unset.
			po.setId(vo.Id);
		}
		//操作类型
		po.setAppType(vo.AppType);
		//意见内容
		po.setContent(vo.Content);
		//创建人ID
		po.setUserId(vo.UserID);
		//业务ID
		po.setBusinessId(vo.BusinessID);
		//意见提出者角色
		po.setRoleType(vo.RoleType);
		//排序号
		po.setSortNo(vo.SortID);
		return po;
	}
	
	public static PracticeVO po2voAssembler(Practice po){
		PracticeVO vo=new PracticeVO();
		//id
		if(po.getId()!=null){
			// A null entity id leaves vo.Id at the PracticeVO default.
			vo.Id=po.getId();
		}
		//意见内容
		vo.Content=po.getContent();
		//操作类型
		vo.AppType=po.getAppType();
		//业务ID
		vo.BusinessID=po.getBusinessId();
		//创建人ID
		vo.UserID=po.getUserId();
		//意见提出者角色
		vo.RoleType=po.getRoleType();
		//排序号
		vo.SortID=po.getSortNo();
		
		return vo;
	}
}
