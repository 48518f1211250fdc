package com.melnelor.dcc.setting.helper;

import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;

import java.util.List;

/**
 * Stand-in for the platform's privilege container helper: the descriptors of one group, asked
 * for a list of resources from the most general to the most specific (e.g. "all", "p_3",
 * "c_7"); the most specific resource with a descriptor decides.
 */
public class PrivilegeDescriptorContainer {

	private final PrivilegeDescriptorContainerDTO container;

	public PrivilegeDescriptorContainer(PrivilegeDescriptorContainerDTO container) {
		this.container = container;
	}

	/** The operation allowed on the most specific of the resources that has one; null when none has. */
	public String getOperate(List<String> resources, List<Integer> roleIds, List<String> resourceStates) {
		for (int i = resources.size() - 1; i >= 0; i--) {
			String operate = container.getOperate(resources.get(i), roleIds, resourceStates);
			if (operate != null && operate.length() > 0) {
				return operate;
			}
		}
		return null;
	}
}
