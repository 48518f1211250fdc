/*
 * Converts project-approval data into dom4j XML documents rooted at a "data" element, combines
 * such documents, and renders them as JSON. The data covers head projects, projects, business
 * data, project reports and material trees. Each *2document method puts one kind of child element
 * under a fresh root (tree, project, businessobject, report, or category/template/material) and
 * returns null for null input, several also when nothing was produced. merge and add move elements
 * between documents, detaching them from their sources, so callers can nest projects in trees and
 * data in projects. document2jsonString chooses a handler from the first element under the root
 * and walks nested elements recursively into JSON arrays keyed by plural names, so XML parsed by
 * xmlString2jsonString takes the same path.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.util.array.ArrayUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.helper.MetaObject;
import com.melnelor.dcc.bde.helper.MetaObjectProperty;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.service.MaterialService;
import com.melnelor.dcc.report.dto.ReportDTO;
import com.melnelor.dcc.report.dto.ReportRevisionDTO;
import com.melnelor.dcc.report.helper.ReportHelper;
import com.melnelor.dcc.report.pubService.ReportPubService;
import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean registered under the name "projectDataConverter"; it holds no state besides the
 * injected services.
 */
@Component("projectDataConverter")
public class ProjectDataConverter implements IProjectDataConverter {

    /**
     * Used only by projectReport2Element, first to load a report revision and then the report it
     * belongs to.
     */
    @Autowired
    @Qualifier("reportPubService")
    private ReportPubService reportPubService;

    @Autowired
    @Qualifier("businessPubService")
    private BusinessPubService businessPubService;

    /**
     * Used by materialInstance2Element to look up the category whose name labels a category
     * element.
     */
    @Autowired
    @Qualifier("materialService")
    private MaterialService materialService;

    /**
     * Every document built or merged here starts from this empty "data" root; merge and
     * document2jsonString read the name of the root's first child to tell the document's kind, so
     * the root itself carries no data.
     */
    public Document createDocument() {
        Document doc = DocumentHelper.createDocument();
        doc.addElement("data");
        return doc;
    }

    /**
     * Produces a tree element holding only the head project id; projects are attached later
     * through add or merge.
     */
    @Override
    public Document headproject2document(HeadProject headProject) {

        if (headProject == null) {
            return null;
        }

        Document doc = this.createDocument();
        doc.getRootElement().add(this.headProject2Element(headProject));

        return doc;
    }

    /**
     * Same shape as headproject2document but with a project element; business data, reports and
     * materials are nested into it afterwards with add.
     */
    @Override
    public Document project2document(Project project) {
        if (project == null) {
            return null;
        }

        Document doc = this.createDocument();
        doc.getRootElement().add(this.project2Element(project));

        return doc;
    }

    /**
     * A DataEngine yields one businessobject per entity set, and a Map yields one businessobject
     * per entry named by its key; any other type yields null, as does input whose parts all
     * convert to null.
     */
    @Override
    public Document businessdata2document(Object data) {
        if (data == null) {
            return null;
        }
        Document doc = this.createDocument();
        if (data instanceof DataEngine) {
            DataEngine dataEngine = (DataEngine) data;
            List<DataEntitySet> list = dataEngine.getDataEntitySets();

            if (list != null && list.size() > 0) {
                for (DataEntitySet dataEntitySet : list) {
                    Element objectElement = this.dataEntitySet2Element(dataEntitySet);
                    if (objectElement != null) {
                        doc.getRootElement().add(objectElement);
                    }
                }
            }
        } else if (data instanceof Map) {
            Map map = (Map) data;
            // Keys go through toString so non-String keys still name an element; object2Element
            // gives null for null values, and those are dropped below.
            for (Object key : map.keySet()) {
                String strKey = key.toString();
                Element objectElement = this.object2Element(strKey, map.get(key));
                if (objectElement != null) {
                    doc.getRootElement().add(objectElement);
                }
            }
        }
        // Callers get null rather than an empty data document when nothing was convertible.
        if (doc.getRootElement().elements().isEmpty()) {
            return null;
        }
        return doc;
    }

