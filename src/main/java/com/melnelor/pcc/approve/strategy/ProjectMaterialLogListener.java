/*
 * Extends the default material log listener with project context: each log gets the current time,
 * the business activity name and the operating user's id, name and sign name. A copy of a material
 * file is logged as its own entry whose text names the source project's file code, looked up
 * through a ProjectService taken lazily from the Spring context. The privilege, project, role,
 * state and business material fields are only held through getters and setters; of the context
 * fields, only the business activity is read here.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessMaterialDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.MaterialLog;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.helper.ProjectApprove;
import com.melnelor.pcc.approve.service.ProjectService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 项目资料日志
 *
 */
public class ProjectMaterialLogListener extends MaterialLogListenerDefault implements ProjectApprove {
	/** 权限描述符集合 */
	private List<PrivilegeDescriptorContainerDTO> privilegeDescriptorContainerList;
	/** 关联的项目 */
	private Project project;
	private List<Integer> roleIdList;
	private List<String> stateList;
	private BusinessActivityDTO businessActivity;
	/**
	 * Null until getProjectSupport first fetches the "projectService" bean; the setter lets
	 * callers supply it instead.
	 */
	private ProjectService projectSupport;
	private List<BusinessMaterialDTO> businessMaterialList;

	public ProjectMaterialLogListener() {
		super();
	}

	public ProjectService getProjectSupport() {
		if (projectSupport == null) {
			projectSupport = (ProjectService) SpringContextUtil.getBean("projectService");
		}
		return projectSupport;
	}

	public void setProjectSupport(ProjectService projectSupport) {
		this.projectSupport = projectSupport;
	}

	public List<PrivilegeDescriptorContainerDTO> getPrivilegeDescriptorContainerList() {
		if (this.privilegeDescriptorContainerList == null) {
			this.privilegeDescriptorContainerList = new ArrayList<PrivilegeDescriptorContainerDTO>();
		}
		return privilegeDescriptorContainerList;
	}

	public void setPrivilegeDescriptorContainerList(List<PrivilegeDescriptorContainerDTO> privilegeDescriptorContainerList) {
		this.privilegeDescriptorContainerList = privilegeDescriptorContainerList;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public List<Integer> getRoleIdList() {
		if (roleIdList == null) {
			roleIdList = new ArrayList<>();
		}
		return roleIdList;
	}

	public void setRoleIdList(List<Integer> roleIdList) {
		this.roleIdList = roleIdList;
	}

	public List<String> getStateList() {
		if (stateList == null) {
			stateList = new ArrayList<>();
		}
		return stateList;
	}

	public void setStateList(List<String> stateList) {
		this.stateList = stateList;
	}

	public BusinessActivityDTO getBusinessActivity() {
		return businessActivity;
	}

	public void setBusinessActivity(BusinessActivityDTO BusinessActivity) {
		this.businessActivity = BusinessActivity;
	}

	@Override
	protected MaterialLog getMaterialLog(UserDTO userDTO) {
		MaterialLog log = super.getMaterialLog(userDTO);
		log.setCreateTime(Calendar.getInstance().getTime());
		if (this.getBusinessActivity() != null) {
			log.setExtfield01(this.getBusinessActivity().getActivityName());
		}
		if (userDTO != null) {
			log.setOptUser(userDTO.getId());
			log.setOptUserName(userDTO.getUserName());
			log.setExtfield02(getUserSignName(userDTO));
		}
		return log;
	}

	@Override
	protected MaterialLog logMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial,
			UserDTO userDTO) {
		// Built through the overriding getMaterialLog, so the copy entry carries the same time,
		// activity and user fields as other entries.
		MaterialLog log = getMaterialLog(userDTO);
		// Operation type 26 with the new file as object and the source and target category
		// instance ids as source and target; the log is saved before it is returned.
		log.setOptType(26);
		log.setOptObject(newMaterial.getId());
		log.setSource(sourceMaterial.getMaterialCategoryInstId());
		log.setTarget(templateInstance.getMaterialCategoryInstId());
		String content = String.format("[%s]从案卷[%s]复制了文件[%s]至目录[%s]中", getUserSignName(userDTO), getSourceProjectCaseNo(sourceMaterial),
				newMaterial.getFileName(), getMaterialInstanceService().getFullPath(templateInstance, false));
		log.setContent(content);
		saveMaterialLog(log);
		return log;
	}

	/**
	 * 得到资料来源项目的文号
	 *
	 * @return 文号
	 */
	private String getSourceProjectCaseNo(MaterialFile sourceMaterial) {
		// Only a category instance with use type 1 has its ref id passed as a project id; any
		// other type, a null map or a map without "FILECODE" gives the empty string.
		MaterialCategoryInst mi = this.getMaterialInstanceService().getCategoryInst(sourceMaterial.getMaterialCategoryInstId(), false);
		if (mi.getUseTypeId().equals(1)) {
			Map<String, Object> map = getProjectSupport().getProjectInfoByProjectId(mi.getRefId());
			if (map != null && map.containsKey("FILECODE")) {
				return Parse.getString(map.get("FILECODE"), StringUtil.getEmpty());
			}
		}
		return StringUtil.getEmpty();
	}

	public List<BusinessMaterialDTO> getBusinessMaterialList() {
		return businessMaterialList;
	}

	public void setBusinessMaterialList(List<BusinessMaterialDTO> businessMaterialList) {
		this.businessMaterialList = businessMaterialList;
	}

}
