package com.melnelor.dcc.setting.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's privilege descriptor container: the descriptors of one group (in
 * sort order), with the lookups of the operation allowed for given roles and states.
 */
public class PrivilegeDescriptorContainerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;

	private List<PrivilegeDescriptorDTO> privilegeDescriptors;

	public PrivilegeDescriptorContainerDTO() {
	}

	public PrivilegeDescriptorContainerDTO(String groupName, List<PrivilegeDescriptorDTO> privilegeDescriptors) {
		this.groupName = groupName;
		this.privilegeDescriptors = privilegeDescriptors;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<PrivilegeDescriptorDTO> getPrivilegeDescriptors() {
		if (privilegeDescriptors == null) {
			privilegeDescriptors = new ArrayList<PrivilegeDescriptorDTO>();
		}
		return privilegeDescriptors;
	}

	public void setPrivilegeDescriptors(List<PrivilegeDescriptorDTO> privilegeDescriptors) {
		this.privilegeDescriptors = privilegeDescriptors;
	}

	/** The descriptors for the resource (null: every resource), one of the roles and one of the states. */
	public List<PrivilegeDescriptorDTO> getPrivilegeDescriptors(String resourceName, List<Integer> roleIds, List<String> states) {
		List<PrivilegeDescriptorDTO> result = new ArrayList<PrivilegeDescriptorDTO>();
		for (PrivilegeDescriptorDTO pd : getPrivilegeDescriptors()) {
			if (pd.fit(resourceName, roleIds, states) >= 0) {
				result.add(pd);
			}
		}
		return result;
	}

	/**
	 * The operation the roles have on the resource in the states: that of the best fitting
	 * descriptor (its own role and state before general ones, then sort order); null when none.
	 */
	public String getOperate(String resourceName, List<Integer> roleIds, List<String> states) {
		PrivilegeDescriptorDTO best = null;
		int bestFit = -1;
		for (PrivilegeDescriptorDTO pd : getPrivilegeDescriptors()) {
			int fit = pd.fit(resourceName, roleIds, states);
			if (fit > bestFit) {
				best = pd;
				bestFit = fit;
			}
		}
		return best == null ? null : best.getOperate();
	}
}
