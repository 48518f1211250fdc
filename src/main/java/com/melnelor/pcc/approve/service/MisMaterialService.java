package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;

import java.util.List;

/**
 * MIS 材料服务
 */
public interface MisMaterialService {

	/** 按 MIS 类型取材料目录实例 */
	List<MaterialCategoryInst> getMaterialCategoryInst(Integer refId, String type, UserDTO userDTO);

	/** 取关联对象的材料目录实例 */
	List<MaterialCategoryInst> getMaterialCategoryInst(Integer refId, Integer useType, UserDTO userDTO, Integer... categoryIds);

	/** 修改材料文件名 */
	MaterialFile updateMaterialFile(Integer id, String fileName, UserDTO userDTO);
}
