/*
 * Serves the endpoints that save, update, delete, list and fetch query templates, runs condition
 * queries, and exports query results as an Excel download. Every endpoint except export hands its
 * parameters to TemplateQueryService and wraps the result with success or fail. The current user
 * comes from getUser(request) and scopes the template duplicate check, the per-user list and the
 * single-template fetch. The export endpoint receives its conditions as a JSON string and turns
 * them into DTOs by reflection. It then runs the same query as the query endpoint, builds column
 * headers from the returned "title" entries, and writes one workbook straight to the servlet
 * response.
 */
package com.melnelor.pcc.approve.controller;

import com.melnelor.bdf.base.controller.LoggedinController;
import com.melnelor.bdf.base.data.impl.HibernateBaseDao;
import com.melnelor.bdf.base.result.Result;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.TemplateQueryConditionDTO;
import com.melnelor.pcc.approve.entity.instance.TemplateQuery;
import com.melnelor.pcc.approve.service.TemplateQueryService;
import com.melnelor.pcc.query.vo.QueryResultDTO;
import com.melnelor.pcc.query.vo.TitleColumnDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags ="PCC-自定义查询")
@RestController
@RequestMapping("pcc/approve/v2/templatequery")
public class TemplateQueryController extends LoggedinController {

    /**
     * Does all persistence and query work; the controller itself only adapts HTTP parameters and
     * shapes responses.
     */
    @Resource
    private TemplateQueryService templateQueryService;

    @Resource
    private HibernateBaseDao baseDao;


    @ResponseBody
    @ApiOperation(
            value = "获取：业务数据对象",
            notes = "根据业务Id获取业务数据对象",
            response = Result.class
    )
    @RequestMapping(value = "dataobject",method = RequestMethod.GET)
    public String getDataObjectByBusinessId(@ApiParam(value = "业务Id",required = true)@RequestParam String businessIds,
                                            HttpServletRequest request, HttpServletResponse response){
        // The businessIds string is passed through unparsed, so its splitting or format is decided
        // by the service.
        return success(templateQueryService.getDataObjectByBusinessId(businessIds));
    }

    @ResponseBody
    @RequestMapping(value = "template/save",method = RequestMethod.POST)
    @ApiOperation(
            value = "保存：模板信息",
            notes = "保存模板信息",
            response = Result.class

    )
    public String saveTemplate(@ApiParam(value = "模板GUID",required = false) @RequestParam(value = "templateGUID",required = false) String tempalteGUID,
                               @ApiParam(value = "模板名称",required = true) @RequestParam("templateName") String templateName ,
                               @ApiParam(value = "业务ids",required = true) @RequestParam(value = "businessIds",required = false) String businessIds,
                               @ApiParam(value = "条件列表",required = false)@RequestBody List<TemplateQueryConditionDTO> list,
                               HttpServletRequest request, HttpServletResponse response) throws IOException {
        UserDTO user=getUser(request);
        // Duplicate check before creating: the service looks up by GUID, name and current user,
        // and any non-null hit rejects the save. The GUID is optional, so on a plain create it may
        // be null.
        TemplateQuery templateQuery = templateQueryService.getTemplateQuery(tempalteGUID,templateName,user);
        if (templateQuery != null){
            return fail("已存在相同名称模板");
        }else {
            // The user is passed again so the new template is owned by the caller, which is what
            // the per-user list and the lookup above rely on.
            return success(templateQueryService.saveTemplateQuery(templateName, list, businessIds, user));
        }
    }

    @ResponseBody
    @RequestMapping(value = "template/update",method = RequestMethod.POST)
    @ApiOperation(
            value = "保存：模板信息",
            notes = "修改模板信息",
            response = Result.class

    )
    public String modifyTemplate(@ApiParam(value = "模板GUID") @RequestParam("templateGUID") String tempalteGUID,
                                 @ApiParam(value = "模板名称") @RequestParam("templateName") String templateName,
                                 @ApiParam(value = "业务ids") @RequestParam("businessIds") String businessIds,
                                 @ApiParam(value = "条件列表")@RequestBody List<TemplateQueryConditionDTO> conditions,
                                 HttpServletRequest request, HttpServletResponse response){
        // Unlike save, there is no duplicate-name check here, and the user is not passed; a null
        // return means no template matched the GUID.
        TemplateQuery templateQuery = templateQueryService.updateTemplateQuery(tempalteGUID, templateName, businessIds, conditions);
        if (templateQuery == null){
            return fail("未找到对应的模板");
        }else {
            return success(templateQuery);
        }
    }

