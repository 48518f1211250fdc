package com.melnelor.dcc.setting.service;

import com.melnelor.dcc.setting.helper.PrivilegeDescriptorContainer;
import com.melnelor.dcc.setting.pubService.SettingPubService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's privilege descriptor service: the descriptors of
 * DCC_SETTING_PRIVILEGEDESC, read through SettingPubService.
 */
@Service("privilegeDescriptorService")
public class PrivilegeDescriptorServiceImpl implements PrivilegeDescriptorService {

	@Resource
	private SettingPubService settingPubService;

	@Override
	public PrivilegeDescriptorContainer getPrivilegeDescriptorContainer(String privilegeName) {
		return new PrivilegeDescriptorContainer(settingPubService.getPrivilegeDescriptorContainerDTO(privilegeName));
	}
}
