/*
 * Turns material entities into DTOs for a resource tree: a category holds its directories, and
 * each directory holds its subdirectories followed by its files, all in lists of
 * ProjectResourceDTO. Directory conversion calls itself for subdirectories and the file overload
 * for files, so one call on a category converts the whole tree beneath it. Log rows from a query
 * map are converted separately, and a generic list method hands lists to the shared DTOConverter.
 */
package com.melnelor.pcc.approve.dto;

import com.melnelor.bdf.util.convert.DTOConverter;
import com.melnelor.bdf.util.map.MapUtil;
import com.melnelor.dcc.material.dto.MaterialLogDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialCheckResult;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialDTOConverter {

	/**
	 * The entity's file name, add date and user id go to setName, setAddDate and setUserId; the
	 * other fields copy under the same names.
	 */
	public static MaterialFileDTO toDTO(MaterialFile materialFile) {
		MaterialFileDTO materialFileDTO = new MaterialFileDTO();
		materialFileDTO.setId(materialFile.getId());
		materialFileDTO.setName(materialFile.getFileName());
		materialFileDTO.setAddDate(materialFile.getAdddate());
		materialFileDTO.setDescription(materialFile.getDescription());
		materialFileDTO.setExtension(materialFile.getExtension());
		materialFileDTO.setFileSize(materialFile.getFileSize());
		materialFileDTO.setFullPath(materialFile.getFullPath());
		materialFileDTO.setGuid(materialFile.getGuid());
		materialFileDTO.setMaterialDirectoryInstId(materialFile.getMaterialDirectoryInstId());
		materialFileDTO.setSortNo(materialFile.getSortNo());
		materialFileDTO.setType(materialFile.getType());
		materialFileDTO.setUserId(materialFile.getUserid());
		materialFileDTO.setMaterialCategoryInstId(materialFile.getMaterialCategoryInstId());
		return materialFileDTO;
	}

	/**
	 * Entity getters whose spelling differs land on the DTO's names: getContainnum goes to
	 * ContainNum, getParentid to ParentId, getRequirnum to RequiredNum and getDirectoryName to
	 * Name.
	 */
	public static MaterialDirectoryInstDTO toDTO(MaterialDirectoryInst materialDirectoryInst) {
		MaterialDirectoryInstDTO materialDirectoryInstDTO = new MaterialDirectoryInstDTO();
		materialDirectoryInstDTO.setContained(materialDirectoryInst.getContained());
		materialDirectoryInstDTO.setContainNum(materialDirectoryInst.getContainnum());
		materialDirectoryInstDTO.setDirectoryType(materialDirectoryInst.getDirectoryType());
		materialDirectoryInstDTO.setMaterialCategoryId(materialDirectoryInst.getMaterialCategoryId());
		materialDirectoryInstDTO.setMaterialCategoryInstId(materialDirectoryInst.getMaterialCategoryInstId());
		materialDirectoryInstDTO.setMaterialDirectoryId(materialDirectoryInst.getMaterialDirectoryId());
		materialDirectoryInstDTO.setNotes(materialDirectoryInst.getNotes());
		materialDirectoryInstDTO.setModality(materialDirectoryInst.getModality());
		materialDirectoryInstDTO.setHasSubmit(materialDirectoryInst.getHasSubmit());
		materialDirectoryInstDTO.setNeedRepair(materialDirectoryInst.getNeedRepair());
		materialDirectoryInstDTO.setOverride(materialDirectoryInst.getOverride());
		materialDirectoryInstDTO.setParentId(materialDirectoryInst.getParentid());
		materialDirectoryInstDTO.setRequired(materialDirectoryInst.getRequired());
		materialDirectoryInstDTO.setId(materialDirectoryInst.getId());
		materialDirectoryInstDTO.setName(materialDirectoryInst.getDirectoryName());
		materialDirectoryInstDTO.setRequiredNum(materialDirectoryInst.getRequirnum());
		materialDirectoryInstDTO.setSubmitNum(materialDirectoryInst.getSubmitNum());

		// Subdirectories are added before files, so children keeps that order; a null child or
		// file list leaves an empty list, never null.
		List<ProjectResourceDTO> children = new ArrayList<>();
		if (materialDirectoryInst.getChildren() != null) {
			for (MaterialDirectoryInst mdInst : materialDirectoryInst.getChildren()) {
				children.add(toDTO(mdInst));
			}
		}
		if (materialDirectoryInst.getMaterialFiles() != null) {
			for (MaterialFile materialFile : materialDirectoryInst.getMaterialFiles()) {
				children.add(toDTO(materialFile));
			}
		}
		materialDirectoryInstDTO.setChildren(children);
		return materialDirectoryInstDTO;
	}

	/**
	 * Converts a category and, through the directory overload, every directory and file below it;
	 * a category without children gets an empty list.
	 */
	public static MaterialCategoryInstDTO toDTO(MaterialCategoryInst materialCategoryInst) {
		MaterialCategoryInstDTO materialCategoryInstDTO = new MaterialCategoryInstDTO();
		materialCategoryInstDTO.setId(materialCategoryInst.getId());
		materialCategoryInstDTO.setRefId(materialCategoryInst.getRefId());
		materialCategoryInstDTO.setCreateTime(materialCategoryInst.getCreateTime());
		materialCategoryInstDTO.setCreateUserId(materialCategoryInst.getCreateUserId());
		materialCategoryInstDTO.setMaterialCategoryId(materialCategoryInst.getMaterialCategoryId());
		materialCategoryInstDTO.setUseTypeId(materialCategoryInst.getUseTypeId());
		materialCategoryInstDTO.setAlias(materialCategoryInst.getAlias());
		materialCategoryInstDTO.setName(materialCategoryInst.getCategoryInstName());

		List<ProjectResourceDTO> children = new ArrayList<>();
		if (materialCategoryInst.getChildren() != null) {
			for (MaterialDirectoryInst materialDirectoryInst : materialCategoryInst.getChildren()) {
				children.add(toDTO(materialDirectoryInst));
			}
		}
		materialCategoryInstDTO.setChildren(children);
		return materialCategoryInstDTO;
	}
	/**
	 * Straight copy of seven fields; nothing is derived.
	 */
	public static MaterialCheckResultDTO toDTO(MaterialCheckResult entity) {
		MaterialCheckResultDTO dto = new MaterialCheckResultDTO();
		dto.setId(entity.getId());
		dto.setUserId(entity.getUserId());
		dto.setUserName(entity.getUserName());
		dto.setCreateDate(entity.getCreateDate());
		dto.setContent(entity.getContent());
		dto.setProjectId(entity.getProjectId());
		dto.setRemark(entity.getRemark());
		return dto;
	}

	/**
	 * Builds one DTO per row, in row order, reading keys under these exact spellings: upper case
	 * for the first three, extfield01 and createTime as written. An empty list gives an empty
	 * result, and a null list throws NullPointerException.
	 */
	public static List<MaterialLogDTO> toMaterialLogs(List<Map<String, Object>> result) {
		List<MaterialLogDTO> list = new ArrayList<>();
		for (Map map : result) {
			MaterialLogDTO dto = new MaterialLogDTO();
			dto.setActivityname(MapUtil.getString(map, "ACTIVITYNAME"));
			dto.setUsername(MapUtil.getString(map, "USERNAME"));
			dto.setContent(MapUtil.getString(map, "CONTENT"));
			dto.setExtfield01(MapUtil.getString(map, "extfield01"));
			dto.setCreateTime(MapUtil.getDate(map, "createTime"));
			list.add(dto);
		}
		return list;
	}

	/**
	 * Hands the list and this converter class to DTOConverter.toDTO, which decides how each
	 * element is mapped.
	 */
	public static <T, S> List<T> toDTO(List<S> entities) {
		return DTOConverter.toDTO(entities, MaterialDTOConverter.class);
	}

}
