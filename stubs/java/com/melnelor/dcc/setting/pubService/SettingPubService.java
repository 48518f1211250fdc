package com.melnelor.dcc.setting.pubService;

import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorDTO;

import java.util.List;

/**
 * Stand-in for the platform's public settings service (bean settingPubService): environment
 * variables and privilege descriptors (SettingPubServiceImpl).
 */
public interface SettingPubService {

	/** The value of an environment variable (e.g. CADUploadDirectory), or null. */
	String getEnvVariableValue(String key);

	/** The descriptors of a group, in sort order; an empty container when it has none. */
	PrivilegeDescriptorContainerDTO getPrivilegeDescriptorContainerDTO(String groupName);

	/**
	 * The descriptors of the groups for the resource (null: any), one of the roles and one of the
	 * states (null or empty: any), whose operation is one of operates (null or empty: any).
	 */
	List<PrivilegeDescriptorDTO> listPrivilegeDescriptorDTO(List<String> groupNames, String resourceName, List<Integer> roleIds,
			List<String> states, List<String> operates);
}
