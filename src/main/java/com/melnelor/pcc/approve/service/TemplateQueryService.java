package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.TemplateQueryConditionDTO;
import com.melnelor.pcc.approve.entity.instance.TemplateQuery;
import com.melnelor.pcc.approve.entity.instance.TemplateQueryCondition;

import java.util.List;
import java.util.Map;

/**
 * 模板查询服务接口
 *
 */
public interface TemplateQueryService {

    /**
     *
     * 根据业务对象id查看业务对象信息
     *
     * @param businessIds 业务对象id集合，使用半角逗号分隔
     */
    List<Map<String,Object>> getDataObjectByBusinessId(String businessIds);
    /**
     *
     * 根据业务对象id查看业务对象实体信息
     *
     * @param businessIds 业务对象id集合，使用半角逗号分隔
     */
    List<DataObject> getDataObjectList(String businessIds);

    /**
     *
     * 根据名称获取自定义业务对象的属性和默认字段
     *
     * @param name 业务对象名称
     * @return 自定义业务对象的属性和默认字段
     */
    Map<String,Object> getCustomDataObject(String name);

    /**
     *
     * 保存模板查询
     *
     * @param templateName 模板名称
     * @param conditions 查询条件
     * @param businessIds 业务对象
     * @param userDTO 当前用户
     * @return 新增的模板查询
     */
    TemplateQuery saveTemplateQuery(String templateName, List<TemplateQueryConditionDTO> conditions, String businessIds, UserDTO userDTO);

    /**
     *
     * 保存模板查询条件
     *
     * @param templateGUID 模板GUID
     * @param conditions 条件
     */
    void saveTemplateQueryCondition(String templateGUID, List<TemplateQueryConditionDTO> conditions);

    /**
     *
     * 修改TemplateQuery
     *
     * @param templateGUID 模板GUID
     * @param templateName 模板名称
     * @param businessIds 查询模板需要的业务对象
     * @param conditions 查询条件
     * @return 修改后的模板
     */
    TemplateQuery updateTemplateQuery(String templateGUID, String templateName, String businessIds, List<TemplateQueryConditionDTO> conditions);

    /**
     *
     * 根据模板GUID获取TemplateQuery
     *
     * @param templateGUID 模板GUID
     * @return 模板
     */
    TemplateQuery getTemplateQuery(String templateGUID);

    /**
     *
     * 根据模板GUID删除TemplateQuery
     *
     * @param templateGUID 模板GUID
     * @return 错误信息，为空时代表没有错误
     */
    String deleteTemplateQuery(String templateGUID);

    /**
     *
     * 根据模板GUID删除TemplateQuery的条件数据
     *
     * @param templateGUID 模板GUID
     * @return 是否删除成功
     */
    boolean deleteTemplateQueryCondition(String templateGUID);

    /**
     *
     * 根据用户信息查询出一个模板
     *
     * @param templateGUID 模板GUID
     * @param templateName 模板名称
     * @param userDTO 查询的用户
     * @return 查询的模板
     */
    TemplateQuery getTemplateQuery(String templateGUID, String templateName, UserDTO userDTO);

    /**
     *
     * 获取用户的模板列表
     *
     * @param userDTO 当前用户
     * @return 当前用户对应的模板列表
     */
    List<TemplateQuery> getUserTemplateList(UserDTO userDTO);

    /**
     *
     * 获取模块下查询条件配置
     *
     * @param templateGUID 自定义查询模板GUID
     * @return 查询条件列表
     */
    List<TemplateQueryCondition> getTemplateQueryConditionList(String templateGUID);

    /**
     *
     * 根据查询条件查询
     *
     * @param conditions 查询条件
     * @param businessIds 查询项目所存在的模块
     * @param pageIndex 第几页
     * @param pageSize 每页大小
     * @return 查询的结果
     */
    Map<String, Object> queryProjectList(List<TemplateQueryConditionDTO> conditions,String businessIds,Integer pageIndex, Integer pageSize);
}
