package com.melnelor.dcc.setting.pubService;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorDTO;
import com.melnelor.dcc.setting.entity.EnvVariableEntity;
import com.melnelor.dcc.setting.entity.PrivilegeDescriptorEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's public settings service: environment variables of
 * DCC_SETTING_ENVVARIABLE and privilege descriptors of DCC_SETTING_PRIVILEGEDESC.
 */
@Service("settingPubService")
@SuppressWarnings("unchecked")
public class SettingPubServiceImpl implements SettingPubService {

	@Resource
	private HibernateDao baseDao;

	@Override
	public String getEnvVariableValue(String key) {
		List<EnvVariableEntity> rows = baseDao.criteria(EnvVariableEntity.class, Restrictions.eq("varName", key));
		return rows.isEmpty() ? null : rows.get(0).getVarValue();
	}

	@Override
	public PrivilegeDescriptorContainerDTO getPrivilegeDescriptorContainerDTO(String groupName) {
		List<PrivilegeDescriptorEntity> rows = baseDao.criteria(PrivilegeDescriptorEntity.class, Restrictions.eq("groupName", groupName));
		return new PrivilegeDescriptorContainerDTO(groupName, toDTOs(rows));
	}

	@Override
	public List<PrivilegeDescriptorDTO> listPrivilegeDescriptorDTO(List<String> groupNames, String resourceName, List<Integer> roleIds,
			List<String> states, List<String> operates) {
		List<PrivilegeDescriptorDTO> result = new ArrayList<PrivilegeDescriptorDTO>();
		if (groupNames == null || groupNames.isEmpty()) {
			return result;
		}
		List<PrivilegeDescriptorEntity> rows = baseDao.criteria(PrivilegeDescriptorEntity.class, Restrictions.in("groupName", groupNames));
		for (PrivilegeDescriptorDTO pd : toDTOs(rows)) {
			if (pd.fit(resourceName, roleIds, states) < 0) {
				continue;
			}
			if (operates != null && !operates.isEmpty() && !containsIgnoreCase(operates, pd.getOperate())) {
				continue;
			}
			result.add(pd);
		}
		return result;
	}

	private static boolean containsIgnoreCase(List<String> values, String value) {
		for (String v : values) {
			if (v != null && v.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	private static List<PrivilegeDescriptorDTO> toDTOs(List<PrivilegeDescriptorEntity> rows) {
		rows.sort(Comparator.comparing((PrivilegeDescriptorEntity p) -> p.getSortNo() == null ? Integer.MAX_VALUE : p.getSortNo())
				.thenComparing(PrivilegeDescriptorEntity::getId));
		List<PrivilegeDescriptorDTO> result = new ArrayList<PrivilegeDescriptorDTO>();
		for (PrivilegeDescriptorEntity row : rows) {
			PrivilegeDescriptorDTO pd = new PrivilegeDescriptorDTO();
			pd.setName(row.getGroupName());
			pd.setResourceid(row.getResourceId());
			pd.setRoleId(row.getRoleId());
			pd.setState(row.getStateId());
			pd.setOperate(row.getOperate());
			pd.setCondition(row.getConditionScript());
			result.add(pd);
		}
		return result;
	}
}
