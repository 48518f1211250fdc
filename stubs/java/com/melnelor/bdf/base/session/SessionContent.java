package com.melnelor.bdf.base.session;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.melnelor.bdf.base.privilege.BasePrivilege;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;

/**
 * Stand-in for the platform's sign-in session. The platform's sign-in service is not rebuilt:
 * the login name comes from the request header "loginName" (or, without the header, the request
 * parameter "loginName") and is kept in the HTTP session once seen; the user is loaded through the
 * orupAdapter bean. No password is checked. A session's first sight of a user is recorded as his
 * sign-in (ORUPAdapter.updateUserLogin), which DAP4SessionListener closes when the session ends. A
 * delegation ("委托") is the one ORUP keeps for the user (ORUPAdapter.updateProxyState).
 */
public class SessionContent {

	/** Header, parameter and session attribute naming the signed-in user. */
	public static final String LOGIN_NAME = "loginName";

	/** Request attribute caching the loaded user for the rest of the request; session attribute of the user whose sign-in is recorded. */
	private static final String USER_ATTRIBUTE = SessionContent.class.getName() + ".user";

	private final HttpServletRequest request;

	private SessionContent(HttpServletRequest request) {
		this.request = request;
	}

	public static SessionContent getSessionContent(HttpServletRequest request) {
		return new SessionContent(request);
	}

	/** The signed-in user of the current request, or null outside a request or when nobody signed in. */
	public static UserDTO getLoginUser() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (!(attributes instanceof ServletRequestAttributes)) {
			return null;
		}
		return getSessionContent(((ServletRequestAttributes) attributes).getRequest()).getUser();
	}

	/** The signed-in user, or null. */
	public UserDTO getUser() {
		Object cached = request.getAttribute(USER_ATTRIBUTE);
		if (cached instanceof UserDTO) {
			return (UserDTO) cached;
		}
		String loginName = loginName();
		UserDTO user = loginName == null ? null : orupAdapter().getUser(loginName);
		if (user != null) {
			request.setAttribute(USER_ATTRIBUTE, user);
			HttpSession session = request.getSession();
			if (!user.getId().equals(session.getAttribute(USER_ATTRIBUTE))) {
				session.setAttribute(USER_ATTRIBUTE, user.getId());
				orupAdapter().updateUserLogin(session.getId(), user.getId());
			}
		}
		return user;
	}

	/** The user the signed-in user acts for when ORUP holds a delegation for him, else the signed-in user. */
	public UserDTO getProxyUser() {
		UserDTO user = getUser();
		String proxyLoginName = user == null ? null : orupAdapter().getProxyLoginName(user.getLoginName());
		UserDTO proxy = proxyLoginName == null ? null : orupAdapter().getUser(proxyLoginName);
		return proxy != null ? proxy : user;
	}

	/**
	 * Whether one of the signed-in user's roles grants the privilege: its code or name equals
	 * privilegeCode. Roles come from ORUPAdapter.getRoleIdsWithBusinessRole, their privileges
	 * from ORUPAdapter.getRolePrivileges (asked with the role id as text).
	 */
	public boolean hasPrivilege(String privilegeCode) {
		UserDTO user = getUser();
		if (user == null || privilegeCode == null) {
			return false;
		}
		ORUPAdapter orup = orupAdapter();
		List<Integer> roleIds = orup.getRoleIdsWithBusinessRole(user.getId());
		if (roleIds == null) {
			return false;
		}
		for (Integer roleId : roleIds) {
			List<BasePrivilege> privileges = orup.getRolePrivileges(String.valueOf(roleId));
			if (privileges == null) {
				continue;
			}
			for (BasePrivilege privilege : privileges) {
				if (privilegeCode.equals(privilege.getCode()) || privilegeCode.equals(privilege.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Header, then parameter (a non-empty value is remembered in the session, an empty one clears
	 * it), then the value the session keeps.
	 */
	private String loginName() {
		String value = request.getHeader(LOGIN_NAME);
		if (value == null || value.trim().length() == 0) {
			String parameter = request.getParameter(LOGIN_NAME);
			value = parameter != null ? parameter : value;
		}
		if (value != null && value.trim().length() > 0) {
			value = value.trim();
			request.getSession(true).setAttribute(LOGIN_NAME, value);
			return value;
		}
		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}
		if (value != null) {
			session.removeAttribute(LOGIN_NAME);
			return null;
		}
		Object kept = session.getAttribute(LOGIN_NAME);
		return kept == null ? null : kept.toString();
	}

	private static ORUPAdapter orupAdapter() {
		return (ORUPAdapter) SpringContextUtil.getBean("orupAdapter");
	}
}