    /**
     * Accepts one category instance, directory instance or file, or a List mixing them in order;
     * list items and non-list inputs of any other type are ignored, so the result is null when
     * nothing matched.
     */
    @Override
    public Document material2document(Object data) {
        if (data == null) {
            return null;
        }

        Document doc = this.createDocument();
        Element root = doc.getRootElement();
        if (data instanceof MaterialCategoryInst) {
            root.add(this.materialInstance2Element((MaterialCategoryInst) data));
        } else if (data instanceof MaterialDirectoryInst) {
            root.add(this.materialTemplateIntance2Element((MaterialDirectoryInst) data));

        } else if (data instanceof MaterialFile) {
            root.add(this.material2Element((MaterialFile) data));

        } else if (data instanceof List) {
            for (Object obj : (List) data) {
                if (obj instanceof MaterialCategoryInst) {
                    root.add(this.materialInstance2Element((MaterialCategoryInst) obj));
                } else if (obj instanceof MaterialDirectoryInst) {
                    root.add(this.materialTemplateIntance2Element((MaterialDirectoryInst) obj));
                } else if (obj instanceof MaterialFile) {
                    root.add(this.material2Element((MaterialFile) obj));
                }
            }
        }
        if (root.elements().isEmpty()) {
            return null;
        } else {
            return doc;
        }
    }

    /**
     * Single-report variant; null means the report is not of the supported type, so callers can
     * skip it.
     */
    @Transactional
    public Document report2document(ProjectReport projectReport) {
        if (projectReport == null) {
            return null;
        }
        Element report = this.projectReport2Element(projectReport);
        if (report == null) {
            return null;
        }
        Document doc = this.createDocument();
        Element root = doc.getRootElement();
        root.add(this.projectReport2Element(projectReport));
        return doc;
    }

    /**
     * Unsupported reports are skipped one by one rather than failing the list, e.g. three reports
     * of which only the second has the supported type give a document with one report element.
     */
    @Override
    @Transactional
    public Document report2document(List<ProjectReport> projectReportList) {
        if (projectReportList == null || projectReportList.size() == 0) {
            return null;
        }
        Document doc = this.createDocument();
        Element root = doc.getRootElement();
        for (ProjectReport projectReport : projectReportList) {
            Element report = this.projectReport2Element(projectReport);
            if (report == null) {
                continue;
            }
            root.add(report);
        }
        if (root.elements().isEmpty()) {
            return null;
        }

        return doc;
    }

    /**
     * Elements are moved, not copied, so the input documents lose them. E.g. with A holding
     * project id=1, and B holding project id=1 with a businessobject child plus project id=2, the
     * result has project 1 with that businessobject, followed by project 2.
     */
    @Override
    public Document merge(Document... documents) {
        if (documents == null || documents.length == 0) {
            return null;
        } else if (documents.length == 1) {
            return documents[0];
        }
        List<Document> docList = new ArrayList<>();
        for (Document document : documents) {
            // Null documents and documents without a root are dropped before the kind is read.
            if (document == null || document.getRootElement() == null) {
                continue;
            }
            docList.add(document);
        }
        if (docList.size() == 0) {
            return null;
        }
        Document newdoc = this.createDocument();
        // The first kept document decides the merge kind; only root elements with that name are
        // moved from any document, so elements of other names are left behind.
        String mergetype = docList.get(0).getRootElement().elements().get(0).getName();
        if (mergetype.equals("tree") || mergetype.equals("project")) {
            // elements with an id already present get their children moved into the existing element
            this.move(docList.get(0).getRootElement().elements(mergetype), newdoc.getRootElement());
            for (int i = 1; i < docList.size(); i++) {
                List<Element> elementList = docList.get(i).getRootElement().elements(mergetype);

                for (Element element : elementList) {
                    String id = element.attributeValue("id");
                    // The id is placed unquoted into the XPath, e.g. id "12" gives
                    // /data/project[@id=12], which XPath compares as a number.
                    Element target = (Element) newdoc.selectSingleNode("/data/" + mergetype + "[@id=" + id + "]");
                    if (target == null) {
                        // The element must be detached first because dom4j refuses to add a node
                        // that still has a parent.
                        element.getParent().remove(element);
                        newdoc.getRootElement().add(element);
                    } else {
                        this.move(element.elements(), target);
                    }
                }
            }
        } else if (mergetype.equals("businessobject")
                || mergetype.equals("report")
                || mergetype.equals("category")
                || mergetype.equals("template")
                || mergetype.equals("material")
        ) {
            // For these flat kinds the matching elements are appended in argument order with no id
            // matching, so equal ids appear twice.
            for (Document document : docList) {
                this.move(document.getRootElement().elements(mergetype), newdoc.getRootElement());
            }
        }
        // Null results when the kind is none of the seven handled names.
        if (newdoc.getRootElement().elements().isEmpty()) {
            return null;
        } else {
            return newdoc;
        }
    }


