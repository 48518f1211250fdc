package com.melnelor.dcc.orup.adapter;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.base.privilege.BasePrivilege;
import com.melnelor.dcc.orup.entity.OrupOrganizationEntity;
import com.melnelor.dcc.orup.entity.OrupRoleEntity;
import com.melnelor.dcc.orup.entity.OrupRolePrivilegeEntity;
import com.melnelor.dcc.orup.entity.OrupRoleUserEntity;
import com.melnelor.dcc.orup.entity.OrupUserEntity;
import com.melnelor.dcc.orup.entity.OrupUserSessionEntity;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's ORUP adapter: a small real directory of organisations, users and
 * roles in tables ORUP_ORGANIZATION, ORUP_USER, ORUP_ROLE, ORUP_ROLEUSER, ORUP_ROLEPRIVILEGE and
 * ORUP_USERSESSION.
 */
@Service("orupAdapter")
@SuppressWarnings("unchecked")
public class ORUPAdapterImpl implements ORUPAdapter {

	private static final Comparator<OrupUserEntity> USER_ORDER = Comparator
			.comparing((OrupUserEntity u) -> u.getSortNo() == null ? Integer.MAX_VALUE : u.getSortNo()).thenComparing(OrupUserEntity::getId);

	private static final Comparator<OrupOrganizationEntity> ORG_ORDER = Comparator
			.comparing((OrupOrganizationEntity o) -> o.getSortNo() == null ? Integer.MAX_VALUE : o.getSortNo())
			.thenComparing(OrupOrganizationEntity::getId);

	@Resource
	private HibernateDao baseDao;

	// ---------------------------------------------------------------- users

	@Override
	public UserDTO getUser(String loginName) {
		return toUserDTO(findUser(loginName));
	}

	@Override
	public UserDTO getUser(Integer userId) {
		return toUserDTO((OrupUserEntity) baseDao.get(OrupUserEntity.class, userId));
	}

	@Override
	public UserDTO getSignUser(String loginName, String signPwd) {
		OrupUserEntity user = findUser(loginName);
		if (user == null || signPwd == null) {
			return null;
		}
		String expected = user.getSignPwd() != null ? user.getSignPwd() : user.getLoginPwd();
		return signPwd.equals(expected) ? toUserDTO(user) : null;
	}

	@Override
	public String getLoginPwdOfUserByLoginName(String loginName) {
		OrupUserEntity user = findUser(loginName);
		return user == null ? null : user.getLoginPwd();
	}

