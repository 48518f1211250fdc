/*
 * Builds the XML data for Word reports from loaded data objects, taken either from a project's
 * data engine or from a report revision's data model loaded by primary keys. The objects are
 * serialized with XStream and double underscores are collapsed; the project path also renames the
 * entity class elements. loadDictionaryInfo then uppercases every element name and replaces
 * configured field values with dictionary names listed in WEB-INF/app_config/WordConfig.xml. On
 * the project path, the ProjectEntity is swapped for a reflective copy whose Set fields and fields
 * of types containing "dist" are nulled.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DefaultPrimaryKeyObject;
import com.melnelor.dcc.bde.engine.PrimaryKeyObject;
import com.melnelor.dcc.bde.entity.model.DataModel;
import com.melnelor.dcc.bde.service.DataModelService;
import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.DictionaryItem;
import com.melnelor.dcc.dictionary.service.DictionaryService;
import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.report.dto.ReportRevisionDTO;
import com.melnelor.dcc.report.pubService.ReportPubService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.strategy.IProjectDataEngine;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/**
 * Word报表服务
 *
 */
@Component("wordReportService")
public class WordReportServiceImpl implements WordReportService {

    @Resource
    private DictionaryService dictionaryService;

    @Resource
    private ProjectService projectService;

    @Resource
    private ReportPubService reportPubService;

    @Resource
    private DataModelService dataModelService;

    @Resource
    private ServletContext servletContext;

    /**
     * Unlike the projectId overload, class names are left as XStream wrote them.
     */
    public String getXMLString(String primaryKeys, int revisionId) {
        List<Object> objList = this.getObjectList(primaryKeys, revisionId);

        XStream xs = new XStream();

        // XStream writes an underscore in a name as a double underscore, so the replace restores
        // single ones. It applies to the whole text, so values containing "__" are shortened too.
        return this.loadDictionaryInfo(xs.toXML(objList).replace("__", "_"));
    }

    @Override
    public String getXMLString(int projectId) {
        List<Object> objList = this.getObjectList(projectId);

        XStream xs = new XStream();
        // The replacements run after the underscore collapse and turn the two full class names
        // into the element names ts_project and process.
        return this.loadDictionaryInfo(xs.toXML(objList).replace("__", "_")
                .replace("com.melnelor.pcc.approve.entity.instance.ProjectEntity", "ts_project")
                .replace("com.melnelor.dcc.process.entity.model.ProcessEntity", "process"));
    }

    /**
     * 获取项目的数据对象列表
     * @param projectId 项目ID
     * @return             数据对象
     */
    protected List<Object> getObjectList(int projectId) {
        // If the project's data engine cannot be created, the failure is logged and an empty list
        // is returned.
        IProjectDataEngine projectDataEngine = null;
        Project project = this.projectService.getProject(projectId);
        try {
            projectDataEngine = this.projectService.getProjectDataEngine(project);
        } catch (Exception e) {
            Loggers.error(this, "ProjectDataEngine init failure, projectId " + project.getId().toString());
            return new ArrayList<>();
        }
        List<Object> objList = projectDataEngine.getObjList();
        // Only the first ProjectEntity, matched by exact class name, is replaced, and its copy
        // moves to the end of the list. The break is required because adding to the list while
        // iterating would make the next iterator call throw ConcurrentModificationException.
        for (Iterator iterator = objList.iterator ();iterator.hasNext ();) {
            Object object = iterator.next();
            if (object.getClass().getName().equals("com.melnelor.pcc.approve.entity.instance.ProjectEntity")) {
                ProjectEntity copyProject = this.getCopyProject(project);
                iterator.remove();
                objList.add(copyProject);
                break;
            }
        }

        return objList;
    }

    /**
     * 获取ProjectEntity拷贝,拷贝过程中类型名含dist的对象和Set集合对象都被置为null
     * @param proInEngine ProjectEntity实体
     * @return                                ProjectEntity
     */
    protected ProjectEntity getCopyProject(Project proInEngine) {
        // Returns null when copying fails, and getObjectList then appends that null in place of
        // the project.
        ProjectEntity copyProject = null;
        try {
            copyProject = (ProjectEntity) this.copy(proInEngine);
        } catch (Exception e) {
            Loggers.error(this, e);
        }
        return copyProject;
    }

