/*
 * Spring bean named privilegeService that narrows a privilege list to one page group and turns
 * each distinct privilege code into a button with that privilege's code and name.
 */
package com.melnelor.pcc.privilege.service.impl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

import com.melnelor.bdf.base.privilege.BasePrivilege;
import com.melnelor.pcc.privilege.dto.PageButtonDTO;
import com.melnelor.pcc.privilege.service.PrivilegeService;

@Service("privilegeService")
public class PrivilegeServiceImpl implements PrivilegeService {

	/**
	 * Keeps the privileges of the group; a code granted twice gives one button.
	 */
	@Override
	public List<PageButtonDTO> getPageButtonList(String groupName, List<BasePrivilege> privileges) {
		List<PageButtonDTO> result = new ArrayList<>();
		Set<String> codes = new LinkedHashSet<>();
		for (BasePrivilege privilege : privileges) {
			// A null groupName matches no privilege, so the result is empty. Privileges whose own
			// group name is null are skipped as well.
			if (groupName == null || !groupName.equals(privilege.getGroupName())) {
				continue;
			}
			// LinkedHashSet.add returns false for a code already seen. For example, codes A, B, A
			// in that order give buttons A and B, and button A keeps the first privilege's name.
			if (codes.add(privilege.getCode())) {
				PageButtonDTO button = new PageButtonDTO();
				button.setCode(privilege.getCode());
				button.setName(privilege.getName());
				result.add(button);
			}
		}
		return result;
	}
}