    @ResponseBody
    @RequestMapping(value = "template/delete",method = RequestMethod.POST)
    @ApiOperation(
            value = "删除：模板信息",
            notes = "删除模板信息",
            response = Result.class

    )
    public String deleteTemplate(@ApiParam(value = "模板GUID") @RequestParam("templateGUID") String tempalteGUID,
                                 HttpServletRequest request, HttpServletResponse response){
        // The service reports failure as a message string; an empty or null result is treated as
        // success and anything else is returned to the client as the error text.
        String res  = templateQueryService.deleteTemplateQuery(tempalteGUID);
        if (StringUtil.isEmpty(res)){
            return success();
        }else {
            return fail(res);
        }
    }


    @ResponseBody
    @RequestMapping(value = "template/user/list",method = RequestMethod.GET)
    @ApiOperation(
            value = "获取：用户模板列表",
            notes = "用户模板列表",
            response = Result.class

    )
    public String getUserTemplateList(HttpServletRequest request, HttpServletResponse response){
        // Only the current user is passed, so the list contents depend solely on who is logged in.
        return success(templateQueryService.getUserTemplateList(getUser(request)));
    }

    @ResponseBody
    @RequestMapping(value = "template",method = RequestMethod.GET)
    @ApiOperation(
            value = "获取：单个模板信息",
            notes = "单个模板信息",
            response = Result.class

    )
    public String getTempInfo(@ApiParam(value = "模板GUID", required = true) @RequestParam("templateGUID") String templateGUID,
                              HttpServletRequest request, HttpServletResponse response){
        UserDTO user = getUser(request);
        // Reuses the same lookup as saveTemplate's duplicate check, passing an empty name instead
        // of a requested one; the found template, or null, is returned as the success payload.
        return success(templateQueryService.getTemplateQuery(templateGUID,"", user));
    }

    @ResponseBody
    @RequestMapping(value = "query",method = RequestMethod.POST)
    @ApiOperation(
            value = "获取：数据",
            notes = "数据",
            response = Result.class

    )
    public String query(@ApiParam(value = "业务ids",required = false) @RequestParam(value = "businessIds",required = false) String businessIds,
                        @ApiParam(value = "分页",required = false) @RequestParam(value = "pageIndex",required = false) Integer pageIndex,
                        @ApiParam(value = "分页",required = false) @RequestParam(value = "pageSize",required = false) Integer pageSize,
                        @RequestBody List<TemplateQueryConditionDTO> list,
                        HttpServletRequest request,HttpServletResponse response){
        // The service map is returned whole; the export endpoint relies on the same map holding
        // the page data under "res" and the column titles under "title".
        Map<String,Object> args = templateQueryService.queryProjectList(list, businessIds, pageIndex, pageSize);
        return success(args);
    }

