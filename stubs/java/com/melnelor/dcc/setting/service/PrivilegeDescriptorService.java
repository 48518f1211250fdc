package com.melnelor.dcc.setting.service;

import com.melnelor.dcc.setting.helper.PrivilegeDescriptorContainer;

/**
 * Stand-in for the platform's privilege descriptor service (bean privilegeDescriptorService),
 * PrivilegeDescriptorServiceImpl.
 */
public interface PrivilegeDescriptorService {

	/** The container of the descriptors of a group (e.g. "B:1|F:1|R:1"); empty when it has none. */
	PrivilegeDescriptorContainer getPrivilegeDescriptorContainer(String privilegeName);
}
