package com.melnelor.dcc.orup.assembler;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.vo.orup.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's user assembler: turns user DTOs into the user view objects handed
 * to BPM team lists.
 */
public class VoPoUserAssembler {

	public static UserVO po2vo(UserDTO user) {
		UserVO vo = new UserVO();
		vo.setId(user.getId());
		vo.setLoginname(user.getLoginName());
		vo.setName(user.getUserName());
		vo.setEmail(user.getEmail());
		vo.setMobilephone(user.getMobilephone());
		return vo;
	}

	public static List<UserVO> po2voList(List<UserDTO> users) {
		List<UserVO> result = new ArrayList<UserVO>();
		if (users != null) {
			for (UserDTO user : users) {
				result.add(po2vo(user));
			}
		}
		return result;
	}
}
