/*
 * Reads, saves and deletes rows of a project's tree-shaped data object and returns them as small
 * XML documents for a tree grid. Requests arrive as XML strings parsed by parseXml. getTreeClass
 * checks the table name against the project's data entity sets before loading a class of that
 * lower-cased name, and the Hibernate DAO from getBaseDao persists the object. Row values are read
 * back through getOjbectValue's reflective getter call and written as element attributes. The
 * static hasChildren, createDoc and getTargetElement flatten a nested element tree into id/pid
 * maps and rebuild a tree from flat elements, as main shows.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.bde.engine.DataEntity;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.engine.util.ReflectUtil;
import com.melnelor.dcc.bde.engine.util.SpecialObjectHelper;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TreeGridDataEngine {
    /**
     * Filled lazily from the Spring bean baseDao on the first getBaseDao call unless setBaseDao
     * supplied one first.
     */
    private HibernateDao baseDao;

    public HibernateDao getBaseDao() {
        if (baseDao == null) {
            baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
        }
        return baseDao;
    }

    public void setBaseDao(HibernateDao baseDao) {
        this.baseDao = baseDao;
    }

    /**
     * 解析外部传入的xml，禁止DOCTYPE及外部实体
     */
    private static Document parseXml(String xml) throws Exception {
        SAXReader reader = new SAXReader();
        // A document with a DOCTYPE declaration is rejected while parsing, and external general
        // and parameter entities are not loaded, before any attribute is read.
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(new StringReader(xml));
    }

    /**
     * 树对象的类，只允许项目数据模型中的数据对象，其他名称在加载类之前拒绝
     */
    private Class getTreeClass(int projectId, String tableName) throws Exception {
        // init loads the project's data area so getDataEntitySet can answer. A name with no entity
        // set stops here; otherwise the lower-cased table name itself is used as the fully
        // qualified class name.
        ProjectDataEngine projectDataEngine = (ProjectDataEngine) SpringContextUtil.getBean("projectDataEngine");
        projectDataEngine.init((Project) SpecialObjectHelper.getProject(projectId));
        if (projectDataEngine.getDataEntitySet(tableName) == null) {
            throw new IllegalArgumentException("不是项目的数据对象: " + tableName);
        }
        return Class.forName(tableName.toLowerCase());
    }

    public String saveNode(int projectId, String xmlDefine) throws Exception {
        // 解析参数
        Document doc = parseXml(xmlDefine);
        // The root element carries the whole request as attributes: tablename, id (empty or absent
        // for a new node), parent, path, pid and value.
        String tableName = doc.getRootElement().attributeValue("tablename");
        String id = doc.getRootElement().attributeValue("id");
        String parent = doc.getRootElement().attributeValue("parent");
        String path = doc.getRootElement().attributeValue("path");
        String pid = doc.getRootElement().attributeValue("pid");
        String value = doc.getRootElement().attributeValue("value");

        // 获取或者创建对应的树对象
        Class treeClass = getTreeClass(projectId, tableName);
        Object objData = null;
        boolean isnew = false;
        // An id that is not a number throws NumberFormatException here before anything is saved.
        if (id != null && id.length() > 0) {
            // 编辑节点
            objData = getBaseDao().get(treeClass, Integer.parseInt(id));
        } else {
            // 创建新节点
            isnew = true;
            objData = treeClass.newInstance();
        }

        // 设置树对象属性
        ReflectUtil.setValueExist(objData, "parent", Integer.parseInt(parent));
        // parent, set just before, goes through Integer.parseInt, so it must be a numeric string
        // even for a top-level node; value, path and pid are passed on as strings.
        ReflectUtil.setValueExist(objData, "value", value);
        ReflectUtil.setValueExist(objData, "path", path);
        ReflectUtil.setValueExist(objData, "pid", pid);


        // 保存树对象
        getBaseDao().saveOrUpdate(objData);

        // 更新新创建对象的path节点
        if (isnew) {
            // A new row's path can end with its own id only after the first save has produced that
            // id, hence a second save: path "/1/5/" and new id 12 become "/1/5/12/". A null stored
            // path turns into the text "null12/".
            ReflectUtil.setValueExist(objData, "path", (getOjbectValue(objData, "path") + "" +
                    getOjbectValue(objData, "id") + "/"));
            getBaseDao().saveOrUpdate(objData);
        }

        // 创建返回节点
        Document document = DocumentHelper.createDocument();
        Element treeNodeRoot = DocumentHelper.createElement("root");
        document.add(treeNodeRoot);

        // The reply is one root element echoing the saved object's five values; asXML on an
        // element returns that element alone, without an XML declaration.
        treeNodeRoot.addAttribute("id", ReflectUtil.getValue(objData, "id", "").toString());
        treeNodeRoot.addAttribute("parent", ReflectUtil.getValue(objData, "parent", "").toString());
        treeNodeRoot.addAttribute("value", ReflectUtil.getValue(objData, "value", "").toString());
        treeNodeRoot.addAttribute("pid", ReflectUtil.getValue(objData, "pid", "").toString());
        treeNodeRoot.addAttribute("path", ReflectUtil.getValue(objData, "path", "").toString());

        return treeNodeRoot.asXML();
    }


    /**
     * 递归遍历节点，返回节点的信息
     *
     * @param list
     * @param element
     * @return
     */
    public static List<HashMap<String, String>> hasChildren(List list, String pid, Element element) {

        // 获取当前元素的所有子节点
        if (element.elements() == null || element.elements().size() == 0) {
            // 如果子节点为空，返回该list
            return list;
        } else {
            // 如果子节点不为空，遍历子节点并将子节点的id和proterty存入list。
            Iterator iterator = element.elements().iterator();
            // Walks depth-first, parent before children. Each child becomes a map of pid (the id
            // of the element being walked), id, path, property and value, and its descendants
            // follow right after it. The same list is filled and returned, and the starting
            // element itself is never added. For example, root 1 with child 2 holding child 3
            // gives [{pid 1, id 2}, {pid 2, id 3}].
            while (iterator.hasNext()) {
                // 获取当前子节点
                Element object = (Element) iterator.next();

                Map<String, String> map = new HashMap<String, String>();
                map.put("pid", pid);
                map.put("id", object.attributeValue("id"));
                map.put("path", object.attributeValue("path"));
                map.put("property", object.attributeValue("property"));
                map.put("value", object.attributeValue("value"));

                // 添加子节点的id和proterty入到list集合中
                list.add(map);

                // 递归取得子节点
                hasChildren(list, object.attributeValue("id"), object);
            }
        }

        return list;
    }

    /**
     * 递归创建xml文档
     *
     * @param list
     * @return
     */
    public static Element createDoc(Element list, String pid, List<Element> elements) {
        // 查找需要添加的节点
        if (getTargetElement(pid, elements).size() == 0) {
            return list;
        } else {

            // Attaches each element whose pid matches under list, then recurses with that
            // element's id, turning a flat list back into nesting. getTargetElement scans the
            // whole list twice per call.
            Iterator iterator = getTargetElement(pid, elements).iterator();
            while (iterator.hasNext()) {
                Element object = (Element) iterator.next();

                // 添加节点
                list.add(object);

                // 递归添加下级节点
                createDoc(object, object.attributeValue("id"), elements);
            }
        }

        return list;
    }

    /**
     * 查找pid对应的下级元素，pid为空时返回没有pid属性的元素
     *
     * @param pid
     * @param elements
     * @return
     */
    private static List<Element> getTargetElement(String pid, List<Element> elements) {
        List<Element> targets = new ArrayList<Element>();

        // 遍历元素
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            Element element2 = (Element) iterator.next();
            // An element matches when its pid attribute equals the given pid. Elements without a
            // pid attribute match only a null or empty pid, which makes them the top-level nodes.
            if (element2.attribute("pid") != null && element2.attribute("pid").getData().equals(pid)) {
                targets.add(element2);
            } else {
                if (element2.attribute("pid") == null && (pid == null || pid.equals(""))) {
                    targets.add(element2);
                }
            }
        }
        return targets;
    }

    public String delete(int projectId, String xmlDefine) throws Exception {
        // 解析参数
        Document doc = parseXml(xmlDefine);
        String tableName = doc.getRootElement().attributeValue("tablename");
        String id = doc.getRootElement().attributeValue("id");
        // Without an id nothing is looked up or deleted, and the table name is not checked against
        // the project; the grid data is returned either way.
        if (id != null && id.length() > 0) {
            // 获取需要删除的树对象
            Class treeClass = getTreeClass(projectId, tableName);
            Object objData = null;

            if (id != null && id.length() > 0) {
                // A row that is not found is skipped rather than reported.
                objData = getBaseDao().get(treeClass, Integer.parseInt(id));
            }
            if (objData != null) {
                getBaseDao().delete(objData);

            }

        }
        return getTreeGridData(projectId, tableName);
    }

    public String getTreeGridData(int projectId, String tableName) throws Exception {

        // 由Spring IoC容器获取项目数据引擎
        ProjectDataEngine projectDataEngine = (ProjectDataEngine) SpringContextUtil.getBean("projectDataEngine");

        // 根据项目id获取项目信息
        Project project = (Project) SpecialObjectHelper.getProject(projectId);

        // 初始化项目数据区
        projectDataEngine.init(project);

        // 获取指定表名下的数据集合
        List<Object> list = new ArrayList<Object>();
        // A table with no entity set in the project yields an empty list, so the reply is an empty
        // root element.
        DataEntitySet businessDataEntitySet = projectDataEngine.getDataEntitySet(tableName);
        if (businessDataEntitySet != null) {
            for (DataEntity businessDataEntity : businessDataEntitySet.getDataEntities()) {
                list.add(businessDataEntity.getDataEntity());
            }
        }

        // The lower-cased table name is the class name loaded for the type filter in the private
        // overload.
        return getTreeGridData(list, tableName.toLowerCase());
    }

    /**
     * 获取xmlhttp所需的xml内容
     *
     * @param list
     * @return
     * @throws Exception
     */
    private String getTreeGridData(List<Object> list, String tableName) throws Exception {

        Document document = DocumentHelper.createDocument();
        Element treeNodeRoot = DocumentHelper.createElement("root");
        document.add(treeNodeRoot);

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object == null)
                continue;

            // The class is loaded and instantiated once per object. isInstance is true when the
            // new table-class instance is of the object's own class or a subclass, so the table
            // class needs an accessible no-argument constructor.
            Class tableClass = Class.forName(tableName);
            // 当前对象为指定表对应的类型时取值
            if (object.getClass().isInstance(tableClass.newInstance())) {

                // 添加树节点
                Element treeNode = DocumentHelper.createElement("node");
                // Each attribute is the getter result joined to "", so a null property is written
                // as the text "null", and a missing getter throws from getOjbectValue.
                treeNode.addAttribute("id", "" + getOjbectValue(object, "id"));
                treeNode.addAttribute("parent", "" + getOjbectValue(object, "parent"));
                treeNode.addAttribute("value", "" + getOjbectValue(object, "value"));
                treeNode.addAttribute("pid", "" + getOjbectValue(object, "pid"));
                treeNode.addAttribute("path", "" + getOjbectValue(object, "path"));
                treeNodeRoot.add(treeNode);

            }
        }

        return document.asXML();
    }

    /**
     * 通过反射调用getter取得对象的属性值
     *
     * @param object   需要取值的对象
     * @param property 需要取得值的属性
     * @return
     * @throws Exception
     */
    public static Object getOjbectValue(Object object, String property) throws Exception {
        // 从参数property获取到getXXX方法名称
        String firstLetter = property.substring(0, 1).toUpperCase();
        // Builds the getter name from the first letter upper-cased and the rest lower-cased, so
        // "id" calls getId and "parentId" calls getParentid; getMethod finds only public methods.
        String getName = "get" + firstLetter + property.substring(1).toLowerCase();

        // 获取对象的方法接口
        Method getMethod = object.getClass().getMethod(getName);

        // 从对象实例方法接口中获取属性值
        return getMethod.invoke(object);
    }

    public static void main(String[] args) {
        File file = new File("C:\\NewFile.xml");
        try {
            List<Element> elements = new ArrayList<Element>();
            // 使用dom4j读取xml文件,返回一个document
            Document doc = new SAXReader().read(file);
            System.out.println(doc.asXML());

            // Flattens the file's tree using the root's id as the first pid, prints each entry,
            // and copies id, property, value and pid into new detached node elements.
            List list = hasChildren(new ArrayList(), doc.getRootElement().attributeValue("id"), doc.getRootElement());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Map<String, String> object = (Map<String, String>) iterator.next();
                System.out.print("id:" + object.get("id"));
                System.out.print("pid:" + object.get("pid"));
                System.out.print(object.get("property"));
                System.out.println(object.get("value"));

                // 添加子节点
                Element treeNode = DocumentHelper.createElement("node");
                treeNode.addAttribute("id", object.get("id"));
                treeNode.addAttribute("property", object.get("property"));
                treeNode.addAttribute("value", object.get("value"));
                treeNode.addAttribute("pid", object.get("pid"));

                elements.add(treeNode);
            }

            Document doc2 = DocumentHelper.createDocument();
            // createDoc starts from a null pid, so only nodes without a pid attribute are attached
            // at the top level of a fresh node element; the rebuilt document is then printed.
            doc2.add(createDoc(DocumentHelper.createElement("node"), null, elements));
            System.out.println(doc2.asXML());

        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }


}
