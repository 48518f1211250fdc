/*
 * Manages the materials attached to an approval project. It turns the business's configured
 * material categories into per-project category and directory instances, records a ProjectMaterial
 * row for each instance, and optionally drops directories whose rule text fails a filter engine.
 * It also handles uploads, including uploads from external systems whose directories and files are
 * tracked by ExternalMaterialRelation rows. Other operations copy every file into a temporary
 * folder tree, report required directories that hold too few files, copy files between related
 * projects, and store check results. Before each write, getMaterialInstanceService loads project,
 * task and user context into the listeners of the one injected material instance service. After
 * uploads, saveMaterialDescription rebuilds the stored summary of the project's files. Wherever a
 * business material list is needed, getBusinessMaterialList picks it by the child business's
 * material strategy.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.Configuration;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessActivityDTO;
import com.melnelor.dap.business.dto.BusinessActivityMaterialDTO;
import com.melnelor.dap.business.dto.BusinessMaterialDTO;
import com.melnelor.dap.business.dto.BusinessResourceStrategyDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.material.dto.MaterialRelationDTO;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.entity.model.MaterialCategoryEntity;
import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.dcc.material.service.MaterialService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.dto.PrivilegeDescriptorContainerDTO;
import com.melnelor.pcc.approve.dto.MaterialDTOConverter;
import com.melnelor.pcc.approve.dto.MaterialFileDTO;
import com.melnelor.pcc.approve.dto.SpecialProcessDTO;
import com.melnelor.pcc.approve.entity.instance.ExternalMaterialRelation;
import com.melnelor.pcc.approve.entity.instance.ExternalMaterialRelationEntity;
import com.melnelor.pcc.approve.entity.instance.FillMaterial;
import com.melnelor.pcc.approve.entity.instance.FillMaterialEntity;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInstEntity;
import com.melnelor.pcc.approve.entity.instance.MaterialCheckResult;
import com.melnelor.pcc.approve.entity.instance.MaterialCheckResultEntity;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.entity.instance.ProjectMaterial;
import com.melnelor.pcc.approve.entity.instance.ProjectMaterialEntity;
import com.melnelor.pcc.approve.helper.MaterialListener;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;
import com.melnelor.pcc.approve.strategy.IProjectItemFilterEngine;
import com.melnelor.pcc.approve.strategy.ProjectItemFilterEngine;
import com.melnelor.pcc.approve.helper.ProjectApprove;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.Element;
import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

/**
 * 项目材料管理服务实现类
 */
@Component("projectMaterialService")
public class ProjectMaterialServiceImpl implements ProjectMaterialService {

    /**
     * Used directly for entity loads, saves, criteria queries and named SQL queries, alongside the
     * higher-level services below.
     */
    @Resource
    private HibernateDao baseDao;
    @Resource
    private ProjectService projectService;
    @Resource
    private BusinessPubService businessPubService;
    @Autowired
    @Qualifier("projectDataConverter")
    private IProjectDataConverter projectDataConverter;
    @Resource
    private ORUPAdapter orupAdapter;
    /**
     * A single injected instance that the methods here share. Write paths obtain it through
     * getMaterialInstanceService, which first loads the current project's context into its
     * listeners.
     */
    @Resource
    private MaterialInstanceService materialInstanceService;
    @Resource
    private MaterialService materialService;
    @Resource
    private ProjectTaskService projectTaskService;

    /**
     * Material use type 1 is used for every instance lookup and creation in this class.
     */
    private static int materialUseType = 1;

    /**
     * 将所有材料及目录下载到本地
     *
     * @param projectId 项目ID
     * @param user      用户
     * @return 包路径
     */
    @Override
    public String downloadMaterialPackage(Integer projectId, UserDTO user) {
        // String.replace swaps every occurrence of "bin". For example, a working directory of
        // /opt/app/bin becomes /opt/app/temp. A random UUID folder is then appended so that two
        // package builds never write into the same tree.
        String basePath = System.getProperty("user.dir").replace("bin", "temp");
        basePath += "/" + UUID.randomUUID().toString();


        Project project = (Project) this.baseDao.get(ProjectEntity.class, projectId);
        // Fetches all of the project's files and directory instances at once, so that building
        // each file's path needs no further directory queries.
        List<MaterialFile> materialFileList = this.materialInstanceService.listMaterialFile(projectId, materialUseType);
        List<MaterialDirectoryInst> dirInstList = this.materialInstanceService.listDirInstList(projectId, materialUseType, null);

        // Indexes directories by id so getParentDirList can walk each file's parent chain through
        // the map alone.
        Map<Integer, MaterialDirectoryInst> map_dirInst = new HashMap<Integer, MaterialDirectoryInst>();
        for (MaterialDirectoryInst dirInst : dirInstList) {
            map_dirInst.put(dirInst.getId(), dirInst);
        }

        // Each file is written on its own. An error in one is logged inside
        // downloadMaterialForPackage and the remaining files still go into the package.
        for (MaterialFile materialFile : materialFileList) {
            this.downloadMaterialForPackage(materialFile, basePath, map_dirInst, user);
        }

        return basePath;
    }

