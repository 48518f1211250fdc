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
	void setProject(Project project);

	/** 当前活动 */
	void setBusinessActivity(BusinessActivityDTO businessActivity);

	/** 权限描述符集合 */
	void setPrivilegeDescriptorContainerList(List<PrivilegeDescriptorContainerDTO> privilegeDescriptorContainerList);

	/** 业务材料 */
	void setBusinessMaterialList(List<BusinessMaterialDTO> businessMaterialList);

	/** 当前用户的业务角色ID */
	void setRoleIdList(List<Integer> roleIdList);

	/** 当前状态ID，材料服务向其中添加当前活动的状态 */
	List<String> getStateList();
}
