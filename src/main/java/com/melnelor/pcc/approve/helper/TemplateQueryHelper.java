/*
 * Builds pieces of a dynamic SQL query from an XML configuration and from user-chosen conditions.
 * getBaseTableCfgMapping turns the configured tables into TemplateQueryBaseDTO objects.
 * formatTable and formatField then turn each DTO into a FROM or JOIN fragment, a select list, and
 * lookup maps for export and grid headers. formatCondition takes the user's conditions plus the
 * file and title maps from formatField. From them it builds extra columns, WHERE fragments, extra
 * joins, headers and named bind arguments, using getRelationSql for operators and
 * formatBetweenCondition for ranges. All methods are static and keep no state, and each reading
 * method calls Configuration.initConfiguration itself.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.bdf.util.configuration.Configuration;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.pcc.approve.constant.TemplateQueryFieldRelation;
import com.melnelor.pcc.approve.dto.TemplateQueryBaseDTO;
import com.melnelor.pcc.approve.dto.TemplateQueryConditionDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

public class TemplateQueryHelper {
    //基础表配置文件
    private final static String CUSTOMQUERY_CFG = "config/TemplateQueryConfig.xml";
    /**
     * Joins a non-main table by its cid column to BZ_PROJECTCASE.id; the three placeholders are
     * table, alias and alias again, so (T_A, a, a) gives " left join T_A a on BZ_PROJECTCASE.id =
     * a.cid ".
     */
    private final static String SQL_TABLE_SYS = " left join %s %s on BZ_PROJECTCASE.id = %s.cid ";
    //设计库、规划库特殊关系
    private final static String SQL_TABLE_REL = " left join %s %s on bn.pid = %s.id ";
    /**
     * Appends one named-parameter predicate whose bind name is table + "_" + param: (T, NAME, =,
     * T, NAME_0) gives " and T.NAME = :T_NAME_0", which is why every args key below is built as
     * table + "_" + param.
     */
    private final static String SQL_CONDITION = " and %s.%s %s :%s_%s";

    /**
     * 获取基础表配置
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<TemplateQueryBaseDTO> getBaseTableCfgMapping(){
        // Builds one DTO per table element in document order. Fields and conditions are found by a
        // second XPath keyed on the name attribute, so tables sharing a name each receive the
        // fields and conditions of all of them.
        List<TemplateQueryBaseDTO> ls_table = new ArrayList<TemplateQueryBaseDTO>();
        org.dom4j.Document doc = Configuration.initConfiguration(CUSTOMQUERY_CFG);
        //获取表列表
        List<Node> ls_nodeTable = doc.selectNodes("//basequerytables/table");
        for(Iterator<Node> tableIterator=ls_nodeTable.iterator();tableIterator.hasNext();){
            TemplateQueryBaseDTO queryBaseDTO = new TemplateQueryBaseDTO();
            Element ele_table = (Element) tableIterator.next();
            queryBaseDTO.setTableName(ele_table.attributeValue("name"));
            queryBaseDTO.setUniqueName(ele_table.attributeValue("uniquename"));
            // parseBoolean gives false for a missing or non-"true" attribute, so only tables
            // marked main="true" (any case) are emitted by formatTable as the plain FROM item.
            queryBaseDTO.setMainTable(Boolean.parseBoolean(ele_table.attributeValue("main")));

            //获取字段信息
            List<Node> ls_nodeField = doc.selectNodes(String.format("//basequerytables/table[@name='%s']/fields/field", ele_table.attributeValue("name")));
            Map<String, String> map_field = new HashMap<>();
            Map<String, Boolean> attr_hidden = new HashMap<>();
            for(Iterator<Node> fieldIterator=ls_nodeField.iterator();fieldIterator.hasNext();){
                // Field names are upper-cased as map keys, so names differing only by case
                // collapse into one entry with the last title; a missing hidden attribute counts
                // as false.
                Element ele_field = (Element) fieldIterator.next();
                //添加字段及别名
                map_field.put(ele_field.attributeValue("name").toUpperCase(), ele_field.attributeValue("title"));
                attr_hidden.put(ele_field.attributeValue("name").toUpperCase(), ele_field.attributeValue("hidden") == null?false:Boolean.parseBoolean(ele_field.attributeValue("hidden")));
            }
            queryBaseDTO.setFieldMap(map_field);
            queryBaseDTO.setHiddenAttr(attr_hidden);

            //获取表关联条件
            Iterator<Node> ite_condition = doc.selectNodes(String.format("//basequerytables/table[@name='%s']/conditions/condition", ele_table.attributeValue("name"))).iterator();
            List<String> ls_condition = new ArrayList<>();
            while(ite_condition.hasNext()){
                Element conditionElement = (Element) ite_condition.next();
                // The value attribute is kept as raw SQL text; a condition element without it adds
                // null to the list.
                ls_condition.add(conditionElement.attributeValue("value"));
            }
            queryBaseDTO.setConditionList(ls_condition);

            //table的field、table关联条件
            ls_table.add(queryBaseDTO);
        }
        return ls_table;
    }

    /**
     * 获取字段关系对应SQL片段
     * @param relation
     * @return
     */
    @SuppressWarnings("unchecked")
    public static String getRelationSql(String relation){
        // Scans RelationSql entries and returns the sql attribute of the first whose name equals
        // the relation; an unknown or null relation falls through to the empty string from
        // StringUtil.getEmpty.
        String sql_relation = StringUtil.getEmpty();
        org.dom4j.Document doc = Configuration.initConfiguration(CUSTOMQUERY_CFG);
        Iterator<Node> ite_relation = doc.selectNodes("//RelationSqlMapping/RelationSql").iterator();
        while(ite_relation.hasNext()){
            Element ele_relation = (Element) ite_relation.next();
            if(ele_relation.attributeValue("name").equals(relation))
                return ele_relation.attributeValue("sql");
        }
        return sql_relation;
    }

    /**
     * 格式化查询表,包含主表和关联表
     * @param queryBase
     * @return
     */
    public static String formatTable(TemplateQueryBaseDTO queryBase){
        // The main table becomes "NAME ALIAS " with no join keyword, and every other table becomes
        // a left join. The main fragment therefore has to come first for the joins to follow it.
        if(queryBase.isMainTable()) return String.format("%s %s ", queryBase.getTableName(), queryBase.getUniqueName());

        //设计库、规划库特殊关系
        if(queryBase.getTableName().equals("PCC_PROJECT")) return String.format(SQL_TABLE_REL, queryBase.getTableName(), queryBase.getUniqueName(), queryBase.getUniqueName());
        //所有关联SQL片段
        return String.format(SQL_TABLE_SYS, queryBase.getTableName(), queryBase.getUniqueName(), queryBase.getUniqueName());
    }

    /**
     * 格式化查询字段信息，用于SQL拼接、文件导出、表格列头、列头标题。
     * @param queryBase
     * @return
     */
    public static Map<String, Object> formatField(TemplateQueryBaseDTO queryBase){
        // Walks the DTO's field map once and fills four results. fields is a comma-terminated
        // select list such as "a.NAME,a.CODE,". file maps each "alias.FIELD," entry to the field,
        // title maps "alias.title" to the title, and head lists grid column descriptors. Column
        // order follows the field map's iteration order.
        Map<String, Object> res = new HashMap<>();
        String sql_fields = "";
        //申报信息文件导出用字段和标题
        Map<String, String> map_file = new HashMap<>();
        Map<String, String> map_title = new HashMap<>();
        List<LinkedHashMap<String, Object>> ls_head = new ArrayList<>();
        Map<String, String> map_field = queryBase.getFieldMap();
        for(String key:map_field.keySet()){
            String title = map_field.get(key);
            LinkedHashMap<String, Object> map_head = new LinkedHashMap<>(100);
            // The trailing comma is part of the map_file key; formatCondition rebuilds the same
            // "table.field," string to test whether a condition column belongs to this table's
            // export set.
            String sql_format = String.format("%s.%s,", queryBase.getUniqueName(), key);
            sql_fields += sql_format;

            map_file.put(sql_format, key);
            map_title.put(String.format("%s.%s", queryBase.getUniqueName(), title), title);

            //表格列头信息
            if(StringUtil.isNotEmpty(title)){
                map_head.put("column", key);
                map_head.put("sysConfig", true);
                map_head.put("columnTitle", title);
                ls_head.add(map_head);
            }
        }
        res.put("fields", sql_fields);
        res.put("file", map_file);
        res.put("title", map_title);
        res.put("head", ls_head);
        return res;
    }

    /**
     * 格式化查询条件,组成被查询字段、额外参数parameter
     * @param conditions
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> formatCondition(List<TemplateQueryConditionDTO> conditions, Map<String, String> map_file, Map<String, String> map_title){
        // map_file and map_title are the maps from formatField. The result holds fields, condition
        // and table SQL strings plus head and args, all meant to be appended to the base query
        // built from those maps.
        Map<String, Object> res = new HashMap<>();
        String sql_fields = "";
        String sql_condition = "";
        String sql_table = "";

        List<LinkedHashMap<String, Object>> ls_head = new ArrayList<>();
        //SQL参数
        Map<String, Object> args = new HashMap<>();
        //多表关联查询时，给内嵌表格增加列，需要添加条件的表集合
        Map<String, List<TemplateQueryConditionDTO>> map_table_condition = new HashMap<>();
        //收集需要添加条件的表
        for(TemplateQueryConditionDTO dto:conditions){
            // Groups conditions by table name, keeping input order within a table; the outer
            // HashMap's iteration order decides the order in which tables reach the output
            // strings.
            if(!map_table_condition.containsKey(dto.getTableName())){
                List<TemplateQueryConditionDTO> ls_dto = new ArrayList<>();
                ls_dto.add(dto);
                map_table_condition.put(dto.getTableName(), ls_dto);
            }else{
                List<TemplateQueryConditionDTO> dtoList = map_table_condition.get(dto.getTableName());
                dtoList.add(dto);
            }
        }
        //索引，用于设置重复的查询字段别名
        int indexps = 0;
        //索引，每个条件的参数名各不相同
        int indexparam = 0;
        // Date values must be in yyyy-MM-dd form. A value that fails to parse throws
        // ParseException, which the catch below rethrows as IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for(Entry<String, List<TemplateQueryConditionDTO>> entry:map_table_condition.entrySet()){
            try{
                String key = entry.getKey().toString();
                for(TemplateQueryConditionDTO con:entry.getValue()){
                    //数据库中已经被删除的字段
                    if(StringUtil.isEmpty(con.getTableField())) continue;
                    // The export test compares against formatField keys built from the unique
                    // name, so it matches only when the condition's table name equals that alias.
                    // A match selects the column under a numbered alias: NAME with indexps 2
                    // becomes "T.NAME as NAME_2," with header column "NAME.2", keeping repeated
                    // columns distinct.
                    LinkedHashMap<String, Object> temp_map_head = new LinkedHashMap<>(100);
                    //只有申报信息表格支持导出
                    if(map_file.containsKey(String.format("%s.%s,", con.getTableName(), con.getTableField()))){
                        //标识需要导出的字段
                        sql_fields += String.format("%s.%s as %s_%s,", con.getTableName(), con.getTableField(), con.getTableField(), indexps);

                        temp_map_head.put("column", con.getTableField() + "." + indexps);
                        indexps++;
                    }else{
                        sql_fields += con.getTableName() + "." + con.getTableField() + ",";
                    }

                    //不为空、为空的字段没有字段值,只能获取关系
                    String sql_relation = getRelationSql(con.getFieldRelation());
                    //本条件的参数名
                    String param = con.getTableField() + "_" + indexparam++;
                    // indexparam has already advanced for every non-skipped condition, so two
                    // conditions on NAME get NAME_0 and NAME_1 and bind names T_NAME_0 and
                    // T_NAME_1. A null relation adds only the select column, with no predicate and
                    // no argument.
                    if(con.getFieldRelation() != null){
                        // These two relations take no value, so only the configured relation SQL
                        // is appended and nothing is bound.
                        if(con.getFieldRelation().equals(TemplateQueryFieldRelation.不为空.name()) || con.getFieldRelation().equals(TemplateQueryFieldRelation.为空.name())){
                            sql_condition += String.format(" and %s.%s %s ", con.getTableName(), con.getTableField(), sql_relation);
                        }else if(con.getFieldRelation().equals(TemplateQueryFieldRelation.包含.name()) || con.getFieldRelation().equals(TemplateQueryFieldRelation.不包含.name())){
                            //选择不包含必须传递字段值,字段关系以%包围即可
                            sql_condition += String.format(SQL_CONDITION, con.getTableName(), con.getTableField(), sql_relation, con.getTableName(), param);
                            //此处0-9 会自动转换，需传递%包围
                            args.put(con.getTableName() + "_" + param, "%" + con.getFieldValue() + "%");
                        }else if(con.getFieldRelation().equals(TemplateQueryFieldRelation.介于.name())){
                            // Both range relations go through formatBetweenCondition, which reads
                            // the relation from the condition itself to decide whether to negate,
                            // so this branch and the next do the same work.
                            Map<String, Object> map_res = formatBetweenCondition(con, param);
                            sql_condition += map_res.get("condition").toString();
                            args.putAll((Map<String, Object>)map_res.get("args"));
                        }else if(con.getFieldRelation().equals(TemplateQueryFieldRelation.不介于.name())){
                            //选择介于，必定需要传递值,且在字段值中以逗号分隔。
                            Map<String, Object> map_res = formatBetweenCondition(con, param);
                            sql_condition += map_res.get("condition").toString();
                            args.putAll((Map<String, Object>)map_res.get("args"));
                        }else{
                            //选择等于必定需要传递值
                            if(con.getFieldValue() != null){
                                // Any other relation uses the configured operator with one bound
                                // value; when the field type contains DATE the value is bound as a
                                // parsed Date, otherwise as the raw string.
                                sql_condition += String.format(SQL_CONDITION, con.getTableName(), con.getTableField(), sql_relation, con.getTableName(), param);
                                //判断是否是Date
                                if(con.getFieldType().toUpperCase().indexOf("DATE") != -1){
                                    args.put(con.getTableName() + "_" + param, sdf.parse(con.getFieldValue()));
                                }else{
                                    args.put(con.getTableName() + "_" + param, con.getFieldValue());
                                }
                            }
                        }
                    }
                    //最后关联的表中字段出现在表格列头中，而不在基础表格中，需要手动添加
                    if(!map_title.containsKey(con.getTableName() + "." + con.getFieldName())){
                        // A header is added only when map_title lacks "table.fieldName". Since
                        // map_title is keyed by alias and title, this adds only columns whose
                        // titles the base headers do not already show. The numbered column set in
                        // the export branch is replaced here by the bare field name.
                        temp_map_head.put("columnTitle", con.getFieldName());
                        temp_map_head.put("column", con.getTableField());
                        temp_map_head.put("sysConfig", false);
                        ls_head.add(temp_map_head);
                    }
                }

                //因为主表中已经关联，所以此处直接跳过。
                if(!key.equals("BZ_PROJECTCASE") && !key.equals("PCC_PROJECT")){
                    // Every other table gets one join using its own name as alias, even when all
                    // of its conditions were skipped as empty fields.
                    sql_table += String.format(SQL_TABLE_SYS, key, key, key);
                }
            }catch(Exception ex){
                Loggers.error(ex);
                // Any failure inside a table group, including date parsing and errors from
                // formatBetweenCondition, aborts the whole build with the message prefixed.
                throw new IllegalArgumentException("查询条件错误: " + ex.getMessage(), ex);
            }
        }
        res.put("fields", sql_fields);
        res.put("condition", sql_condition);
        res.put("table", sql_table);
        res.put("head", ls_head);
        res.put("args", args);
        return res;
    }

    /**
     * 格式化介于/不介于条件
     * @param con
     * @param param 本条件的参数名
     * @return
     */
    public static Map<String, Object> formatBetweenCondition(TemplateQueryConditionDTO con, String param){
        // Expects the value as "start,end" with either side allowed to be empty. For example,
        // "10,20" on T.AMT with param AMT_0 gives " and T.AMT >= :T_AMT_0_startValue and T.AMT <=
        // :T_AMT_0_endValue" and two args, both inclusive.
        Map<String, Object> res = new HashMap<>();
        try{
            //判断是否是Date
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String sql_condition = "";
            Map<String, Object> args = new HashMap<>();
            //选择介于，必定需要传递值,且在字段值中以逗号分隔。
            String[] val_between = con.getFieldValue().split(",", 2);
            //起始在前、结束在后，并且至少包含一个。
            String val_start = val_between[0];
            // Splitting with limit 2 keeps an empty trailing part, so "10," gives ["10", ""] and
            // only a lower bound. A value without any comma has no second element, so this index
            // throws, and the catch reports it as IllegalArgumentException.
            String val_end = val_between[1];

            if(StringUtil.isNotEmpty(val_start)){
                sql_condition = String.format(SQL_CONDITION, con.getTableName(), con.getTableField(), ">=", con.getTableName(), param + "_startValue");
                //判断是否是Date
                if(con.getFieldType().toUpperCase().indexOf("DATE") != -1){
                    args.put(String.format("%s_%s_startValue", con.getTableName(), param), sdf.parse(val_start));
                }else{
                    args.put(String.format("%s_%s_startValue", con.getTableName(), param), val_start);
                }
            }
            //添加结束范围
            if(StringUtil.isNotEmpty(val_end)){
                sql_condition += String.format(SQL_CONDITION, con.getTableName(), con.getTableField(), "<=", con.getTableName(), param + "_endValue");
                //判断是否是Date
                if(con.getFieldType().toUpperCase().indexOf("DATE") != -1){
                    args.put(String.format("%s_%s_endValue", con.getTableName(), param), sdf.parse(val_end));
                }else{
                    args.put(String.format("%s_%s_endValue", con.getTableName(), param), val_end);
                }
            }
            //不介于：在范围之外
            if(con.getFieldRelation().equals(TemplateQueryFieldRelation.不介于.name())){
                // For the negated relation the bounds become " and not (1=1 and ... )"; the 1=1
                // keeps the text valid because each bound starts with " and". With both bounds
                // empty the result is " and not (1=1)".
                sql_condition = String.format(" and not (1=1%s)", sql_condition);
            }
            res.put("condition", sql_condition);
            res.put("args", args);
        }catch(Exception ex){
            Loggers.error(ex);
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
        return res;
    }
}
