package com.melnelor.pcc.approve.helper;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.vo.material.MaterialTreeNodeVO;

/**
 * 材料校验器：材料服务在各操作前询问它，返回 false 时不允许该操作
 */
public interface MaterialValidator {

	/** 校验器名称 */
	String getName();

	/** 能否上传材料 */
	boolean uploadValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 能否下载材料 */
	boolean downloadValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 能否删除材料 */
	boolean deleteValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO);

	/** 能否创建自定义目录 */
	boolean createUserTemplateValidate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO);

	/** 能否删除目录 */
	boolean deleteTemplateValidate(MaterialDirectoryInst templateInstance, UserDTO userDTO);

	/** 材料树节点能否显示 */
	boolean showValidate(MaterialTreeNodeVO treeNode, Object sender, UserDTO userDTO);

	/** 能否复制材料 */
	boolean copyValidate(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO);

	/** 能否移动材料 */
	boolean moveValidate(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, UserDTO userDTO);
}