    /**
     * 动态实现实体对象拷贝,拷贝的目标对象是一个生成的新对象（空实体对象）
     * @param object 对象实体
     * @return                      数据对象
     * @throws Exception            异常
     */
    protected Object copy (Object object) throws Exception{
        // The class needs a public no-argument constructor. Only fields declared on the class
        // itself are visited, not inherited ones. A field "name" is copied through public getName
        // and setName, where the setter must take exactly the field's type; otherwise the field is
        // skipped. Field names containing "Set" are skipped entirely. Fields typed java.util.Set,
        // or whose type name contains "dist", are set to null. All other values are assigned by
        // reference, so the copy is shallow.
        Class<?> classType = object.getClass();
        Object obj = classType.getConstructor().newInstance();

        Field[] fields = classType.getDeclaredFields();
        for(int i = 0, len = fields.length; i<len ;i++){
            String name = fields[i].getName();
            String typeName = fields[i].getType().getName();
            if(!name.contains("serialVersionUID") && !name.contains("Set")){
                String firstLetter = name.substring(0, 1).toUpperCase();

                String getMethodName = "get" + firstLetter + name.substring(1);
                String setMethodName = "set" + firstLetter + name.substring(1);

                Method getMethod = null, setMethod = null;
                try{
                    getMethod = classType.getMethod(getMethodName);
                    setMethod = classType.getMethod(setMethodName, new Class[]{fields[i].getType()});
                }catch(NoSuchMethodException | RuntimeException e){
                    continue;
                }

                if(typeName.contains("dist") || typeName.equals("java.util.Set")){
                    setMethod.invoke(obj, new Object[] {null});
                }else{
                    Object value = getMethod.invoke(object);
                    setMethod.invoke(obj, value);
                }
            }
        }
        return obj;
    }

