/*
 * Reads per-type settings from global properties under keys of the form mis.<type>.<name>, and
 * uses them to create records of a custom data model, soft-delete them and build form links.
 * getMisParam is the shared entry point: the by-type create and delete methods resolve the model
 * id and object name through it, then call their explicit-argument counterparts. Deletion removes
 * no rows. It sets the record's state column to -1, after checking that the object name looks like
 * a table identifier, because that name is concatenated into the SQL.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.properties.GlobalProperties;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.bde.engine.CustomDataEngine;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.MisProjectParamDTO;

import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("misProjectService")
public class MisProjectServiceImpl implements MisProjectService {

    @Resource
    private HibernateDao baseDao;

    @Override
    public MisProjectParamDTO getMisParam(String type) {
        MisProjectParamDTO param = new MisProjectParamDTO();
        param.setBpmServer(GlobalProperties.getProperty(("mis." + type + ".server"), ""));
        param.setObjectName(GlobalProperties.getProperty(("mis." + type + ".objectName"), ""));
        // Missing numeric settings default to "0". A present but non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        param.setModelId(Integer.parseInt(GlobalProperties.getProperty(("mis." + type + ".modelId"), "0")));
        param.setUseType(Integer.parseInt(GlobalProperties.getProperty(("mis." + type + ".useType"), "0")));
        if (!StringUtil.isEmpty(GlobalProperties.getProperty(("mis." + type + ".categoryId"), ""))){
            // A value such as "3,7" becomes {3, 7}. Entries are not trimmed, so "3, 7" fails in
            // parseInt. When the property is empty, the category ids are never set.
            String[] categoryIds = GlobalProperties.getProperty(("mis." + type + ".categoryId"), "").split(",");
            Integer[] categoryIdList = new Integer[categoryIds.length];
            for (int i = 0; i < categoryIds.length; i++) {
                categoryIdList[i] = Integer.parseInt(categoryIds[i]);
            }
            param.setCategoryIds(categoryIdList);
        }
        return param;
    }

    @Override
    public Integer createMisProject(Integer modelId, String objectName, UserDTO userDTO) throws Exception {
        CustomDataEngine dataEngine = new CustomDataEngine();
        dataEngine.lazyInit(null, modelId, null);
        // The new record gets the current user's login name in djr and gsr, the user name in
        // djrxm, and state 0.
        dataEngine.setValue(objectName,"djr",userDTO.getLoginName());
        dataEngine.setValue(objectName,"djrxm",userDTO.getUserName());
        dataEngine.setValue(objectName,"gsr",userDTO.getLoginName());
        dataEngine.setValue(objectName,"state",0);
        dataEngine.saveData();
        // The id is read back only after saveData, and 0 is passed as the default for the
        // conversion.
        return Parse.getInteger(dataEngine.getValue(objectName,"id"),0);
    }

    @Override
    public Integer createMisProject(String type, UserDTO userDTO) throws Exception {
        MisProjectParamDTO param = getMisParam(type);
        return createMisProject(param.getModelId(), param.getObjectName(), userDTO);
    }

    @Override
    public String getMisFormUrl(Integer id, String serviceName, String type) {
        String url = GlobalProperties.getProperty("ibm.bpm.MisCoachURL");
        // Parameters are appended with '&', so the configured base URL must already contain a
        // query string. A null id produces an empty ID parameter.
        url += "&serviceName=" + serviceName;
        url += "&tw.local.type=" + type;
        url += "&tw.local.ID=" + (id == null ? "" : id);

        return url;
    }

    @Override
    public Boolean deleteMisData(Integer id, String objectName) {
        // The object name cannot be bound as a parameter, so it is validated before concatenation;
        // only the id is bound.
        if (!isTableName(objectName)) {
            throw new IllegalArgumentException("Invalid object name: " + objectName);
        }
        String sql = "update " + objectName + " t set t.state='-1' where id=:id";
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("id", id);
        baseDao.executeSql("instances", sql, args);
        // Returns true whenever executeSql returns without throwing.
        return true;
    }

    private static boolean isTableName(String name) {
        // Accepts letters, digits, '_', '$' and single dots between parts. For example,
        // "schema.table_1" passes, while ".t", "a..b" and "t x" fail.
        if (StringUtil.isEmpty(name) || name.startsWith(".") || name.endsWith(".") || name.contains("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '.') {
                return false;
            }
        }
        return true;
    }

    @Override
    public Boolean deleteMisDataByType(Integer id, String type) {
        MisProjectParamDTO param = getMisParam(type);
        return deleteMisData(id, param.getObjectName());
    }
}
