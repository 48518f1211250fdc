package com.melnelor.pcc.approve.helper;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.vo.material.MaterialTreeNodeVO;

/**
 * 材料监听器：材料服务在上传、下载、删除、复制、移动材料及增删目录前后通知它
 */
public interface MaterialListener {

	/** 上传材料前 */
	void beforeUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 上传材料后 */
	void afterUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 下载材料前 */
	void beforeDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 下载材料后 */
	void afterDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 删除材料前 */
	void beforeDelete(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 删除材料后 */
	void afterDelete(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 创建目录实例前 */
	void beforeDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO);

	/** 创建目录实例后 */
	void afterDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO);

	/** 删除目录实例前 */
	void beforeDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO);

	/** 删除目录实例后 */
	void afterDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO);

	/** 创建材料目录实例前 */
	void beforeMaterialCategoryInstCreate(MaterialCategoryInst materialInstance, UserDTO userDTO);

	/** 创建材料目录实例后 */
	void afterMaterialCategoryInstCreate(MaterialCategoryInst materialInstance, UserDTO userDTO);

	/** 复制材料前 */
	void beforeMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO);

	/** 复制材料后 */
	void afterMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO);

	/** 移动材料前 */
	void beforeMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance, UserDTO userDTO);

	/** 移动材料后 */
	void afterMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance, UserDTO userDTO);

	/** 材料树节点显示时，可调整节点 */
	void onShow(MaterialTreeNodeVO node, Object source, MaterialDirectoryInst parent, MaterialCategoryInst root, UserDTO userDTO);
}