    /**
     * Moves every top-level element of each child document under the first element of the parent's
     * root. E.g. businessobject and report documents added to a project document end up inside
     * that project element, where setProjects2JsonObject looks for them. The parent root must
     * already hold an element, each child must be non-null, and the children's roots are emptied.
     */
    public void add(Document parent, Document... children) {
        if (parent == null || children == null || children.length == 0) {
            return;
        }
        for (Document document : children) {
            this.move(document.getRootElement().elements(), parent.getRootElement().elements().get(0));
        }
    }


    @Override
    public String document2jsonString(Document document) {
        if (document == null || document.getRootElement() == null || document.getRootElement().elements().isEmpty()) {
            return "";
        }
        // Only the first element's name is checked, and each handler receives every root element,
        // so in a mixed document all of them are treated as the first one's kind.
        String doctype = document.getRootElement().elements().get(0).getName();
        JSONObject jsonObject = new JSONObject();
        try {
            if (doctype.equals("tree")) {
                setTree2JsonObject(document.getRootElement().elements(), jsonObject);
            } else if (doctype.equals("project")) {
                this.setProjects2JsonObject(document.getRootElement().elements(), jsonObject);
            } else if (doctype.equals("businessobject")) {
                this.setBusinessObjects2JsonObject(document.getRootElement().elements(), jsonObject);
            } else if (doctype.equals("report")) {
                this.setProjectReports2JsonObject(document.getRootElement().elements(), jsonObject);
            } else if (doctype.equals("category")) {
                this.setMaterialInstance2JsonObject(document.getRootElement().elements(), jsonObject);
            } else if (doctype.equals("template")) {
                this.setMaterialTemplate2JsonObject(document.getRootElement().elements(), jsonObject);
            } else if (doctype.equals("material")) {
                this.setMaterial2JsonObject(document.getRootElement().elements(), jsonObject);
            }
        } catch (JSONException ex) {
            // A JSON error stops the walk, but whatever was already put into jsonObject is still
            // returned below.
            Loggers.error(this, ex);
        }
        if (jsonObject.length() > 0) {
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    /**
     * Parses XML text and converts it with document2jsonString; any parse or conversion failure is
     * logged and yields "", the same value as empty or unsupported input.
     */
    @Override
    public String xmlString2jsonString(String xmlString) {
        if (xmlString == null || xmlString.length() == 0) {
            return "";
        }
        try {
            SAXReader reader = new SAXReader();
            // External general and parameter entities and external DTD loading are switched off,
            // so the parser neither expands nor fetches outside resources that the input refers
            // to.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return this.document2jsonString(reader.read(new StringReader(xmlString)));
        } catch (Exception ex) {
            Loggers.error(this, ex);
        }
        return "";
    }

    /**
     * Each source is detached before being added to target, keeping the sources' order in the
     * target.
     */
    private void move(List<Element> sourceList, Element target) {
        for (Element source : sourceList) {
            source.getParent().remove(source);
            target.add(source);
        }
    }

    /**
     * The tree element carries only the id; a null id becomes the text "null" through the string
     * concatenation.
     */
    private Element headProject2Element(HeadProject headProject) {


        Element treeElement = DocumentHelper.createElement("tree");
        treeElement.addAttribute("id", headProject.getId() + "");

        return treeElement;
    }


    private Element project2Element(Project project) {


        Element projectElement = DocumentHelper.createElement("project");
        projectElement.addAttribute("id", project.getId() + "");

        return projectElement;
    }

    /**
     * Converts one entity set into a businessobject named by its meta object's upper-cased Java
     * name, with the meta description as desc; a null or empty set yields null and leaves no
     * element.
     */
    private Element dataEntitySet2Element(DataEntitySet dataEntitySet) {

        if (dataEntitySet == null) {
            return null;
        }
        List<DataEntity> list = dataEntitySet.getDataEntities();
        if (list == null || list.size() == 0) {
            return null;
        }

        MetaObject metaObject = dataEntitySet.getMetaObject();
        Element objectElement = DocumentHelper.createElement("businessobject");
        objectElement.addAttribute("name", metaObject.getJavaName().toUpperCase());
        objectElement.addAttribute("desc", metaObject.getDescription());
        Integer parent = dataEntitySet.getDataObject().getParent();
        // Two or more entities always give type list with one Item per entity; one entity also
        // gives a list when the data object's parent is null or positive. Only a single entity
        // whose parent is zero or negative is written as a plain record with its properties
        // directly under the element.
        boolean isArray = false;
        if (list.size() > 1) {
            isArray = true;
        } else if (parent == null || parent > 0) {
            isArray = true;
        }
        if (isArray) {
            objectElement.addAttribute("type", "list");
            for (DataEntity dataEntity : list) {
                Element record = objectElement.addElement("Item");
                this.setRecord(record, metaObject, dataEntity);
            }

        } else {
            DataEntity dataEntity = list.get(0);
            this.setRecord(objectElement, metaObject, dataEntity);
        }
        return objectElement;
    }

    /**
     * Writes one property per meta property, in meta order, typed from the declared Java type. A
     * null value still leaves a named, typed, empty property, so the key appears in the JSON with
     * empty text. Strings go in as CDATA and other types as plain text; getText reads both back
     * alike.
     */
    private void setRecord(Element record, MetaObject metaObject, DataEntity dataEntity) {
        for (MetaObjectProperty property : metaObject.getPropertyList()) {
            String type = this.getType(property.getJavaType());

            Element propElement = record.addElement("property");
            propElement.addAttribute("name", property.getJavaName().toUpperCase());
            propElement.addAttribute("type", type);

            Object value = dataEntity.getValue(property.getJavaName());
            if (value == null) {
                continue;
            }
            if (type.equals("string")) {
                propElement.addCDATA(Parse.getString(value, ""));
            } else {
                propElement.addText(Parse.getString(value, ""));
            }
        }
    }

    /**
     * Unlike businessdata2document, wraps the entries in a detached element named "data" that can
     * serve as a root; null or empty maps give null, while a map of only null values gives an
     * empty element.
     */
    public Element map2Element(Map<String, Object> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        Element mapElement = DocumentHelper.createElement("data");

        for (String key : map.keySet()) {
            Element objectElement = this.object2Element(key, map.get(key));
            if (objectElement != null) {
                mapElement.add(objectElement);
            }
        }

        return mapElement;
    }

    /**
     * Chooses the layout by value type: an entity set delegates to dataEntitySet2Element, a single
     * entity becomes one record, a collection becomes a list of Item records, and anything else
     * becomes one record through the reflective setRecord. A non-empty objectName replaces the
     * default name in every branch.
     */
    private Element object2Element(String objectName, Object obj) {

        if (obj == null) return null;

        Element objectElement = DocumentHelper.createElement("businessobject");

        if (obj.getClass().isArray()) {
            // Arrays are passed through ArrayUtil.toList so that a list result reaches the
            // Collection branch below.
            obj = ArrayUtil.toList(Object.class, obj);
        }

        if (obj instanceof DataEntitySet) {
            // Replaces the element created above; it is null for an empty set, and callers drop
            // it.
            objectElement = this.dataEntitySet2Element((DataEntitySet) obj);
            if (objectElement != null && objectName != null && objectName.length() > 0) {
                objectElement.addAttribute("name", objectName);
            }

        } else if (obj instanceof DataEntity) {
            // The meta object is taken from the entity's owning set, so a DataEntity must belong
            // to one.
            MetaObject metaObject = ((DataEntity) obj).getDataEntitySet().getMetaObject();
            this.setRecord(objectElement, metaObject, (DataEntity) obj);

            if (objectName != null && objectName.length() > 0) {
                objectElement.addAttribute("name", objectName);
            } else {
                objectElement.addAttribute("name", metaObject.getJavaName().toUpperCase());
            }
        } else if (obj instanceof Collection) {
            Collection collection = (Collection) obj;

            if (collection.isEmpty()) {
                return null;
            }
            Iterator iterator = collection.iterator();

            // The first non-null item gives the default name; null items are skipped, and a
            // collection of nulls only gives no element.
            Object current = iterator.next();
            while (current == null && iterator.hasNext()) {
                current = iterator.next();
            }
            if (current == null) {
                return null;
            }
            // E.g. an unnamed list of HashMap items is named "HashMap" after its first non-null
            // item.
            if (objectName == null || objectName.length() == 0) {
                objectName = current.getClass().getSimpleName();
            }
            objectElement.addAttribute("name", objectName);
            objectElement.addAttribute("type", "list");

            Element record = objectElement.addElement("Item");
            // Each Item goes through the setRecord overload picked by the item's own type, so
            // items of different types each get their own properties.
            this.setRecord(record, current);

            while (iterator.hasNext()) {
                current = iterator.next();

                if (current == null) {
                    continue;
                }
                record = objectElement.addElement("Item");
                this.setRecord(record, current);
            }
        } else {

            // An unnamed bare object is named after its class, e.g. a JSONObject gives
            // "JSONObject".
            if (objectName == null || objectName.length() == 0) {
                objectName = obj.getClass().getSimpleName();
            }
            objectElement.addAttribute("name", objectName);
            this.setRecord(objectElement, obj);
        }
        return objectElement;
    }

    /**
     * Properties come from String-keyed Map entries, from JSONObject keys, or otherwise from
     * public fields found by reflection. The type tag is taken from the value's class for maps and
     * JSON but from the declared type for fields, and a Date value gives "date" in all three.
     */
    private void setRecord(Element record, Object obj) {

        if (obj instanceof Map) {
            Map map = (Map) obj;
            for (Object key : map.keySet()) {
                // Non-String keys get no property, while a null value still leaves a property with
                // a name and no type, which setProperty2JsonObject reads as a string.
                if (key == null || !(key instanceof String)) {
                    continue;
                }
                Element propElement = record.addElement("property");
                propElement.addAttribute("name", ((String) key).toUpperCase());

                Object value = map.get(key);
                if (value == null) {
                    continue;
                }
                String type = null;
                if (value instanceof Date) {
                    type = this.getType(Date.class.getName());
                } else {
                    type = this.getType(value.getClass().getName());
                }
                propElement.addAttribute("type", type);
                if (type.equals("string")) {
                    propElement.addCDATA(Parse.getString(value, ""));
                } else {
                    propElement.addText(Parse.getString(value, ""));
                }
            }
        } else if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Element propElement = record.addElement("property");
                // JSON keys keep their case, unlike map keys and field names, which are
                // upper-cased.
                propElement.addAttribute("name", key);
                try {
                    Object value = json.get(key);
                    String type = null;
                    if (value instanceof Date) {
                        type = this.getType(Date.class.getName());
                    } else {
                        type = this.getType(value.getClass().getName());
                    }
                    propElement.addAttribute("type", type);
                    if (type.equals("string")) {
                        propElement.addCDATA(Parse.getString(value, ""));
                    } else {
                        propElement.addText(Parse.getString(value, ""));
                    }
                } catch (JSONException ex) {
                    Loggers.error(this, ex);
                }
            }
        } else {
            // getFields lists public fields only, inherited ones included, so properties exposed
            // only through getters reach no output.
            Field[] fieldArray = obj.getClass().getFields();
            for (Field field : fieldArray) {
                field.setAccessible(true);
                Element propElement = record.addElement("property");
                propElement.addAttribute("name", field.getName().toUpperCase());

                try {
                    Object fieldValue = field.get(obj);
                    if (fieldValue != null) {
                        String type = null;
                        if (fieldValue instanceof Date) {
                            type = this.getType(Date.class.getName());
                        } else {
                            // The declared type is used, so a field declared int maps to "string"
                            // because getType knows only class names such as java.lang.Integer,
                            // and its value is written as CDATA.
                            type = this.getType(field.getType().getName());
                        }
                        propElement.addAttribute("type", type);
                        if (type.equals("string")) {
                            propElement.addCDATA(Parse.getString(fieldValue, ""));
                        } else {
                            propElement.addText(Parse.getString(fieldValue, ""));
                        }
                    }
                } catch (Exception ex) {
                    Loggers.error(ex);
                }
            }
        }
    }

