package com.melnelor.dap.business.pubService;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessActivityFormDTO;
import com.melnelor.dap.business.dto.BusinessActivityMaterialDTO;
import com.melnelor.dap.business.dto.BusinessActivityReportDTO;
import com.melnelor.dap.business.dto.BusinessDTO;
import com.melnelor.dap.business.dto.BusinessFormDTO;
import com.melnelor.dap.business.dto.BusinessGroupDTO;
import com.melnelor.dap.business.dto.BusinessMaterialDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.dto.BusinessReportDTO;
import com.melnelor.dap.business.dto.BusinessResourceStrategyDTO;
import com.melnelor.dap.business.dto.BusinessRoleFilterDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dcc.material.dto.MaterialRelationDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.List;

/**
 * Stand-in for the platform's public business service (bean businessPubService): read access to the
 * business definitions (tables DAP_*): businesses, their processes and activities, the forms, reports
 * and materials attached to them, role filters and teams. Lookups that find nothing give null.
 */
public interface BusinessPubService {

	BusinessDTO getBusinessDTO(Integer businessId);

	BusinessDTO getBusinessDTOByResourceId(String businessResourceId);

	BusinessGroupDTO getBusinessGroupDTO(Integer businessGroupId);

	BusinessResourceStrategyDTO getBusinessResourceStrategyDTOByBusinessId(Integer businessId);

	BusinessProcessDTO getBusinessProcessDTO(Integer businessProcessId);

	/** The business process running the BPM process processId. */
	BusinessProcessDTO getBusinessProcessDTO(String processId);

	/** The activity of a business process revision by its BPM activity id. */
	BusinessActivityDTO getBusinessActivityDTO(Integer businessProcessId, Integer processRevisionId, String activityId);

	/** Same as getBusinessActivityDTO(businessProcessId, processRevisionId, activityId). */
	BusinessActivityDTO getBusinessActivityDTO(String activityId, Integer businessProcessId, Integer processRevisionId);

	BusinessActivityDTO getBusinessActivityDTOByName(Integer businessProcessId, Integer processRevisionId, String activityName);

	/** The activities with these names, in the order of the names. */
	List<BusinessActivityDTO> listBusinessActivityDTOByNames(Integer businessProcessId, Integer processRevisionId, String... activityNames);

	List<BusinessActivityDTO> listBusinessActivityDTOByProcessRevisionId(Integer processRevisionId);

	StateDTO getActivityStateDTO(BusinessActivityDTO activity);

	/** The role handling the activity. */
	RoleDTO getRole(BusinessActivityDTO activity);

	List<BusinessFormDTO> listBusinessFormDTO(Integer businessId);

	List<BusinessFormDTO> listBusinessFormDTO(List<Integer> businessFormIds);

	/** The business forms shown at the activity. */
	List<BusinessFormDTO> listActivityBusinessFormDTO(BusinessActivityDTO businessActivity);

	List<BusinessActivityFormDTO> listBusinessActivityFormDTO(Integer businessActivityId);

	List<BusinessReportDTO> listBusinessReportDTO(Integer businessId);

	List<BusinessReportDTO> listBusinessReportDTO(List<Integer> businessReportIds);

	List<BusinessReportDTO> listBusinessReportDTO(Integer businessId, Integer reportId);

	/** The business reports shown at the activity. */
	List<BusinessReportDTO> listActivityBusinessReportDTO(Integer businessActivityId);

	List<BusinessActivityReportDTO> listBusinessActivityReportDTOByBusinessActivityId(Integer businessActivityId);

	/** The material categories of the business, all of them when no category id is given. */
	List<BusinessMaterialDTO> listBusinessMaterial(Integer businessId, Integer... materialCategoryIds);

	List<BusinessActivityMaterialDTO> listBusinessActivityMaterialDTO(Integer businessActivityId);

	/** Which material directories of the source business fill which directories of the target business. */
	List<MaterialRelationDTO> getMaterialRelationDTO(Integer targetBusinessId, Integer sourceBusinessId);

	/** The role filters of the business for the role; the disabled ones too when includeDisabled. */
	List<BusinessRoleFilterDTO> listBusinessRoleFilterDTO(Integer businessId, String roleGuid, boolean includeDisabled);

	/** The users of the roles making up the business's team. */
	List<UserDTO> getBusinessTeamUsers(int businessId, String teamName);

	/** The users of the roles making up the business's team, kept to the organisation organId. */
	List<UserDTO> getBusinessTeamUsers(int businessId, String teamName, int organId);
}
