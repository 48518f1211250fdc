package com.melnelor.dap.business.pubService;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessActivityFormDTO;
import com.melnelor.dap.business.dto.BusinessActivityMaterialDTO;
import com.melnelor.dap.business.dto.BusinessActivityReportDTO;
import com.melnelor.dap.business.dto.BusinessDTO;
import com.melnelor.dap.business.dto.BusinessDTOConverter;
import com.melnelor.dap.business.dto.BusinessFormDTO;
import com.melnelor.dap.business.dto.BusinessGroupDTO;
import com.melnelor.dap.business.dto.BusinessMaterialDTO;
import com.melnelor.dap.business.dto.BusinessProcessDTO;
import com.melnelor.dap.business.dto.BusinessReportDTO;
import com.melnelor.dap.business.dto.BusinessResourceStrategyDTO;
import com.melnelor.dap.business.dto.BusinessRoleFilterDTO;
import com.melnelor.dap.business.dto.StateDTO;
import com.melnelor.dap.business.entity.model.BusinessActivityEntity;
import com.melnelor.dap.business.entity.model.BusinessActivityFormEntity;
import com.melnelor.dap.business.entity.model.BusinessActivityMaterialEntity;
import com.melnelor.dap.business.entity.model.BusinessActivityReportEntity;
import com.melnelor.dap.business.entity.model.BusinessEntity;
import com.melnelor.dap.business.entity.model.BusinessFormEntity;
import com.melnelor.dap.business.entity.model.BusinessGroupEntity;
import com.melnelor.dap.business.entity.model.BusinessMaterialEntity;
import com.melnelor.dap.business.entity.model.BusinessProcessEntity;
import com.melnelor.dap.business.entity.model.BusinessReportEntity;
import com.melnelor.dap.business.entity.model.BusinessRoleFilterEntity;
import com.melnelor.dap.business.entity.model.BusinessTeamEntity;
import com.melnelor.dap.business.entity.model.MaterialRelationEntity;
import com.melnelor.dap.business.entity.model.StateEntity;
import com.melnelor.dap.business.service.BusinessActivityService;
import com.melnelor.dcc.material.dto.MaterialRelationDTO;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's public business service: HQL reads of the DAP_* tables, turned into DTOs.
 */