    /**
     * Maps a fully qualified class name to the type tag that setProperty2JsonObject reads back;
     * Double and Float both give "double", and any unlisted name, such as java.lang.Short or a
     * primitive, falls back to "string".
     */
    private String getType(String javaType) {
        if (javaType.equals("java.lang.Double") || javaType.equals("java.lang.Float")) {
            return "double";
        } else if (javaType.equals("java.util.Date")) {
            return "date";
        } else if (javaType.equals("java.lang.Integer")) {
            return "integer";
        } else if (javaType.equals("java.lang.Long")) {
            return "long";
        } else if (javaType.equals("java.lang.Boolean")) {
            return "boolean";
        } else if (javaType.equals("java.math.BigDecimal")) {
            return "decimal";
        }
        return "string";
    }

    /**
     * Only reports whose type equals one fixed type string produce an element; other reports give
     * null. The revision is loaded by the report's revision id, and the report by the revision's
     * report id. The element carries the report id, report name, template path and a show URL
     * built for this project.
     */
    private Element projectReport2Element(ProjectReport projectReport) {

        ReportRevisionDTO reportRevison = reportPubService.getReportRevisionDTO(projectReport.getRevisionId());
        ReportDTO report = reportPubService.getReportDTO(reportRevison.getReportId(), false);
        if (report.getReporttype().equals("DAP3.4报表")) {
            String showURL = ReportHelper.getShowReportUrl();
            // E.g. "/show" becomes "/show?" and "/show?a=1" becomes "/show?a=1&", so "pid=" can be
            // appended directly; a URL that already contains "&" is left unchanged.
            if (showURL.indexOf("?") < 0) {
                showURL = showURL + "?";
            } else if (showURL.indexOf("&") < 0) {
                showURL = showURL + "&";
            }

            String js = Parse.getString(reportRevison.getLayoutcontentString(), "");
            String reportName = "";
            // Layout content is parsed as JSON; a missing reportFilePath or reportFilename is
            // filled with "" so getString does not throw. The two are combined into the template
            // path with backslashes turned into slashes, e.g. "rpt\a.raq" becomes "rpt/a.raq". If
            // parsing fails, the template stays "".
            if (js != null && js.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(js);
                    if (!obj.has("reportFilePath")) {
                        obj.put("reportFilePath", "");
                    }
                    if (!obj.has("reportFilename")) {
                        obj.put("reportFilename", "");
                    }
                    reportName = PathUtil.combinePath(new String[]{
                            obj.getString("reportFilePath"),
                            obj.getString("reportFilename")
                    });
                    reportName = reportName.replace("\\", "/");

                } catch (JSONException ex) {
                    Loggers.error(this, 3);

                }
            }
            Element reportElement = DocumentHelper.createElement("report");
            reportElement.addAttribute("id", Parse.getString(projectReport.getId(), ""));
            reportElement.addAttribute("name", report.getReportname());
            reportElement.addAttribute("template", reportName);
            // E.g. project 7 with template "rpt/a.raq" and base "/show" gives
            // "/show?pid=7&raq=rpt/a.raq".
            reportElement.addAttribute("showURL", showURL + "pid=" + projectReport.getProjectId() + "&raq=" + reportName);

            return reportElement;
        }

