package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialCheckResult;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.springframework.web.multipart.MultipartFile;

/**
 * 事项材料服务
 */
public interface ProjectMaterialService {

	/** 将所有材料及目录下载到本地 */
	String downloadMaterialPackage(Integer projectId, UserDTO user);

	/** 上传外部系统服务的材料 */
	List<MaterialFile> uploadExternalMaterial(Integer projectId, String categoryName, String parentDirName, String externalGuid, Integer externalType, MultipartFile[] files, UserDTO userDTO);

	/** 载入通过外部引用信息上传的文档 */
	List<MaterialFile> listMaterialsByExternalInfo(String refGuid, Integer refType);

	/** 获得材料分类 */
	List<MaterialCategory> getCategoryList(Integer projectId, Integer taskId, String listType);

	/** 获得项目材料分类实例 */
	List<MaterialCategoryInst> getCategoryInstList(Integer projectId, Integer taskId, String listType, UserDTO user);

	/** 获得材料分类实例 */
	MaterialCategoryInst getCategoryInst(Integer projectId, Integer categoryId, Integer taskId, UserDTO userDTO);

	/** 获得材料分类实例 */
	MaterialCategoryInst getCategoryInstByName(Integer projectId, String categoryName, UserDTO userDTO);

	/** 新增目录实例 */
	MaterialDirectoryInst addDirInst(Integer projectId, Integer parentId, Integer parentType, String dirName, Integer sortNo, Integer submitNum, UserDTO userDTO);

	/** 删除目录实例 */
	MaterialDirectoryInst deleteDirInst(Integer projectId, Integer dirInstId, UserDTO userDTO);

	/** 更新材料文件 */
	MaterialFile updateMaterialFile(Integer projectId, Integer taskId, Integer id, String fileName, UserDTO userDTO);

	/** 上传材料文件 */
	Map<String, Object> upload(Integer projectId, Integer taskId, Integer dirInstId, MultipartFile[] files, String description, UserDTO userDTO);

	/** 获得材料文件服务 */
	MaterialInstanceService getMaterialInstanceService(Boolean readonly, Integer projectId, Integer taskId, UserDTO userDTO);

	/** 保存材料描述信息 */
	void saveMaterialDescription(Integer projectId, UserDTO userDTO);

	/** 检测材料是否都上传 */
	List<MaterialCategoryInst> checkMaterialNecessary(Integer projectId, Integer categoryId, String categoryName);

	/** 事项的材料审核结果 */
	List<MaterialCheckResult> getMaterialCheckResultList(Integer pid);

	/** 事项材料转成的文档 */
	Document getMaterialDocument(Project project);

	/** 扩展名对应的 Content-Type */
	String getContentTypeByExtension(String extension);
}
