/*
 * Saves, loads and deletes query templates and their condition rows, lists business data objects
 * for field selection, and runs a paged project query built from configured base tables plus
 * caller conditions. Templates and conditions are linked only by templateGUID. Saving writes the
 * template first and its conditions second, while update and delete remove the conditions by GUID
 * before touching the template. getDataObjectByBusinessId uses getDataObjectList, drops configured
 * system objects and prepends the custom "pcc_project" model from getCustomDataObject.
 * queryProjectList joins SQL fragments from TemplateQueryHelper, then runs one paged select and
 * one count over the same SQL and arguments.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.impl.HibernateBaseDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectEntity;
import com.melnelor.dcc.bde.helper.CustomDataField;
import com.melnelor.dcc.bde.helper.CustomDataModelDefault;
import com.melnelor.dcc.bde.helper.CustomModelEngine;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.TemplateQueryBaseDTO;
import com.melnelor.pcc.approve.dto.TemplateQueryConditionDTO;
import com.melnelor.pcc.approve.entity.instance.TemplateQuery;
import com.melnelor.pcc.approve.entity.instance.TemplateQueryCondition;
import com.melnelor.pcc.approve.entity.instance.TemplateQueryConditionEntity;
import com.melnelor.pcc.approve.entity.instance.TemplateQueryEntity;
import com.melnelor.pcc.approve.helper.TemplateQueryHelper;
import com.melnelor.pcc.query.vo.QueryResultDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * 模板查询服务实现类
 *
 */
@Service("templateQueryService")
public class TemplateQueryServiceImpl implements TemplateQueryService {

    @Resource
    private DataModelService dataModelService;

    @Resource
    private HibernateBaseDao baseDao;

    /**
     * The result keeps database order for the data objects, with the custom pcc_project map
     * inserted at index 0 afterwards. If no custom model by that name exists, index 0 holds an
     * empty map.
     */
    @Override
    public List<Map<String, Object>> getDataObjectByBusinessId(String businessIds) {
        List<Map<String, Object>> res = new ArrayList<>();
        List<DataObject> bdoList = this.getDataObjectList(businessIds);
        for (DataObject bdo : bdoList) {
            // Objects named in the sys.dataObject property are left out of the result.
            if (this.checkInSysDataObject(bdo.getMetadataobject())) {
                continue;
            }
            res.add(dataModelService.metaObject2JsonMap(bdo));
        }
        res.add(0,this.getCustomDataObject("pcc_project"));
        return  res;
    }

    /**
     * The comma list becomes a String array bound as the named parameter "businessIds", so "12,15"
     * gives ["12","15"]. A null argument throws NullPointerException at the split.
     */
    @Override
    public List<DataObject> getDataObjectList(String businessIds) {
        Map<String, Object> args = new HashMap<>();
        String[] businessId = businessIds.split(",");
        args.put("businessIds",businessId);
        DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql/business.xml","getDataObjectList");
        String sql = config.getMixSqlStr(args==null?null:args.keySet(),args==null?null:args.keySet());
        return baseDao.sql(DataObjectEntity.class,sql,args);
    }

    /**
     * Returns an empty map when CustomModelEngine has no model by this name. Otherwise the parent
     * gets id 0 and its children are numbered 1, 2, 3… in field order. Each child points back with
     * dataObjectId 0, and its type is mapped by getJavaType, so "decimal" becomes
     * "java.math.BigDecimal".
     */
    @Override
    public Map<String, Object> getCustomDataObject(String name) {
        Map<String, Object> dataObject = new HashMap<>();
        CustomDataModelDefault dataModel = CustomModelEngine.getCustomDataModel(name);
        if (dataModel != null) {
            dataObject.put("id",0);
            dataObject.put("objectname",dataModel.getDescription());
            dataObject.put("description",dataModel.getDescription());
            dataObject.put("repository","bde_distinst");
            dataObject.put("metadataobject",dataModel.getName());
            List<Map<String, Object>> fields = new ArrayList<>();
            Integer i = 0;
            for (CustomDataField dataField : dataModel.getCustionDataFields()) {
                i++;
                Map<String, Object> field = new HashMap<>();
                field.put("id",i);
                field.put("dataObjectId",0);
                field.put("fielddatatype",this.getJavaType(dataField.getDataType()));
                field.put("metadataobjectitem",dataField.getName());
                field.put("objdetailname",dataField.getDescription());
                fields.add(field);
            }
            dataObject.put("children",fields);
        }
        return dataObject;
    }

