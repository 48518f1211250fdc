/*
 * Loads and saves data for a data model, using a fresh CustomDataEngine for each call that is
 * initialised lazily from keyData and the model's id and name. The map-returning methods return
 * the engine's data map. The string-returning methods render dataTemplate against the engine with
 * BPMObjectConverter and standardDateString. save also writes a change log entry through
 * DataLogEngine after the data is saved.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.dcc.bde.engine.CustomDataEngine;
import com.melnelor.dcc.bde.engine.DataEntitySet;
import com.melnelor.dcc.bde.entity.instance.DataLog;
import com.melnelor.dcc.bde.helper.MetaObjectProperty;
import com.melnelor.dcc.bde.log.DataLogEngine;
import com.melnelor.dcc.bpm.helper.BPMObjectConverter;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component(value = "customDataService")
public class CustomDataServiceImpl implements CustomDataService {

	public Map<String, List<Object>> saveData(Integer dataModelId, String dataModelName,
			Map<String, Map<String, Object>> keyData, Map<String, List<Map<String, Object>>> data,
			boolean requestReturn) {
		// lazyInit must run before saveData, and the returned map is read from the engine after
		// the save.
		CustomDataEngine dataEngine = new CustomDataEngine();
    	dataEngine.lazyInit(keyData, dataModelId, dataModelName);
    	dataEngine.saveData(data);
    	return dataEngine.getDataMap();
	}
	@Override
	public String save(Integer dataModelId, String dataModelName, Map<String, Map<String, Object>> keyData, 
			Map<String, List<Map<String, Object>>> data, boolean requestReturn, String dataTemplate, String standardDateString, 
			Map<String,String> logKeyData, boolean enableLog, UserDTO user) {
		
		// Logging never changes the result: errors while reading the key value or saving the log
		// are only logged, and the rendered template is still returned.
		CustomDataEngine dataEngine = new CustomDataEngine();
    	dataEngine.lazyInit(keyData, dataModelId, dataModelName);
    	dataEngine.saveData(data);
    	
    	//记录日志
		if(enableLog && logKeyData != null && logKeyData.keySet().size() > 0) {
			if(logKeyData.containsKey("name") && logKeyData.containsKey("key")) {
				String logKeyValue = null;
		    	String objectName = logKeyData.get("name");
		    	String objectKey = logKeyData.get("key");
		    	if(logKeyData.containsKey("value"))
		    		logKeyValue = logKeyData.get("value");//默认使用传入的值
		    	
				// The name is tried first as a data entity set name and then as its description
				// name; when a set is found, name and key are replaced by their Java names.
				DataEntitySet bde = dataEngine.getDataEntitySet(objectName);
				if(bde == null)
					bde = dataEngine.getsDataEntitySetByDescriptionName(objectName);
				if(bde != null) {
					objectName = bde.getMetaObject().getJavaName();
					MetaObjectProperty property = bde.getMetaObject().getProperty(objectKey);
					if(property != null) {
						objectKey = property.getJavaName();
						try {
							Object value = bde.getValue(objectKey);
							// A non-null value read from the saved data overrides the passed-in
							// value; when no set or property matches, the passed value is kept.
							if(value != null)
								logKeyValue = value.toString();
						} catch (Exception e) {
							Loggers.error(this, e);
						}
					}
				}
				
				// Without a non-empty key value no log is written and user is never read;
				// otherwise user must be non-null.
				if(logKeyValue != null && logKeyValue.length() > 0) {
					DataLogEngine engine = new DataLogEngine(dataEngine);
			    	DataLog dataLog = engine.getDataLog(objectName, objectKey, logKeyValue);
	    	    	
	    	    	dataLog.setCreatetime(new Date());
	    	    	dataLog.setUserid(user.getId());
	    	    	dataLog.setUsername(user.getUserName());
	    	    	
		    		try {
						engine.saveLog(dataLog);
					} catch (Exception e) {
						Loggers.error(this, e);
					}
				}
			}
		}
    	
    	//使用自定义模板进行转换
    	BPMObjectConverter converter = new BPMObjectConverter();
		converter.setStandardDateString(standardDateString);
    	return converter.fillingObject(dataTemplate, dataEngine);
	}
	
	public Map<String, List<Object>> getData(Integer dataModelId, String dataModelName,
			Map<String, Map<String, Object>> keyData) {
		// Read only: the engine is initialised but saveData is never called.
		CustomDataEngine dataEngine = new CustomDataEngine();
    	dataEngine.lazyInit(keyData, dataModelId, dataModelName);
    	return dataEngine.getDataMap();
	}
	
	@Override
	public String saveData(Integer dataModelId, String dataModelName, Map<String, Map<String, Object>> keyData, 
			Map<String, List<Map<String, Object>>> data, boolean requestReturn, String dataTemplate, String standardDateString) {
		
		CustomDataEngine dataEngine = new CustomDataEngine();
    	dataEngine.lazyInit(keyData, dataModelId, dataModelName);
    	dataEngine.saveData(data);
    	
    	BPMObjectConverter converter = new BPMObjectConverter();
		converter.setStandardDateString(standardDateString);
    	return converter.fillingObject(dataTemplate, dataEngine);
	}

	@Override
	public String getData(Integer dataModelId, String dataModelName, Map<String, Map<String, Object>> keyData, 
			String dataTemplate, String standardDateString) {
		
		// Same rendering path as the template-based saveData, but without saving anything first.
		CustomDataEngine dataEngine = new CustomDataEngine();
    	dataEngine.lazyInit(keyData, dataModelId, dataModelName);
    	
    	BPMObjectConverter converter = new BPMObjectConverter();
		converter.setStandardDateString(standardDateString);
    	return converter.fillingObject(dataTemplate, dataEngine);
	}
	
}