    @ResponseBody
    @ApiOperation(
            value = "查询：并导出Excel",
            notes = "根据配置进行查询并导出Excel",
            response = QueryResultDTO.class
    )
    @RequestMapping(value = "/export/excel", method = RequestMethod.GET)
    public void searchExport(@ApiParam(value = "业务ids", defaultValue = "", required = false) @RequestParam(value = "businessIds", required = false)String businessIds,
                             @ApiParam(value = "查询参数",required = true) @RequestParam(required = true) String queryParamJson,
                             @RequestParam(value = "pageIndex", defaultValue = "1", required = false) Integer pageIndex,
                             @RequestParam(value = "pageSize", defaultValue = "10", required = false) Integer pageSize,
                             @ApiParam(value = "导出文件名",required = true) @RequestParam(value = "exportFileName", required = true) String exportFileName,
                             @ApiParam(value = "表名",required = false) @RequestParam(required = false) String tableName,
                             HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        // The file name arrives URL-encoded as UTF-8 and is decoded before it reaches the
        // Content-disposition header built in exportExcel.
        exportFileName = URLDecoder.decode(exportFileName, "UTF-8");
        UserDTO user=getUser(request);
        // This is a GET request, so the condition list comes as a JSON query parameter instead of
        // a request body and must be converted by hand.
        List<TemplateQueryConditionDTO> dtoList=json2dtoList(queryParamJson);
        // Paging still applies here, with defaults of page 1 and 10 rows, so the export holds only
        // the requested page, not every matching row.
        Map<String,Object> args = templateQueryService.queryProjectList(dtoList, businessIds, pageIndex, pageSize);
        QueryResultDTO dto = (QueryResultDTO) args.get("res");
        List<Map<String, Object>> titlelist = (List<Map<String, Object>>) args.get("title");
        Map<String,List<Map<String,Object>>> exportData = new HashMap<>();
        // The map has exactly one entry, so the workbook gets a single sheet named after
        // tableName, or "table" when none is given.
        exportData.put(StringUtil.isEmpty(tableName) ? "table" : tableName,dto.getList());
        List<TitleColumnDTO> columnList = new ArrayList<>();
        // Each title entry yields the row-map key ("column") and the header text ("columnTitle").
        // String.valueOf turns a missing value into the text "null" rather than failing.
        for (Map<String,Object> column : titlelist){
            TitleColumnDTO columnDTO = new TitleColumnDTO();
            columnDTO.setColumn(String.valueOf(column.get("column")));
            columnDTO.setTitle(String.valueOf(column.get("columnTitle")));
            columnList.add(columnDTO);
        }
        // The response body is written inside exportExcel, which is why this method returns
        // nothing.
        exportExcel(exportData,columnList,exportFileName,response);


    }
    /**
     * Converts the JSON array into condition DTOs. An empty array returns an empty list, and every
     * element is cast to JSONObject.
     */
    private List<TemplateQueryConditionDTO> json2dtoList(String queryParamJson) {
        JSONArray dtoArray= JSONArray.fromObject(queryParamJson);
        List<TemplateQueryConditionDTO> dtoList=new ArrayList<>();
        if (dtoArray.size()<1){
            return dtoList;
        }
        Iterator iter=dtoArray.iterator();
        while (iter.hasNext()){
            JSONObject bean= (JSONObject)iter.next();
            TemplateQueryConditionDTO conditionDTO=new TemplateQueryConditionDTO();
            // A failed field conversion is only printed; the partly filled DTO is still added, so
            // the remaining conditions still run.
            try {
                JSONObject2Bean(conditionDTO,bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dtoList.add(conditionDTO);
        }
        return dtoList;
    }

    /**
     * Copies JSON values into fields of the same name, converting by the field's declared type. A
     * key that is absent or JSON null leaves the field unchanged. Fields of types not listed
     * below, such as primitives, Long or List, are silently skipped. Each value is first reduced
     * to a string and then parsed, so {"pageIndex": 3} reaches an Integer field as
     * Parse.getInt("3").
     */
    public static void JSONObject2Bean(Object bean,JSONObject obj) throws Exception{
        Field[] fields =getObjectAndSuperClassFields(bean);
        for (Field field : fields){
            // Needed because bean fields are normally private; without it field.set throws
            // IllegalAccessException.
            field.setAccessible(true);
            Class cls = field.getType();

            if (obj.containsKey(field.getName())&&!(obj.get(field.getName()) instanceof JSONNull)) {
                String value = Parse.getString(obj.get(field.getName()), "");
                if (cls.equals(String.class)) {
                    field.set(bean, value);
                } else if (cls.equals(Integer.class)) {
                    field.set(bean, Parse.getInt(value));
                } else if (cls.equals(Date.class)) {
                    field.set(bean, Parse.getDate(value, null));
                } else if (cls.equals(Double.class)) {
                    field.set(bean, Parse.getDouble(value, null));
                } else if (cls.equals(String[].class)) {
                    field.set(bean, Parse.getStringArray(value, null));
                } else if (cls.equals(Integer[].class)) {
                    field.set(bean, Parse.getIntegerArray(value, null));
                } else if (cls.equals(Double[].class)) {
                    field.set(bean, Parse.getDoubleArray(value, null));
                }else if (cls.equals(Map.class)){
                    // Map fields take the raw JSON value rather than its string form, so nested
                    // objects keep their structure.
                    field.set(bean, Parse.getMap(obj.get(field.getName())));
                }
            }
        }
    }

    /**
     * Covers the bean's class and its direct superclass only; fields declared higher up the
     * hierarchy are never filled. Subclass fields come first in the result.
     */
    public static Field[] getObjectAndSuperClassFields(Object bean){
        Field[] fields =  bean.getClass().getDeclaredFields();
        Field[] superClassFields = bean.getClass().getSuperclass().getDeclaredFields();
        return concat(fields,superClassFields);

    }
    /**
     * Arrays.copyOf sizes the result to both lengths and keeps the first array's component type,
     * then arraycopy fills the tail. For lengths 3 and 2, the result has 5 slots, and the second
     * array lands at indices 3 and 4.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Builds one sheet per map entry with headers in row 0 and data from row 1, then streams the
     * workbook as an attachment. Any failure, including while writing the response, is logged and
     * rethrown unchecked.
     */
    protected void exportExcel(Map<String, List<Map<String,Object>>> exportData, List<TitleColumnDTO> columns, String exportFileName, HttpServletResponse response) {
        try {
            HSSFWorkbook wb = new HSSFWorkbook();
            // The styles are created once per workbook and shared by every cell, because each
            // buildCellStyle call adds a new style and font to the workbook.
            HSSFCellStyle titleStyle = buildCellStyle(wb, HSSFFont.BOLDWEIGHT_BOLD, (short) 40);
            HSSFCellStyle dateStyle = buildCellStyle(wb, HSSFFont.BOLDWEIGHT_NORMAL, (short) 9);
            for (String sheetName : exportData.keySet()) {
                List<Map<String,Object>> list = exportData.get(sheetName);

                Sheet sheet = wb.createSheet(sheetName);
                int cellIndex = 0;
                // Starts at 1 because row 0 holds the header row created next.
                int rowIndex = 1;
                Row titleRow = sheet.createRow(0);
                for (TitleColumnDTO column : columns) {
                    Cell cell = titleRow.createCell(cellIndex++);
                    cell.setCellStyle(titleStyle);
                    cell.setCellValue(column.getTitle());
                }
                for (Map<String,Object> map : list) {
                    // Reset for each data row so every row starts at column 0, lining up with the
                    // headers.
                    cellIndex = 0;
                    Row row = sheet.createRow(rowIndex++);
                    for (TitleColumnDTO column : columns){
                        Cell cell = row.createCell(cellIndex++);
                        cell.setCellStyle(dateStyle);
                        // Every value is written as text; a key missing from the row map becomes
                        // an empty cell rather than an error.
                        cell.setCellValue(Parse.getString(map.get(column.getColumn()),""));
                    }
                }
            }

            // Falls back to a fixed name when none is given, then appends ".xls" unless the
            // trimmed name already ends in "xls". For example, "report" becomes "report.xls" and
            // "report.xls" is kept.
            if (exportFileName == null || exportFileName.length() == 0) {
                exportFileName = "exportFile.xls";
            }
            if (!exportFileName.trim().endsWith("xls")) {
                exportFileName += ".xls";
            }
            response.setContentType("application/vnd.ms-excel;charset=utf-8");
            // The name's bytes in the platform default charset are reinterpreted as ISO-8859-1, so
            // non-ASCII bytes survive into the header unchanged.
            response.setHeader("Content-disposition", "attachment;filename=" + new String(exportFileName.getBytes(), "iso-8859-1"));
            OutputStream ouputStream = response.getOutputStream();
            // Headers and content type are set before the body is written, since they cannot
            // change once the response output has been committed.
            wb.write(ouputStream);
            ouputStream.flush();
            ouputStream.close();
        } catch (Exception ex) {
            Loggers.error(ex);
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Creates a new style with a solid fill using the given color index, thin borders on all four
     * sides and centered text. Its new font is 12 point with color index 20 and the given weight.
     */
    private static HSSFCellStyle buildCellStyle(HSSFWorkbook workbook, short boldWeight, short index) {
        HSSFCellStyle style = workbook.createCellStyle();
        style.setFillForegroundColor(index);
// 设置单元格的背景颜色
        style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        style.setBorderBottom(HSSFCellStyle.BORDER_THIN); // 下边框
        style.setBorderLeft(HSSFCellStyle.BORDER_THIN);// 左边框
        style.setBorderRight(HSSFCellStyle.BORDER_THIN);// 右边框
        style.setBorderTop(HSSFCellStyle.BORDER_THIN);// 上边框
        style.setAlignment(HSSFCellStyle.ALIGN_CENTER); // 居中
        HSSFFont font = workbook.createFont();
// 设置字体颜色
        font.setColor((short) 20);
// 设置字体大小
        font.setFontHeightInPoints((short) 12);
// 字体粗细
        font.setBoldweight(boldWeight);
// 设置样式;
        style.setFont(font);
        return style;
    }
}