	@Override
	public List<UserDTO> listUserById(List<Integer> userIdList) {
		List<UserDTO> result = new ArrayList<UserDTO>();
		if (userIdList == null) {
			return result;
		}
		for (Integer userId : userIdList) {
			UserDTO user = getUser(userId);
			if (user != null) {
				result.add(user);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- organisations

	@Override
	public OrgDTO getOrg(Integer orgId) {
		return toOrgDTO(findOrg(orgId));
	}

	@Override
	public List<OrgDTO> getSubOrgs(int level, Integer orgId) {
		List<OrgDTO> result = new ArrayList<OrgDTO>();
		List<Integer> parents = Arrays.asList(orgId);
		for (int depth = 1; !parents.isEmpty() && (level <= 0 || depth <= level); depth++) {
			List<Integer> next = new ArrayList<Integer>();
			for (Integer parentId : parents) {
				List<OrupOrganizationEntity> children = baseDao.criteria(OrupOrganizationEntity.class, Restrictions.eq("parentId", parentId));
				children.sort(ORG_ORDER);
				for (OrupOrganizationEntity child : children) {
					result.add(toOrgDTO(child));
					next.add(child.getId());
				}
			}
			parents = next;
		}
		return result;
	}

	@Override
	public List<OrgDTO> getUserUnit(int level, String loginName) {
		List<OrgDTO> result = new ArrayList<OrgDTO>();
		OrupUserEntity user = findUser(loginName);
		OrupOrganizationEntity own = user == null ? null : findOrg(user.getOrgId());
		if (own == null) {
			return result;
		}
		OrupOrganizationEntity unit = own;
		if (level == 1 || level == 2) {
			int wanted = level == 1 ? OrupOrganizationEntity.TYPE_DEPARTMENT : OrupOrganizationEntity.TYPE_UNIT;
			OrupOrganizationEntity found = null;
			OrupOrganizationEntity last = own;
			// walks up from the user's own organisation to the first of the wanted type
			for (OrupOrganizationEntity org = own; org != null && found == null; org = findOrg(org.getParentId())) {
				if (org.getOrgType() != null && org.getOrgType() == wanted) {
					found = org;
				}
				last = org;
			}
			// no department above: his own organisation; no unit above: the root
			unit = found != null ? found : (level == 1 ? own : last);
		}
		result.add(toOrgDTO(unit));
		return result;
	}

	// ---------------------------------------------------------------- roles

	@Override
	public RoleDTO getRole(String roleGuid) {
		OrupRoleEntity role = findRole(roleGuid);
		if (role == null) {
			return null;
		}
		RoleDTO dto = new RoleDTO();
		dto.setId(role.getId());
		dto.setGuid(role.getGuid());
		dto.setRoleName(role.getRoleName());
		return dto;
	}

	@Override
	public List<Integer> getRoleIdsWithBusinessRole(Integer userId) {
		List<Integer> result = new ArrayList<Integer>();
		List<OrupRoleUserEntity> rows = baseDao.criteria(OrupRoleUserEntity.class, Restrictions.eq("userId", userId));
		for (OrupRoleUserEntity row : rows) {
			if (!result.contains(row.getRoleId())) {
				result.add(row.getRoleId());
			}
		}
		return result;
	}

	@Override
	public List<BasePrivilege> getRolePrivileges(String roleGuid) {
		List<BasePrivilege> result = new ArrayList<BasePrivilege>();
		OrupRoleEntity role = findRole(roleGuid);
		if (role == null) {
			return result;
		}
		List<OrupRolePrivilegeEntity> rows = baseDao.criteria(OrupRolePrivilegeEntity.class, Restrictions.eq("roleId", role.getId()));
		rows.sort(Comparator.comparing((OrupRolePrivilegeEntity p) -> p.getSortNo() == null ? Integer.MAX_VALUE : p.getSortNo())
				.thenComparing(OrupRolePrivilegeEntity::getId));
		for (OrupRolePrivilegeEntity row : rows) {
			BasePrivilege privilege = new BasePrivilege();
			privilege.setId(row.getId());
			privilege.setCode(row.getPrivilegeCode());
			privilege.setName(row.getPrivilegeName());
			privilege.setGroupName(row.getGroupName());
			result.add(privilege);
		}
		return result;
	}

	@Override
	public List<UserDTO> listBusinessRoleUserFilterByOrganId(String roleName, List<String> roleGuids, Integer... filterOrgIds) {
		Set<Integer> roleIds = new LinkedHashSet<Integer>();
		if (roleGuids != null) {
			for (String guid : roleGuids) {
				OrupRoleEntity role = findRole(guid);
				if (role != null) {
					roleIds.add(role.getId());
				}
			}
		}
		if (roleIds.isEmpty() && roleName != null) {
			OrupRoleEntity role = findRole(roleName);
			if (role != null) {
				roleIds.add(role.getId());
			}
		}
		Set<Integer> userIds = new LinkedHashSet<Integer>();
		for (Integer roleId : roleIds) {
			userIds.addAll(roleUserIds(roleId));
		}
		return toUsers(userIds, filterOrgIds == null ? null : Arrays.asList(filterOrgIds));
	}

	@Override
	public List<UserDTO> listBusinessRoleUserFilterByOrganId(String roleGuid, List<String> effectRoleNames, List<Integer> effectRoleIds,
			List<String> excludeRoleNames, List<Integer> excludeRoleIds, List<Integer> filterOrgIds) {
		OrupRoleEntity role = findRole(roleGuid);
		if (role == null) {
			return new ArrayList<UserDTO>();
		}
		Set<Integer> userIds = new LinkedHashSet<Integer>(roleUserIds(role.getId()));
		Set<Integer> effect = roleIdsOf(effectRoleNames, effectRoleIds);
		if (hasAny(effectRoleNames, effectRoleIds)) {
			Set<Integer> effectUsers = new LinkedHashSet<Integer>();
			for (Integer roleId : effect) {
				effectUsers.addAll(roleUserIds(roleId));
			}
			userIds.retainAll(effectUsers);
		}
		for (Integer roleId : roleIdsOf(excludeRoleNames, excludeRoleIds)) {
			userIds.removeAll(roleUserIds(roleId));
		}
		return toUsers(userIds, filterOrgIds);
	}

	@Override
	public boolean updateProxyState(String loginName, String proxyLoginName) {
		OrupUserEntity user = findUser(loginName);
		if (user == null || (proxyLoginName != null && findUser(proxyLoginName) == null)) {
			return false;
		}
		user.setProxyLoginName(proxyLoginName);
		baseDao.save(user);
		return true;
	}

	@Override
	public String getProxyLoginName(String loginName) {
		OrupUserEntity user = findUser(loginName);
		return user == null ? null : user.getProxyLoginName();
	}

	// ---------------------------------------------------------------- sessions

	@Override
	public void updateUserLogin(String sessionId, Integer userId) {
		OrupUserSessionEntity row = new OrupUserSessionEntity();
		row.setSessionId(sessionId);
		row.setUserId(userId);
		row.setLoginTime(new Date());
		baseDao.save(row);
	}

	@Override
	public void updateUserLogout(String sessionId) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("logoutTime", new Date());
		args.put("sessionId", sessionId);
		baseDao.executeSql("instances",
				"update ORUP_USERSESSION set LOGOUTTIME = :logoutTime where SESSIONID = :sessionId and LOGOUTTIME is null", args);
	}

	// ---------------------------------------------------------------- helpers

	private OrupUserEntity findUser(String loginName) {
		if (loginName == null) {
			return null;
		}
		List<OrupUserEntity> list = baseDao.criteria(OrupUserEntity.class, Restrictions.eq("loginName", loginName));
		return list.isEmpty() ? null : list.get(0);
	}

	private OrupOrganizationEntity findOrg(Integer orgId) {
		return baseDao.get(OrupOrganizationEntity.class, orgId);
	}

	/** A role by guid, else by id (a number), else by name. */
	private OrupRoleEntity findRole(String key) {
		if (key == null || key.trim().isEmpty()) {
			return null;
		}
		List<OrupRoleEntity> list = baseDao.criteria(OrupRoleEntity.class, Restrictions.eq("guid", key));
		if (!list.isEmpty()) {
			return list.get(0);
		}
		if (key.trim().matches("\\d+")) {
			OrupRoleEntity role = baseDao.get(OrupRoleEntity.class, Integer.valueOf(key.trim()));
			if (role != null) {
				return role;
			}
		}
		list = baseDao.criteria(OrupRoleEntity.class, Restrictions.eq("roleName", key));
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Integer> roleUserIds(Integer roleId) {
		List<Integer> result = new ArrayList<Integer>();
		List<OrupRoleUserEntity> rows = baseDao.criteria(OrupRoleUserEntity.class, Restrictions.eq("roleId", roleId));
		for (OrupRoleUserEntity row : rows) {
			result.add(row.getUserId());
		}
		return result;
	}

	private Set<Integer> roleIdsOf(List<String> roleNames, List<Integer> roleIds) {
		Set<Integer> result = new LinkedHashSet<Integer>();
		if (roleIds != null) {
			for (Integer roleId : roleIds) {
				if (roleId != null) {
					result.add(roleId);
				}
			}
		}
		if (roleNames != null) {
			for (String roleName : roleNames) {
				List<OrupRoleEntity> list = baseDao.criteria(OrupRoleEntity.class, Restrictions.eq("roleName", roleName));
				for (OrupRoleEntity role : list) {
					result.add(role.getId());
				}
			}
		}
		return result;
	}

	private static boolean hasAny(List<?> a, List<?> b) {
		return (a != null && !a.isEmpty()) || (b != null && !b.isEmpty());
	}

	/** The users with these ids in directory order, kept to the given organisations when some are given (a null one: no filter). */
	private List<UserDTO> toUsers(Set<Integer> userIds, List<Integer> filterOrgIds) {
		List<OrupUserEntity> users = new ArrayList<OrupUserEntity>();
		for (Integer userId : userIds) {
			OrupUserEntity user = baseDao.get(OrupUserEntity.class, userId);
			if (user == null) {
				continue;
			}
			if (filterOrgIds != null && !filterOrgIds.isEmpty() && !filterOrgIds.contains(null) && !filterOrgIds.contains(user.getOrgId())) {
				continue;
			}
			users.add(user);
		}
		users.sort(USER_ORDER);
		List<UserDTO> result = new ArrayList<UserDTO>();
		for (OrupUserEntity user : users) {
			result.add(toUserDTO(user));
		}
		return result;
	}

	private static UserDTO toUserDTO(OrupUserEntity user) {
		if (user == null) {
			return null;
		}
		UserDTO dto = new UserDTO();
		dto.setId(user.getId());
		dto.setLoginName(user.getLoginName());
		dto.setUserName(user.getUserName());
		dto.setLoginPwd(user.getLoginPwd());
		dto.setMobilephone(user.getMobilephone());
		dto.setEmail(user.getEmail());
		dto.setOrgId(user.getOrgId());
		return dto;
	}

	private static OrgDTO toOrgDTO(OrupOrganizationEntity org) {
		if (org == null) {
			return null;
		}
		OrgDTO dto = new OrgDTO();
		dto.setId(org.getId());
		dto.setParentId(org.getParentId());
		dto.setOrgName(org.getOrgName());
		dto.setFullName(org.getFullName() != null ? org.getFullName() : org.getOrgName());
		dto.setOrgCode(org.getOrgCode());
		dto.setAreaCode(org.getAreaCode());
		dto.setOrgType(org.getOrgType());
		return dto;
	}
}
