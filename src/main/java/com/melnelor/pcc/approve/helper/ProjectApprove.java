package com.melnelor.pcc.approve.helper;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessMaterialDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.List;

/**
 * 审批上下文：按事项、当前活动、角色与状态工作的监听器，由材料服务在使用前填入
 */
public interface ProjectApprove {

	/** 关联的事项 */
	Project getProject();
	void setProject(Project project);

	/** 当前活动 */
	BusinessActivityDTO getBusinessActivity();
	void setBusinessActivity(BusinessActivityDTO businessActivity);

	/** 权限描述符集合 */
	List<PrivilegeDescriptorContainerDTO> getPrivilegeDescriptorContainerList();
	void setPrivilegeDescriptorContainerList(List<PrivilegeDescriptorContainerDTO> privilegeDescriptorContainerList);

	/** 业务材料 */
	List<BusinessMaterialDTO> getBusinessMaterialList();
	void setBusinessMaterialList(List<BusinessMaterialDTO> businessMaterialList);

	/** 当前用户的业务角色ID */
	List<Integer> getRoleIdList();
	void setRoleIdList(List<Integer> roleIdList);

	/** 当前状态ID */
	List<String> getStateList();
	void setStateList(List<String> stateList);
}
