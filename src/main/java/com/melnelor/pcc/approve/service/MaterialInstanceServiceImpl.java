/*
 * Manages material bags for a reference (category instances), the trees of directory instances
 * inside them, and the file records stored in those directories. All persistence goes through a
 * Hibernate DAO, and file bytes go to the file store under the "Materials" area. Category
 * instances are found or created by refId, useType and categoryId. Their directory trees are built
 * from template MaterialDirectory trees, then filled through upload, copy and move. Upload,
 * download, delete, custom directory creation and copies run injected validators first (a false
 * stops the call), then listener before-hooks, the write, and after-hooks. Sort positions come
 * from max-plus-one queries, and a directory's containnum follows uploads and deletes.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.file.FileUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.reflect.ReflectionUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.entity.model.MaterialCategoryEntity;
import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.dcc.material.service.MaterialService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.store.FileStoreFacade;
import com.melnelor.pcc.approve.assembler.MaterialInstanceAssembler;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInstEntity;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInstEntity;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.MaterialFileEntity;
import com.melnelor.pcc.approve.entity.instance.MaterialLog;
import com.melnelor.pcc.approve.entity.instance.MaterialLogEntity;
import com.melnelor.pcc.approve.exception.MaterialException;
import com.melnelor.pcc.approve.exception.TransferException;
import com.melnelor.pcc.approve.exception.ValidateException;
import com.melnelor.pcc.approve.helper.MaterialListener;
import com.melnelor.pcc.approve.helper.MaterialValidator;
import com.melnelor.vo.material.MaterialTreeNodeVO;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.BeanUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class MaterialInstanceServiceImpl implements MaterialInstanceService {

	
	/**
	 * Every get, criteria query, max aggregate, save and delete in this class goes through this
	 * DAO.
	 */
	@Resource
	private HibernateDao baseDao;
	@Resource
	private MaterialService materialService;
	@Resource
	private FileStoreFacade fileStoreFacade;
	/**
	 * Listeners registered by key; only the values are iterated. They get before/after hooks
	 * around creates, deletes, uploads, downloads, moves and copies, and onShow while tree nodes
	 * are built. Call order follows whatever Map implementation was injected.
	 */
	private Map<String, MaterialListener> materialListenerMap;
	/**
	 * Validators consulted in list order. In the mutating methods the first one returning false
	 * aborts with a ValidateException that carries its getName(); in the convert methods a false
	 * hides the node instead.
	 */
	private List<MaterialValidator> materialValidatorList;
	
	public FileStoreFacade getFileStoreFacade() {
		return fileStoreFacade;
	}
	public void setFileStoreFacade(FileStoreFacade fileStoreFacade) {
		this.fileStoreFacade = fileStoreFacade;
	}
	
	
	
	/**
	 * Hands out a fresh empty map when nothing was injected, so every hook loop becomes a no-op
	 * without null checks; anything put into that empty map is not kept, because the field stays
	 * null.
	 */
	@Override
	public Map<String, MaterialListener> getMaterialListenerMap() {
		if (materialListenerMap == null) {
			return new HashMap<>();
		}
		return materialListenerMap;
	}
	public void setMaterialListenerMap(
			Map<String, MaterialListener> materialListenerMap) {
		this.materialListenerMap = materialListenerMap;
	}
	@Override
	public List<MaterialValidator> getMaterialValidatorList() {
		// Same fallback as the listener map: a new empty list on each call while the field is
		// null, so validator loops simply pass.
		if (materialValidatorList == null) {
			return new ArrayList<>();
		}
		return materialValidatorList;
	}
	public void setMaterialValidatorList(
			List<MaterialValidator> materialValidatorList) {
		this.materialValidatorList = materialValidatorList;
	}
	public void save(MaterialCategoryInst categoryInst) {
		baseDao.save(categoryInst);
	}
	/**
	 * Loads the instance without fillCategoryInst, so the loop sees whatever children the entity
	 * holds on load. Each is removed through deleteDirInst with its subtree and files; the
	 * category instance row itself is not deleted by this method.
	 */
	public void deleteCategoryInst(Integer categoryInstId, UserDTO userDTO) {
		
		
		MaterialCategoryInst categoryInst = getCategoryInst(categoryInstId, false);
		
		for (MaterialDirectoryInst directoryInst : categoryInst.getChildren()) {
			deleteDirInst(directoryInst, userDTO);
		}
	}
	
	/**
	 * Primary-key load; loadDetail is unboxed, so it must not be null. When true, the directory
	 * instances and files are attached through fillCategoryInst before returning.
	 */
	@Override
	public MaterialCategoryInst getCategoryInst(int categoryInstId, Boolean loadDetail) {
		
		MaterialCategoryInst categoryInst = (MaterialCategoryInst) baseDao.get(
				MaterialCategoryInstEntity.class, categoryInstId);
		
		if (loadDetail) {
			fillCategoryInst(categoryInst);
		}
		return categoryInst;
	}
	/**
	 * Always inserts a new instance, with no lookup for an existing one with the same refId,
	 * useType and categoryId. NOT_SUPPORTED propagation suspends any caller transaction, so the
	 * save is not part of it. Listeners see the instance before and after baseDao.save.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public MaterialCategoryInst createCategoryInst(Integer refId,
			Integer useType,Integer categoryId,
			UserDTO userDTO) {
		//根据categoryId获取与之对应的MaterialCategory
		MaterialCategoryInst categoryInst=new MaterialCategoryInstEntity();
		// The template category must exist, because its name becomes the instance name, and
		// userDTO must be non-null, because its id is stored as a string.
		MaterialCategory category=(MaterialCategoryEntity) baseDao.get(MaterialCategoryEntity.class, categoryId);
		categoryInst.setMaterialCategoryId(categoryId);
		categoryInst.setCategoryInstName(category.getCategoryName());
		categoryInst.setCreateTime(Calendar.getInstance().getTime());
		categoryInst.setRefId(refId);
		categoryInst.setUseTypeId(useType);
		categoryInst.setCreateUserId(userDTO.getId().toString());
		
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.beforeMaterialCategoryInstCreate(categoryInst, userDTO);
		}
		baseDao.save(categoryInst);
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterMaterialCategoryInstCreate(categoryInst, userDTO);
		}
		
		return categoryInst;
	}
	/**
	 * A null refId or useType matches rows whose column IS NULL rather than any value, while a
	 * null categoryId drops that filter. If nothing matches, nullCreate is true and categoryId is
	 * given, one instance is created with the same steps as createCategoryInst and returned alone;
	 * otherwise the result is an empty list. Both Boolean flags are unboxed where used.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MaterialCategoryInst> getCategoryInst(Integer refId,
			Integer useType, Integer categoryId, Boolean nullCreate,
			Boolean loadDetail,  UserDTO userDTO) {

		List<MaterialCategoryInst> result = new ArrayList<MaterialCategoryInst>();
		List<Criterion> criterions = new ArrayList<Criterion>();
		// Example: refId null and useType 3 selects rows with refId IS NULL and useTypeId = 3, not
		// every row with useTypeId 3.
		if (refId != null) {
			criterions.add(Restrictions.eq("refId", refId));
		} else {
			criterions.add(Restrictions.isNull("refId"));
		}
		
		if (useType != null) {
			criterions.add(Restrictions.eq("useTypeId", useType));
		} else {
			criterions.add(Restrictions.isNull("useTypeId"));
		}
		
		if (categoryId != null) {
			criterions.add(Restrictions.eq("materialCategoryId", categoryId));
		}
		
		
		List<MaterialCategoryInst> list = baseDao.criteria(
				MaterialCategoryInstEntity.class, criterions);
		if (list == null || list.size() == 0) {
			if(nullCreate && categoryId!=null){
				MaterialCategoryInst categoryInst=null;
				//根据categoryId获取与之对应的MaterialCategory
				MaterialCategory category=(MaterialCategoryEntity) baseDao.get(MaterialCategoryEntity.class, categoryId);
				categoryInst=new MaterialCategoryInstEntity();
				categoryInst.setMaterialCategoryId(categoryId);
				categoryInst.setCategoryInstName(category.getCategoryName());
				categoryInst.setCreateTime(Calendar.getInstance().getTime());
				categoryInst.setRefId(refId);
				categoryInst.setUseTypeId(useType);
				categoryInst.setCreateUserId(userDTO.getId().toString());
				for (MaterialListener listener : getMaterialListenerMap().values()) {
					listener.beforeMaterialCategoryInstCreate(categoryInst, userDTO);
				}
				baseDao.save(categoryInst);
				for (MaterialListener listener : getMaterialListenerMap().values()) {
					listener.afterMaterialCategoryInstCreate(categoryInst, userDTO);
				}
				// A new instance is filled only when it has neither directory instances nor
				// children yet, the same rule the loop below applies to found ones.
				if (loadDetail && (categoryInst.getMaterialDirectoryInsts().size() == 0)
						&& (categoryInst.getChildren().size() == 0)) {
					
					fillCategoryInst(categoryInst);
				}
				result.add(categoryInst);
			}
			return result;
		}
		// Found instances that already carry directory instances or children are returned as they
		// are, so fillCategoryInst does not reload them.
		for (MaterialCategoryInst categoryInst : list) {
			if (loadDetail && (categoryInst.getMaterialDirectoryInsts().size() == 0)
					&& (categoryInst.getChildren().size() == 0)) {
				
				fillCategoryInst(categoryInst);
			}
			result.add(categoryInst);
		}

		return result;
	}
	/**
	 * Loads instances by primary key. A null or empty id array skips the query and yields an empty
	 * list. No ordering is added, so results do not follow the order of categoryIds.
	 */
	@SuppressWarnings("unchecked")
	@Transactional
	public List<MaterialCategoryInst> listCategoryInst(Boolean loadDetail,
			Integer[] categoryIds) {
		List<MaterialCategoryInst> list = null;
		if (categoryIds != null && categoryIds.length > 0) {
			Criteria criteria = baseDao
					.getCriteria(MaterialCategoryInstEntity.class);

			criteria.add(Restrictions.in("id", categoryIds));

			list = (List<MaterialCategoryInst>) criteria.list();
		}
		if (list == null) {
			list = new ArrayList<MaterialCategoryInst>();
		}

		if (loadDetail) {
			for (MaterialCategoryInst materialInstance : list) {
				fillCategoryInst(materialInstance);
			}
		}

		return list;
	}
	/**
	 * Both refId and useType are required: if either is null an empty list comes back, so unlike
	 * the six-argument getCategoryInst a null never matches null columns. With both given, every
	 * instance for that pair is returned, across all template categories.
	 */
	@SuppressWarnings("unchecked")
	@Transactional
	public List<MaterialCategoryInst> listCategoryInst(Integer refId,
			Integer useType, Boolean loadDetail) {
		List<MaterialCategoryInst> list = null;
		if (refId != null && useType!=null) {
			Criteria criteria = baseDao
					.getCriteria(MaterialCategoryInstEntity.class);

			if (refId != null) {
				criteria.add(Restrictions.eq("refId", refId));
			}
			if (useType != null) {
				criteria.add(Restrictions.eq("useTypeId", useType));
			}
			

			list = (List<MaterialCategoryInst>) criteria.list();
			
		}else{
			return new ArrayList<MaterialCategoryInst>();
		}
		if (list == null) {
			list = new ArrayList<MaterialCategoryInst>();
		}

		if (loadDetail) {
			for (MaterialCategoryInst materialInstance : list) {
				fillCategoryInst(materialInstance);
			}
		}

		return list;
	}
	/**
	 * Strict lookup. All three keys are mandatory (BaseException otherwise), nothing is created,
	 * null is returned on no match, and only the first row is used when several match.
	 */
	@Override
	public MaterialCategoryInst getCategoryInst(Integer refId, Integer useType,
			Integer categoryId, Boolean loadDetail) {
		
		if (refId == null || useType == null || categoryId == null) {
			throw new BaseException("查询材料袋实例时refId、useType、categoryId为空");
		}
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("refId", refId));
		criterions.add(Restrictions.eq("useTypeId", useType));
		criterions.add(Restrictions.eq("materialCategoryId", categoryId));
		MaterialCategoryInst categoryInst = null;
		List<?> list = baseDao.criteria(MaterialCategoryInstEntity.class,
				criterions);
		if (list == null || list.size() == 0) {
			return null;
		}
		categoryInst = (MaterialCategoryInst) list.get(0);
		if (loadDetail) {
			fillCategoryInst(categoryInst);
		}
		return categoryInst;
	}
	
	/**
	 * Loads every directory instance of the category instance (the empty name adds no name filter;
	 * ordered by override) and every file (ordered by sortNo). It sets both lists on the entity,
	 * then calls fillChildren and fillDirectoryInstMaterials on it.
	 */
	@SuppressWarnings("unchecked")
	protected void fillCategoryInst(MaterialCategoryInst categoryInst) {
		
		List<MaterialDirectoryInst> tmiList = listDirInstList("",categoryInst.getId());
		List<MaterialFile> materialList = listMaterialFile(categoryInst.getId());
		
		categoryInst.setMaterialDirectoryInsts(tmiList);
		categoryInst.setMaterialFiles(materialList);
		categoryInst.fillChildren();
		categoryInst.fillDirectoryInstMaterials();
	}
	/**
	 * A directory without override is placed after its siblings at max override plus one. Siblings
	 * with override 1, 2 and 5 give 6. With no siblings the max falls back to 0, so the first gets
	 * 1. An explicit override, including 0, is kept.
	 */
	public void save(MaterialDirectoryInst dirInst) {
		if (dirInst.getOverride() == null) {
			int maxSortId = getDirInstMaxSortNo(dirInst.getMaterialCategoryInstId(),
					dirInst.getParentid());
			dirInst.setOverride(maxSortId + 1);
		}
		baseDao.save(dirInst);
	}

	/**
	 * Instantiates only top-level templates, whose parentid is null or not above 0;
	 * createDirChildren builds their subtrees. Templates already instantiated in this category
	 * instance (matched by materialDirectoryId) are reused, so a repeat call returns the existing
	 * instances instead of duplicating them. The result follows dirList order. A null or empty
	 * dirList, or a null categoryInst, gives an empty list.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<MaterialDirectoryInst> createDirInst(
			MaterialCategoryInst categoryInst, List<MaterialDirectory> dirList, UserDTO userDTO) {
		if(dirList==null || dirList.size()==0){
			return new ArrayList<MaterialDirectoryInst>();
		}
		if(categoryInst==null){
			return new ArrayList<MaterialDirectoryInst>();
		}
		List<Integer> dirIds=new ArrayList<Integer>();
		for(MaterialDirectory directory : dirList){
			if(directory.getParentid()!=null && directory.getParentid().intValue()>0){
				continue;
			}
			dirIds.add(directory.getId());
		}
		List<MaterialDirectoryInst> list=new ArrayList<MaterialDirectoryInst>();
		// One query prefetches the existing instances for those template ids, which are then
		// indexed by template id.
		List<MaterialDirectoryInst> tempList=listDirInstList(categoryInst.getId(), dirIds);
		Map<Integer, MaterialDirectoryInst> tempMap=new HashMap<Integer, MaterialDirectoryInst>();
		for(MaterialDirectoryInst mti: tempList){
			tempMap.put(mti.getMaterialDirectoryId(), mti);
		}
		
		for(MaterialDirectory directory : dirList){
			if(directory.getParentid()!=null && directory.getParentid().intValue()>0){
				continue;
			}
			// Registering the new instance in tempMap means a template listed twice in dirList
			// yields one instance, and the second occurrence reuses it.
			if (!tempMap.containsKey(directory.getId())) {
				// Top-level instances have no parent directory, so listeners receive null as the
				// parent.
				MaterialDirectoryInst directoryInst = MaterialInstanceAssembler.model2Inst(directory, null, categoryInst);
				for (MaterialListener listener : getMaterialListenerMap().values()) {
					listener.beforeDirectoryInstCreate(null, directoryInst, userDTO);
				}
				this.save(directoryInst);
				list.add(directoryInst);
				tempMap.put(directory.getId(), directoryInst);
				// createDirChildren fires the after-create event of this directory too
				createDirChildren(directoryInst, directory, userDTO);
			} else {
				list.add(tempMap.get(directory.getId()));
			}
		}
		
		return list;
	}
	/**
	 * Creates a user-defined directory tied to no template (materialDirectoryId 0, directoryType
	 * 1, not required, containnum 0). With parentType 1, parentId is a directory instance: the new
	 * directory goes under it and takes its category instance, and a missing parent throws
	 * MaterialException. Any other parentType treats parentId as the category instance id and
	 * makes a top-level directory. Example: parentType 1 with parentId 42 in category instance 7
	 * gives a child of 42 in 7.
	 */
	@Override
	public MaterialDirectoryInst createCustomDirInst(
			int parentId, int parentType, 
			String name, Integer override,
			Integer submitNum, UserDTO userDTO) {
		MaterialCategoryInst categoryInst = null;
		MaterialDirectoryInst parent = null;
		int categoryInstId = parentId;
		
		if (parentType == 1) {
			parent = getDirInst(parentId, false);
			if (parent == null) {
				throw new MaterialException("parent not found!");
			}
			categoryInstId = parent.getMaterialCategoryInstId();
		}
		categoryInst = getCategoryInst(categoryInstId, false);
		
		MaterialDirectoryInst directoryInst = new MaterialDirectoryInstEntity();
		directoryInst.setMaterialCategoryId(categoryInst.getMaterialCategoryId());
		// A null override becomes 0, so save() never computes a max-plus-one position for custom
		// directories.
		directoryInst.setOverride(override==null ? 0: override);
		if (parent != null) {
			directoryInst.setParentid(parent.getId());
		}
		directoryInst.setRequired(false);
		directoryInst.setRequirnum(0);
		directoryInst.setMaterialDirectoryId(0);
		directoryInst.setDirectoryName(name);
		directoryInst.setDirectoryType(1);
		directoryInst.setMaterialCategoryInstId(categoryInstId);
		directoryInst.setContained(true);
		directoryInst.setContainnum(0);
		directoryInst.setSubmitNum(submitNum);
		directoryInst.setMaterialCategoryInst(categoryInst);
		directoryInst.setParent(parent);
		// Validators run before any listener or save; the first rejection throws with parentId and
		// the validator name, leaving nothing persisted.
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.createUserTemplateValidate(parent, directoryInst, userDTO)) {
				String message = "Failed to create! Not pass verification! [parentId:%s] [validatorname:%s]";
				message = String.format(message, parentId, mv.getName());
				throw new ValidateException(message);
			}
		}
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.beforeDirectoryInstCreate(parent, directoryInst, userDTO);
		}
		this.save(directoryInst);
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterDirectoryInstCreate(parent, directoryInst, userDTO);
		}
		return directoryInst;
	}
	@Override
	public MaterialDirectoryInst createCustomDirInst(
			int parentId, int parentType,
			String name, Integer override, UserDTO userDTO) {
		return createCustomDirInst(parentId, parentType,
				name, override, 0, userDTO);
	}
	/**
	 * The full overload applies submitNum only when it is above 0, so passing 0 here changes just
	 * the name and sort number.
	 */
	@Override
	public MaterialDirectoryInst updateDirInst(Integer dirInstId,
			String dirName, Integer sortNo) {
		
		return updateDirInst(dirInstId, dirName, sortNo, 0);
	}
	public MaterialDirectoryInst updateDirInst(Integer dirInstId,
			String dirName, Integer sortNo, Integer submitNum) {
		
		return updateDirInst(dirInstId, dirName, sortNo, submitNum, null);
	}
	public MaterialDirectoryInst updateDirInst(Integer dirInstId,
			String dirName, Integer sortNo, 
			Map<String, String> updateProperties) {
		return updateDirInst(dirInstId, dirName, sortNo, 0, updateProperties);
	}
	/**
	 * Applies only supplied values. An empty dirName, a null sortNo or a submitNum of 0 or less
	 * leaves the current value. No validators or listeners run, and the row is saved directly.
	 */
	@Override
	public MaterialDirectoryInst updateDirInst(Integer dirInstId,
			String dirName, Integer sortNo, Integer submitNum,
			Map<String, String> updateProperties) {
		MaterialDirectoryInst result = getDirInst(dirInstId, false);
		if (StringUtil.isNotEmpty(dirName)) {
			result.setDirectoryName(dirName);
		}
		if (sortNo != null) {
			result.setOverride(sortNo);
		}
		if (submitNum != null && submitNum > 0) {
			result.setSubmitNum(submitNum);
		}
		// Extra properties are set by name with string values through
		// ReflectionUtil.setValueExist, after the explicit arguments above have been applied.
		if (updateProperties != null) {
			for (String key : updateProperties.keySet()) {
				ReflectionUtil.setValueExist(result, key, updateProperties.get(key));
			}
		}
		baseDao.save(result);
		return result;
	}
	/**
	 * Validators may veto before anything changes. Then before-hooks run, child directories
	 * (queried by parentid) are deleted recursively through this same method, so validators and
	 * hooks fire at every level, then each file goes through delete(MaterialFile). The directory
	 * row is removed last, followed by the after-hooks.
	 */
	@Override
	public MaterialDirectoryInst deleteDirInst(MaterialDirectoryInst dirInst, UserDTO userDTO) {
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.deleteTemplateValidate(dirInst, userDTO)) {
				String message = "Failed to ! Not pass verification! [templateInstanceId:%s] [validatorname:%s]";
				message = String.format(message, dirInst.getId(), mv.getName());
				throw new ValidateException(message);
			}
		}
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.beforeDirectoryInstDelete(dirInst, userDTO);
		}
		for (MaterialDirectoryInst childDirectoryInst : getChildDirList(dirInst.getId())) {
			deleteDirInst(childDirectoryInst, userDTO);
		}
		for (MaterialFile material : getChildMaterials(dirInst.getId())) {
			delete(material, userDTO);
		}
		baseDao.delete(dirInst);
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterDirectoryInstDelete(dirInst, userDTO);
		}
		return dirInst;
	}
	/**
	 * With loadMaterials, attaches only this directory's own files, not those of its
	 * subdirectories, with no ordering. upload relies on this list to detect name clashes.
	 */
	@Override
	public MaterialDirectoryInst getDirInst(Integer dirInstId,
			boolean loadMaterials) {
		MaterialDirectoryInst dirInst = (MaterialDirectoryInst) baseDao.get(
				MaterialDirectoryInstEntity.class, dirInstId);
		if (loadMaterials) {
			List<MaterialFile> materialList = getChildMaterials(dirInstId);
			dirInst.setMaterialFiles(materialList);
		}
		return dirInst;
	}
	/**
	 * Restricts to any of the given category instance ids. A non-empty dirName adds a LIKE filter
	 * matching the name anywhere, so "plan" finds "site plan 2". Results are ordered by override
	 * ascending. A null varargs array drops the category filter altogether.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MaterialDirectoryInst> listDirInstList(String dirName,
			Integer... categoryInstId) {
		Criteria criteria = baseDao.getCriteria(MaterialDirectoryInstEntity.class);
		if (categoryInstId != null) {
			criteria.add(Restrictions.in("materialCategoryInstId", categoryInstId));
		}
		if (!StringUtil.isEmpty(dirName)) {
			criteria.add(Restrictions.like("directoryName", dirName, MatchMode.ANYWHERE));
		}
		criteria.addOrder(Order.asc("override"));
		
		return criteria.list();
	}

	/**
	 * Returns null, not an empty list, when no category instance matches the pair, which includes
	 * either argument being null, since listCategoryInst then yields nothing.
	 */
	@Override
	public List<MaterialDirectoryInst> listDirInstList(Integer refId, Integer useType,
			String dirName) {
		List<MaterialCategoryInst> categoryInstList = this.listCategoryInst(refId, useType, false);
		if (categoryInstList == null || categoryInstList.size() == 0) {
			return null;
		}
		Integer[] categoryInstIds = new Integer[categoryInstList.size()];
		for (int i = 0; i < categoryInstList.size(); i++) {
			categoryInstIds[i] = categoryInstList.get(i).getId();
		}
		return listDirInstList(dirName, categoryInstIds);
	}
	/**
	 * An empty or null id collection yields an empty list without a query; otherwise rows come
	 * back ordered by override.
	 */
	@SuppressWarnings("unchecked")
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<MaterialDirectoryInst> listDirInstByIds(
			Collection<Integer> dirInstIds) {
		if(dirInstIds==null || dirInstIds.size()==0){
			return new ArrayList<MaterialDirectoryInst>();
		}
		Criteria criteria=baseDao.getCriteria(MaterialDirectoryInstEntity.class);
		criteria.add(Restrictions.in("id", dirInstIds));
		criteria.addOrder(Order.asc("override"));
		List<MaterialDirectoryInst> list = (List<MaterialDirectoryInst>)criteria.list();
		if(list==null){
			list=new ArrayList<MaterialDirectoryInst>();
		}
		return list;
	}
	/**
	 * Both filters are optional: an empty or null dirIds drops the template filter, and a null
	 * categoryInstId searches all category instances. Ordered by override.
	 */
	@SuppressWarnings("unchecked")
	public List<MaterialDirectoryInst> listDirInstList(
			Integer categoryInstId, Collection<Integer> dirIds) {
		List<MaterialDirectoryInst> list = null;
		Criteria criteria = baseDao
				.getCriteria(MaterialDirectoryInstEntity.class);

		if (dirIds != null && dirIds.size() > 0) {
			criteria.add(Restrictions.in("materialDirectoryId", dirIds));

		}
		if (categoryInstId != null) {
			criteria.add(Restrictions.eq("materialCategoryInstId", categoryInstId));
		}
		criteria.addOrder(Order.asc("override"));
		list = (List<MaterialDirectoryInst>) criteria.list();
		if (list == null) {
			list = new ArrayList<MaterialDirectoryInst>();
		}

		return list;
	}

	/**
	 * Highest override among siblings. Category only: top-level directories, where parentid is 0
	 * or null. Parent only: that parent's children in any category. Both: that parent's children
	 * within the category. Example: top-level overrides 3 and 9 in category 7 give 9. With both
	 * null no query runs and 0 is returned.
	 */
	@Override
	public int getDirInstMaxSortNo(Integer categoryInstId, Integer parentId) {
		Object objCount = null;
		if (categoryInstId != null && parentId == null) {
			
			objCount = baseDao.max(MaterialDirectoryInstEntity.class, "override",
					Restrictions.and(
							Restrictions.eq("materialCategoryInstId",
									categoryInstId), Restrictions.or(
									Restrictions.eq("parentid", 0),
									Restrictions.isNull("parentid"))));
		} else if (categoryInstId == null && parentId != null) {
			objCount = baseDao.max(MaterialDirectoryInstEntity.class, "override",
					Restrictions.eq("parentid", parentId));
		} else if (categoryInstId != null && parentId != null) {
			objCount = baseDao.max(MaterialDirectoryInstEntity.class, "override",
					Restrictions.and(Restrictions.eq("materialCategoryInstId",
							categoryInstId), Restrictions.eq("parentid", parentId)));
		}
		return Parse.getInt(objCount, 0);
	}
	/**
	 * Direct children only, unordered; deleteDirInst recurses on each of them to reach deeper
	 * levels.
	 */
	@SuppressWarnings("unchecked")
	protected List<MaterialDirectoryInst> getChildDirList(int parentDirInstId) {
		Criteria criteria = baseDao.getCriteria(MaterialDirectoryInstEntity.class);
		criteria.add(Restrictions.eq("parentid", parentDirInstId));
		List<MaterialDirectoryInst> result = criteria.list();
		if (result == null) {
			result = new ArrayList<MaterialDirectoryInst>();
		}
		return result;
	}
	/**
	 * Each template child gets a before-hook, is saved and then has its own subtree built, so
	 * before-hooks run top-down. A directory's after-hook fires only once its whole subtree is
	 * saved, so after-hooks arrive leaf first. The parent's children list is replaced with the
	 * newly created instances.
	 */
	protected void createDirChildren(MaterialDirectoryInst parentDirInst, MaterialDirectory parentDir, UserDTO userDTO) {
		List<MaterialDirectoryInst> children = new ArrayList<MaterialDirectoryInst>();
		for (MaterialDirectory dir : parentDir.getChildren()) {
			MaterialDirectoryInst directoryInst = MaterialInstanceAssembler.model2Inst(dir, parentDirInst, parentDirInst.getMaterialCategoryInst());
			children.add(directoryInst);
			for (MaterialListener listener : getMaterialListenerMap().values()) {
				listener.beforeDirectoryInstCreate(parentDirInst, directoryInst, userDTO);
			}
			this.save(directoryInst);
			createDirChildren(directoryInst, dir, userDTO);
		}
		parentDirInst.setChildren(children);
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterDirectoryInstCreate(parentDirInst.getParent(), parentDirInst, userDTO);
		}
	}
	/**
	 * A file without sortNo goes after the last file in the same directory: sortNos 1 and 4 give
	 * 5, and an empty directory gives 1.
	 */
	@Override
	public void save(MaterialFile materialFile) {
		if (materialFile.getSortNo() == null) {
			int maxSortId = getMaterialMaxSortNo(materialFile.getMaterialDirectoryInstId());
			materialFile.setSortNo(maxSortId + 1);
		}
		baseDao.save(materialFile);
	}
	/**
	 * Only the display name changes; fullPath, guid and extension keep their old values, and no
	 * validators or listeners run.
	 */
	@Override
	public MaterialFile updateFileName(Integer id, String fileName) {
		MaterialFile materialFile = getMaterialFile(id);
		materialFile.setFileName(fileName);
		this.save(materialFile);
		return materialFile;
	}
	/**
	 * Loads the directory with its files, picks a free name, builds the record, validates, runs
	 * before-hooks, streams the bytes to the store, saves the record, runs after-hooks, and
	 * finally raises the directory's containnum. The record is saved only after the store accepted
	 * the stream.
	 */
	@Override
	public MaterialFile upload(int dirInstId, String fileName, InputStream stream,
			String description, Long size, UserDTO userDTO) {
		MaterialDirectoryInst directoryInst = getDirInst(dirInstId, true);
		// The stored display name may differ from the requested one when that name already exists
		// in the directory; see getSafetyMaterialName.
		fileName = getSafetyMaterialName(fileName, directoryInst);
		
		MaterialFile material = new MaterialFileEntity();
		material.setFileName(fileName);
		material.setGuid(UUID.randomUUID().toString());
		material.setAdddate(Calendar.getInstance().getTime());
		material.setDescription(description);
		// Everything after the last dot: "report.v2.docx" gives "docx". A name without a dot gives
		// index -1 + 1 = 0, so the whole name becomes the extension.
		material.setExtension(fileName.substring(fileName.lastIndexOf(".")+1));
		material.setMaterialCategoryInstId(directoryInst.getMaterialCategoryInstId());
		material.setMaterialDirectoryInstId(directoryInst.getId());
		if (size != null) {
			material.setFileSize(FileUtil.FormatFileSize(size));
		}
		if (userDTO != null) {
			material.setUserid(userDTO.getId());
		}
		// Planned store path: "/Materials/" + the folder part of the name + guid + "." +
		// extension, e.g. "scans/a.pdf" gives "/Materials/scans/<guid>.pdf". The random guid keeps
		// stored names distinct when display names repeat.
		material.setFullPath("/Materials/" + getMaterialFolder(fileName) + material.getGuid()
				+ "." + material.getExtension());
		material.setMaterialDirectoryInst(directoryInst);
		/** verify */
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.uploadValidate(directoryInst, material, userDTO)) {
				StringBuilder message = new StringBuilder();
				message.append("Failed to upload!");
				message.append("Not pass verification!");
				message.append("[templateInstanceId:%s] [filename:%s] [validatorName:%s]");
				throw new ValidateException(String.format(message.toString(),
																dirInstId, fileName, mv.getName()));
			}
		}
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.beforeUpload(directoryInst, material, userDTO);
		}
		// 上传文件流
		try {
			// The store may report a type in outParam under "type". A non-empty one is kept, and
			// delete later uses it to decide whether the physical file is removed. The returned
			// path replaces the planned one.
			Map<String, Object> outParam = new HashMap<String, Object>();
			String realPath = fileStoreFacade.uploadFile(material.getFullPath(),
																	stream, "Materials", outParam);
			if (outParam.containsKey("type")) {
				String type = (String) outParam.get("type");
				if (type != null && type.length() > 0) {
					material.setType(type);
				}
			}
			material.setFullPath(realPath);
		} catch (Exception e) {
			Loggers.error(e);
			throw new BaseException("文件上传失败", e);
		}
		
		// 保存记录
		save(material);
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterUpload(directoryInst, material, userDTO);
		}
		// 修改目录容纳文件数
		Integer containnum = directoryInst.getContainnum() == null ? 0
				: directoryInst.getContainnum();
		// A null containnum counts as 0, so the first upload sets it to 1. The directory loaded at
		// the start is saved again with the new count.
		directoryInst.setContainnum(containnum + 1);
		baseDao.save(directoryInst);
		return material;
		
	}
	/**
	 * Takes the text up to and including the last '/', or "" when there is none (-1 + 1 = 0). Each
	 * segment, split on '/' or '\', is checked, and a ".." segment such as in "x/../y.pdf" throws
	 * MaterialException.
	 */
	private String getMaterialFolder(String fileName) {
		String folder = fileName.substring(0, fileName.lastIndexOf("/") + 1);
		for (String segment : folder.split("[/\\\\]")) {
			if ("..".equals(segment.trim())) {
				throw new MaterialException("invalid file name! [fileName:" + fileName + "]");
			}
		}
		return folder;
	}
	/**
	 * Writes str to a local file in the given encoding, replacing its content; any exception is
	 * printed and not passed on, so callers get no failure signal.
	 */
	protected void write(String fileName, String encoding, String str) {
		try {
			Writer out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(fileName), encoding));
			out.write(str);
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * A missing record throws MaterialException. Otherwise the directory is loaded with its files
	 * for the validators, the before-hooks run, the stored bytes are streamed into the caller's
	 * stream, and the after-hooks run.
	 */
	@Override
	public MaterialFile download(int materialId, OutputStream stream, UserDTO userDTO) {
		MaterialFile material = getMaterialFile(materialId);
		if(material == null) {
			throw new MaterialException("material not found! [materialId:"+materialId+"]");
		}
		MaterialDirectoryInst dirInst = getDirInst(material.getMaterialDirectoryInstId(), true);
		/** verify */
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.downloadValidate(dirInst, material, userDTO)) {
				String message = "Failed to download! Not pass verification! [materialId:%s] [validatorname:%s]";
				message = String.format(message, materialId, mv.getName());
				throw new ValidateException(message);
			}
		}
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.beforeDownload(dirInst, material, userDTO);
		}
		// Store failures are logged here because the BaseException thrown below carries only a
		// message; the after-hooks are then skipped.
		try {
			fileStoreFacade.downLoadFile(material.getFullPath(), stream,  "Materials");
		} catch (Exception e) {
			Loggers.error(e);
			throw new BaseException("文件下载失败");
		}

		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterDownload(dirInst, material, userDTO);
		}
		return material;
	}

	/**
	 * Highest file sortNo in one directory, or 0 when it holds no files.
	 */
	public int getMaterialMaxSortNo(Integer materialDirectoryInstId) {
		Object objCount;
		objCount=baseDao.max(MaterialFileEntity.class,"sortNo", Restrictions.eq("materialDirectoryInstId", materialDirectoryInstId));
		return Parse.getInt(objCount, 0);
	}

	@Override
	public MaterialFile getMaterialFile(int materialFileId) {
		return (MaterialFile) baseDao.get(MaterialFileEntity.class, materialFileId);
	}
	
	/**
	 * True when another record (different id) has the same fullPath. Copies made by copyMaterial,
	 * copyDirInst and the tree copy all reuse the source path, and delete keeps the stored file
	 * while such a record exists.
	 */
	public boolean materialIsReferenced(MaterialFile materialFile) {
		Criterion criterion = Restrictions.eq("fullPath", materialFile.getFullPath());
		criterion = Restrictions.and(criterion, Restrictions.ne("id", materialFile.getId()));
		@SuppressWarnings("unchecked")
		List<MaterialFile> list = (List<MaterialFile>) baseDao.criteria(MaterialFileEntity.class, criterion);
		if (list != null && list.size() != 0) {
			return true;
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	public List<MaterialFile> getChildMaterials(int parentDirectoryInstId) {
		Criteria criteria = baseDao.getCriteria(MaterialFileEntity.class);
		criteria.add(Restrictions.eq("materialDirectoryInstId", parentDirectoryInstId));
		List<MaterialFile> result = criteria.list();
		if (result == null) {
			result = new ArrayList<MaterialFile>();
		}
		return result;
	}
	
	

	/**
	 * Walks up the parents recursively, each level prefixing "/name"; a parent not yet attached is
	 * loaded by parentid and cached with setParent. At the top level (parentid null or not above
	 * 0), containInstName prefixes the category name. Example: category "Bag", top "A", child "B"
	 * gives "/Bag/A/B", or "/A/B" without the flag. A null directory gives "".
	 */
	@Override
	public String getFullPath(MaterialDirectoryInst directoryInst, boolean containInstName) {
		if (directoryInst == null) {
			return "";
		}
		String fullPath = "/" + directoryInst.getDirectoryName();
		if (directoryInst.getParentid() != null && directoryInst.getParentid() > 0) {
			if (directoryInst.getParent() == null) {
				MaterialDirectoryInst parent = getDirInst(directoryInst.getParentid(), false);
				directoryInst.setParent(parent);
			}
			fullPath = getFullPath(directoryInst.getParent(), containInstName) + fullPath;
		} else if (containInstName) {
			MaterialCategoryInst categoryInst = directoryInst.getMaterialCategoryInst();
			if (categoryInst == null) {
				categoryInst = getCategoryInst(directoryInst.getMaterialCategoryInstId(), false);
			}
			// The prefix is the template category's name from materialService, not the instance's
			// own categoryInstName.
			MaterialCategory category = materialService.getMaterialCategory(categoryInst.getMaterialCategoryId());
			fullPath = "/" + category.getCategoryName() + fullPath;
		}
		return fullPath;
	}
	
	
	/**
	 * Tries the original name, then rebuilds from the original each time (never from the previous
	 * attempt) with counter 1, 2, ... in parentheses between base name and extension part, until
	 * hasExist finds no exact, case-sensitive match. directoryInst must have its files loaded.
	 */
	public String getSafetyMaterialName(String fileName, MaterialDirectoryInst directoryInst) {
		String result = fileName;
		int index = 1;
		while (hasExist(result, directoryInst)) {
			result = PathUtil.getFileNameWithNotExtension(fileName) + "(" + index +  ")" 
					+ PathUtil.getFileExtension(fileName);
			
			++index;
		}
		return result;
	}
	
	
	/**
	 * All files of one category instance across every directory, ordered by sortNo;
	 * fillCategoryInst uses this flat list.
	 */
	@SuppressWarnings("unchecked")
	public List<MaterialFile> listMaterialFile(Integer categoryInstId) {
		Criteria criteria = baseDao.getCriteria(MaterialFileEntity.class);
		criteria.add(Restrictions.eq("materialCategoryInstId", categoryInstId));
		criteria.addOrder(Order.asc("sortNo"));
		return criteria.list();
	}

	/**
	 * listCategoryInst never returns null, so isEmpty is enough here. Files come from every
	 * matching instance, with no ordering.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MaterialFile> listMaterialFile(Integer refId, Integer useType) {
		List<MaterialCategoryInst> miList = this.listCategoryInst(refId, useType, false);
		if (miList.isEmpty()) {
			return new ArrayList<MaterialFile>();
		}
		Object[] miIds = new Object[miList.size()];
		for (int i = 0; i < miList.size(); i++) {
			miIds[i] = miList.get(i).getId();
		}
		List<MaterialFile> list = (List<MaterialFile>) baseDao.criteria(
				MaterialFileEntity.class,
				Restrictions.in("materialCategoryInstId", miIds));
		
		if (list != null) {
			return list;
		} else {
			return new ArrayList<MaterialFile>();
		}
	}
	/**
	 * Returns null when no category instance matches; otherwise the files whose name contains
	 * fileName anywhere, across those instances, unordered.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<MaterialFile> queryMaterial(Integer refId, Integer useType,
			String fileName) {
		List<MaterialCategoryInst> categoryInstList = this.listCategoryInst(refId, useType, false);
		if (categoryInstList == null || categoryInstList.size() == 0) {
			return null;
		}
		Integer[] categoryInstIds = new Integer[categoryInstList.size()];
		for (int i = 0; i < categoryInstList.size(); i++) {
			categoryInstIds[i] = categoryInstList.get(i).getId();
		}
		Criteria criteria = baseDao.getCriteria(MaterialFileEntity.class);
		criteria.add(Restrictions.like("fileName", fileName, MatchMode.ANYWHERE));
		criteria.add(Restrictions.in("materialCategoryInstId", categoryInstIds));
		return criteria.list();
	}
	
	/**
	 * An empty or null id collection yields an empty list without a query; otherwise rows come
	 * back ordered by sortNo.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<MaterialFile> listMaterialFileByIds(
			Collection<Integer> materialFileIds) {
		if(materialFileIds==null || materialFileIds.size()==0){
			return new ArrayList<MaterialFile>();
		}
		Criteria criteria=baseDao.getCriteria(MaterialFileEntity.class);
		criteria.add(Restrictions.in("id", materialFileIds));
		criteria.addOrder(Order.asc("sortNo"));
		List<MaterialFile> list = (List<MaterialFile>)criteria.list();
		if(list==null){
			list=new ArrayList<MaterialFile>();
		}
		return list;
	}
	/**
	 * A missing record throws MaterialException before any validator or listener is involved.
	 */
	@Override
	public void delete(int materialFileId, UserDTO userDTO) {
		MaterialFile material = getMaterialFile(materialFileId);
		if(material == null) {
			throw new MaterialException("material not found! [materialId:"+materialFileId+"]");
		}
		delete(material, userDTO);
	}
	/**
	 * Uses the attached directory, or loads it with its files and attaches it so validators and
	 * listeners see it. The stored file is removed only when type is empty or "file" and no other
	 * record shares fullPath; for other types only the record goes. Finally containnum is lowered
	 * by one, with null counted as 0.
	 */
	public MaterialFile delete(MaterialFile materialFile, UserDTO userDTO) {
		MaterialDirectoryInst directoryInst = materialFile.getMaterialDirectoryInst();
		if (directoryInst == null) {
			directoryInst = getDirInst(materialFile.getMaterialDirectoryInstId(), true);
		}
		materialFile.setMaterialDirectoryInst(directoryInst);
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.deleteValidate(directoryInst, materialFile, userDTO)) {
				String message = "Failed to ! Not pass verification! [materialId:%s] [validatorname:%s]";
				message = String.format(message, materialFile.getId(), mv.getName());
				throw new ValidateException(message);
			}
		}
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.beforeDelete(directoryInst, materialFile, userDTO);
		}
		// Store deletion and row deletion share one try, so a failure in either becomes
		// TransferException and the after-hooks are skipped.
		try {
			// 检测物理文件是否被其它附件引用，如果未引用则删除物理文件
			if (materialFile.getType() == null || materialFile.getType().length() == 0 || materialFile.getType().equals("file")) {
				// Records produced by copies share one stored file, so it is removed only when
				// this is the last record pointing at that path.
				if (!materialIsReferenced(materialFile)) {
					// 物理删除文件
					fileStoreFacade.delete(materialFile.getFullPath(),  "Materials");
				}
			}
			baseDao.delete(materialFile);
		} catch(Exception e) {
			throw new TransferException("Failed to ! ", e);
		}
		for (MaterialListener listener : getMaterialListenerMap().values()) {
			listener.afterDelete(directoryInst, materialFile, userDTO);
		}
		// 修改目录容纳文件数
		Integer containnum = directoryInst.getContainnum() == null ? 0
				: directoryInst.getContainnum();
		// The directory object resolved at the top is the one saved with the lowered count.
		directoryInst.setContainnum(containnum - 1);
		baseDao.save(directoryInst);
		return materialFile;
	}
	/**
	 * Checks only the in-memory file list of directoryInst, not the database, so files saved later
	 * count only if they are added to that list, as copyMaterial does.
	 */
	protected boolean hasExist(String fileName, MaterialDirectoryInst directoryInst) {
		for (MaterialFile material : directoryInst.getMaterialFiles()) {
			if (fileName.equals(material.getFileName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a new, unsaved log entity; it is persisted only through save(MaterialLog).
	 */
	@Override
	public MaterialLog createMaterialLog() {
		return new MaterialLogEntity();
	}
	@Override
	public void save(MaterialLog materialLog) {
		baseDao.save(materialLog);
	}
	/**
	 * Logs whose source is one of the given category instance ids, unordered.
	 */
	@SuppressWarnings("unchecked")
	public List<MaterialLog> getMaterialLogs(Integer ... categoryInstIds) {
		Criteria criteria = baseDao.getCriteria(MaterialLogEntity.class);
		criteria.add(Restrictions.in("source", categoryInstIds));
		return criteria.list();
	}
	/**
	 * Returns null when the refId/useType pair matches no category instance, otherwise the logs of
	 * all matching instances.
	 */
	public List<MaterialLog> getMaterialLogs(Integer refId,
			Integer useType) {
		List<MaterialCategoryInst> categoryInstList = this.listCategoryInst(refId, useType, false);
		if (categoryInstList == null || categoryInstList.size() == 0) {
			return null;
		}
		Integer[] categoryInstIds = new Integer[categoryInstList.size()];
		for (int i = 0; i < categoryInstList.size(); i++) {
			categoryInstIds[i] = categoryInstList.get(i).getId();
		}
		return getMaterialLogs(categoryInstIds);
	}
	/**
	 * Runs the statement named getMaterialLogs from project.xml in the dynamicsql configuration,
	 * binding projectId to its first declared parameter name. Rows come back as column-to-value
	 * maps, and a null result becomes an empty list.
	 */
	@Override
	public List<Map<String, Object>> getMaterialLogs(int projectId) {
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getMaterialLogs");
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(config.getParamNameList().get(0), projectId);
		List<Map<String, Object>> result = baseDao.sqlAsMap(config.getDbName(), config.getSqlStr(), args);
		if (result == null) {
			result = new ArrayList<Map<String, Object>>();
		}
		return result;
	}
	/**
	 * Store errors are logged and not rethrown, so the caller cannot tell whether the description
	 * was saved.
	 */
	@Override
	public void saveDescription(String primaryKeyName, Object primaryKeyValue,
			Map<String, Object> description) {
		try {
			fileStoreFacade.saveDescription(primaryKeyName, primaryKeyValue, description,  "Materials");
		} catch (Exception e) {
			Loggers.error(e);
		}
	}
	/**
	 * Returns null after logging when the store throws.
	 */
	public Map getDescription(Map<String, Object> find) {
		try {
			return fileStoreFacade.getDescription(find,  "Materials");
		} catch (Exception e) {
			Loggers.error(e);
			return null;
		}
	}
	public Map getDescription(String primaryKeyName, Object primaryKeyValue) {
		try {
			return fileStoreFacade.getDescription(primaryKeyName, primaryKeyValue,  "Materials");
		} catch (Exception e) {
			Loggers.error(e);
			return null;
		}
	}
	
	
	
	/**
	 * Copies file records only. Each copy keeps the source fullPath and guid, so the bytes are
	 * shared and delete keeps them while another record points at them. Names are made unique in
	 * the target, sortNo stays null so save() appends, and no validators or listeners run.
	 */
	@Override
	public void copyMaterial(MaterialDirectoryInst dirInstTarget,
			MaterialDirectoryInst dirInstSource, UserDTO userDTO) {
		
		for (MaterialFile materialFile : dirInstSource.getMaterialFiles()) {
			MaterialFile file = new MaterialFileEntity();
			file.setAdddate(new Date());
			file.setDescription(materialFile.getDescription());
			file.setExtension(materialFile.getExtension());
			file.setFileName(this.getSafetyMaterialName(materialFile.getFileName(), dirInstTarget));
			file.setFullPath(materialFile.getFullPath());
			file.setGuid(materialFile.getGuid());
			file.setMaterialCategoryInstId(dirInstTarget.getMaterialCategoryInstId());
			file.setMaterialDirectoryInstId(dirInstTarget.getId());
			if (userDTO != null) {
				file.setUserid(userDTO.getId());
			}
			
			this.save(file);
			// Adding the copy to the target's list lets the next getSafetyMaterialName call see
			// it, so two source files with the same name get distinct names.
			dirInstTarget.getMaterialFiles().add(file);
		}
	}

	/**
	 * Creates a new instance for refId and useTypeId with the source's name and template category,
	 * then copies its directory tree with file records. The source's children and their files must
	 * already be attached. No validators or listeners run.
	 */
	public void copyCategoryInst(MaterialCategoryInst source, int refId,
			int useTypeId, UserDTO userDTO) {
		MaterialCategoryInst categoryInst = new MaterialCategoryInstEntity();
		categoryInst.setCategoryInstName(source.getCategoryInstName());
		categoryInst.setMaterialCategoryId(source.getMaterialCategoryId());
		categoryInst.setCreateTime(new Date());
		if(userDTO!=null){
			categoryInst.setCreateUserId(userDTO.getId().toString());
		}
		categoryInst.setRefId(refId);
		categoryInst.setUseTypeId(useTypeId);
		// Saved before the directories because copyDirInst stores target.getId() on every copied
		// directory and file.
		this.save(categoryInst);
		// Only the top-level directories: copyDirInst copies each one's children under it.
		for (MaterialDirectoryInst directoryInst : source.getChildren()) {
			copyDirInst(directoryInst, categoryInst, null, userDTO);
		}
		
		
	}
	/**
	 * Copies one directory into target under parent. Keeping override preserves the source order.
	 * Its file records are then copied with the same fullPath, guid and sortNo, and each child is
	 * copied recursively with the new directory as parent. containnum, contained and submitNum are
	 * not copied.
	 */
	protected void copyDirInst( MaterialDirectoryInst source, 
			MaterialCategoryInst target, MaterialDirectoryInst parent,
			UserDTO userDTO) {
		MaterialDirectoryInst dirInst = new MaterialDirectoryInstEntity();
		dirInst.setMaterialCategoryId(source.getMaterialCategoryId());
		dirInst.setMaterialCategoryInstId(target.getId());
		dirInst.setNotes(source.getNotes());
		dirInst.setModality(source.getModality());
		dirInst.setOverride(source.getOverride());
		dirInst.setParent(parent);
		if (parent != null) {
			dirInst.setParentid(parent.getId());
		}
		dirInst.setRequired(source.getRequired());
		dirInst.setRequirnum(source.getRequirnum());
		dirInst.setModality(source.getModality());
		dirInst.setMaterialDirectoryId(source.getMaterialDirectoryId());
		dirInst.setDirectoryName(source.getDirectoryName());
		dirInst.setDirectoryType(source.getDirectoryType());
		dirInst.setMaterialCategoryInst(target);
		this.save(dirInst);
		
		for (MaterialFile materialFile : source.getMaterialFiles()) {
			MaterialFile newMaterialFile = new MaterialFileEntity();
			
			newMaterialFile.setAdddate(new Date());
			newMaterialFile.setDescription(materialFile.getDescription());
			newMaterialFile.setExtension(materialFile.getExtension());
			newMaterialFile.setFileName(materialFile.getFileName());
			newMaterialFile.setFullPath(materialFile.getFullPath());
			newMaterialFile.setGuid(materialFile.getGuid());
			newMaterialFile.setMaterialCategoryInstId(target.getId());
			newMaterialFile.setMaterialDirectoryInstId(dirInst.getId());
			if (userDTO != null) {
				newMaterialFile.setUserid(userDTO.getId());
			}
			newMaterialFile.setSortNo(materialFile.getSortNo());
			this.save(newMaterialFile);
		}
		for (MaterialDirectoryInst childSource : source.getChildren()) {
			
			copyDirInst(childSource, target, dirInst, userDTO);
		}
		
	}
	/**
	 * Each top-level node must be a directory node; a material-type node here throws
	 * MaterialException. Its children are numbered after the highest file sortNo in that directory
	 * (max 4 with three children gives 5, 6, 7) and then handled one by one.
	 */
	public void copy(List<MaterialTreeNodeVO> treeNodeList, UserDTO userDTO) {
		for (MaterialTreeNodeVO vo : treeNodeList) {
			if (vo.getNodetype().equals(MaterialTreeNodeVO.NodeType_Material)) {
				throw new MaterialException("parent not found!");
			} else {
				int maxSortId = getMaterialMaxSortNo(vo.getRealId());
				for (MaterialTreeNodeVO child : vo.getChildren()) {
					++maxSortId;
					child.setSortId(maxSortId);
					copy(vo, child, userDTO);
				}
				
			}
		}
	}
	/**
	 * A material node from "this" is a move: the existing record is re-pointed at the parent's
	 * root and directory and keeps its old sortNo. Material nodes from elsewhere are copied into
	 * new records. A non-material node is not created itself; its children are processed with that
	 * node as their parent.
	 */
	protected void copy(MaterialTreeNodeVO parent, MaterialTreeNodeVO current, UserDTO userDTO) {
		if (current.getNodetype().equals(MaterialTreeNodeVO.NodeType_Material)) {
			if (current.getFrom().equals("this")) {
				// The record moves only when its place changes. Example: a node with root 7 and
				// parentId 12 dropped on a parent with root 7 and realId 12 is left alone.
				if (!current.getRootId().equals(parent.getRootId()) || current.getParentId() == null
						|| !current.getParentId().equals(parent.getRealId())) {
					MaterialFile sourceMaterial = getMaterialFile(current.getRealId());
					MaterialDirectoryInst sourceDirInst = getDirInst(current.getParentId(), false);
					MaterialDirectoryInst tmi = null;
					// The target directory is loaded only for a directory-type parent; otherwise
					// validators and listeners receive null for it.
					if (parent.getNodetype().equals(MaterialTreeNodeVO.NodeType_Template)) {
						tmi = getDirInst(parent.getRealId(), false);
					}
					sourceMaterial.setMaterialCategoryInstId(parent.getRootId());
					sourceMaterial.setMaterialDirectoryInstId(parent.getRealId());
					for (MaterialValidator mv : getMaterialValidatorList()) {
						mv.moveValidate(sourceMaterial, tmi, userDTO);
						if (!mv.moveValidate(sourceMaterial, tmi, userDTO)) {
							String message = "Failed to move! Not pass verification! [targetId:%s] [materialId:%s] [validatorname:%s]";
							message = String.format(message,
									parent.getRealId(),
									current.getRealId(), mv.getName());
							throw new ValidateException(message);
						}
					}
					for (MaterialListener listener : getMaterialListenerMap().values()) {
						listener.beforeMaterialMove(sourceMaterial, sourceDirInst, tmi, userDTO);
					}
					this.save(sourceMaterial);
					for (MaterialListener listener : getMaterialListenerMap().values()) {
						listener.afterMaterialMove(sourceMaterial, sourceDirInst, tmi, userDTO);
					}
					
				}
			} else {
				// The copy branch: the new record takes the sortId given by the caller and its own
				// directory and root from the parent node.
				MaterialFile sourceMaterial = getMaterialFile(current.getRealId());
				MaterialDirectoryInst tmi = null;
				if (parent.getNodetype().equals(MaterialTreeNodeVO.NodeType_Template)) {
					tmi = getDirInst(parent.getRealId(), false);
				}
				
				MaterialFile material = new MaterialFileEntity();
				material.setFileName(sourceMaterial.getFileName());
				// A fresh guid, but the source fullPath is reused below, so both records share one
				// stored file and delete keeps it while either exists.
				material.setGuid(UUID.randomUUID().toString());
				material.setAdddate(Calendar.getInstance().getTime());
				material.setExtension(sourceMaterial.getExtension());
				material.setMaterialCategoryInstId(parent.getRootId());
				material.setMaterialDirectoryInstId(parent.getRealId());
				if (userDTO != null) {
					material.setUserid(userDTO.getId());
				}
				material.setSortNo(current.getSortId());
				material.setFullPath(sourceMaterial.getFullPath());
				for (MaterialValidator mv : getMaterialValidatorList()) {
					mv.moveValidate(sourceMaterial, tmi, userDTO);
					if (!mv.copyValidate(sourceMaterial, tmi, material, userDTO)) {
						String message = "Failed to move! Not pass verification! [targetId:%s] [materialId:%s] [validatorname:%s]";
						message = String.format(message,
								parent.getRealId(),
								current.getRealId(), mv.getName());
						throw new ValidateException(message);
					}
				}
				for (MaterialListener listener : getMaterialListenerMap().values()) {
					listener.beforeMaterialCopy(sourceMaterial, tmi, material, userDTO);
				}
				
				this.save(material);
				
				for (MaterialListener listener : getMaterialListenerMap().values()) {
					listener.afterMaterialCopy(sourceMaterial, tmi, material, userDTO);
				}
			}
		} else {
			for (MaterialTreeNodeVO child : current.getChildren()) {
				copy(current, child, userDTO);
			}
		}
	}
	/**
	 * Starts after the larger of the highest child directory override and the highest file sortNo
	 * under the target, so pasted items follow both. Directories up to 3 and files up to 6 start
	 * at 6, and the first pasted node gets 7. Returns that start value.
	 */
	@Transactional
	public int copyMaterial(
			List<MaterialTreeNodeVO> treeNodeList,
			int targetDirInstId,
			UserDTO userDTO) {
		MaterialDirectoryInst target = getDirInst(targetDirInstId, false);
		
		int maxSortId = getDirInstMaxSortNo(null, targetDirInstId);
		int maxMaterialSortId = getMaterialMaxSortNo(targetDirInstId);
		if (maxSortId < maxMaterialSortId) {
			maxSortId = maxMaterialSortId;
		}
		copyMaterial(treeNodeList, target, maxSortId, userDTO);
		return maxSortId;
	}
	/**
	 * Directory and material nodes share one number sequence from maxSortId + 1, assigned in list
	 * order. Directories are created before files whatever their list order. Each copied directory
	 * receives its own children recursively, numbered from 1. Returns the last number used.
	 */
	@Transactional
	public int copyMaterial(
			List<MaterialTreeNodeVO> treeNodeList,
			MaterialDirectoryInst dirInst,
			int maxSortId, UserDTO userDTO) {
		Map<Integer,  MaterialTreeNodeVO> templateMap = new HashMap<Integer,  MaterialTreeNodeVO>();
		Map<Integer, MaterialTreeNodeVO> materialMap = new HashMap<Integer, MaterialTreeNodeVO>();
		for (MaterialTreeNodeVO node : treeNodeList) {
			if (node.getNodetype().equals(MaterialTreeNodeVO.NodeType_Template)) {
				++maxSortId;
				node.setSortId(maxSortId);
				templateMap.put(node.getRealId(), node);
			} else if (node.getNodetype().equals(MaterialTreeNodeVO.NodeType_Material)) {
				++maxSortId;
				node.setSortId(maxSortId);
				materialMap.put(node.getRealId(), node);
			} else {
				if (node.getNodetype().equals(MaterialTreeNodeVO.NodeType_Material)) {
					maxSortId = copyMaterial(node.getChildren(), dirInst, maxSortId, userDTO);
				}
			}
		}
		// One query per kind. Node ids matching no row are skipped, and processing follows the
		// rows' override or sortNo order rather than the list order.
		List<MaterialDirectoryInst> list = listDirInstByIds(templateMap.keySet());
		List<MaterialFile> materialList = listMaterialFileByIds(materialMap.keySet());
		for (MaterialDirectoryInst mti : list) {
			MaterialTreeNodeVO node = templateMap.get(mti.getId());
			MaterialDirectoryInst newDirectoryInst = new MaterialDirectoryInstEntity();
			BeanUtils.copyProperties(mti, newDirectoryInst);
			// Clearing the id makes the save insert a new row. materialDirectoryId is cleared too,
			// so the copy counts as a custom directory. The node's sortId keeps save() from
			// recomputing the position.
			newDirectoryInst.setId(null);
			newDirectoryInst.setMaterialDirectoryId(null);
			newDirectoryInst.setOverride(node.getSortId());
			newDirectoryInst.setParentid(dirInst.getId());
			newDirectoryInst.setMaterialCategoryInstId(dirInst.getMaterialCategoryInstId());
			this.save(newDirectoryInst);
			copyMaterial(node.getChildren(),  newDirectoryInst, 0, userDTO);
		}
		
		for (MaterialFile material : materialList) {
			MaterialTreeNodeVO node = materialMap.get(material.getId());
			MaterialFile newMaterial = new MaterialFileEntity();
			BeanUtils.copyProperties(material, newMaterial);
			newMaterial.setId(null);
			newMaterial.setAdddate(new Date());
			if (userDTO != null) {
				newMaterial.setUserid(userDTO.getId());
			}
			newMaterial.setSortNo(node.getSortId());
			newMaterial.setMaterialDirectoryInstId(dirInst.getId());
			newMaterial.setMaterialCategoryInstId(dirInst.getMaterialCategoryInstId());
			/** verify */
			for (MaterialValidator mv : getMaterialValidatorList()) {
				if (!mv.copyValidate(material, dirInst, newMaterial, userDTO)) {
					String message = "Failed to copy! Not pass verification! [targetId:%s] [materialId:%s] [validatorname:%s]";
					message = String.format(message, dirInst.getId(), material.getId(), mv.getName());
					throw new ValidateException(message);
				}
			}
			for (MaterialListener listener : getMaterialListenerMap().values()) {
				listener.beforeMaterialCopy(material, dirInst, newMaterial, userDTO);
			}
			this.save(newMaterial);
			for (MaterialListener listener : getMaterialListenerMap().values()) {
				listener.afterMaterialCopy(material, dirInst, newMaterial, userDTO);
			}
		}
		return maxSortId;
	}
	
	
	
	
	/**
	 * Root node for a category instance: named after the template category, with realId and rootId
	 * both set to the instance id. A rejecting validator hides the whole tree by returning null.
	 * Directories come from getChildren(), and any child a validator hides is dropped.
	 */
	public MaterialTreeNodeVO convert(MaterialCategoryInst materialInstance,
			UserDTO userDTO) {
		
		MaterialCategory category = materialService.getMaterialCategory(materialInstance.getMaterialCategoryId());
		MaterialTreeNodeVO root = new MaterialTreeNodeVO();
		root.setRealId(materialInstance.getId());
		root.setName(category.getCategoryName());
		root.setNodetype(MaterialTreeNodeVO.NodeType_Material);
		root.setRootId(materialInstance.getId());
		root.setFrom("this");
		/** verify */
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.showValidate(root, materialInstance, userDTO)) {
				return null;
			}
		}
		for (MaterialListener ml : getMaterialListenerMap().values()) {
			ml.onShow(root, materialInstance, null, materialInstance, userDTO);
		}
		for (MaterialDirectoryInst mti : materialInstance.getChildren()) {
			MaterialTreeNodeVO mtNode = convert(mti, userDTO);
			if (mtNode != null) {
				root.getChildren().add(mtNode);
			}
		}
		return root;
	}
	/**
	 * Required and contained map to 1 or 0, with null counting as 0, and a null directoryType
	 * becomes "". Subdirectories are added before files. A child hidden by a validator is left out
	 * together with everything below it.
	 */
	public MaterialTreeNodeVO convert(MaterialDirectoryInst mti,
			UserDTO userDTO) {
		MaterialTreeNodeVO mtNode = new MaterialTreeNodeVO();
		mtNode.setRealId(mti.getId());
		mtNode.setName(mti.getDirectoryName());
		mtNode.setNodetype(MaterialTreeNodeVO.NodeType_Template);
		mtNode.setRequired(mti.getRequired() != null && mti.getRequired() ? 1: 0);
		mtNode.setRequirenum(mti.getRequirnum());
		mtNode.setContained(mti.getContained() != null && mti.getContained() ? 1: 0);
		mtNode.setContainnum(mti.getContainnum());
		mtNode.setType(mti.getDirectoryType() !=null ? mti.getDirectoryType().toString() : "");
		mtNode.setParentId(mti.getParentid());
		mtNode.setRootId(mti.getMaterialCategoryInstId());
		mtNode.setFrom("this");
		mtNode.setSortId(mti.getOverride());
		/** verify */
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.showValidate(mtNode, mti, userDTO)) {
				return null;
			}
		}
		for (MaterialListener ml : getMaterialListenerMap().values()) {
			ml.onShow(mtNode, mti, mti.getParent(), mti.getMaterialCategoryInst(), userDTO);
		}
		for (MaterialDirectoryInst childMti : mti.getChildren()) {
			MaterialTreeNodeVO mtChildNode = convert(childMti, userDTO);
			if (mtChildNode != null) {
				mtNode.getChildren().add(mtChildNode);
			}
		}
		for (MaterialFile material : mti.getMaterialFiles()) {
			MaterialTreeNodeVO materialNode = convert(material, userDTO);
			if (materialNode != null) {
				mtNode.getChildren().add(materialNode);
			}
		}
		
		
		return mtNode;
	}
	/**
	 * A new SimpleDateFormat is made on each call because that class is not thread-safe; adddate
	 * is formatted as year-month-day hour:minute:second.
	 */
	public MaterialTreeNodeVO convert(MaterialFile material, UserDTO userDTO) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		MaterialTreeNodeVO materialNode = new MaterialTreeNodeVO();
		materialNode.setRealId(material.getId());
		materialNode.setName(material.getFileName());
		materialNode.setDesc(material.getDescription());
		materialNode.setNodetype(MaterialTreeNodeVO.NodeType_Material);
		materialNode.setType(material.getExtension());
		materialNode.setParentId(material.getMaterialDirectoryInstId());
		materialNode.setRootId(material.getMaterialCategoryInstId());
		materialNode.setFrom("this");
		materialNode.setFileType(material.getType());
		materialNode.setSortId(material.getSortNo());
		
		String dateString = formatter.format(material.getAdddate());
		
		materialNode.setAddTime(dateString);
		materialNode.setCreateUserId(material.getUserid());
		
		
		/** verify */
		for (MaterialValidator mv : getMaterialValidatorList()) {
			if (!mv.showValidate(materialNode, material, userDTO)) {
				return null;
			}
		}
		for (MaterialListener ml : getMaterialListenerMap().values()) {
			ml.onShow(materialNode, material, material.getMaterialDirectoryInst(), material.getMaterialCategoryInst(), userDTO);
		}
		return materialNode;
	}
	
	
	
	
}
