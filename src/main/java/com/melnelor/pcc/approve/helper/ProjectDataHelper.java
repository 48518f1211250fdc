/*
 * Turns JSON text into table-keyed data, where each top-level key names a table whose value is
 * either an array of row objects or a single row object. fromJson(String) returns plain maps of
 * rows. fromJson(String, boolean) fills an ObjectPackageDefault: in complete mode with those same
 * maps, otherwise with ObjectEntityDefault entities that carry a state and a data map. The private
 * helpers do the per-row conversion, and parse failures are rethrown as a RuntimeException
 * wrapping the cause.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.dcc.bde.helper.ObjectEntityDefault;
import com.melnelor.dcc.bde.helper.ObjectEntityListDefault;
import com.melnelor.dcc.bde.helper.ObjectPackageDefault;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDataHelper {
	
	/**
	 * Example: {"t":[{"a":1},{"a":null}],"u":{"b":"x"},"v":5} gives t with two rows (a=1 and
	 * a=null) and u as a one-row list. It gives no entry for v, because top-level values that are
	 * neither arrays nor objects are skipped.
	 */
	public static Map<String,List<Map<String,Object>>> fromJson(String json){
		
		Map<String,List<Map<String,Object>>> result = new HashMap<String,List<Map<String,Object>>>();
		
		try{
			
			JSONObject jsonObject = new JSONObject(json);
			Iterator iteTable = jsonObject.keys();
			while(iteTable.hasNext()){
				
				String tableName = (String)iteTable.next();
				Object objEntity = jsonObject.get(tableName);
				
				if(objEntity instanceof JSONArray){
					
					result.put(tableName, fromJsonArray((JSONArray)objEntity));

				}else if(objEntity instanceof JSONObject){
					
					List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
					
					list.add(fromJsonObject((JSONObject)objEntity));
					
					result.put(tableName, list);
				}
			}
			return result;
			
		}catch (Exception ex){
			throw new RuntimeException("Analytical data failure !"+ex.getMessage(),ex);
		}
	}

	/**
	 * Copies one JSON object's keys into a HashMap and stores JSON null as Java null; nested
	 * objects or arrays are stored as JSONObject or JSONArray values without conversion.
	 */
	private static Map<String,Object> fromJsonObject(JSONObject jsonObject) throws JSONException{
		
		Map<String,Object> map = new HashMap<String,Object>();
		
		Iterator iteKey = jsonObject.keys();
		while(iteKey.hasNext()){
			
			String key = (String)iteKey.next();
			
			if (jsonObject.isNull(key)){
				map.put(key, null);
			}else{
				Object value = jsonObject.get(key);
				map.put(key,value);
			}
		}
		return map;
	}
	
	private static List<Map<String,Object>> fromJsonArray(JSONArray jsonArray) throws JSONException{
		
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		// Each element must be a JSON object; any other element makes getJSONObject throw, and the
		// public callers wrap that in a RuntimeException.
		for(int i=0;i<jsonArray.length();i++){
			
			list.add(fromJsonObject(jsonArray.getJSONObject(i)));
		}
		return list;
	}
    
    /**
     * Reads the optional "state" string and the optional "data" object; a missing or null key
     * leaves that part of the entity unset.
     */
    private static ObjectEntityDefault toObjectEntity(JSONObject jsonObject) throws JSONException{
    	
    	ObjectEntityDefault objectEntity = new ObjectEntityDefault();
    	
   		if (jsonObject.has("state") && !jsonObject.isNull("state")) {
			
			objectEntity.setState(jsonObject.getString("state"));
		}
		
		if (jsonObject.has("data") && !jsonObject.isNull("data")) {
			
			jsonObject = jsonObject.getJSONObject("data");
			 
			Map<String,Object> map = new HashMap<String,Object>();
			
			Iterator iteKey = jsonObject.keys();
			while(iteKey.hasNext()){
				
				String key = (String)iteKey.next();
				if (jsonObject.isNull(key)){
					map.put(key, null);
				}else{
					Object value = jsonObject.get(key);
					map.put(key,value);
				}
			}
			objectEntity.setData(map);
		}

		return objectEntity;
    }
    
    private static ObjectEntityListDefault toObjectEntityList(JSONArray jsonArray) throws JSONException{
    	
    	ObjectEntityListDefault list = new ObjectEntityListDefault();
    	
		for (int i = 0; i < jsonArray.length(); i++) {
		
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			ObjectEntityDefault objectEntity = toObjectEntity(jsonObject);
			list.getObjectEntityList().add(objectEntity);
		}
		return list;
	}
    
    private static ObjectPackageDefault fromJson(JSONObject jsonObject, boolean isComplete){
    	
    	try{
			ObjectPackageDefault op = new ObjectPackageDefault(isComplete);
			
			// Complete mode stores rows as plain maps: an array becomes a list of maps, while a
			// single object stays one map rather than becoming a one-row list as in
			// fromJson(String).
			if(isComplete){
				
				Iterator iteTable = jsonObject.keys();
				while(iteTable.hasNext()){
					
					String tableName = (String)iteTable.next();
					Object objEntity = jsonObject.get(tableName);
					
					if(objEntity instanceof JSONArray){
						
						List<Map<String,Object>> list = fromJsonArray((JSONArray)objEntity);
		    			
				    	op.setValue(tableName, list);
				    	
					}else if(objEntity instanceof JSONObject){
						
						Map<String,Object> map = fromJsonObject((JSONObject)objEntity);
		    			
				    	op.setValue(tableName, map);
					}
				}
			}else{
				
				Iterator iteTable = jsonObject.keys();
				while(iteTable.hasNext()){
					
					String tableName = (String)iteTable.next();
					Object objEntity = jsonObject.get(tableName);
					
					if(objEntity instanceof JSONArray){
						
						// Otherwise an array becomes a named entity list; its change() is called
						// before the list is placed straight into the package's entity map instead
						// of going through setValue.
						ObjectEntityListDefault oel = toObjectEntityList((JSONArray)objEntity);
						
						oel.setName(tableName);
						oel.change();
						
						((Map)op.getObjectEntityMap()).put(tableName, oel);
						
					}else if(objEntity instanceof JSONObject){
						
						ObjectEntityDefault oe = toObjectEntity((JSONObject)objEntity);
						
				    	op.setValue(tableName, oe);
					}
				}
			}

			return op;
		}catch (Exception ex){
			throw new RuntimeException("Analytical data failure !"+ex.getMessage(),ex);
		}
    }
    
    public static ObjectPackageDefault fromJson(String json, boolean isComplete){
    	
    	try{
			
			JSONObject jsonObject = new JSONObject(json);
			
			return fromJson(jsonObject, isComplete);
			
		}catch (Exception ex){
			throw new RuntimeException("Analytical data failure !"+ex.getMessage(),ex);
		}
    }
}