@Service("businessPubService")
@Transactional
public class BusinessPubServiceImpl implements BusinessPubService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Resource
	private ORUPAdapter orupAdapter;

	@Resource
	private BusinessActivityService businessActivityService;

	// ---------------------------------------------------------------- businesses

	@Override
	public BusinessDTO getBusinessDTO(Integer businessId) {
		return toDTO(get(BusinessEntity.class, businessId));
	}

	@Override
	public BusinessDTO getBusinessDTOByResourceId(String businessResourceId) {
		return toDTO(first(find(BusinessEntity.class, "from BusinessEntity where resourceId = :resourceId order by id",
				"resourceId", businessResourceId)));
	}

	@Override
	public BusinessGroupDTO getBusinessGroupDTO(Integer businessGroupId) {
		BusinessGroupEntity entity = get(BusinessGroupEntity.class, businessGroupId);
		if (entity == null) {
			return null;
		}
		BusinessGroupDTO dto = new BusinessGroupDTO();
		dto.setId(entity.getId());
		dto.setGroupname(entity.getGroupName());
		return dto;
	}

	@Override
	public BusinessResourceStrategyDTO getBusinessResourceStrategyDTOByBusinessId(Integer businessId) {
		BusinessEntity entity = get(BusinessEntity.class, businessId);
		if (entity == null) {
			return null;
		}
		BusinessResourceStrategyDTO dto = new BusinessResourceStrategyDTO();
		dto.setBusinessId(entity.getId());
		dto.setFormStrategy(entity.getFormStrategy());
		dto.setMaterialStrategy(entity.getMaterialStrategy());
		dto.setReportStrategy(entity.getReportStrategy());
		return dto;
	}

	// ---------------------------------------------------------------- processes and activities

	@Override
	public BusinessProcessDTO getBusinessProcessDTO(Integer businessProcessId) {
		return toDTO(get(BusinessProcessEntity.class, businessProcessId));
	}

	@Override
	public BusinessProcessDTO getBusinessProcessDTO(String processId) {
		return toDTO(first(find(BusinessProcessEntity.class, "from BusinessProcessEntity where bpmProcessId = :processId order by id",
				"processId", processId)));
	}

	@Override
	public BusinessActivityDTO getBusinessActivityDTO(Integer businessProcessId, Integer processRevisionId, String activityId) {
		return BusinessDTOConverter.toDTO(businessActivityService.getBusinessActivity(businessProcessId, processRevisionId, activityId));
	}

	@Override
	public BusinessActivityDTO getBusinessActivityDTO(String activityId, Integer businessProcessId, Integer processRevisionId) {
		return getBusinessActivityDTO(businessProcessId, processRevisionId, activityId);
	}

	@Override
	public BusinessActivityDTO getBusinessActivityDTOByName(Integer businessProcessId, Integer processRevisionId, String activityName) {
		List<BusinessActivityDTO> list = listBusinessActivityDTOByNames(businessProcessId, processRevisionId, activityName);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<BusinessActivityDTO> listBusinessActivityDTOByNames(Integer businessProcessId, Integer processRevisionId, String... activityNames) {
		List<BusinessActivityDTO> result = new ArrayList<BusinessActivityDTO>();
		if (activityNames == null) {
			return result;
		}
		for (String activityName : activityNames) {
			List<BusinessActivityEntity> list = find(BusinessActivityEntity.class,
					"from BusinessActivityEntity where businessProcessId = :businessProcessId and processRevisionId = :processRevisionId"
							+ " and activityName = :activityName order by id",
					"businessProcessId", businessProcessId, "processRevisionId", processRevisionId, "activityName", activityName);
			for (BusinessActivityEntity entity : list) {
				result.add(BusinessDTOConverter.toDTO(entity));
			}
		}
		return result;
	}

	@Override
	public List<BusinessActivityDTO> listBusinessActivityDTOByProcessRevisionId(Integer processRevisionId) {
		List<BusinessActivityDTO> result = new ArrayList<BusinessActivityDTO>();
		for (BusinessActivityEntity entity : find(BusinessActivityEntity.class,
				"from BusinessActivityEntity where processRevisionId = :processRevisionId order by override, id",
				"processRevisionId", processRevisionId)) {
			result.add(BusinessDTOConverter.toDTO(entity));
		}
		return result;
	}

	@Override
	public StateDTO getActivityStateDTO(BusinessActivityDTO activity) {
		StateEntity entity = activity == null ? null : get(StateEntity.class, activity.getStateId());
		if (entity == null) {
			return null;
		}
		StateDTO dto = new StateDTO();
		dto.setId(entity.getId());
		dto.setStateName(entity.getStateName());
		return dto;
	}

	@Override
	public RoleDTO getRole(BusinessActivityDTO activity) {
		return activity == null ? null : orupAdapter.getRole(activity.getRoleGuid());
	}

	// ---------------------------------------------------------------- forms

	@Override
	public List<BusinessFormDTO> listBusinessFormDTO(Integer businessId) {
		return toFormDTOs(find(BusinessFormEntity.class, "from BusinessFormEntity where businessId = :businessId order by sortNo, id",
				"businessId", businessId));
	}

	@Override
	public List<BusinessFormDTO> listBusinessFormDTO(List<Integer> businessFormIds) {
		if (businessFormIds == null || businessFormIds.isEmpty()) {
			return new ArrayList<BusinessFormDTO>();
		}
		return toFormDTOs(find(BusinessFormEntity.class, "from BusinessFormEntity where id in (:ids) order by sortNo, id",
				"ids", businessFormIds));
	}

	@Override
	public List<BusinessFormDTO> listActivityBusinessFormDTO(BusinessActivityDTO businessActivity) {
		if (businessActivity == null) {
			return new ArrayList<BusinessFormDTO>();
		}
		return toFormDTOs(find(BusinessFormEntity.class,
				"select f from BusinessFormEntity f, BusinessActivityFormEntity a where a.businessFormId = f.id"
						+ " and a.businessActivityId = :businessActivityId order by f.sortNo, f.id",
				"businessActivityId", businessActivity.getId()));
	}

	@Override
	public List<BusinessActivityFormDTO> listBusinessActivityFormDTO(Integer businessActivityId) {
		List<BusinessActivityFormDTO> result = new ArrayList<BusinessActivityFormDTO>();
		for (BusinessActivityFormEntity entity : find(BusinessActivityFormEntity.class,
				"from BusinessActivityFormEntity where businessActivityId = :businessActivityId order by id",
				"businessActivityId", businessActivityId)) {
			BusinessActivityFormDTO dto = new BusinessActivityFormDTO();
			dto.setId(entity.getId());
			dto.setBusinessActivityId(entity.getBusinessActivityId());
			dto.setBusinessFormId(entity.getBusinessFormId());
			dto.setFilter(entity.getFilter());
			result.add(dto);
		}
		return result;
	}

	// ---------------------------------------------------------------- reports

	@Override
	public List<BusinessReportDTO> listBusinessReportDTO(Integer businessId) {
		return toReportDTOs(find(BusinessReportEntity.class, "from BusinessReportEntity where businessId = :businessId order by sortNo, id",
				"businessId", businessId));
	}

	@Override
	public List<BusinessReportDTO> listBusinessReportDTO(List<Integer> businessReportIds) {
		if (businessReportIds == null || businessReportIds.isEmpty()) {
			return new ArrayList<BusinessReportDTO>();
		}
		return toReportDTOs(find(BusinessReportEntity.class, "from BusinessReportEntity where id in (:ids) order by sortNo, id",
				"ids", businessReportIds));
	}

	@Override
	public List<BusinessReportDTO> listBusinessReportDTO(Integer businessId, Integer reportId) {
		return toReportDTOs(find(BusinessReportEntity.class,
				"from BusinessReportEntity where businessId = :businessId and reportId = :reportId order by sortNo, id",
				"businessId", businessId, "reportId", reportId));
	}

	@Override
	public List<BusinessReportDTO> listActivityBusinessReportDTO(Integer businessActivityId) {
		return toReportDTOs(find(BusinessReportEntity.class,
				"select r from BusinessReportEntity r, BusinessActivityReportEntity a where a.businessReportId = r.id"
						+ " and a.businessActivityId = :businessActivityId order by r.sortNo, r.id",
				"businessActivityId", businessActivityId));
	}

	@Override
	public List<BusinessActivityReportDTO> listBusinessActivityReportDTOByBusinessActivityId(Integer businessActivityId) {
		List<BusinessActivityReportDTO> result = new ArrayList<BusinessActivityReportDTO>();
		for (BusinessActivityReportEntity entity : find(BusinessActivityReportEntity.class,
				"from BusinessActivityReportEntity where businessActivityId = :businessActivityId order by id",
				"businessActivityId", businessActivityId)) {
			BusinessActivityReportDTO dto = new BusinessActivityReportDTO();
			dto.setId(entity.getId());
			dto.setBusinessActivityId(entity.getBusinessActivityId());
			dto.setBusinessReportId(entity.getBusinessReportId());
			dto.setFilter(entity.getFilter());
			result.add(dto);
		}
		return result;
	}

	// ---------------------------------------------------------------- materials

	@Override
	public List<BusinessMaterialDTO> listBusinessMaterial(Integer businessId, Integer... materialCategoryIds) {
		List<BusinessMaterialEntity> list;
		if (materialCategoryIds == null || materialCategoryIds.length == 0) {
			list = find(BusinessMaterialEntity.class, "from BusinessMaterialEntity where businessId = :businessId order by sortNo, id",
					"businessId", businessId);
		} else {
			list = find(BusinessMaterialEntity.class,
					"from BusinessMaterialEntity where businessId = :businessId and materialCategoryId in (:ids) order by sortNo, id",
					"businessId", businessId, "ids", Arrays.asList(materialCategoryIds));
		}
		List<BusinessMaterialDTO> result = new ArrayList<BusinessMaterialDTO>();
		for (BusinessMaterialEntity entity : list) {
			BusinessMaterialDTO dto = new BusinessMaterialDTO();
			dto.setId(entity.getId());
			dto.setBusinessId(entity.getBusinessId());
			dto.setMaterialCategoryId(entity.getMaterialCategoryId());
			dto.setCategoryName(entity.getCategoryName());
			dto.setSortNo(entity.getSortNo());
			result.add(dto);
		}
		return result;
	}

	@Override
	public List<BusinessActivityMaterialDTO> listBusinessActivityMaterialDTO(Integer businessActivityId) {
		List<BusinessActivityMaterialDTO> result = new ArrayList<BusinessActivityMaterialDTO>();
		for (BusinessActivityMaterialEntity entity : find(BusinessActivityMaterialEntity.class,
				"from BusinessActivityMaterialEntity where businessActivityId = :businessActivityId order by sortNo, id",
				"businessActivityId", businessActivityId)) {
			BusinessActivityMaterialDTO dto = new BusinessActivityMaterialDTO();
			dto.setId(entity.getId());
			dto.setBusinessActivityId(entity.getBusinessActivityId());
			dto.setMaterialCategoryId(entity.getMaterialCategoryId());
			dto.setSortNo(entity.getSortNo());
			result.add(dto);
		}
		return result;
	}

	@Override
	public List<MaterialRelationDTO> getMaterialRelationDTO(Integer targetBusinessId, Integer sourceBusinessId) {
		List<MaterialRelationDTO> result = new ArrayList<MaterialRelationDTO>();
		for (MaterialRelationEntity entity : find(MaterialRelationEntity.class,
				"from MaterialRelationEntity where targetBusinessId = :targetBusinessId and sourceBusinessId = :sourceBusinessId order by id",
				"targetBusinessId", targetBusinessId, "sourceBusinessId", sourceBusinessId)) {
			MaterialRelationDTO dto = new MaterialRelationDTO();
			dto.setTargetMaterialDirectoryId(entity.getTargetMaterialDirectoryId());
			dto.setSourceMaterialDirectoryId(entity.getSourceMaterialDirectoryId());
			result.add(dto);
		}
		return result;
	}

	// ---------------------------------------------------------------- roles and teams

	@Override
	public List<BusinessRoleFilterDTO> listBusinessRoleFilterDTO(Integer businessId, String roleGuid, boolean includeDisabled) {
		String hql = "from BusinessRoleFilterEntity where businessId = :businessId and roleGuid = :roleGuid"
				+ (includeDisabled ? "" : " and (enabled is null or enabled = true)") + " order by id";
		List<BusinessRoleFilterDTO> result = new ArrayList<BusinessRoleFilterDTO>();
		for (BusinessRoleFilterEntity entity : find(BusinessRoleFilterEntity.class, hql, "businessId", businessId, "roleGuid", roleGuid)) {
			BusinessRoleFilterDTO dto = new BusinessRoleFilterDTO();
			dto.setId(entity.getId());
			dto.setBusinessId(entity.getBusinessId());
			dto.setRoleGuid(entity.getRoleGuid());
			// callers compare the role id with 0 unboxed
			dto.setRoleId(entity.getRoleId() == null ? 0 : entity.getRoleId());
			dto.setFilterType(entity.getFilterType());
			dto.setFilterScript(entity.getFilterScript());
			dto.setSystemScriptId(entity.getSystemScriptId());
			result.add(dto);
		}
		return result;
	}

	@Override
	public List<UserDTO> getBusinessTeamUsers(int businessId, String teamName) {
		return teamUsers(businessId, teamName, new Integer[0]);
	}

	@Override
	public List<UserDTO> getBusinessTeamUsers(int businessId, String teamName, int organId) {
		return teamUsers(businessId, teamName, new Integer[] { organId });
	}

	private List<UserDTO> teamUsers(int businessId, String teamName, Integer[] organIds) {
		Map<Integer, UserDTO> users = new LinkedHashMap<Integer, UserDTO>();
		for (BusinessTeamEntity team : find(BusinessTeamEntity.class,
				"from BusinessTeamEntity where businessId = :businessId and teamName = :teamName order by id",
				"businessId", businessId, "teamName", teamName)) {
			RoleDTO role = orupAdapter.getRole(team.getRoleGuid());
			if (role == null) {
				continue;
			}
			for (UserDTO user : orupAdapter.listBusinessRoleUserFilterByOrganId(role.getRoleName(),
					Collections.singletonList(role.getGuid()), organIds)) {
				users.putIfAbsent(user.getId(), user);
			}
		}
		return new ArrayList<UserDTO>(users.values());
	}

	// ---------------------------------------------------------------- helpers

	private Session session() {
		return sessionFactory.getCurrentSession();
	}

	private <T> T get(Class<T> type, Integer id) {
		return id == null ? null : session().get(type, id);
	}

	/** Runs the HQL with named parameters given as name, value pairs; a collection value is bound as a list. */
	private <T> List<T> find(Class<T> type, String hql, Object... params) {
		Query<T> query = session().createQuery(hql, type);
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] instanceof Collection) {
				query.setParameterList((String) params[i], (Collection<?>) params[i + 1]);
			} else {
				query.setParameter((String) params[i], params[i + 1]);
			}
		}
		return query.list();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static BusinessDTO toDTO(BusinessEntity entity) {
		if (entity == null) {
			return null;
		}
		BusinessDTO dto = new BusinessDTO();
		dto.setId(entity.getId());
		dto.setBusinessName(entity.getBusinessName());
		dto.setBusinessCode(entity.getBusinessCode());
		dto.setResourceId(entity.getResourceId());
		dto.setBusinessGroupId(entity.getBusinessGroupId());
		dto.setTimeLimit(entity.getTimeLimit());
		return dto;
	}

	private static BusinessProcessDTO toDTO(BusinessProcessEntity entity) {
		if (entity == null) {
			return null;
		}
		BusinessProcessDTO dto = new BusinessProcessDTO();
		dto.setId(entity.getId());
		dto.setBusinessId(entity.getBusinessId());
		dto.setProcessId(entity.getProcessId());
		dto.setBpmProcessId(entity.getBpmProcessId());
		dto.setProcessAppId(entity.getProcessAppId());
		dto.setActivesnapshotid(entity.getActivesnapshotid());
		dto.setDatamodelId(entity.getDatamodelId());
		return dto;
	}

	private static List<BusinessFormDTO> toFormDTOs(List<BusinessFormEntity> list) {
		List<BusinessFormDTO> result = new ArrayList<BusinessFormDTO>();
		for (BusinessFormEntity entity : list) {
			BusinessFormDTO dto = new BusinessFormDTO();
			dto.setId(entity.getId());
			dto.setBusinessId(entity.getBusinessId());
			dto.setFormId(entity.getFormId());
			dto.setSortNo(entity.getSortNo());
			dto.setFilter(entity.getFilter());
			result.add(dto);
		}
		return result;
	}

	private static List<BusinessReportDTO> toReportDTOs(List<BusinessReportEntity> list) {
		List<BusinessReportDTO> result = new ArrayList<BusinessReportDTO>();
		for (BusinessReportEntity entity : list) {
			BusinessReportDTO dto = new BusinessReportDTO();
			dto.setId(entity.getId());
			dto.setBusinessId(entity.getBusinessId());
			dto.setReportId(entity.getReportId());
			dto.setSortNo(entity.getSortNo());
			dto.setFilter(entity.getFilter());
			dto.setArchive(entity.getArchive());
			result.add(dto);
		}
		return result;
	}
}
