package com.melnelor.pcc.approve.dto;

import java.util.List;
import java.util.Map;

/**
 * Special process request; carries the material directories to fill in (maps with id and name).
 */
public class SpecialProcessDTO {

	private List<Map<String, Object>> materialDirectoryInstList;

	public List<Map<String, Object>> getMaterialDirectoryInstList() {
		return materialDirectoryInstList;
	}

	public void setMaterialDirectoryInstList(List<Map<String, Object>> materialDirectoryInstList) {
		this.materialDirectoryInstList = materialDirectoryInstList;
	}
}
