package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.MaterialLog;
import com.melnelor.pcc.approve.helper.MaterialListener;
import com.melnelor.pcc.approve.helper.MaterialValidator;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 材料实例服务：材料目录实例、目录实例、材料文件及材料日志
 */
public interface MaterialInstanceService {

	/** 材料监听器，按名称 */
	Map<String, MaterialListener> getMaterialListenerMap();

	/** 材料校验器 */
	List<MaterialValidator> getMaterialValidatorList();

	/** 按ID取材料目录实例 */
	MaterialCategoryInst getCategoryInst(int categoryInstId, Boolean loadDetail);

	/** 创建材料目录实例及其目录实例 */
	MaterialCategoryInst createCategoryInst(Integer refId, Integer useType, Integer categoryId, UserDTO userDTO);

	/** 取关联对象的材料目录实例，没有时可创建 */
	List<MaterialCategoryInst> getCategoryInst(Integer refId, Integer useType, Integer categoryId, Boolean nullCreate, Boolean loadDetail, UserDTO userDTO);

	/** 取关联对象的一个材料目录实例 */
	MaterialCategoryInst getCategoryInst(Integer refId, Integer useType, Integer categoryId, Boolean loadDetail);

	/** 按材料目录定义创建目录实例 */
	List<MaterialDirectoryInst> createDirInst(MaterialCategoryInst categoryInst, List<MaterialDirectory> dirList, UserDTO userDTO);

	/** 创建自定义目录实例 */
	MaterialDirectoryInst createCustomDirInst(int parentId, int parentType, String name, Integer override, Integer submitNum, UserDTO userDTO);

	/** 创建自定义目录实例 */
	MaterialDirectoryInst createCustomDirInst(int parentId, int parentType, String name, Integer override, UserDTO userDTO);

	/** 修改目录实例名称与排序 */
	MaterialDirectoryInst updateDirInst(Integer dirInstId, String dirName, Integer sortNo);

	/** 修改目录实例名称、排序、应交份数及其他属性 */
	MaterialDirectoryInst updateDirInst(Integer dirInstId, String dirName, Integer sortNo, Integer submitNum, Map<String, String> updateProperties);

	/** 删除目录实例 */
	MaterialDirectoryInst deleteDirInst(MaterialDirectoryInst dirInst, UserDTO userDTO);

	/** 按ID取目录实例 */
	MaterialDirectoryInst getDirInst(Integer dirInstId, boolean loadMaterials);

	/** 按名称在材料目录实例中查找目录实例 */
	List<MaterialDirectoryInst> listDirInstList(String dirName, Integer... categoryInstId);

	/** 按名称在关联对象的材料中查找目录实例 */
	List<MaterialDirectoryInst> listDirInstList(Integer refId, Integer useType, String dirName);

	/** 目录实例的最大排序号 */
	int getDirInstMaxSortNo(Integer categoryInstId, Integer parentId);

	/** 保存材料文件 */
	void save(MaterialFile materialFile);

	/** 修改材料文件名 */
	MaterialFile updateFileName(Integer id, String fileName);

	/** 上传材料文件到目录实例 */
	MaterialFile upload(int dirInstId, String fileName, InputStream stream, String description, Long size, UserDTO userDTO);

	/** 下载材料文件到输出流 */
	MaterialFile download(int materialId, OutputStream stream, UserDTO userDTO);

	/** 按ID取材料文件 */
	MaterialFile getMaterialFile(int materialFileId);

	/** 目录实例的完整路径 */
	String getFullPath(MaterialDirectoryInst directoryInst, boolean containInstName);

	/** 关联对象的全部材料文件 */
	List<MaterialFile> listMaterialFile(Integer refId, Integer useType);

	/** 按文件名查找关联对象的材料文件 */
	List<MaterialFile> queryMaterial(Integer refId, Integer useType, String fileName);

	/** 按ID取材料文件 */
	List<MaterialFile> listMaterialFileByIds(Collection<Integer> materialFileIds);

	/** 删除材料文件 */
	void delete(int materialFileId, UserDTO userDTO);

	/** 新建材料日志 */
	MaterialLog createMaterialLog();

	/** 保存材料日志 */
	void save(MaterialLog materialLog);

	/** 事项的材料日志 */
	List<Map<String, Object>> getMaterialLogs(int projectId);

	/** 保存材料的描述信息 */
	void saveDescription(String primaryKeyName, Object primaryKeyValue, Map<String, Object> description);

	/** 把源目录实例的材料复制到目标目录实例 */
	void copyMaterial(MaterialDirectoryInst dirInstTarget, MaterialDirectoryInst dirInstSource, UserDTO userDTO);
}
