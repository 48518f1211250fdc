/*
 * Maps project-related entities and query rows into DTOs: one method builds a tree node from a
 * column map, several toDTO overloads copy each entity type, and a reflective list method picks
 * among those overloads. Form and report DTOs also get a fixed type string, projectForm or
 * projectReport, alongside their ids and sort data.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectForm;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;
import com.melnelor.pcc.approve.entity.instance.ProjectResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProjectDTOConverter {
	/**
	 * The PROJECTID, PARENTID and BUSINESSID entries are required: each is turned to text and
	 * parsed, so a missing one throws NullPointerException, a value of 12 gives 12, and "12.5"
	 * throws NumberFormatException. Every other column is optional and becomes null when absent.
	 */
	public static ProjectTreeDTO toProjectTreeDTO(Map<String, Object> map) {
		ProjectTreeDTO projectTreeDTO = new ProjectTreeDTO();
		projectTreeDTO.setId(Integer.parseInt(map.get("PROJECTID").toString()));
		projectTreeDTO.setName(map.get("PROJECTNAME") == null ? null : map.get("PROJECTNAME").toString());
		projectTreeDTO.setParentId(Integer.parseInt(map.get("PARENTID").toString()));
		projectTreeDTO.setBusinessName(map.get("BUSINESSNAME") == null ? null : map.get("BUSINESSNAME").toString());
		projectTreeDTO.setBusinessId(Integer.parseInt(map.get("BUSINESSID").toString()));
		projectTreeDTO
				.setCertificateNo(map.get("CERTIFICATENO") == null ? null : map.get("CERTIFICATENO").toString());
		// The create time is kept as the value's text form, not as a date.
		projectTreeDTO.setCreateDate(map.get("CREATETIME") == null ? null : map.get("CREATETIME").toString());
		projectTreeDTO.setFileCode(map.get("PROJECTCASENO") == null ? null : map.get("PROJECTCASENO").toString());
		projectTreeDTO.setProjectCode(map.get("PROJECTNO") == null ? null : map.get("PROJECTNO").toString());
		projectTreeDTO.setState(map.get("STATE") == null ? null : map.get("STATE").toString());
		return projectTreeDTO;
	}

	/**
	 * Unlike the report overload, the name comes from getFormDTO() without a null check, so a form
	 * must carry its FormDTO.
	 */
	public static ProjectFormDTO toDTO(ProjectForm projectForm) {
		ProjectFormDTO projectFormDTO = new ProjectFormDTO();
		projectFormDTO.setId(projectForm.getId());
		projectFormDTO.setType("projectForm");
		projectFormDTO.setProjectId(projectForm.getProjectId());
		projectFormDTO.setName(projectForm.getFormDTO().getFormname());
		projectFormDTO.setBusinessFormId(projectForm.getBusinessFormId());
		projectFormDTO.setDeleted(projectForm.getDeleted());
		projectFormDTO.setRevisionId(projectForm.getRevisionId());
		projectFormDTO.setSortNo(projectForm.getSortNo());
		projectFormDTO.setFormDTO(projectForm.getFormDTO());
		return projectFormDTO;
	}

	public static ProjectReportDTO toDTO(ProjectReport projectReport) {
		ProjectReportDTO projectReportDTO = new ProjectReportDTO();
		projectReportDTO.setId(projectReport.getId());
		projectReportDTO.setType("projectReport");
		projectReportDTO.setProjectId(projectReport.getProjectId());
		// A missing ReportDTO leaves the name unset instead of failing.
		if (projectReport.getReportDTO() != null) {
			projectReportDTO.setName(projectReport.getReportDTO().getReportname());
		}
		projectReportDTO.setBusinessReportId(projectReport.getBusinessReportId());
		projectReportDTO.setDeleted(projectReport.getDeleted());
		projectReportDTO.setRevisionId(projectReport.getRevisionId());
		projectReportDTO.setSortNo(projectReport.getSortNo());
		projectReportDTO.setReportDTO(projectReport.getReportDTO());
		return projectReportDTO;
	}

	/**
	 * Copies the process, business, organisation, user, time and state fields one to one; nothing
	 * is derived.
	 */
	public static ProjectDTO toDTO(Project project) {
		ProjectDTO projectDTO = new ProjectDTO();
		projectDTO.setId(project.getId());
		projectDTO.setProcessInstanceId(project.getProcessInstanceId());
		projectDTO.setProcessRevisionId(project.getProcessRevisionId());
		projectDTO.setProcessState(project.getProcessState());
		projectDTO.setBusinessGroupName(project.getBusinessGroupName());
		projectDTO.setBusinessId(project.getBusinessId());
		projectDTO.setBusinessName(project.getBusinessName());
		projectDTO.setBusinessProcessId(project.getBusinessProcessId());
		projectDTO.setChildBusinessId(project.getChildBusinessId());
		projectDTO.setChildBusinessName(project.getChildBusinessName());
		projectDTO.setCreateOrgId(project.getCreateOrgId());
		projectDTO.setCreateOrgName(project.getCreateOrgName());
		projectDTO.setCreateTime(project.getCreateTime());
		projectDTO.setCreateType(project.getCreateType());
		projectDTO.setCreateUnitId(project.getCreateUnitId());
		projectDTO.setCreateUnitName(project.getCreateUnitName());
		projectDTO.setCreateUserId(project.getCreateUserId());
		projectDTO.setCreateUserName(project.getCreateUserName());
		projectDTO.setMainOrgId(project.getMainOrgId());
		projectDTO.setMainOrgName(project.getMainOrgName());
		projectDTO.setMainUserId(project.getMainUserId());
		projectDTO.setMainUserName(project.getMainUserName());
		projectDTO.setOwnerOrgId(project.getOwnerOrgId());
		projectDTO.setOwnerOrgName(project.getOwnerOrgName());
		projectDTO.setOwnerUnitId(project.getOwnerUnitId());
		projectDTO.setOwnerUnitName(project.getOwnerUnitName());
		projectDTO.setEndTime(project.getEndTime());
		projectDTO.setLifeState(project.getLifeState());
		projectDTO.setSuperviseState(project.getSuperviseState());
		return projectDTO;
	}

	/**
	 * Only id, resource name and resource type are carried over.
	 */
	public static ProjectResourceDTO toDTO(ProjectResource resource) {
		ProjectResourceDTO dto = new ProjectResourceDTO();
		dto.setId(resource.getId());
		dto.setName(resource.getResourceName());
		dto.setType(resource.getResourceType());
		return dto;
	}

	/**
	 * The toDTO overload is looked up once, from the first item's directly declared interfaces
	 * other than Serializable, and invoked statically for every item. Mixing entity types in one
	 * list therefore hands later items to the first item's overload. An item whose call throws an
	 * access or target exception is printed and left out.
	 */
	public static <T, S> List<T> toDTO(List<S> list) {
		List<T> target = new ArrayList<>();
		Method method = null;
		for (S item : list) {
			// getInterfaces lists only the interfaces the runtime class declares itself, not ones
			// inherited from a superclass.
			Class<?>[] interfaces = item.getClass().getInterfaces();
			for (Class<?> class1 : interfaces) {
				if (class1.getName().equals("java.io.Serializable")) {
					continue;
				}
				try {
					// 如果方法签名没有找过了就查找方法签名
					if (method == null) {
						method = ProjectDTOConverter.class.getMethod("toDTO", class1);
					}
					break;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					continue;
				}

			}
			try {
				target.add((T) method.invoke(null, item));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
		return target;
	}
}
