/*
 * Serves project data over REST. Each endpoint resolves a project through ProjectService by
 * numeric id and/or process instance id, fetches its data, and serializes it as XML or JSON. The
 * business-data and tree endpoints pass their XML through getReturn, which maps empty data to ""
 * and converts to JSON only when the requested type is "json". getParents rebuilds the ancestor
 * chain from a flat list. The complete-data endpoint streams a generated zip file to the HTTP
 * response and deletes the file afterwards.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.IoUtil;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.DateTime;
import com.melnelor.bdf.util.format.JSONUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.format.Xml;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.interfaces.jaxrs.project.IRSProjectData;
import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.ProjectRelationService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.service.ProjectTaskService;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RSProjectData implements IRSProjectData {

	@Autowired
	private ProjectService projectService;
	@Autowired
	private ProjectTaskService projectTaskService;
	@Autowired
	private ProjectRelationService projectRelationService;
	@Autowired
	@Qualifier("projectDataConverter")
	private IProjectDataConverter projectDataConverter;
	
	@Override
	public String get(String objectNames, String filecode,
			String processInstanceId, Integer projectId, String datatype) {

		// A missing project is logged at info level and rethrown to the caller.
		Project project = projectService.getProject(projectId,processInstanceId);
		if(project == null){
			BaseException ex = new BaseException("project not found");
			Loggers.info(this,ex);
			throw ex;
		}

		Map<String,List<Object>> map = null;
		if(StringUtil.isNotEmpty(objectNames)){
			// Names can be separated by |, ; or , so "a|b;c,d" yields a, b, c and d; with no
			// names, all data is fetched.
			String []objectNameArray = objectNames.split("\\||;|,");
			
			map = projectService.getData(project, objectNameArray);
		}else{
			map = projectService.getData(project);	
		}
		
		// Only "xml" in any case gives XML; anything else, null included, gives JSON with dates
		// formatted as yyyy-MM-dd HH:mm:ss.S.
		if(StringUtil.isNotEmpty(datatype) && datatype.equalsIgnoreCase("xml")){
			return Xml.serializeMap(map);
		}else{
			return JSONUtil.serialize(map, "yyyy-MM-dd HH:mm:ss.S");
		}
	}

	@Override
	public boolean checkTaskComplete(Integer projectId,Integer taskId) {
		String state = projectTaskService.getTaskState(taskId);
		// A null state, or any state other than the exact string "Closed", gives false.
		return "Closed".equals(state);
	}

	@Override
	public String getParents(String filecode, Integer projectid, String processInstanceId) {

		Project project = projectService.getProject(projectid,processInstanceId);
		if(project == null) {
			return "[]";
		}
		// Walks from the project up through each PARENTID and inserts every copy at the front with
		// lower-cased keys, so with 3→2→1 the result is [1, 2, 3], root first.
		List<Map<String,Object>> list = projectService.getProjectAndParents(project.getId());
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		Map<String,Object> pmap = getProject(list, project.getId());
		while(pmap != null){
			Map<String,Object> nmap = new HashMap<String,Object>();
			for(String key: pmap.keySet()){
				nmap.put(key.toLowerCase(), pmap.get(key));
			}
			result.add(0,nmap);
			// The walk stops when PARENTID is null or names a project that is not in the list.
			Integer parentId = Parse.getInteger(pmap.get("PARENTID"), null);
			if(parentId != null){
				pmap = getProject(list, parentId);
			}else
				pmap = null;
		}
		return JSONUtil.serialize(result);
	}
	
	/**
	 * Linear search returning the first row whose PROJECTID parses to projectId, or null if there
	 * is none.
	 */
	private Map<String,Object> getProject(List<Map<String,Object>> source,Integer projectId){
		for(Map<String,Object> project:source){
			if(projectId.equals(Parse.getInteger(project.get("PROJECTID"), null))){
				return project;
			}
		}
		return null;
	}

	@Override
	public String getMultiProjectBusinessData(String ids, String piids,String filecodes, String datatype) {
		List<Project> projectList = projectService.getProjectList(ids, piids, filecodes);
		return getReturn(datatype, projectService.getBusinessData(projectList));
	}

	@Override
	public String getSingleProjectBusinessData(String id, String piid,
			String filecode, String datatype) {
		// An id that Parse.getInt cannot read becomes -1, which leaves piid to identify the
		// project.
		Project project = projectService.getProject(Parse.getInt(id, -1), piid);
		if(project == null){
			return "";
		}else{
			return getReturn(datatype, projectService.getBusinessData(project));
		}
	}
	
	/**
	 * Null or empty XML gives "", "json" in any case gives converted JSON, and any other type
	 * returns the XML unchanged.
	 */
	private String getReturn(String returntype,String xmldata){
		if(xmldata==null || xmldata.length() == 0)
			return "";
		if(returntype!=null && returntype.equalsIgnoreCase("json")){
			return projectDataConverter.xmlString2jsonString(xmldata);
		}
		return xmldata;
	}

	@Override
	public void getSingleCompleteProjectData(HttpServletRequest req,HttpServletResponse response,
			String id, String piid,  String filecode) {
		
		Project project = projectService.getProject(Parse.getInt(id, -1), piid);
		
		if(project == null){
			throw new BaseException("项目未找到！");
		}
		
		File file = null;
		InputStream is = null;
		try{
			// The name is a timestamp, then an optional _filecode, then _projectId.zip, for
			// example "<timestamp>_A1_42.zip".
			String filename = DateTime.toDateString(new Date(),"yyyy-MM-dd_HHmmss");
			if(filecode != null && filecode.length() > 0){
				filename+="_"+filecode;
			}
			filename +="_"+project.getId()+".zip";
			
			file = projectService.getFullProjectContent(project);
			
			response.setContentType("application/x-msdownload");
			// The UTF-8 bytes of the name are re-read as ISO-8859-1 so that non-ASCII characters
			// pass through the header unchanged.
			response.setHeader("Content-Disposition", "filename=\"" + new String(filename.getBytes("utf-8"),"iso8859-1") + "\"");

			is = new FileInputStream(file);
			OutputStream os = response.getOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4 KB chunks until read returns -1.
			int count = is.read(buffer, 0, buffer.length);
			while(count != -1){
				os.write(buffer, 0, count);
				count = is.read(buffer, 0, buffer.length);
			}
			os.flush();
			os.close();
		}
		catch(Exception e){
			Loggers.error(this, "获取完成的项目数据失败！projectId:"+project.getId());
			Loggers.error(this, e);
			throw new BaseException(e.getMessage(),e);
		}
		finally{
			// Runs on both success and failure, closing the input stream and deleting the
			// generated zip file.
			IoUtil.closeQuietly(is);
			if(file != null) file.delete();
		}
		
	}

	@Override
	public String getMultiProjectTree(String ids, String piids, String filecodes,
			String queryArgs, String parts,String datatype) {
		// Head projects are selected by ids, process instance ids, file codes and query arguments;
		// if none match, "" is returned.
		List<HeadProject> headProjectList = projectRelationService.getHeadProjectList(ids, piids, filecodes,queryArgs);
		if(headProjectList == null || headProjectList.size() == 0){
			return "";
		}

		// One XML document is built for all head projects and its text goes through getReturn.
		Document trees = projectService.getProjectTreeData(parts,headProjectList);
		return getReturn(datatype, trees.asXML());
	}

}