    /**
     * 判断业务对象是否系统,系统则跳过
     */
    protected boolean checkInSysDataObject(String dataObjectName ) {
        // Only the configured entries are uppercased, so the argument must already be uppercase to
        // match: entry "pcc_project" matches "PCC_PROJECT" but not "pcc_project". With the
        // property unset, the array holds one empty string. A null argument throws
        // NullPointerException.
        String[] metaDataObjects = GlobalProperties.getProperty("sys.dataObject","").split(",");
        for (String object: metaDataObjects) {
            if (dataObjectName.equals(object.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * DB匹配类型转换成java分把匹配类型
     *
     * @return java分把匹配类型
     */
    protected String getJavaType(String type){
        // Matching ignores case, so "INT" and "int" both give Integer. Both "boolean" and "bool"
        // map to Boolean, and "clob" and any unlisted type fall back to String. A null type throws
        // NullPointerException.
        String newType = "java.lang.String";
        if(type.equalsIgnoreCase("int")){
            newType = "java.lang.Integer";
        }else if(type.equalsIgnoreCase("decimal")){
            newType = "java.math.BigDecimal";
        }else if(type.equalsIgnoreCase("double")){
            newType = "java.lang.Double";
        }else if(type.equalsIgnoreCase("long")){
            newType = "java.lang.Long";
        }else if(type.equalsIgnoreCase("string")){
            newType = "java.lang.String";
        }else if(type.equalsIgnoreCase("date")){
            newType = "java.util.Date";
        }else if(type.equalsIgnoreCase("boolean")){
            newType = "java.lang.Boolean";
        }else if(type.equalsIgnoreCase("bool")){
            newType = "java.lang.Boolean";
        }else if(type.equalsIgnoreCase("clob")){
            newType = "java.lang.String";
        }else if(type.equalsIgnoreCase("short")){
            newType = "java.lang.Short";
        }else if(type.equalsIgnoreCase("byte")){
            newType = "java.lang.Byte";
        }
        return newType;
    }

    /**
     * The GUID is generated here before saving, because condition rows reference the template
     * through it and not through a database id. A null userDTO or null conditions list throws
     * NullPointerException.
     */
    @Override
    public TemplateQuery saveTemplateQuery(String templateName, List<TemplateQueryConditionDTO> conditions,String businessIds, UserDTO userDTO) {
        TemplateQuery template = new TemplateQueryEntity();
        template.setBusinessIds(businessIds);
        template.setCreateTime(new Date());
        template.setTemplateGUID(UUID.randomUUID().toString());
        template.setTemplateName(templateName);
        template.setUserId(userDTO.getId());
        template.setUserName(userDTO.getUserName());
        baseDao.save(template);
        this.saveTemplateQueryCondition(template.getTemplateGUID(),conditions);
        return template;
    }

    /**
     * Each DTO is copied field by field into a new row under the given GUID. An empty list saves
     * nothing, and duplicate DTOs become separate rows.
     */
    @Override
    public void saveTemplateQueryCondition(String templateGUID, List<TemplateQueryConditionDTO> conditions) {
        for (TemplateQueryConditionDTO dto : conditions) {
            TemplateQueryCondition condition = new TemplateQueryConditionEntity();
            condition.setTemplateGUID(templateGUID);
            condition.setTableName(dto.getTableName());
            condition.setTableField(dto.getTableField());
            condition.setFieldName(dto.getFieldName());
            condition.setFieldType(dto.getFieldType());
            condition.setFieldRelation(dto.getFieldRelation());
            condition.setFieldValue(dto.getFieldValue());
            condition.setModelName(dto.getModelName());
            condition.setModelId(dto.getModelId());
            baseDao.save(condition);
        }
    }

    /**
     * Returns null if no template has this GUID. Otherwise all existing conditions are deleted
     * before the new list is saved, so the conditions are replaced rather than merged.
     */
    @Override
    public TemplateQuery updateTemplateQuery(String templateGUID, String templateName,  String businessIds, List<TemplateQueryConditionDTO> conditions) {
        TemplateQuery template = this.getTemplateQuery(templateGUID);
        if (template == null) {
            return null;
        }
        template.setTemplateName(templateName);
        template.setBusinessIds(businessIds);
        this.deleteTemplateQueryCondition(templateGUID);
        // The template is reassigned to the object baseDao.save returns, cast to TemplateQuery,
        // and that object is what the caller receives.
        template = (TemplateQuery) baseDao.save(template);
        this.saveTemplateQueryCondition(templateGUID,conditions);
        return template;
    }

    /**
     * Returns the first match, or null when none is found. Unlike the three-argument overload, the
     * conditionList is not filled in here.
     */
    @Override
    public TemplateQuery getTemplateQuery(String templateGUID) {
        ArrayList<Criterion> criterions = new ArrayList<>();
        criterions.add(Restrictions.eq("templateGUID",templateGUID));
        List<TemplateQuery> list = baseDao.criteria(TemplateQueryEntity.class,criterions);
        if (list == null || list.size() == 0) {
            return null;
        }
        return  list.get(0);
    }

    /**
     * Returns a "template not found" message when the GUID is unknown, and an empty string on
     * success. The condition rows are removed before the template row.
     */
    @Override
    public String deleteTemplateQuery(String templateGUID) {
        TemplateQuery entity = this.getTemplateQuery(templateGUID);
        if (entity == null) {
            return "未找到对应的模板";
        }
        this.deleteTemplateQueryCondition(templateGUID);
        baseDao.delete(entity);
        return "";
    }

    /**
     * Also returns true when no rows matched. Any exception raised during lookup or deletion is
     * logged and reported as false.
     */
    @Override
    public boolean deleteTemplateQueryCondition(String templateGUID) {
        try{
            ArrayList<Criterion> criterions = new ArrayList<>();
            criterions.add(Restrictions.eq("templateGUID",templateGUID));
            List<TemplateQueryCondition> ls = baseDao.criteria(TemplateQueryConditionEntity.class, criterions);
            if(ls  != null && ls.size() > 0 ){
                for (TemplateQueryCondition condition : ls){
                    baseDao.delete(condition);
                }
            }
            return  true;
        }catch(Exception ex){
            Loggers.error(ex);
            return false;
        }
    }

    /**
     * Each non-empty argument adds one equality filter. With every argument blank or null, there
     * are no criteria and the first template of any user is returned. The matched template's
     * conditions are loaded into conditionList.
     */
    @Override
    public TemplateQuery getTemplateQuery(String templateGUID, String templateName, UserDTO userDTO) {
        ArrayList<Criterion> criterions = new ArrayList<>();
        if (StringUtil.isNotEmpty(templateGUID)) {
            criterions.add(Restrictions.eq("templateGUID",templateGUID));
        }
        if (StringUtil.isNotEmpty(templateName)) {
            criterions.add(Restrictions.eq("templateName",templateName));
        }
        if (userDTO != null) {
            criterions.add(Restrictions.eq("userId",userDTO.getId()));
        }
        List<TemplateQuery> list = baseDao.criteria(TemplateQueryEntity.class,criterions);
        if (list == null || list.size() == 0) {
            return null;
        }
        TemplateQuery template = list.get(0);
        template.setConditionList(this.getTemplateQueryConditionList(template.getTemplateGUID()));
        return  template;
    }

    /**
     * Filters on the user's id only and does not attach conditions. A null userDTO throws
     * NullPointerException.
     */
    @Override
    public List<TemplateQuery> getUserTemplateList(UserDTO userDTO) {
        ArrayList<Criterion> criterions = new ArrayList<>();
        criterions.add(Restrictions.eq("userId",userDTO.getId()));
        return baseDao.criteria(TemplateQueryEntity.class,criterions);
    }

    @Override
    public List<TemplateQueryCondition> getTemplateQueryConditionList(String templateGUID) {
        ArrayList<Criterion> criterions = new ArrayList<>();
        criterions.add(Restrictions.eq("templateGUID",templateGUID));
        return baseDao.criteria(TemplateQueryConditionEntity.class,criterions);
    }

    /**
     * Returns a map under two keys. "res" holds a QueryResultDTO with the page rows and the total
     * count, and "title" holds the column headers from the base tables followed by those from the
     * conditions.
     */
    @Override
    public Map<String, Object> queryProjectList(List<TemplateQueryConditionDTO> conditions, String businessIds, Integer pageIndex, Integer pageSize) {
        Map<String, Object> res = new HashMap<>();
        List<LinkedHashMap<String, Object>> ls_head = new ArrayList<LinkedHashMap<String, Object>>();
        QueryResultDTO result = new QueryResultDTO();
        result.setPageSize(pageSize);
        result.setPageIndex(pageIndex);
        Map<String, Object> args = new HashMap<String, Object>();

        String sql_fields = "select ";
        String sql_table = " from ";
        // "1 = 1" lets every later condition be appended with a leading " and ".
        String sql_condition = " where 1 = 1 ";
        Map<String, String> map_file = new HashMap<String, String>();
        Map<String, String> map_title = new HashMap<String, String>();
        //拼装站点的SQL语句
        List<TemplateQueryBaseDTO> ls_queryBase = TemplateQueryHelper.getBaseTableCfgMapping();
        // For each configured base table, the table, field and header fragments are appended. Its
        // file and title mappings are merged so formatCondition can resolve the caller's
        // conditions against them. A configured condition "state = 1" on uniqueName "p" becomes "
        // and p.state = 1".
        for (TemplateQueryBaseDTO queryBase : ls_queryBase) {
            sql_table = sql_table + TemplateQueryHelper.formatTable(queryBase);
            Map<String, Object> map_res = TemplateQueryHelper.formatField(queryBase);
            sql_fields = sql_fields + map_res.get("fields");
            map_file.putAll((Map) map_res.get("file"));
            ls_head.addAll((List) map_res.get("head"));
            map_title.putAll((Map) map_res.get("title"));

            for (String condition : queryBase.getConditionList()) {
                sql_condition = sql_condition + String.format(" and %s.%s", queryBase.getUniqueName(), condition);
            }
        }

        //拼装自定义查询语句 包括动态模块
        Map<String, Object> map_res = TemplateQueryHelper.formatCondition(conditions, map_file, map_title);
        // The caller's conditions add their own fields, conditions, headers and tables, and their
        // named parameters are merged into args.
        sql_fields = sql_fields + map_res.get("fields");
        sql_condition = sql_condition + map_res.get("condition");
        args.putAll((Map<String, Object>) map_res.get("args"));
        ls_head.addAll((List) map_res.get("head"));
        sql_table = sql_table + map_res.get("table");


        //业务对象id未传入时从配置文件中获取
        if (StringUtil.isNotEmpty(businessIds)) {
            // Bound as the named parameter "businessId". When the argument is blank, the
            // approve.businessId property supplies the list; if that is unset too, it holds one
            // empty string.
            String[] businessId = businessIds.split(",");
            args.put("businessId", businessId);
        } else {
            String[] businessId =  GlobalProperties.getProperty("approve.businessId", "").split(",");
            args.put("businessId", businessId);
        }
        // Field fragments may leave a trailing comma, so "select a, b," is trimmed to "select a,
        // b" before the FROM clause.
        if (sql_fields.endsWith(",")) {
            sql_fields = sql_fields.substring(0, sql_fields.length() - 1);
        }

        String sql_query = sql_fields + sql_table + sql_condition;
        // Runs against the "instances" data source with paging applied by pageIndex and pageSize.
        List<Map<String, Object>> dataList = baseDao.sqlAsMap("instances", sql_query, pageIndex, pageSize, args);
        // The count wraps the unpaged SQL as a subquery with the same args, so the total counts
        // every matching row, not only the page. Parse.getInt converts the returned object.
        String sql = "select count(*) from (" + sql_query + ")  ";
        Object objCount = baseDao.SQLUnique("instances", sql, args);
        result.setTotalCount(Parse.getInt(objCount));
        result.setList(dataList);

        res.put("res",result);
        res.put("title",ls_head);
        return res;
    }

}