    /**
     * 获取reportRevisionId对象
     * @param primaryKeys 数据关键字
     * @param revisionId  编号
     * @return            数据对象
     */
    protected List<Object> getObjectList(String primaryKeys, int revisionId) {
        // Keys come as "table|id" pairs joined by "||": "ts_a|5||ts_b|7" gives (5, "ts_a") and (7,
        // "ts_b"). Pairs without exactly two parts are ignored, and a non-numeric id throws
        // NumberFormatException.
        List<PrimaryKeyObject> primaryList = new ArrayList<>();
        if (primaryKeys != null && !primaryKeys.equals("")) {
            String[] pairs = primaryKeys.split("\\|\\|");
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i] == "") {
                    continue;
                }
                String[] tableInfo = pairs[i].split("\\|");
                if (tableInfo.length == 2) {
                    PrimaryKeyObject primaryKeyObjectVO = new DefaultPrimaryKeyObject(Integer.parseInt(tableInfo[1]), tableInfo[0]);
                    primaryList.add(primaryKeyObjectVO);
                }
            }
        }

        ReportRevisionDTO reportRevision = this.reportPubService.getReportRevisionDTO(revisionId);
        DataEngine businessDataEngine = this.getDataEngine(primaryList, reportRevision);
        return businessDataEngine.getObjList();
    }

    /**
     * 获取数据对象
     * @param primaryKeyObjects  主键对象组
     * @param reportRevision     变更对象
     * @return                   数据对象
     */
    protected DataEngine getDataEngine(List<PrimaryKeyObject> primaryKeyObjects, ReportRevisionDTO reportRevision) {
        // The engine comes from the Spring context. If loading the report, its data model or the
        // data fails, the error is logged and the engine is still returned.
        DataEngine dataEngine = (DataEngine) SpringContextUtil.getBean("defaultDataEngine");
        //下面为DataEngine赋值，使用模型
        try{
            ReportDTO report = this.reportPubService.getReportDTO(reportRevision.getReportId());
            DataModel dataModel = this.dataModelService.getDataModel(report.getDataModelId());
            dataEngine.initModel(dataModel);
            dataEngine.loadData(primaryKeyObjects);
        } catch (Exception e) {
            Loggers.error(this, e);
        }
        return dataEngine;
    }


    /**
     * 加载字典数据, 转名字
     * @param dataXML XML数据
     * @return      XML字符串
     */
    protected String loadDictionaryInfo(String dataXML) {
        // If the XML cannot be parsed, the raw text is returned unchanged, with no uppercasing or
        // dictionary mapping.
        Document formXML = null;
        try {
            formXML = DocumentHelper.parseText(dataXML);
        } catch (DocumentException e) {
            Loggers.error(this, e);
        }
        if (formXML == null) {
            return dataXML;
        }

        //将所有节点转换成大写
        this.convertXMLNodeNametoUpperCase(formXML);

        //dictionary mapping from value to name
        try {
            // Without the config file, only the uppercasing is applied. An exception while mapping
            // stops the remaining items, but the XML converted so far is still returned.
            String path = servletContext.getRealPath("/WEB-INF/app_config/WordConfig.xml");
            File file = new File(path);
            if (file.exists()) {
                SAXReader     saxReader   = new SAXReader();
                Document doc = saxReader.read(file);
                List<Element> elements    = (List) doc.selectNodes("/Word/Dictionary/Item");
                for (Element element : elements) {
                    this.convertValueToName(formXML, element);
                }
            }
        }
        catch (Exception e) {
            Loggers.error(this, e);
        }

        Loggers.info(formXML.asXML());
        return formXML.asXML();
    }

    /**
     * Element names are uppercased across the whole tree, so XStream's "list" root becomes "LIST",
     * which convertValueToName's path expects.
     */
    protected void convertXMLNodeNametoUpperCase(Document formXML) {
        Element root = formXML.getRootElement();
        // 将根节点转为大写
        convertName2UpperCase(root);

        List children = root.elements();  // root element's sub nodes
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            Element child = (Element) iterator.next();
            convertName2UpperCase(child);
        }
    }

    protected void convertName2UpperCase(List elements) {
        for (Object element : elements) {
            this.convertName2UpperCase((Element) element);
        }
    }

    /**
     * Renames the element and then recurses depth-first through its children via the list
     * overload, so <list><ts_project> becomes <LIST><TS_PROJECT>.
     */
    protected void convertName2UpperCase(Element element) {
        element.setName(element.getName().toUpperCase());
        this.convertName2UpperCase(element.elements());

    }

    /**
     * Each Item supplies a "field" and a "dictionaryName" attribute. Only the first direct child
     * of the LIST root with that uppercased name is converted; field "ts_project" resolves to
     * /LIST/TS_PROJECT. A missing match leaves the document as it is.
     */
    protected void convertValueToName(Document formXML, Element element) {
        String dictionaryName = element.attributeValue("dictionaryName");
        Node   elementData    = formXML.selectSingleNode("/LIST/" + element.attributeValue("field").toUpperCase());
        if (elementData == null) {
            return;
        }
        Loggers.info(elementData.getStringValue());
        if (elementData.getText() == null) {
            return;
        }
        elementData.setText(this.getDictionaryName(dictionaryName, elementData.getText()));
    }

    /**
     * 转换字典
     * @param dictionaryName 字典名称
     * @param text           XML文本
     * @return               XML文本
     */
    protected String getDictionaryName(String dictionaryName, String text) {
        // A code with no dictionary entry keeps its original text. An unknown dictionary name
        // makes getDataDictionary's result the receiver here, and any exception raised reaches the
        // catch in loadDictionaryInfo.
        DataDictionary dataDictionary = this.dictionaryService.getDataDictionary(dictionaryName);
        DictionaryItem dictionaryItem = dataDictionary.getDictionaryItem(text);
        if (dictionaryItem == null) {
            return text;
        }
        return dictionaryItem.getName();
    }
}
