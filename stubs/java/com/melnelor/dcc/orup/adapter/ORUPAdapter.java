package com.melnelor.dcc.orup.adapter;

import com.melnelor.bdf.base.privilege.BasePrivilege;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.security.api.authorization.RoleDTO;

import java.util.List;

/**
 * Stand-in for the platform's organisation/role/user adapter (bean orupAdapter): users,
 * organisations, roles and role privileges over the ORUP_* tables (ORUPAdapterImpl).
 * A role is named by its guid; the stand-in also accepts its id or its name in that place.
 */
public interface ORUPAdapter {

	/** The user with this login name (password included), or null. */
	UserDTO getUser(String loginName);

	/** The user with this id, or null. */
	UserDTO getUser(Integer userId);

	/** The user when the sign password is his, else null. */
	UserDTO getSignUser(String loginName, String signPwd);

	String getLoginPwdOfUserByLoginName(String loginName);

	/** The users with these ids, in the order of the ids; unknown ids are skipped. */
	List<UserDTO> listUserById(List<Integer> userIdList);

	OrgDTO getOrg(Integer orgId);

	/** Organisations below orgId, at most level levels down (0: the whole subtree). */
	List<OrgDTO> getSubOrgs(int level, Integer orgId);

	/**
	 * The user's unit at a level: 0 his own organisation, 1 the department (处室) he belongs to,
	 * 2 the unit (单位) he belongs to. Empty when the user or his organisation is unknown.
	 */
	List<OrgDTO> getUserUnit(int level, String loginName);

	RoleDTO getRole(String roleGuid);

	/** Ids of the roles the user is a member of. */
	List<Integer> getRoleIdsWithBusinessRole(Integer userId);

	List<BasePrivilege> getRolePrivileges(String roleGuid);

	/**
	 * Members of the roles named by roleGuids (or, when none is found, of the role named roleName),
	 * kept to the users of the given organisations when some are given.
	 */
	List<UserDTO> listBusinessRoleUserFilterByOrganId(String roleName, List<String> roleGuids, Integer... filterOrgIds);

	/**
	 * Members of the role roleGuid that are also members of one of the effect roles (when any is
	 * given) and of none of the exclude roles, kept to the users of the given organisations when
	 * some are given. Null lists count as empty.
	 */
	List<UserDTO> listBusinessRoleUserFilterByOrganId(String roleGuid, List<String> effectRoleNames, List<Integer> effectRoleIds,
			List<String> excludeRoleNames, List<Integer> excludeRoleIds, List<Integer> filterOrgIds);

	/** Stores whom the user acts for (委托; null: himself again); false when either user is unknown. */
	boolean updateProxyState(String loginName, String proxyLoginName);

	/** Login name of the user this user acts for, or null. */
	String getProxyLoginName(String loginName);

	/** Records the user's sign-in in this session. */
	void updateUserLogin(String sessionId, Integer userId);

	/** Closes the sign-in records of this session. */
	void updateUserLogout(String sessionId);
}