    /**
     * 下载材料文件以用于生成材料包
     *
     * @param materialFile 材料文件
     * @param basePath     基础路径
     * @param user         用户
     */
    protected void downloadMaterialForPackage(MaterialFile materialFile, String basePath, Map<Integer, MaterialDirectoryInst> map_dirInst, UserDTO user) {
        // Any exception here, such as a missing category instance, a path outside the package root
        // or an I/O error, is logged and only this file is left out of the package.
        try {
            List<MaterialDirectoryInst> parentList = new ArrayList<MaterialDirectoryInst>();

            MaterialCategoryInst categoryInst = (MaterialCategoryInst) this.baseDao.get(MaterialCategoryInstEntity.class, materialFile.getMaterialCategoryInstId());
            File baseDir = new File(basePath);
            String tempPath = basePath + "/" + categoryInst.getCategoryInstName();
            File directory = new File(tempPath);
            // Every path built from stored names is checked before it is created. For example, a
            // category name of "../x" resolves above basePath and raises BaseException, which the
            // catch below logs.
            checkInsideBase(baseDir, directory);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Fills parentList root-first, starting from the file's own directory, so the loop
            // below nests the folders in the right order.
            getParentDirList(materialFile.getMaterialDirectoryInstId(), map_dirInst, parentList);

            // Appends one directory level at a time and checks each intermediate folder before
            // creating it, so a bad name deep in the chain is still caught.
            for (MaterialDirectoryInst dirInst : parentList) {
                tempPath += "/" + dirInst.getDirectoryName();
                File dir = new File(tempPath);
                checkInsideBase(baseDir, dir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            tempPath += "/" + materialFile.getFileName();
            File tempFile = new File(tempPath);
            checkInsideBase(baseDir, tempFile);
            // Only the file is marked for removal when the JVM exits. The folders created above
            // are not marked.
            tempFile.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempFile);
            // The service writes the file's stored content into this stream. The stream is closed
            // after the download call returns.
            this.materialInstanceService.download(materialFile.getId(), fos, user);

            fos.close();
        } catch (Exception ex) {
            Loggers.error(ex);
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments before the prefix test. Appending the
     * separator keeps a sibling folder from passing the test: with base /t/abc, the path /t/abcd/f
     * fails while /t/abc/f passes.
     */
    private static void checkInsideBase(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new BaseException("路径超出材料包目录: " + file.getPath());
        }
    }

    /**
     * Recursive and root-first: each level is inserted at index 0. For example, if directory 7 has
     * parent 3 and directory 3 has no parent, the list ends as [3, 7]. An id missing from the map
     * puts null in the list, and the next getParentid call then throws a NullPointerException,
     * which downloadMaterialForPackage catches.
     */
    protected void getParentDirList(Integer parentId, Map<Integer, MaterialDirectoryInst> dirInstMap, List<MaterialDirectoryInst> parentList) {
        MaterialDirectoryInst dirInst = dirInstMap.get(parentId);
        parentList.add(0, dirInst);
        if (dirInst.getParentid() != null) {
            getParentDirList(dirInst.getParentid(), dirInstMap, parentList);
        }
    }

    /**
     * 上传外部系统服务的材料
     *
     * @param projectId     项目Id
     * @param categoryName  材料分类名称
     * @param parentDirName 父目录名称,若父目录名称包含/符号则表示为多级目录，需按顺序分割，若文件上传到子目录下，需加上/表示
     * @param externalGuid  引用Guid
     * @param files         文件
     * @return 材料
     */
    @Override
    public List<MaterialFile> uploadExternalMaterial(Integer projectId, String categoryName, String parentDirName, String externalGuid, Integer externalType, MultipartFile[] files, UserDTO userDTO) {
        List<MaterialFile> result = new ArrayList<MaterialFile>();
        // Loads write-mode listener context for the project with no task, so listeners see this
        // upload like any other.
        MaterialInstanceService materialInstSvr = this.getMaterialInstanceService(false, projectId, null, userDTO);
        this.projectService.getProject(projectId);

        // Returns null, not an empty list, when no business material of the project has this
        // category name.
        MaterialCategoryInst curCategoryInst = this.getCategoryInstByName(projectId, categoryName, userDTO);
        if (curCategoryInst == null) {
            return null;
        }

        // For example, "Drawings/Plans/Floor" gives ["Drawings", "Plans", "Floor"]. The first name
        // is the root directory under the category and the rest are nested below it.
        String[] directoryNames = parentDirName.split("/");
        MaterialDirectoryInst parentDirInst = null;

        // materialType 0 marks the root directory created for this external guid and type.
        // Uploaded files are recorded with materialType 1.
        List<ExternalMaterialRelation> extMaterialRelations = this.getExternalMaterialRelations(externalGuid, externalType, 0);
        if (extMaterialRelations == null || extMaterialRelations.size() == 0) {
            //此处表示第一次加载该材料数据，首先创建分类对外上传材料根目录（即父目录名称的第一条目录名称）
            int maxSortNo = materialInstSvr.getDirInstMaxSortNo(curCategoryInst.getId(), null);
            // First upload for this guid and type: the root is created with parentType 0, directly
            // under the category instance, and placed after the current last directory. For
            // example, a maximum sort number of 4 gives 5.
            parentDirInst = materialInstSvr.createCustomDirInst(curCategoryInst.getId(), 0, directoryNames[0], maxSortNo + 1, userDTO);

            // Recording the root lets later uploads with the same guid and type reuse this
            // directory instead of creating another one.
            this.createExternalMaterialRelation(externalGuid, externalType, parentDirInst.getId(), 0);
        } else {
            // On later uploads only the first stored relation is used. The stored root is reused
            // whatever directoryNames[0] now says.
            Integer dirInstId = extMaterialRelations.get(0).getMaterialId();
            parentDirInst = materialInstSvr.getDirInst(dirInstId, true);
            // Attaches the directory's category instance to it.
            parentDirInst.setMaterialCategoryInst(materialInstSvr.getCategoryInst(parentDirInst.getMaterialCategoryInstId(), true));
        }

        // Walks the remaining levels from index 1. Empty segments, as in "a//b", are skipped.
        for (int i = 1; i < directoryNames.length; i++) {
            if (StringUtil.isEmpty(directoryNames[i])) continue;

            MaterialDirectoryInst curDirInst = null;
            if (parentDirInst.getChildren() != null) {
                // There is no break, so when several children share a name the last match is used.
                for (MaterialDirectoryInst directoryInst : parentDirInst.getChildren()) {
                    if (directoryInst.getDirectoryName().equals(directoryNames[i])) {
                        curDirInst = directoryInst;
                    }
                }
            }

            if (curDirInst == null) {
                // The sort number is computed inside the current parent, and the new directory
                // (parentType 1, under a directory) becomes the parent for the next segment.
                int maxSortNo = materialInstSvr.getDirInstMaxSortNo(curCategoryInst.getId(), parentDirInst.getId());
                parentDirInst = materialInstSvr.createCustomDirInst(parentDirInst.getId(), 1, directoryNames[i], maxSortNo + 1, userDTO);
            } else {
                parentDirInst = curDirInst;
            }
        }

        // Each file is uploaded on its own. A failed file is logged, gets no relation row and is
        // left out of the result.
        for (MultipartFile file : files) {
            try {
                String fileName = PathUtil.getFileName(file.getOriginalFilename());
                InputStream stream = file.getInputStream();

                MaterialFile material = materialInstSvr.upload(parentDirInst.getId(), fileName, stream, "", file.getSize(), userDTO);
                stream.close();
                // The materialType 1 relation is what listMaterialsByExternalInfo later reads to
                // find this file.
                this.createExternalMaterialRelation(externalGuid, externalType, material.getId(), 1);
                result.add(material);
            } catch (Exception ex) {
                Loggers.error(this, ex);
            }
        }
        // Runs once after all files, even when every upload failed.
        this.saveMaterialDescription(projectId, userDTO);

        return result;
    }

    /**
     * 载入通过外部引用信息上传的文档
     *
     * @param refGuid 引用标识
     * @param refType 引用类型
     * @return 获取外部信息
     */
    @Override
    public List<MaterialFile> listMaterialsByExternalInfo(String refGuid, Integer refType) {
        // Only file relations (materialType 1) are read, so root directory relations are left out.
        List<ExternalMaterialRelation> list = this.getExternalMaterialRelations(refGuid, refType, 1);
        List<Integer> fileIds = new ArrayList<Integer>();
        for (ExternalMaterialRelation materialRelation : list) {
            fileIds.add(materialRelation.getMaterialId());
        }
        return this.materialInstanceService.listMaterialFileByIds(fileIds);
    }

    /**
     * Matches all three fields exactly and returns every matching row. Callers that need one row
     * take the first.
     */
    @SuppressWarnings("unchecked")
    public List<ExternalMaterialRelation> getExternalMaterialRelations(String refId, Integer refType, Integer materialType) {
        Criteria criteria = this.baseDao.getCriteria(ExternalMaterialRelationEntity.class);
        criteria.add(Restrictions.eq("refGuid", refId));
        criteria.add(Restrictions.eq("refType", refType));
        criteria.add(Restrictions.eq("materialType", materialType));
        return criteria.list();
    }

    /**
     * Saved at once with no check for an existing row, so the same guid, type and material can be
     * stored more than once.
     */
    public ExternalMaterialRelation createExternalMaterialRelation(String refId, Integer refType, Integer materialId, Integer materialType) {
        ExternalMaterialRelation entity = new ExternalMaterialRelationEntity();
        entity.setMaterialId(materialId);
        entity.setMaterialType(materialType);
        entity.setRefGuid(refId);
        entity.setRefType(refType);

        this.baseDao.save(entity);
        return entity;
    }

    /**
     * 获得材料分类
     *
     * @param projectId 项目Id
     * @param taskId    环节Id
     * @param listType  列表类型，值范围为：default、business、project、activity、activityProject
     * @return 材料分类列表
     */
    @Override
    public List<MaterialCategory> getCategoryList(Integer projectId, Integer taskId, String listType) {
        List<MaterialCategory> result = new ArrayList<MaterialCategory>();
        Project project = this.projectService.getProject(projectId);

        // Without the executing business, the activity-based list types fall back to the business
        // list. For example, "activityProject" under child strategy 0 becomes "business".
        if (!this.useExeBusiness(project) && (listType.equals("activity") || listType.equals("activityProject"))) {
            listType = "business";
        }
        // Any value other than "activity", "project" or "activityProject", including "default" and
        // "business", ends in the final else branch.
        if (listType.equals("activity")) {
            result = this.getActivityCategoryList(project.getBusinessProcessId(), project.getProcessRevisionId(), taskId);
        } else if (listType.equals("project")) {
            result = this.getProjectCategory(projectId);
        } else if (listType.equals("activityProject")) {
            BusinessActivityDTO ba = this.projectTaskService.getBusinessActivityDTOByTaskId(project, taskId);
            result = this.getProjectActivityCategory(projectId, ba.getId(), project.getBusinessId());
        } else {
            result = this.getBusinessCategory(projectId);
        }

        return result;
    }

    /**
     * 获得业务活动分类
     *
     * @param bpId   业务过程Id
     * @param prId   过程版本Id
     * @param taskId 环节Id
     * @return 分类列表
     */
    public List<MaterialCategory> getActivityCategoryList(Integer bpId, Integer prId, Integer taskId) {
        // Throws when the task maps to no business activity. An activity with no linked materials
        // yields an empty list.
        BusinessActivityDTO ba = this.projectTaskService.getBusinessActivityDTOByTaskId(bpId, prId, taskId);
        if (ba == null) {
            throw new BaseException("审批事项[projectId:" + bpId + "]的环节未找到[taskId:" + taskId + "]");
        }
        List<BusinessActivityMaterialDTO> bamList = this.businessPubService.listBusinessActivityMaterialDTO(ba.getId());
        if (bamList == null || bamList.size() == 0) {
            return new ArrayList<MaterialCategory>();
        }
        Integer[] categoryIds = new Integer[bamList.size()];
        for (int i = 0; i < bamList.size(); i++) {
            categoryIds[i] = bamList.get(i).getMaterialCategoryId();
        }

        // The order of the fetched categories is not relied on. sortMaterialCategory reapplies the
        // activity's own order.
        List<MaterialCategory> result = this.materialService.getMaterialCategoryList(categoryIds);

        return sortMaterialCategory(result, bamList);
    }

    /**
     * 根据环节材料设置的顺序号对材料进行排序
     */
    protected List<MaterialCategory> sortMaterialCategory(List<MaterialCategory> materialCategories, List<BusinessActivityMaterialDTO> bamList) {
        // Keeps the order of bamList and drops categories it does not name. For example, with
        // bamList ids [5, 2] and fetched [2, 5] the result is [5, 2]. An id repeated in bamList
        // appears twice.
        List<MaterialCategory> result = new ArrayList<MaterialCategory>();
        for (BusinessActivityMaterialDTO businessActivityMaterialDTO : bamList) {
            for (MaterialCategory category : materialCategories) {
                if (category.getId().equals(businessActivityMaterialDTO.getMaterialCategoryId())) {
                    result.add(category);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 依据项目Id获得其对应的项目自有材料分类
     *
     * @param projectId 项目Id
     * @return 材料分类列表
     */
    @SuppressWarnings("unchecked")
    public List<MaterialCategory> getProjectCategory(Integer projectId) {
        // The SQL text comes from the getProjectCategory entry of dynamicsql/project.xml, with
        // projectId bound as a named parameter.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getProjectCategory");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("projectId", projectId);
        List<MaterialCategory> list = this.baseDao.sql(MaterialCategoryEntity.class, config.getSqlStr(), args);
        // Callers always receive a list, never null.
        if (list == null) {
            list = new ArrayList<MaterialCategory>();
        }
        return list;
    }

    /**
     * 依据活动Id、项目Id获得对应的业务活动项目自有材料分类
     *
     * @param projectId  项目Id
     * @param activityId 活动Id
     * @param businessId 业务事项Id
     * @return 材料分类列表
     */
    @SuppressWarnings("unchecked")
    public List<MaterialCategory> getProjectActivityCategory(Integer projectId, Integer activityId, Integer businessId) {
        // Same pattern with the getActivityProjectCategory entry, binding the project, activity
        // and business ids.
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "getActivityProjectCategory");
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("projectId", projectId);
        args.put("activityId", activityId);
        args.put("businessId", businessId);
        List<MaterialCategory> list = this.baseDao.sql(MaterialCategoryEntity.class, config.getSqlStr(), args);
        if (list == null) {
            list = new ArrayList<MaterialCategory>();
        }
        return list;
    }

    /**
     * 获得业务材料分类
     *
     * @param projectId 项目Id
     * @return 材料分类列表
     */
    public List<MaterialCategory> getBusinessCategory(Integer projectId) {
        Project project = this.projectService.getProject(projectId);

        // The category ids come from whichever business getBusinessMaterialList chooses, in that
        // list's order.
        List<BusinessMaterialDTO> businessCategory = this.getBusinessMaterialList(project);
        Integer[] businessCategoryIds = new Integer[businessCategory.size()];
        for (int i = 0; i < businessCategory.size(); i++) {
            businessCategoryIds[i] = businessCategory.get(i).getMaterialCategoryId();
        }
        return this.materialService.getMaterialCategoryList(businessCategoryIds);
    }

    /**
     * 获得项目材料分类实例
     *
     * @param projectId 项目Id
     * @param taskId    环节Id
     * @param listType  类型：activity环节材料、project项目材料、已激活项目材料,default默认材料，事项源材料实例
     * @param user      用户
     * @return 材料分类实例
     */
    @Override
    public List<MaterialCategoryInst> getCategoryInstList(Integer projectId, Integer taskId, String listType, UserDTO user) {
        // Getting a category instance can create it, so listing also builds any missing instances,
        // their directories and their ProjectMaterial rows.
        List<MaterialCategoryInst> result = new ArrayList<MaterialCategoryInst>();
        List<MaterialCategory> materialCategoryList = this.getCategoryList(projectId, taskId, listType);
        if (materialCategoryList == null) {
            return result;
        }
        for (MaterialCategory category : materialCategoryList) {
            // Categories that yield no instance are left out, so the result can be shorter than
            // the category list.
            MaterialCategoryInst categoryInst = this.getCategoryInst(projectId, category.getId(), taskId, user);
            if (categoryInst != null) {
                result.add(categoryInst);
            }
        }
        return result;
    }

    /**
     * 获得材料分类实例
     *
     * @param projectId  项目Id
     * @param categoryId 分类Id
     * @param taskId     环节Id
     * @param userDTO    用户
     * @return 材料分类实例
     */
    @Override
    public MaterialCategoryInst getCategoryInst(Integer projectId, Integer categoryId, Integer taskId, UserDTO userDTO) {
        // Looks up the existing instance for this project, use type and category. Only when none
        // exists is one created from the template.
        MaterialCategoryInst categoryInst = this.materialInstanceService.getCategoryInst(projectId, materialUseType, categoryId, true);
        if (categoryInst == null) {
            Project project = this.projectService.getProject(projectId);
            categoryInst = this.createCategoryInst(project, categoryId, taskId, userDTO);
        }
        return categoryInst;
    }

    /**
     * 创建材料分类实例
     *
     * @param project    项目对象
     * @param categoryId 分类Id
     * @param taskId     环节Id
     * @param userDTO    用户
     * @return 材料分类实例
     */
    public MaterialCategoryInst createCategoryInst(Project project, Integer categoryId, Integer taskId, UserDTO userDTO) {
        // Loads the listener context first, so listeners see the project and task while the
        // instance and its directories are created.
        MaterialInstanceService mInstSvr = this.getMaterialInstanceService(false, project.getId(), taskId, userDTO);
        MaterialCategoryInst result = mInstSvr.createCategoryInst(project.getId(), materialUseType, categoryId, userDTO);

        // The template category supplies the directories to copy into the new instance.
        MaterialCategory category = this.materialService.getMaterialCategoryWithChildren(categoryId);
        List<MaterialDirectory> mdList = category.getMaterialDirectories();

        //添加过滤器过滤目录
        if ("true".equalsIgnoreCase(GlobalProperties.getProperty("material.filter.beforecreate", "false"))) {
            // Runs only when the material.filter.beforecreate property is "true" (any letter
            // case). The engine bean gets the project, and a ProjectItemFilterEngine also gets the
            // project data engine, before the rules are evaluated.
            IProjectItemFilterEngine filterEngine = (IProjectItemFilterEngine) SpringContextUtil.getApplicationContext().getBean(
                    "projectItemFilterEngine");
            if (filterEngine == null) {
                throw new RuntimeException("the filterEngine not found!");
            }
            if (filterEngine instanceof ProjectItemFilterEngine) {
                ((ProjectItemFilterEngine) filterEngine).setProjectDataEngine(this.projectService.getProjectDataEngine(project));
            }
            filterEngine.setProject(project);
            // Only the template directories that pass filterDir are created as instances.
            mdList = this.filterDir(filterEngine, category.getMaterialDirectories());
        }

        List<MaterialDirectoryInst> mdInstList = mInstSvr.createDirInst(result, mdList, userDTO);
        // Setting the children lets callers use the new directories without reloading them.
        result.setChildren(mdInstList);
        // Links the new instance to the project through a ProjectMaterial row.
        this.createProjectMaterial(project, taskId, result);
        return result;
    }

    /**
     * 获得材料分类实例
     *
     * @param projectId    项目Id
     * @param categoryName 材料分类名称
     * @param userDTO      用户
     * @return 材料分类实例
     */
    @Override
    public MaterialCategoryInst getCategoryInstByName(Integer projectId, String categoryName, UserDTO userDTO) {
        Project project = this.projectService.getProject(projectId);

        List<BusinessMaterialDTO> bmDTOList = this.getBusinessMaterialList(project);
        BusinessMaterialDTO selBusinessMaterialDTO = null;
        // There is no break, so if two business materials share the name the later one is used.
        for (BusinessMaterialDTO businessMaterial : bmDTOList) {
            if (categoryName.equals(businessMaterial.getCategoryName())) {
                selBusinessMaterialDTO = businessMaterial;
            }
        }

        if (selBusinessMaterialDTO == null) {
            return null;
        }
        // Reuses or creates the instance with no task id.
        return this.getCategoryInst(projectId, selBusinessMaterialDTO.getMaterialCategoryId(), null, userDTO);
    }

    /**
     * 创建项目材料
     *
     * @param project      项目
     * @param taskId       环节Id
     * @param categoryInst 材料分类实例
     * @return 项目材料
     */
    public ProjectMaterial createProjectMaterial(Project project, Integer taskId, MaterialCategoryInst categoryInst) {
        // The business material is found by the instance's category id, and its id and sort number
        // go into a new row.
        List<BusinessMaterialDTO> businessMaterials = this.getBusinessMaterialList(project);

        BusinessMaterialDTO bmDTO = this.getBusinessMaterialByMCId(categoryInst.getMaterialCategoryId(), businessMaterials);

        // An existing row is reused. A soft-deleted row is restored instead of a new row being
        // added. The return value is the row found here, so a call that inserts a new row returns
        // null.
        ProjectMaterial projectMaterial = this.getProjectMaterial(project.getId(), categoryInst.getId());
        if (projectMaterial == null) {
            this.addProjectMaterial(bmDTO.getId(), project.getId(), categoryInst.getId(), bmDTO.getSortNo());
        } else if (projectMaterial.getDeleted()) {
            projectMaterial.setDeleted(false);
            this.baseDao.save(projectMaterial);
        }
        return projectMaterial;
    }

    /**
     * 获得项目材料
     *
     * @param projectId      项目Id
     * @param categoryInstId 材料分类实例Id
     * @return 项目材料
     */
    @SuppressWarnings("unchecked")
    public ProjectMaterial getProjectMaterial(Integer projectId, Integer categoryInstId) {
        // A null argument drops that condition. With both ids null the first ProjectMaterial row
        // of all is returned.
        List<Criterion> condition = new ArrayList<Criterion>();
        if (projectId != null) {
            condition.add(Restrictions.eq("projectId", projectId));
        }
        if (categoryInstId != null) {
            condition.add(Restrictions.eq("materialCategoryInstId", categoryInstId));
        }
        List<ProjectMaterial> list = this.baseDao.criteria(ProjectMaterialEntity.class, condition);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 添加项目材料
     *
     * @param businessMaterialId 业务材料Id
     * @param projectId          项目Id
     * @param categoryInstId     材料分类实例Id
     * @param sortNo             排序号
     */
    public void addProjectMaterial(Integer businessMaterialId, Integer projectId, Integer categoryInstId, Integer sortNo) {
        // Starts the row as not deleted, with the sort number copied from the business material.
        ProjectMaterial projectMaterial = new ProjectMaterialEntity();
        projectMaterial.setProjectId(projectId);
        projectMaterial.setBusinessMaterialId(businessMaterialId);
        projectMaterial.setDeleted(false);
        projectMaterial.setMaterialCategoryInstId(categoryInstId);
        projectMaterial.setSortNo(sortNo);

        this.baseDao.save(projectMaterial);
    }

    /**
     * 获取业务材料
     *
     * @param mcId              材料分类Id
     * @param businessMaterials 业务材料列表
     * @return 业务材料
     */
    protected BusinessMaterialDTO getBusinessMaterialByMCId(Integer mcId, List<BusinessMaterialDTO> businessMaterials) {
        for (BusinessMaterialDTO businessMaterial : businessMaterials) {
            // Returns the first business material with this category id, or null when none
            // matches.
            if (mcId.equals(businessMaterial.getMaterialCategoryId())) return businessMaterial;
        }
        return null;
    }

    /**
     * 获得业务材料
     *
     * @param project 项目对象
     * @return 业务资源-材料列表
     */
    public List<BusinessMaterialDTO> getBusinessMaterialList(Project project) {
        List<BusinessMaterialDTO> businessMaterialList = null;
        // Each call keeps its own flag; the branches below decide which business's material list
        // is used. Strategies: 0 uses only the child business, 1 uses the executing business, 2
        // uses the child business unless its list is empty, 3 (also the default when no strategy
        // is set) uses the executing business and falls back to the child business when that list
        // is empty.
        boolean useExeBusiness = true;
        boolean nullUseCurBusiness = false;
        if (project != null && project.getChildBusinessId() != null) {
            Integer childBusinessId = project.getChildBusinessId().intValue();
            BusinessResourceStrategyDTO brs = this.businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);
            int materialStrategy = (brs == null || brs.getMaterialStrategy() == null) ? 3 : brs.getMaterialStrategy();
            // A strategy value outside 0 to 3 changes neither flag, so the executing business list
            // is used.
            if (materialStrategy == 0) {
                businessMaterialList = this.businessPubService.listBusinessMaterial(childBusinessId, new Integer[0]);
                useExeBusiness = false;
            } else if (materialStrategy == 1) {
                useExeBusiness = true;
            } else if (materialStrategy == 2) {
                businessMaterialList = this.businessPubService.listBusinessMaterial(childBusinessId, new Integer[0]);
                useExeBusiness = (businessMaterialList == null || businessMaterialList.size() == 0);
            } else if (materialStrategy == 3) {
                useExeBusiness = true;
                nullUseCurBusiness = true;
            }
        }
        if (useExeBusiness) {
            Integer businessId = project.getBusinessId();
            businessMaterialList = this.businessPubService.listBusinessMaterial(businessId, new Integer[0]);
        }
        if (nullUseCurBusiness && (businessMaterialList == null || businessMaterialList.size() == 0)) {
            Integer childBusinessId = project.getChildBusinessId();
            businessMaterialList = this.businessPubService.listBusinessMaterial(childBusinessId, new Integer[0]);
            useExeBusiness = false;
        }

        // The result is never null: a missing list becomes an empty one.
        if (businessMaterialList == null) {
            businessMaterialList = new ArrayList<BusinessMaterialDTO>();
        }
        return businessMaterialList;
    }

    /**
     * 验证是否使用执行业务事项信息
     *
     * @param project 项目
     * @return 执行业务事项
     */
    public Boolean useExeBusiness(Project project) {
        // Decides by the child business's material strategy. Without a child business it is
        // always true. Case 2 yields true only when the child business has no materials, and an
        // unknown strategy value yields false.
        boolean useExeBusiness = false;
        if (project.getChildBusinessId() == null) return true;
        Integer childBusinessId = project.getChildBusinessId();
        // A missing strategy counts as the default, as in getBusinessMaterialList.
        BusinessResourceStrategyDTO brs = this.businessPubService.getBusinessResourceStrategyDTOByBusinessId(childBusinessId);

        // A missing strategy counts as 1 here, so the method returns true.
        int materialStrategy = (brs == null || brs.getMaterialStrategy() == null) ? 1 : brs.getMaterialStrategy();
        switch (materialStrategy) {
            case 0:
                useExeBusiness = false;
                break;
            case 1:
                useExeBusiness = true;
                break;
            case 2:
                // Strategy 2 returns true only when the child business lists no materials. For
                // example, a child list with 3 entries keeps the result false.
                List<BusinessMaterialDTO> businessMaterialDTOs = this.businessPubService.listBusinessMaterial(childBusinessId, new Integer[0]);
                if (businessMaterialDTOs == null || businessMaterialDTOs.size() == 0) {
                    useExeBusiness = true;
                }
                break;
            case 3:
                useExeBusiness = true;
                break;
            default:
        }
        return useExeBusiness;
    }


    /**
     * 添加目录实例
     *
     * @param projectId 项目Id
     * @param parentId  父目录Id
     * @param parentType 父目录类型
     * @param dirName   目录名称
     * @param sortNo    排序号
     * @param userDTO   用户
     * @return 目录实例
     */
    public MaterialDirectoryInst addDirInst(Integer projectId, Integer parentId, Integer parentType, String dirName, Integer sortNo, UserDTO userDTO) {
        // Shorter form that delegates with a submit count of 0.
        return addDirInst(projectId, parentId, parentType, dirName, sortNo, 0, userDTO);
    }

    @Override
    public MaterialDirectoryInst addDirInst(Integer projectId, Integer parentId, Integer parentType, String dirName, Integer sortNo, Integer submitNum, UserDTO userDTO) {
        // Loads the listener context before the directory is created.
        MaterialInstanceService materialInstSvr = this.getMaterialInstanceService(false, projectId, null, userDTO);
        return materialInstSvr.createCustomDirInst(parentId, parentType, dirName, sortNo, submitNum, userDTO);
    }

    /**
     * 更新目录实例
     *
     * @param projectId 项目Id
     * @param dirInstId 目录实例Id
     * @param dirName   目录名称
     * @param sortNo    排序号
     * @param userDTO   用户
     * @return 目录实例
     */
    public MaterialDirectoryInst updateDirInst(Integer projectId, Integer dirInstId, String dirName, Integer sortNo, UserDTO userDTO) {
        // Shorter form that delegates with a submit count of 0.
        return updateDirInst(projectId, dirInstId, dirName, sortNo, 0, userDTO);
    }

    public MaterialDirectoryInst updateDirInst(Integer projectId, Integer dirInstId, String dirName, Integer sortNo, Integer submitNum, UserDTO userDTO) {
        // Loads the listener context before the rename and sort change are applied.
        MaterialInstanceService materialInstSvr = this.getMaterialInstanceService(false, projectId, null, userDTO);
        return materialInstSvr.updateDirInst(dirInstId, dirName, sortNo);
    }

    /**
     * 删除目录实例
     *
     * @param projectId 项目Id
     * @param dirInstId 目录实例Id
     * @param userDTO   用户
     * @return 目录实例
     */
    @Override
    public MaterialDirectoryInst deleteDirInst(Integer projectId, Integer dirInstId, UserDTO userDTO) {
        MaterialInstanceService materialInstSvr = this.getMaterialInstanceService(false, projectId, null, userDTO);
        // Loads the directory and hands it to the instance service for deletion, with the
        // project's listener context set.
        MaterialDirectoryInst dirInst = materialInstSvr.getDirInst(dirInstId, false);
        return materialInstSvr.deleteDirInst(dirInst, userDTO);
    }

    /**
     * 更新材料文件
     *
     * @param projectId 项目Id
     * @param taskId    环节Id
     * @param id        文件Id
     * @param fileName  更新后的文件名
     * @param userDTO   用户
     * @return 材料文件
     */
    @Override
    public MaterialFile updateMaterialFile(Integer projectId, Integer taskId, Integer id, String fileName, UserDTO userDTO) {
        // Renames the file through the instance service, after setting the project and task
        // context on its listeners.
        MaterialInstanceService materialInstSvr = this.getMaterialInstanceService(false, projectId, taskId, userDTO);
        return materialInstSvr.updateFileName(id, fileName);
    }

    /**
     * 上传材料文件
     *
     * @param projectId   项目Id
     * @param taskId      环节Id
     * @param dirInstId   目录实例Id
     * @param files       上传的文件列表
     * @param description 说明
     * @param userDTO     用户
     * @return 结果信息
     */
    @Override
    public Map<String, Object> upload(Integer projectId, Integer taskId, Integer dirInstId, MultipartFile[] files, String description, UserDTO userDTO) {
        // The result maps "success" to the DTOs of stored files and "fail" to one message per
        // failed file.
        Map<String, Object> result = new HashMap<String, Object>();
        MaterialInstanceService mInstSvr = this.getMaterialInstanceService(false, projectId, taskId, userDTO);
        // The directory is resolved once, and every file in the batch goes to its id.
        MaterialDirectoryInst matDirInst = mInstSvr.getDirInst(dirInstId, false);
        List<MaterialFileDTO> successList = new ArrayList<MaterialFileDTO>();
        List<String> failList = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            // Each file has its own try, so one failure adds a message naming the original file
            // name and the exception message, and the rest of the batch goes on.
            try {
                InputStream stream = files[i].getInputStream();
                String fileName = PathUtil.getFileName(files[i].getOriginalFilename());
                MaterialFile material = mInstSvr.upload(matDirInst.getId(), fileName, stream, description, files[i].getSize(), userDTO);
                stream.close();
                successList.add(MaterialDTOConverter.toDTO(material));
            } catch (Exception e) {
                failList.add(String.format("文件[%s]上传失败,原因:%s", files[i].getOriginalFilename(), e.getMessage()));
            }
        }
        // Runs once after the batch, whatever the outcome of each file.
        this.saveMaterialDescription(projectId, userDTO);
        result.put("success", successList);
        result.put("fail", failList);
        return result;
    }

    /**
     * Single-stream upload that reports success as a Boolean. The size passed on is
     * stream.available(), the byte count readable without blocking. Any exception is logged and
     * gives false.
     */
    public Boolean upload(Integer projectId, Integer dirInstId, InputStream stream, String fileName, UserDTO userDTO) {
        try {
            MaterialInstanceService mInstSvr = this.getMaterialInstanceService(false, projectId, null, userDTO);
            mInstSvr.upload(dirInstId, fileName, stream, null, new Long(stream.available()), userDTO);
            stream.close();
            this.saveMaterialDescription(projectId, userDTO);
        } catch (Exception e) {
            Loggers.error(String.format("文件[%s]上传失败,原因:%s", fileName, e.getMessage()));
            return false;
        }
        return true;
    }

    /**
     * 获得材料文件服务
     *
     * @param readonly  只读
     * @param projectId 项目Id
     * @param taskId    环节Id
     * @param userDTO   用户
     * @return 材料文件服务
     */
    @Override
    public MaterialInstanceService getMaterialInstanceService(Boolean readonly, Integer projectId, Integer taskId, UserDTO userDTO) {
        // Read-only callers get the service after its listener map and validator list have been
        // cleared.
        if (readonly) {
            this.materialInstanceService.getMaterialListenerMap().clear();
            this.materialInstanceService.getMaterialValidatorList().clear();
        } else if (this.materialInstanceService.getMaterialListenerMap() != null) {
            // The project's context is looked up once for every listener that takes it.
            Project project = this.projectService.getProject(projectId);
            // With a null task id this can yield no activity, and the state list below is then
            // left empty.
            BusinessActivityDTO ba = this.projectTaskService.getBusinessActivityDTOByTaskId(project, taskId);
            List<PrivilegeDescriptorContainerDTO> privilegeDescriptorContainerList = this.getPrivilegeDescriptorContainerList(project);
            List<BusinessMaterialDTO> businessMaterialList = this.getBusinessMaterialList(project);
            // Write mode needs a non-null user, since the user's role ids are loaded for the
            // listeners.
            List<Integer> roleIds = this.orupAdapter.getRoleIdsWithBusinessRole(userDTO.getId());
            for (MaterialListener listener : this.materialInstanceService.getMaterialListenerMap().values()) {
                // Only ProjectApprove listeners receive the project context. Any other listener is
                // left untouched.
                if (listener instanceof ProjectApprove) {
                    ProjectApprove projectMaterialListener = (ProjectApprove) listener;
                    projectMaterialListener.setProject(project);
                    projectMaterialListener.setBusinessActivity(ba);
                    projectMaterialListener.setPrivilegeDescriptorContainerList(privilegeDescriptorContainerList);
                    projectMaterialListener.setBusinessMaterialList(businessMaterialList);
                    projectMaterialListener.setRoleIdList(roleIds);
                    // The state list holds the current step's state only, not those of earlier calls.
                    projectMaterialListener.getStateList().clear();
                    if (ba != null && ba.getStateId() != null) {
                        projectMaterialListener.getStateList().add(ba.getStateId().toString());
                    }

                }
            }
        }
        // The same instance is always returned, and the listener context set here remains until
        // the next call changes it.
        return this.materialInstanceService;
    }

    /**
     * 保存材料描述信息
     *
     * @param projectId 项目Id
     * @param userDTO   用户
     */
    @Override
    public void saveMaterialDescription(Integer projectId, UserDTO userDTO) {
        // The project info supplies the case code. A null result is treated as an empty map.
        Map<String, Object> projectInfo = this.projectService.getProjectInfoByProjectId(projectId, userDTO);
        if (projectInfo == null) {
            projectInfo = new HashMap<String, Object>();
        }
        // Lists every file of the project for this use type, and each entry is written with state
        // 0.
        List<MaterialFile> materialList = this.materialInstanceService.listMaterialFile(projectId, materialUseType);
        List<Map<String, Object>> materialInfo = new ArrayList<Map<String, Object>>();
        for (MaterialFile material : materialList) {
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("id", material.getId());
            temp.put("filename", material.getFileName());
            temp.put("adddate", material.getAdddate());
            temp.put("fullpath", material.getFullPath());
            temp.put("state", 0);
            materialInfo.add(temp);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("projectid", projectId);
        // Defaults to an empty string and is replaced only when the project info has a CASECODE
        // key.
        result.put("caseCode", StringUtil.getEmpty());
        if (projectInfo != null && projectInfo.size() > 0 && projectInfo.containsKey("CASECODE")) {
            result.put("caseCode", projectInfo.get("CASECODE"));
        }
        result.put("materials", materialInfo);

        // Stored under the key "projectid" with this project's id, as a map with the project id,
        // case code and file list.
        this.materialInstanceService.saveDescription("projectid", projectId, result);
    }

    protected List<PrivilegeDescriptorContainerDTO> getPrivilegeDescriptorContainerList(Project project) {
        List<PrivilegeDescriptorContainerDTO> pdcList = new ArrayList<PrivilegeDescriptorContainerDTO>();
        // A null project gives an empty list.
        if (project == null) {
            return pdcList;
        }
        for (BusinessMaterialDTO businessMaterial : this.getBusinessMaterialList(project)) {
            String.format("Material_Manage_Privilege_%s_%s", project.getBusinessId(), businessMaterial.getId());
        }
        return pdcList;
    }

    protected List<MaterialDirectory> filterDir(IProjectItemFilterEngine filterEngine, List<MaterialDirectory> list) {
        // A null engine or an empty list is returned unchanged.
        if (filterEngine == null || list == null || list.size() == 0) {
            return list;
        }
        Map<Integer, String> ruleMap = new HashMap<Integer, String>();
        if (list != null && list.size() > 0) {
            ruleMap.clear();
            // The directory's notes hold its rule text. Directories with blank notes get no rule
            // and are always kept.
            for (MaterialDirectory template : list) {
                String rule = template.getNotes();
                if (rule == null || rule.trim().length() == 0) {
                    continue;
                }
                ruleMap.put(template.getId(), rule);
            }
        }

        List<MaterialDirectory> rList = null;
        if (ruleMap.size() > 0) {
            // The engine maps directory ids to pass or fail. For example, directories 1 (rule), 2
            // (no rule) and 3 (rule) with the result {1: false, 3: true} leave [2, 3].
            Map<Integer, Boolean> resultMap = filterEngine.execute(ruleMap);
            rList = new ArrayList<MaterialDirectory>();
            for (MaterialDirectory mt : list) {
                Integer key = mt.getId();
                // Directories missing from the result map are kept. Only an explicit false drops
                // one.
                if (resultMap.containsKey(key)) {
                    Boolean ok = resultMap.get(key);
                    if (!ok) {
                        continue;
                    }
                }
                rList.add(mt);
            }
        } else {
            // With no rules at all the original list object is returned, not a copy.
            rList = list;
        }

        return rList;
    }

    /**
     * 检测材料是否都上传
     *
     * @param projectId    项目Id
     * @param categoryId   材料分类Id
     * @param categoryName 材料分类名称
     * @return 材料
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<MaterialCategoryInst> checkMaterialNecessary(Integer projectId, Integer categoryId, String categoryName) {
        List<MaterialCategoryInst> result = new ArrayList<MaterialCategoryInst>();
        List<Criterion> criterions = new ArrayList<Criterion>();
        // Matches category instances by project (refId) and use type. The category id and name
        // narrow the search only when they are given.
        criterions.add(Restrictions.eq("refId", projectId));
        criterions.add(Restrictions.eq("useTypeId", materialUseType));
        if (categoryId != null) {
            criterions.add(Restrictions.eq("materialCategoryId", categoryId));
        }
        if (!StringUtil.isEmpty(categoryName)) {
            criterions.add(Restrictions.eq("categoryInstName", categoryName));
        }
        List<MaterialCategoryInst> list = this.baseDao.criteria(MaterialCategoryInstEntity.class, criterions);

        if (list == null || list.size() == 0) {
            return result;
        }
        for (MaterialCategoryInst categoryInst : list) {
            List<MaterialDirectoryInst> failList = new ArrayList<MaterialDirectoryInst>();
            List<MaterialDirectoryInst> directoryInstList = this.materialInstanceService.listDirInstList(null, new Integer[]{categoryInst.getId()});
            // A directory fails when it is required, has a file count, and holds fewer files than
            // it requires. For example, required with 1 file against 2 needed fails. A null
            // required flag or a null count skips the check.
            for (MaterialDirectoryInst dirInst : directoryInstList) {
                if (dirInst == null || dirInst.getRequired() == null) continue;
                if (dirInst.getRequired() && dirInst.getContainnum() != null && (dirInst.getContainnum() < dirInst.getRequirnum())) {
                    failList.add(dirInst);
                }
            }
            if (failList.size() > 0) {
                // The instance's directory list is replaced by its failing directories only, and
                // instances with no failures are left out of the result.
                categoryInst.setMaterialDirectoryInsts(failList);
                result.add(categoryInst);
            }
        }
        return result;
    }

    public MaterialCheckResult saveMaterialCheckResult(Integer pid,
                                                       String activityName, Integer taskId, String content,String remark, UserDTO userDTO) {
        // Records a check outcome with the user's id and name, the task and activity, and the
        // current time.
        MaterialCheckResult materialCheckResult = new MaterialCheckResultEntity();
        materialCheckResult.setUserId(userDTO.getId());
        materialCheckResult.setContent(content);
        materialCheckResult.setCreateDate(new Date());
        materialCheckResult.setProjectId(pid);
        materialCheckResult.setRemark(remark);
        materialCheckResult.setUserName(userDTO.getUserName());
        materialCheckResult.setTaskId(taskId);
        materialCheckResult.setActivityName(activityName);
        this.baseDao.save(materialCheckResult);
        return materialCheckResult;
    }

    @Override
    public List<MaterialCheckResult> getMaterialCheckResultList(
            Integer pid) {
        List<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("projectId", pid));
        // Returns the project's check results newest first.
        return this.baseDao.criteria(MaterialCheckResultEntity.class, criterions, Order.desc("createDate"));
    }

    public String copyFromProject(Integer projectId, Integer sourcePid, UserDTO user) {
        Project project = this.projectService.getProject(projectId);
        Project sourceProject = this.projectService.getProject(sourcePid);

        // The relations pair template directories of the target project's business with those of
        // the source project's business.
        List<MaterialRelationDTO> mrs = this.businessPubService.getMaterialRelationDTO(project.getBusinessId(), sourceProject.getBusinessId());

        // The target uses the "project" list and the source the "business" list, and either may
        // create missing instances.
        List<MaterialCategoryInst> categoryInstList = this.getCategoryInstList(projectId, null, "project", user);

        for (MaterialCategoryInst miTarget : categoryInstList) {
            // The source list is fetched once per target category instance, and every pair of
            // target and source instances is compared.
            List<MaterialCategoryInst> sourceCategoryInstList = this.getCategoryInstList(sourcePid, null, "business", user);
            for (MaterialCategoryInst miSource : sourceCategoryInstList) {
                this.copy(projectId, miTarget, miSource, mrs, user);
            }
        }

        // Always returns an empty string.
        return "";
    }


    protected void copy(Integer projectId, MaterialCategoryInst miTarget, MaterialCategoryInst miSource, List<MaterialRelationDTO> mrs, UserDTO user) {
        // Tests every pair of target and source directory instances and copies only pairs backed
        // by a relation.
        for (MaterialDirectoryInst mtiTarget : miTarget.getMaterialDirectoryInsts()) {
            for (MaterialDirectoryInst mtiSource : miSource.getMaterialDirectoryInsts()) {
                if (this.isCopy(mtiTarget, mtiSource, mrs)) {
                    this.getMaterialInstanceService(false, projectId, null, user).copyMaterial(mtiTarget, mtiSource, user);
                }
            }
        }
    }

    protected boolean isCopy(MaterialDirectoryInst mtiTarget, MaterialDirectoryInst mtiSource, List<MaterialRelationDTO> mrs) {
        for (MaterialRelationDTO mr : mrs) {
            // A pair matches only when both template directory ids equal the same relation's
            // target and source. For example, target template 10 and source template 20 match a
            // relation of (10, 20) but not one of (10, 21).
            if (mtiTarget.getMaterialDirectoryId().equals(mr.getTargetMaterialDirectoryId()) && mtiSource.getMaterialDirectoryId().equals(mr.getSourceMaterialDirectoryId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Document getMaterialDocument(Project project) {
        // Uses the "project" list with no user, then has the converter turn the instances into an
        // XML document.
        List<MaterialCategoryInst> categoryInstList = this.getCategoryInstList(project.getId(), null, "project", null);
        return this.projectDataConverter.material2document(categoryInstList);
    }

    @Override
    public String getContentTypeByExtension(String extension) {
        // The configuration file is read on every call, and its child elements are scanned in
        // order.
        Document doc = Configuration.initConfiguration("material/contentType.xml");
        Element root = doc.getRootElement();
        List<Element> itemsList = root.elements();
        for (Element items : itemsList) {
            // The extension must match exactly, including letter case. A matched element without a
            // contentType attribute falls back to the same default as no match.
            if (items.attributeValue("extension").equals(extension)) {
                return items.attributeValue("contentType", "application/x-msdownload");
            }
        }
        return "application/x-msdownload";
    }


    public Boolean saveFillMaterial(Integer applyId, SpecialProcessDTO specialProcessDTO) {

        List<Map<String, Object>> list = specialProcessDTO.getMaterialDirectoryInstList();
        // A null list saves nothing and still returns true.
        if (list == null) return true;
        for (int i = 0; i < list.size(); i++) {
            FillMaterial fillMaterial = new FillMaterialEntity();
            fillMaterial.setApplyId(applyId);
            // Each map entry gives one FillMaterial row, reading its "id" as an Integer and its
            // "name" as a String.
            fillMaterial.setDirectoryinstId((Integer) list.get(i).get("id"));
            fillMaterial.setName((String) list.get(i).get("name"));
            this.baseDao.save(fillMaterial);
        }

        return true;
    }


}
