package com.melnelor.pcc.privilege.service;

import java.util.List;

import com.melnelor.bdf.base.privilege.BasePrivilege;
import com.melnelor.pcc.privilege.dto.PageButtonDTO;

/**
 * Turns privileges into what a page may show.
 */
public interface PrivilegeService {

	/**
	 * The buttons of a page group that the given privileges grant.
	 * @param groupName page group (privilege group name)
	 * @param privileges privileges, e.g. those of a role
	 * @return one button per privilege of the group, in the order of the privileges
	 */
	List<PageButtonDTO> getPageButtonList(String groupName, List<BasePrivilege> privileges);
}
