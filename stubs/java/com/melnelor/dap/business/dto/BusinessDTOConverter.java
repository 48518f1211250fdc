package com.melnelor.dap.business.dto;

import com.melnelor.dap.business.entity.model.BusinessActivity;

/**
 * Stand-in for the platform's business DTO converter: copies a business activity model into its DTO.
 */
public class BusinessDTOConverter {

	/**
	 * The DTO of a business activity, or null for null.
	 */
	public static BusinessActivityDTO toDTO(BusinessActivity businessActivity) {
		if (businessActivity == null) {
			return null;
		}
		BusinessActivityDTO dto = new BusinessActivityDTO();
		dto.setId(businessActivity.getId());
		dto.setBusinessProcessId(businessActivity.getBusinessProcessId());
		dto.setProcessRevisionId(businessActivity.getProcessRevisionId());
		dto.setWfActivityId(businessActivity.getWfActivityId());
		dto.setActivityName(businessActivity.getActivityName());
		dto.setGroupName(businessActivity.getGroupName());
		dto.setRoleGuid(businessActivity.getRoleGuid());
		dto.setTimeLimit(businessActivity.getTimeLimit());
		dto.setUserSelectionType(businessActivity.getUserSelectionType());
		dto.setStartActivity(businessActivity.getStartActivity());
		dto.setGroupByDept(businessActivity.getGroupByDept());
		dto.setOverride(businessActivity.getOverride());
		dto.setOrgFilter(businessActivity.getOrgFilter());
		dto.setSqlSelectUser(businessActivity.getSqlSelectUser());
		dto.setStateId(businessActivity.getStateId());
		return dto;
	}
}
