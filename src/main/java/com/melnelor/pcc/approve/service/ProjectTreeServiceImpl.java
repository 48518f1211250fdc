/*
 * Builds navigation trees for approval projects from rows loaded through named dynamic SQL configs
 * and converted to tree DTOs. The rows can be returned flat in time order, nested by parent
 * project, or grouped under business nodes. getProjectTreeByCfg walks a configuration tree
 * recursively, emitting stage or business containers, matching project nodes and leaf resource
 * lists fetched from the injected services. getProjectResourceList assembles form, material and
 * report folder nodes, optionally dropping empty ones and splitting reports by group name, then
 * sorts them. The service keeps no state of its own beyond its injected collaborators; DTOs passed
 * in are mutated in place by adding children.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.impl.HibernateBaseDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.sort.SortCompare;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.constant.ProjectTreeType;
import com.melnelor.pcc.approve.dto.MaterialCategoryInstDTO;
import com.melnelor.pcc.approve.dto.MaterialDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectDTOConverter;
import com.melnelor.pcc.approve.dto.ProjectReportDTO;
import com.melnelor.pcc.approve.dto.ProjectResourceDTO;
import com.melnelor.pcc.approve.dto.ProjectTreeDTO;
import com.melnelor.pcc.approve.utils.ProjectTreeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("projectTreeService")
public class ProjectTreeServiceImpl implements ProjectTreeService {

    /**
     * Runs the configured SQL and returns each row as a column-name map.
     */
    @Resource
    private HibernateBaseDao baseDao;

    @Resource
    private ProjectFormService projectFormService;

    @Resource
    private ProjectMaterialService projectMaterialService;

    @Resource
    private ProjectReportService projectReportService;

    @Resource
    private ProjectResourceService projectResourceService;

    @Resource
    private ProjectRelationService projectRelationService;

    @Override
    public ProjectResourceDTO getProjectTreeByCfg(Integer projectId, String cfgId, String listType, UserDTO user) {
        // Root container; its children list exists up front so the recursive resolver can append
        // to it directly.
        ProjectResourceDTO dto = new ProjectResourceDTO();
        dto.setName("项目树");
        dto.setType("tree");
        dto.setChildren(new ArrayList<>());

        // An unknown cfgId yields null rather than an empty root node.
        List<ProjectTreeConfig> configList = ProjectTreeConfig.getProjectTreeConfig(cfgId);
        if (configList == null) {
            return null;
        }

        // One query loads the flat, time-ordered project list; this same list is shared by the
        // whole recursion and filtered again at each project config node.
        List<ProjectResourceDTO> projectResourceDTOList = getProjectTreeTimeFirst(projectId);
        // Top-level configs get a null parent id, so filterProjectByBidPid applies only the
        // business-id filter at this level.
        for (ProjectTreeConfig config : configList) {
            resolveCfg2Resource(projectResourceDTOList, dto, null, config, listType, user);
        }
        return dto;
    }

    /**
     * Appends nodes for one config entry under dto. Resource-type entries use dto's id as the
     * project id, which under a project entry is the id copied from the matched project.
     */
    public void resolveCfg2Resource(List<ProjectResourceDTO> projectList, ProjectResourceDTO dto, Integer
            parentProjectId, ProjectTreeConfig cfg, String listType, UserDTO user) {
        // A hidden entry adds no node of its own; its children resolve straight into the current
        // dto with the same parent id, flattening them one level up.
        if (!cfg.getShow()) {
            for (ProjectTreeConfig child : cfg.getChildren()) {
                resolveCfg2Resource(projectList, dto, parentProjectId, child, listType,user);
            }
            return;
        }
        if ("stage".equals(cfg.getType())|| "business".equals(cfg.getType())) {
            ProjectResourceDTO projectResourceDTO = new ProjectResourceDTO();
            projectResourceDTO.setName(cfg.getName());
            projectResourceDTO.setType(cfg.getType());
            projectResourceDTO.setChildren(new ArrayList<>());

            for (ProjectTreeConfig child : cfg.getChildren()) {
                resolveCfg2Resource(projectList, projectResourceDTO, parentProjectId, child, listType,user);
            }
            // Stage and business containers that collected no children are dropped, so empty
            // groups never reach the tree.
            if (projectResourceDTO.getChildren() != null && projectResourceDTO.getChildren().size() > 0 ) {
                dto.getChildren().add(projectResourceDTO);
            }
        } else if ("project".equals(cfg.getType()) ) {
            // Each matched project is copied into a fresh ProjectTreeDTO, so children are added to
            // the copy and not to the shared list entry. The project's id becomes the parent id
            // for nested entries, which lets a nested project entry select its sub-projects.
            // Project nodes are added even when they end up with no children.
            List<ProjectResourceDTO> projectResourceDTOList = filterProjectByBidPid(projectList, parentProjectId, cfg);
            for (ProjectResourceDTO projectResourceDTO : projectResourceDTOList) {
                ProjectTreeDTO childDTO = new ProjectTreeDTO();
                BeanUtils.copyProperties(projectResourceDTO, childDTO);
                childDTO.setChildren(new ArrayList<>());
                for (ProjectTreeConfig child : cfg.getChildren()) {
                    resolveCfg2Resource(projectList, childDTO, projectResourceDTO.getId(), child, listType, user);
                }
                dto.getChildren().add(childDTO);
            }
        } else if ("meeting".equals(cfg.getType()) || "official".equals(cfg.getType()) || "publicity".equals(cfg .getType())) {
            // Meeting, official and publicity entries fetch resources of exactly that one type for
            // the enclosing node's id.
            dto.getChildren().addAll(projectResourceService.listProjectResourceDTO(dto.getId(), null,
                    false,new String[]{cfg.getType()}));
        } else if ("material".equals(cfg.getType())) { // material
            // Argument order is loadForm, loadReport, loadMaterial, filterNullNode, so each of
            // these three branches loads a single folder kind and omits it when empty.
            dto.getChildren().addAll(getProjectResourceList(dto.getId(), null, listType, false, false, true, true, user));
        } else if ("report".equals(cfg.getType())) { //report
            dto.getChildren().addAll(getProjectResourceList(dto.getId(), null, listType, false, true, false, true, user));
        } else if ("form".equals(cfg.getType())) { //form
            dto.getChildren().addAll(getProjectResourceList(dto.getId(), null, listType, true, false, false, true, user));
        }

    }

    /**
     * Keeps projects whose business id appears in cfg's bid list. With a positive parentId, a
     * project that has a parent id must also be a direct child of parentId, or, when
     * includeParentPrj is set, may be the parent itself. Example: parentId 5 with
     * includeParentPrj: id 5 is kept, id 8 with parent 5 is kept, id 9 with parent 3 is dropped.
     * Projects with a null parent id skip the parent check.
     */
    protected List<ProjectResourceDTO> filterProjectByBidPid(List<ProjectResourceDTO> projectList, Integer parentId,
                                                             ProjectTreeConfig cfg) {
        List<ProjectResourceDTO> result = new ArrayList<>();
        List<Integer> bids = cfg.getBid();
        for (ProjectResourceDTO project : projectList) {
            Boolean flag = true;
            if (!checkInList(project, bids)) {
                flag = false;
            }
            if (parentId != null && parentId > 0 && project.getParentId() != null) {
                if (cfg.getIncludeParentPrj()) {
                    if (!project.getParentId().equals(parentId) && !project.getId().equals(parentId)) {
                        flag = false;
                    }
                } else {
                    if (!project.getParentId().equals(parentId)) {
                        flag = false;
                    }
                }
            }
            if (flag) {
                result.add(project);
            }
        }
        return result;
    }

    /**
     * Any exception here, such as an element that is not a ProjectTreeDTO or a null bid list, is
     * logged and counted as no match. A null business id never matches.
     */
    private Boolean checkInList(ProjectResourceDTO dto, List<Integer> bids) {
        try {
            Integer businessId = ((ProjectTreeDTO) dto).getBusinessId();
            for (Integer bid : bids) {
                if (bid.equals(businessId)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Loggers.error(ex);
        }
        return false;
    }


    /**
     * Compares against the enum constant names; any other value falls through to the time-first
     * list.
     */
    @Override
    public List<ProjectResourceDTO> getProjectTree(Integer projectId, String projectTreeType) {
        List<ProjectResourceDTO> result = null;
        if (projectTreeType.equals(ProjectTreeType.businessFirst.toString())) {
            result = getProjectTreeBusinessFirst(projectId);
        } else if (projectTreeType.equals(ProjectTreeType.projectFirst.toString())) {
            result = getProjectTreeProjectFirst(projectId);
        } else {  // 默认为时间优先
            result = getProjectTreeTimeFirst(projectId);
        }
        return result;
    }

    @Override
    public List<ProjectResourceDTO> getProjectTreeTimeFirst(Integer projectId) {
        // Time-first order is whatever the query returns, with no nesting applied.
        return getProjectTreeList(projectId, "dynamicsql", "project.xml", "getProjectTreeTimeFirst");
    }

    /**
     * Rows with parent id 0 become roots and findChildren hangs their descendants beneath them. A
     * row whose parent is neither 0 nor present in the list does not appear in the result.
     */
    public List<ProjectResourceDTO> getProjectTreeProjectFirst(Integer projectId) {
        List<ProjectResourceDTO> result = new ArrayList<ProjectResourceDTO>();
        List<ProjectResourceDTO> projectList = getProjectTreeList(projectId, "dynamicsql", "project.xml", "getProjectTreeProjectFirst");
        for (ProjectResourceDTO projectResourceDTO : projectList) {
            if (projectResourceDTO.getParentId() == 0) {
                result.add(findChildren(projectResourceDTO, projectList));
            }
        }
        return result;
    }

    /**
     * Groups rows under one synthetic business node per business id, in order of first appearance.
     * Example: rows with business ids 3, 7, 3 give node 3 holding the first and third rows and
     * node 7 holding the second. The business node takes the business id and name as its own id
     * and name.
     */
    public List<ProjectResourceDTO> getProjectTreeBusinessFirst(Integer projectId) {
        List<ProjectResourceDTO> result = new ArrayList<>();
        List<ProjectResourceDTO> projectList = getProjectTreeList(projectId, "dynamicsql", "project.xml", "getProjectTreeBusinessFirst");
        for (ProjectResourceDTO resourceDTO : projectList) {
            Boolean businessInResult = false;
            for (ProjectResourceDTO resultDTO : result) {
                if (resultDTO.getId().intValue() != ((ProjectTreeDTO)resourceDTO).getBusinessId().intValue()) {
                    continue;
                } else {
                    businessInResult = true;
                    if (resultDTO.getChildren() == null) {
                        resultDTO.setChildren(new ArrayList<>());
                    }
                    resultDTO.getChildren().add(resourceDTO);
                    break;
                }
            }
            if (!businessInResult) {
                ProjectResourceDTO businessDTO = new ProjectResourceDTO();
                businessDTO.setId(((ProjectTreeDTO)resourceDTO).getBusinessId());
                businessDTO.setName(((ProjectTreeDTO)resourceDTO).getBusinessName());
                businessDTO.setType("business");
                businessDTO.setChildren(new ArrayList<>());
                businessDTO.getChildren().add(resourceDTO);
                result.add(businessDTO);
            }
        }
        return result;
    }

    /**
     * Runs with NOT_SUPPORTED propagation, so any surrounding transaction is suspended while the
     * services are called.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<ProjectResourceDTO> getProjectResourceList(Integer projectId, Integer taskId, String listType,
                                                           Boolean loadForm, Boolean loadReport, Boolean loadMaterial, Boolean filterNullNode, UserDTO userDTO) {
        List<ProjectResourceDTO> result = new ArrayList<>();
        if (loadForm) {
            ProjectResourceDTO formResource = new ProjectResourceDTO();
            formResource.setName(GlobalProperties.getProperty("project.navigater.form.name", "表单"));
            // The sortNo property must parse as an integer, otherwise Integer.parseInt throws
            // NumberFormatException.
            formResource.setSortNo(Integer.parseInt(GlobalProperties.getProperty("project.navigater.form.sortNo", "1")));
            formResource.setType("formNode");
            formResource.setChildren(new ArrayList<>());
            formResource.getChildren().addAll(projectFormService.getProjectFormList(projectId, taskId, listType));
            // With filterNullNode an empty folder is left out; otherwise it is always added, even
            // with no children.
            if (filterNullNode) {
                if (formResource.getChildren() != null && formResource.getChildren().size() > 0) {
                    result.add(formResource);
                }
            } else {
                result.add(formResource);
            }
        }
        if (loadMaterial) {
            // Material category instances are converted to DTOs before being attached under the
            // material folder.
            List<MaterialCategoryInstDTO> matCatInstList = MaterialDTOConverter.toDTO(projectMaterialService.
                    getCategoryInstList(projectId, taskId, listType, userDTO));

            ProjectResourceDTO materialResource = new ProjectResourceDTO();
            materialResource.setName(GlobalProperties.getProperty("project.navigater.material.name", "材料"));
            materialResource.setSortNo(Integer.parseInt(GlobalProperties.getProperty("project.navigater.material.sortNo", "2")));
            materialResource.setType("materialNode");
            materialResource.setChildren(new ArrayList<>());
            materialResource.getChildren().addAll(matCatInstList);

            if (filterNullNode) {
                if (materialResource.getChildren() != null && materialResource.getChildren().size() > 0) {
                    result.add(materialResource);
                }
            } else {
                result.add(materialResource);
            }
        }
        if (loadReport) {
            List<ProjectReportDTO> projectReportDTOS =
                    projectReportService.getProjectReportList(projectId, taskId, listType);
            // Only the exact value "true" enables grouping; the group nodes are then added to
            // result directly instead of a single report folder.
            String groupEnable = GlobalProperties.getProperty("project.navigater.report.groupEnable", "false");
            if ("true".equals(groupEnable)) {
                assembleByGroup(result, projectReportDTOS);
            } else {
                ProjectResourceDTO reportResource = new ProjectResourceDTO();
                reportResource.setName(GlobalProperties.getProperty("project.navigater.report.name", "报表"));
                reportResource.setSortNo(Integer.parseInt(GlobalProperties.getProperty("project.navigater.report.sortNo", "3")));
                reportResource.setType("reportNode");
                reportResource.setChildren(new ArrayList<>());
                reportResource.getChildren().addAll(projectReportDTOS);

                if (filterNullNode) {
                    if (reportResource.getChildren() != null && reportResource.getChildren().size() > 0) {
                        result.add(reportResource);
                    }
                } else {
                    result.add(reportResource);
                }
            }
        }

        // Form, material and report folders are ordered together by SortCompare's ascending
        // comparator.
        Collections.sort(result, SortCompare.getCompareAsc());
        return result;
    }


    /**
     * Appends one report node per distinct group name to result, keyed through the map so reports
     * with the same group share a node. Reports without a ReportDTO are skipped. A blank group
     * name falls back to the default report folder name. Example: groups "A", blank, "A" produce
     * node "A" with two reports and the default-named node with one. Nodes are created only when a
     * report lands in them, so none is empty, and all share the configured report sortNo.
     */
    @Override
    public void assembleByGroup(List<ProjectResourceDTO> result, List<ProjectReportDTO> projectReportDTOS) {
        Map<String, ProjectResourceDTO> map = new HashMap<>();
        for (ProjectReportDTO projectReportDTO : projectReportDTOS) {
            if (projectReportDTO.getReportDTO() == null) {
                continue;
            }
            String groupname = projectReportDTO.getReportDTO().getGroupName();
            if (StringUtil.isEmpty(groupname)) {
                groupname = GlobalProperties.getProperty("project.navigater.report.name", "报表");
            }

            ProjectResourceDTO projectResourceDTO = map.get(groupname);
            if (projectResourceDTO == null) {
                projectResourceDTO = new ProjectResourceDTO();
                projectResourceDTO.setName(groupname);
                projectResourceDTO.setSortNo(Integer.parseInt(GlobalProperties.getProperty("project.navigater.report.sortNo", "3")));
                projectResourceDTO.setType("reportNode");
                projectResourceDTO.setChildren(new ArrayList<>());
                map.put(groupname, projectResourceDTO);
                result.add(projectResourceDTO);
            }
            projectResourceDTO.getChildren().add(projectReportDTO);
        }

    }

    /**
     * Binds projectId to the first declared parameter of the getParentProjectInfo query and
     * returns the raw row maps unconverted.
     */
    @Override
    public List<Map<String, Object>> getProjectAndParents(int projectId) {
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/project.xml", "getParentProjectInfo");
        Map<String, Object> args = new HashMap<>();
        args.put(config.getParamNameList().get(0), projectId);
        return baseDao.sqlAsMap(config.getDbName(), config.getSqlStr(), args);
    }

    /**
     * Binds projectId to the first parameter name declared by the named config, builds the SQL
     * from the bound keys, and converts each row with ProjectDTOConverter.toProjectTreeDTO. The
     * casts to ProjectTreeDTO elsewhere in this class assume the rows come back as that type.
     */
    @Override
    public List<ProjectResourceDTO> getProjectTreeList(Integer projectId, String path, String fileName, String configName) {
        List<ProjectResourceDTO> result = new ArrayList<>();
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo(path, fileName, configName);
        Map<String, Object> args = new HashMap<>();
        args.put(config.getParamNameList().get(0), projectId);
        String sql = config.getMixSqlStr(args == null ? null : args.keySet(), args == null ? null : args.keySet());
        List<Map<String, Object>> list = baseDao.sqlAsMap(config.getDbName(), sql, args);
        for (Map<String, Object> map : list) {
            result.add(ProjectDTOConverter.toProjectTreeDTO(map));
        }
        return result;
    }

    /**
     * Recursively attaches every list item whose parent id equals this node's id, depth first,
     * mutating the node in place and returning it. The children list is created only when a child
     * is found, so leaf nodes keep a null children list.
     */
    @Override
    public ProjectResourceDTO findChildren(ProjectResourceDTO projectTreeDTO, List<ProjectResourceDTO> projectList) {
        for (ProjectResourceDTO it : projectList) {
            if (projectTreeDTO.getId().equals(it.getParentId())) {
                if (projectTreeDTO.getChildren() == null) {
                    projectTreeDTO.setChildren(new ArrayList<>());
                }
                projectTreeDTO.getChildren().add(findChildren(it, projectList));
            }
        }
        return projectTreeDTO;
    }
}
