/*
 * Decides which operation right a user gets on each node of a project's material tree and appends
 * it to that node's rights list. onShow first maps the root category to a business material and
 * uses it to pick a privilege descriptor container by group name. It then asks that container for
 * an operation on the node's directory, climbing parent directories until one yields a value. When
 * the directory chain yields nothing or "0", the category-level operation is used instead. The
 * project, role ids, states, business material list and containers must be set before onShow is
 * called.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessMaterialDTO;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.helper.ProjectApprove;
import com.melnelor.vo.material.MaterialTreeNodeVO;

import java.util.ArrayList;
import java.util.List;

public class ProjectMaterialListener extends MaterialListenerDefault implements ProjectApprove {
	/** 权限描述符集合 */
	private List<PrivilegeDescriptorContainerDTO> privilegeDescriptorContainerList;
	/** 关联的项目 */
	private Project project;

	/**
	 * Role ids passed, together with stateList, to every privilege lookup on a container.
	 */
	private List<Integer> roleIdList;

	private List<String> stateList;

	private BusinessActivityDTO businessActivity;

	private List<BusinessMaterialDTO> businessMaterialList;

	public ProjectMaterialListener() {
		super();
	}

	/**
	 * Creates and keeps an empty list on first call, so callers can add containers to the returned
	 * list directly; the role id and state getters below work the same way.
	 */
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

	public void setBusinessActivity(BusinessActivityDTO businessActivity) {
		this.businessActivity = businessActivity;
	}

	public List<BusinessMaterialDTO> getBusinessMaterialList() {
		return businessMaterialList;
	}

	public void setBusinessMaterialList(List<BusinessMaterialDTO> businessMaterialList) {
		this.businessMaterialList = businessMaterialList;
	}
	
	/**
	 * Linear scan returning the first container whose group name matches; null when no project is
	 * set or nothing matches.
	 */
	private PrivilegeDescriptorContainerDTO getPrivilegeDescriptorContainer(String groupName) {
		if (this.project == null) {
			return null;
		}
		for (PrivilegeDescriptorContainerDTO pdc : this.getPrivilegeDescriptorContainerList()) {
			if (pdc.getGroupName().equals(groupName)) {
				return pdc;
			}
		}
		return null;
	}

	/**
	 * Builds the resource name from business id, category id and directory id: business 7,
	 * category 5 and directory 12 give Material_Manage_Privilege_7_5_12. While the answer is null
	 * or empty it recurses to the parent directory, and it returns an empty string once the top
	 * directory also has none.
	 */
	private String getOperate(MaterialDirectoryInst template, MaterialCategoryInst root, PrivilegeDescriptorContainerDTO pdc) {
		String resourceName = String.format("Material_Manage_Privilege_%s_%s_%s", getProject().getBusinessId(),
				root.getMaterialCategoryId(),template.getMaterialDirectoryId());
		String operate = pdc.getOperate(resourceName, getRoleIdList(), getStateList());
		if (operate == null || operate.length() == 0) {
			if (template.getParent() != null) {
				return this.getOperate(template.getParent(), root, pdc);
			}
			return "";
		}
		return operate;
	}

	@Override
	public void onShow(MaterialTreeNodeVO node, Object source, MaterialDirectoryInst parent, MaterialCategoryInst root, UserDTO userDTO) {
		if (root == null || this.getProject() == null) {
			return;
		}
		BusinessMaterialDTO businessMaterial = getBusinessMaterial(root.getMaterialCategoryId());
		if (businessMaterial == null)
			return;
		// For example, business 7 and business material 3 give Material_Manage_Privilege_7_3; the
		// same string also serves as the resource name for the category-level operation.
		String groupName = String.format("Material_Manage_Privilege_%s_%s",
				getProject().getBusinessId(), businessMaterial.getId());
		String resourceName = groupName;
		PrivilegeDescriptorContainerDTO pdc = this.getPrivilegeDescriptorContainer(groupName);

		if (pdc == null) {
			return;
		}

		String operate = null;

		String rootOperate = pdc.getOperate(resourceName, getRoleIdList(), getStateList());
		// Template nodes carry their directory as the source object; other node types leave
		// operate null and fall through to the category-level operation.
		if (node.getNodetype().equals(MaterialTreeNodeVO.NodeType_Template)) {
			operate = getOperate((MaterialDirectoryInst) source, root, pdc);
		} else if (node.getNodetype().equals(MaterialTreeNodeVO.NodeType_Material)) {
			// Material nodes take rights from their containing directory; when the caller passes
			// no parent, it is read from the file itself.
			if (parent == null) {
				parent = ((MaterialFile) source).getMaterialDirectoryInst();
			}
			operate = getOperate(parent, root, pdc);
		}

		// A directory result of "0" is treated like no result, so the category-level operation, if
		// non-empty, is added instead; each call adds at most one entry.
		if (operate == null || operate.length() == 0 || operate.equals("0")) {
			if (rootOperate != null && rootOperate.length() != 0){
				node.getRights().add(rootOperate);
			}
		} else{
			node.getRights().add(operate);
		}
	}

	/**
	 * Returns the first business material whose category id equals the given one, or null; the int
	 * is boxed for the equals comparison.
	 */
	private BusinessMaterialDTO getBusinessMaterial(int categroyId) {
		for (BusinessMaterialDTO businessMaterial : this.getBusinessMaterialList()) {
			if (businessMaterial.getMaterialCategoryId().equals(categroyId)) {
				return businessMaterial;
			}
		}
		return null;
	}

}