        return null;
    }

    /**
     * Builds a category element named from the material category looked up by id, or from a fixed
     * fallback name when the lookup returns null. It nests one template element per child
     * directory instance, and being public it also builds fragments outside a document.
     */
    public Element materialInstance2Element(MaterialCategoryInst instance) {

        MaterialCategory category = this.materialService.getMaterialCategoryWithChildren(instance.getMaterialCategoryId());
        Element catagoryElement = DocumentHelper.createElement("category");
        catagoryElement.addAttribute("id", Parse.getString(instance.getId(), ""));

        if (category != null) {
            catagoryElement.addAttribute("name", category.getCategoryName());
        } else {
            catagoryElement.addAttribute("name", "材料清单");
        }

        for (MaterialDirectoryInst template : instance.getChildren()) {
            Element templateElement = this.materialTemplateIntance2Element(template);
            catagoryElement.add(templateElement);
        }
        return catagoryElement;
    }

    /**
     * Recurses into child directories first and then appends this directory's files, so in the XML
     * sub-templates precede materials at each level.
     */
    public Element materialTemplateIntance2Element(MaterialDirectoryInst template) {
        Element templateElement = DocumentHelper.createElement("template");
        templateElement.addAttribute("id", Parse.getString(template.getId(), ""));
        templateElement.addAttribute("name", template.getDirectoryName());

        for (MaterialDirectoryInst childTemplate : template.getChildren()) {
            Element childElement = this.materialTemplateIntance2Element(childTemplate);
            templateElement.add(childElement);
        }
        for (MaterialFile material : template.getMaterialFiles()) {
            Element childElement = this.material2Element(material);
            templateElement.add(childElement);
        }

        return templateElement;
    }

    /**
     * Leaf element; only id, file name and full path are copied.
     */
    public Element material2Element(MaterialFile material) {
        Element materialElement = DocumentHelper.createElement("material");
        materialElement.addAttribute("id", Parse.getString(material.getId(), ""));
        materialElement.addAttribute("name", material.getFileName());
        materialElement.addAttribute("path", material.getFullPath());

        return materialElement;
    }

    /**
     * Each tree becomes an object of its attributes plus a "projects" array from its project
     * children, e.g. {"trees":[{"id":"5","projects":[{"id":"7"}]}]}; no "trees" key is written for
     * an empty list.
     */
    private void setTree2JsonObject(List<Element> treeElementList, JSONObject jsonObject) throws JSONException {
        JSONArray treeArray = new JSONArray();

        for (Element treeElement : treeElementList) {
            JSONObject treeJsonObject = new JSONObject();

            Iterator<Attribute> iterator = treeElement.attributeIterator();
            while (iterator.hasNext()) {
                Attribute attr = iterator.next();
                treeJsonObject.put(attr.getName(), attr.getValue());
            }

            List<Element> list = treeElement.elements("project");

            this.setProjects2JsonObject(list, treeJsonObject);
            treeArray.put(treeJsonObject);
        }
        if (treeArray.length() > 0) {
            jsonObject.put("trees", treeArray);
        }
    }

    /**
     * Each project object gets its attributes as strings, then businessobjects, reports,
     * categorys, templates and materials keys, each written only when that kind of child exists.
     */
    private void setProjects2JsonObject(List<Element> projectElementList, JSONObject jsonObject) throws JSONException {
        JSONArray projectArray = new JSONArray();

        for (Element projectElement : projectElementList) {
            JSONObject projectJsonObject = new JSONObject();

            Iterator<Attribute> iterator = projectElement.attributeIterator();
            while (iterator.hasNext()) {
                Attribute attr = iterator.next();
                projectJsonObject.put(attr.getName(), attr.getValue());
            }

            List<Element> list = projectElement.elements("businessobject");
            this.setBusinessObjects2JsonObject(list, projectJsonObject);

            list = projectElement.elements("report");
            this.setProjectReports2JsonObject(list, projectJsonObject);

            list = projectElement.elements("category");
            this.setMaterialInstance2JsonObject(list, projectJsonObject);

            list = projectElement.elements("template");
            this.setMaterialTemplate2JsonObject(list, projectJsonObject);

            list = projectElement.elements("material");
            this.setMaterial2JsonObject(list, projectJsonObject);


            projectArray.put(projectJsonObject);
        }
        if (projectArray.length() > 0) {
            jsonObject.put("projects", projectArray);
        }
    }

    private void setBusinessObjects2JsonObject(List<Element> businessobjectElementList, JSONObject jsonObject) throws JSONException {
        JSONObject businessObjectsJsonObject = new JSONObject();

        for (Element businessobjectElement : businessobjectElementList) {
            String name = businessobjectElement.attributeValue("name");
            // An element counts as a list when all its children are Item elements, which also
            // holds with no children and then gives an empty array; the type attribute is not
            // consulted. Otherwise its direct property children form one object. Business objects
            // sharing a name keep only the later one.
            if (businessobjectElement.elements("Item").size() == businessobjectElement.elements().size()) {
                JSONArray businessobjectJsonArray = new JSONArray();
                List<Element> items = businessobjectElement.elements();
                for (Element item : items) {
                    JSONObject itemJson = new JSONObject();
                    this.setProperty2JsonObject(item.elements("property"), itemJson);
                    businessobjectJsonArray.put(itemJson);
                }
                businessObjectsJsonObject.put(name, businessobjectJsonArray);
            } else {
                JSONObject businessobjectJson = new JSONObject();
                this.setProperty2JsonObject(businessobjectElement.elements("property"), businessobjectJson);
                businessObjectsJsonObject.put(name, businessobjectJson);
            }
        }
        if (businessObjectsJsonObject.length() > 0) {
            jsonObject.put("businessobjects", businessObjectsJsonObject);
        }
    }

    /**
     * Categories become a "categorys" array whose objects hold their attributes plus nested
     * templates and materials.
     */
    private void setMaterialInstance2JsonObject(List<Element> instanceElementList, JSONObject jsonObject) throws JSONException {
        JSONArray categoryArray = new JSONArray();

        for (Element instanceElement : instanceElementList) {
            JSONObject categoryJsonObject = new JSONObject();

            Iterator<Attribute> iterator = instanceElement.attributeIterator();
            while (iterator.hasNext()) {
                Attribute attr = iterator.next();
                categoryJsonObject.put(attr.getName(), attr.getValue());
            }

            List<Element> list = instanceElement.elements("template");

            this.setMaterialTemplate2JsonObject(list, categoryJsonObject);

            list = instanceElement.elements("material");

            this.setMaterial2JsonObject(list, categoryJsonObject);

            categoryArray.put(categoryJsonObject);
        }
        if (categoryArray.length() > 0) {
            jsonObject.put("categorys", categoryArray);
        }
    }

    /**
     * Recursive, so templates nest to any depth, e.g.
     * {"templates":[{"id":"1","templates":[{"id":"2","materials":[...]}]}]}.
     */
    private void setMaterialTemplate2JsonObject(List<Element> templateElementList, JSONObject jsonObject) throws JSONException {
        JSONArray templateArray = new JSONArray();

        for (Element templateElement : templateElementList) {

            JSONObject templateJsonObject = new JSONObject();
            Iterator<Attribute> iterator = templateElement.attributeIterator();
            while (iterator.hasNext()) {
                Attribute attr = iterator.next();
                templateJsonObject.put(attr.getName(), attr.getValue());
            }

            this.setMaterialTemplate2JsonObject(templateElement.elements("template"), templateJsonObject);
            List<Element> list = templateElement.elements("material");
            this.setMaterial2JsonObject(list, templateJsonObject);

            templateArray.put(templateJsonObject);
        }
        if (templateArray.length() > 0) {
            jsonObject.put("templates", templateArray);
        }
    }

    /**
     * Also recurses into material children; material2Element creates none, but XML parsed from
     * text may nest them.
     */
    private void setMaterial2JsonObject(List<Element> materialElementList, JSONObject jsonObject) throws JSONException {
        JSONArray materialArray = new JSONArray();

        for (Element materialElement : materialElementList) {

            JSONObject materialJsonObject = new JSONObject();
            Iterator<Attribute> iterator = materialElement.attributeIterator();
            while (iterator.hasNext()) {
                Attribute attr = iterator.next();
                materialJsonObject.put(attr.getName(), attr.getValue());
            }

            List<Element> list = materialElement.elements("material");
            this.setMaterial2JsonObject(list, materialJsonObject);

            materialArray.put(materialJsonObject);
        }
        if (materialArray.length() > 0) {
            jsonObject.put("materials", materialArray);
        }
    }

    /**
     * Reports keep only their attributes; any child elements are ignored.
     */
    private void setProjectReports2JsonObject(List<Element> reportElementList, JSONObject jsonObject) throws JSONException {
        JSONArray reportArray = new JSONArray();
        for (Element reportElement : reportElementList) {
            JSONObject reportJson = new JSONObject();
            List<Attribute> attrList = reportElement.attributes();
            for (Attribute attr : attrList) {
                reportJson.put(attr.getName(), attr.getValue());
            }

            reportArray.put(reportJson);
        }
        if (reportArray.length() > 0) {
            jsonObject.put("reports", reportArray);
        }
    }

    /**
     * Turns typed property text back into JSON values: decimal and double go through
     * Parse.getDouble, integer through Parse.getInteger and long through Parse.getLong, each with
     * a null fallback argument. Date, boolean, string and untyped properties stay raw text.
     * Properties sharing a name overwrite each other, the last one winning.
     */
    private void setProperty2JsonObject(List<Element> propertyList, JSONObject jsonObject) {


        for (Element ele : propertyList) {
            String name = ele.attributeValue("name");
            String value = ele.getText();
            String type = ele.attributeValue("type");
            type = type == null ? "string" : type;
            try {
                Object ovalue = value;
                if (type.equals("decimal")||type.equals("double")) {
                    ovalue = Parse.getDouble(value,null);
                } else if (type.equals("integer")) {
                    // ovalue still holds the same String as value here, so this branch reads the
                    // same text as the others.
                    ovalue = Parse.getInteger(ovalue,null);
                } else if (type.equals("long")) {
                    ovalue = Parse.getLong(value,null);
                }

                // Putting a null value with org.json removes the key rather than storing it, so a
                // conversion that gives null leaves no entry.
                jsonObject.put(name, ovalue);
            } catch (JSONException ex) {
                // A failing put is logged, and the remaining properties still convert.
                Loggers.error(this, ex);
            }
        }
    }
}
