package com.melnelor.dap.business.entity.model;

/**
 * Stand-in for the platform's role filter model: a script narrowing the users of a role in a business.
 */
public interface BusinessRoleFilter {

	/** Do not filter: the plain users of the role. */
	String FilterType_Not = "not";

	/** The filter's own script. */
	String FilterType_Script = "script";

	/** A stored system script (dcc.system). */
	String FilterType_SystemScript = "systemScript";

	Integer getId();

	Integer getBusinessId();

	String getRoleGuid();

	Integer getRoleId();

	String getFilterType();

	String getFilterScript();

	Integer getSystemScriptId();

	Boolean getEnabled();
}
