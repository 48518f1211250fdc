/*
 * Issues and removes document numbers through NumberService, either from raw rule parameters or on
 * behalf of a project. The two createNumber overloads resolve a numbering index and turn an XML
 * parameter string into AnalyseParameter values before asking NumberService for a new number dated
 * now. createProjectNumber and deleteNumber load the project into a ProjectDataEngine, issue or
 * delete the number, and, when a target object and field are named, write the value (or null) back
 * and save within the same transaction.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.number.NumberDefineIndex;
import com.melnelor.dcc.number.decorator.AnalyseParameter;
import com.melnelor.dcc.number.entity.model.NumberDefineIndexEntity;
import com.melnelor.dcc.number.service.NumberService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectNumberParameter;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

@Service("projectNumberService")
public class ProjectNumberServiceImpl implements ProjectNumberService {
    @Resource
    private HibernateDao baseDao;

    @Resource
    private NumberService numberService;

    @Override
    public String createNumber(Integer numberDefineId, String indexName, String data) {
        // The index row is matched on both its numbering definition and its index name; when
        // several rows match, the first one the query returns is used.
        List<Criterion> criterions = new ArrayList<Criterion>();
        criterions.add(Restrictions.eq("numberDefine.id", numberDefineId));
        criterions.add(Restrictions.eq("indexname", indexName));

        List<NumberDefineIndex> entities = baseDao.criteria(NumberDefineIndexEntity.class, criterions);

        // A missing index is reported as a null number rather than an exception.
        if (entities == null || entities.size() == 0)
            return null;

        return createNumber(entities.get(0).getId(), data);
    }


    @Override
    public String createNumber(Integer indexId, String data) {
        Date sysDate = Calendar.getInstance().getTime();
        NumberDefineIndex defineIndex = numberService.getNumberRule(indexId);
        // The rule's numbercode decides which parameters exist; the caller's XML only fills their
        // values.
        List<AnalyseParameter> params = getAnalyseParameters(data, defineIndex.getNumbercode());
        return numberService.getNewNumber(indexId, params, sysDate);
    }

    @Override
    @Transactional
    public String createProjectNumber(Project project, ProjectNumberParameter param) throws Exception {
        ProjectDataEngine dataEngine = new ProjectDataEngine();
        dataEngine.lazyInit(project);

        //解析起草时间参数 如果是sysdate则直接取当前
        Date sysDate = Calendar.getInstance().getTime();
        // The number service gets a copy of the engine's data map, so entries it adds do not alter
        // the engine's map.
        Map<String, Object> args = new HashMap<String, Object>(dataEngine.getDataMap());
        Date date = null;
        // The comparison ignores case, so "SYSDATE" also selects the current time.
        if (param.getDateType().equalsIgnoreCase("sysdate")) {
            date = sysDate;
        } else {
            // The date is found in two steps: an object by name in the data map, then a field on
            // that object; if either is absent, date stays null and is passed on as null.
            Object obj = Parse.getProperty(args, param.getDateObjectName(), true);
            if (obj != null) {
                obj = Parse.getProperty(obj, param.getDateFieldName(), true);
            }
            if (obj != null) {
                date = Parse.getDate(obj);
            }
        }
        String numberValue = numberService.createNumber(param.getIndexId(), date, args, param.isUseExistNumberValue(),
                param.isUseExistCounterValue());
        // The number is stored on param as well as returned, so callers holding param see it.
        param.setNumberValue(numberValue);
        // Write-back needs both names non-empty; otherwise the number is issued but nothing is
        // saved on the project.
        if (StringUtil.isNotEmpty(param.getObjectName()) && StringUtil.isNotEmpty(param.getFieldName())) {
            dataEngine.setValue(param.getObjectName(), param.getFieldName(), param.getNumberValue());
            dataEngine.saveData();
        }
        return numberValue;
    }

    @Override
    @Transactional
    public Boolean deleteNumber(Project project, ProjectNumberParameter param) throws Exception {
        ProjectDataEngine dataEngine = new ProjectDataEngine();
        dataEngine.lazyInit(project);
        // The number is deleted before the field is cleared, and both happen in one transaction.
        numberService.deleteNumber(param.getIndexId(), param.getNumberValue(), param.isDeleteForever());

        if (StringUtil.isNotEmpty(param.getObjectName()) && StringUtil.isNotEmpty(param.getFieldName())) {
            dataEngine.setValue(param.getObjectName(), param.getFieldName(), null);
            dataEngine.saveData();
        }
        // The result is always true here; failures reach the caller as exceptions.
        return true;
    }

    /**
     * Each parsed parameter whose data dictionary name equals an XML element name takes that
     * element's text. For example, "<p><dept>A</dept></p>" sets the parameter named dept to "A",
     * and parameters with no matching element keep their values from ParameterAnalyse.
     */
    protected List<AnalyseParameter> getAnalyseParameters(String params, String rule) {
        List<AnalyseParameter> result = numberService.ParameterAnalyse(rule);
        HashMap<String, String> paramMap = resolveParams(params);
        for (AnalyseParameter item : result) {
            if (paramMap.containsKey(item.getDataDictionary().getName())) {
                item.setDefineValue(paramMap.get(item.getDataDictionary().getName()));
            }
        }
        return result;
    }


    protected HashMap<String, String> resolveParams(String params) {
        HashMap<String, String> paramMap = new HashMap<String, String>();

        try {
            // Null or empty input yields an empty map without parsing, so every parameter keeps
            // its value from the rule.
            if (params == null || params.length() == 0)
                return paramMap;

            // DOCTYPE declarations are refused so external entities are never resolved
            SAXReader reader = new SAXReader();
            // setFeature can itself throw SAXException, which is why the catch also covers
            // SAXException.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(params));
            Element root = doc.getRootElement();
            // Only direct children of the root are read, attributes are ignored, and a repeated
            // element name keeps its last value.
            Iterator iterator = root.elementIterator();
            while (iterator.hasNext()) {
                Element item = (Element) iterator.next();
                paramMap.put(item.getName(), item.getTextTrim());
            }
        } catch (DocumentException | SAXException e) {
            // Data that does not parse is refused rather than numbered with the rule's defaults.
            Loggers.error(e);
            // The unchecked exception keeps the parse error as its cause and propagates out of
            // createNumber to the caller.
            throw new IllegalArgumentException("文号参数解析失败: " + e.getMessage(), e);
        }

        return paramMap;
    }

}
