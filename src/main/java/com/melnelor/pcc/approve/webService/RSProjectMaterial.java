/*
 * Serves project materials over a JAX-RS interface: it uploads a file into a project material
 * directory, streams a stored file into an HTTP response, lists files by name, and returns
 * material trees for one or several projects. Upload takes the target directory from the request,
 * then from a configured setting, then from a fixed fallback name, and creates a directory when
 * none exists. The tree methods share getSingleProjectMaterialTreeDocument to build a dom4j
 * document and getReturn to turn it into XML or JSON.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.IoUtil;
import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.format.JSONUtil;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.format.Xml;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.dcc.setting.pubService.SettingPubService;
import com.melnelor.interfaces.jaxrs.project.IRSProjectMaterial;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.pcc.approve.service.ProjectMaterialService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;
import com.melnelor.vo.material.MaterialNode4CadVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RSProjectMaterial implements IRSProjectMaterial
{
	/**
	 * Settings key whose value names the directory that CAD uploads go to when the caller gives
	 * none.
	 */
	private static final String CADUploadDirectoryKey= "CADUploadDirectory";
	@Resource
	private SettingPubService settingPubService;
	/**
	 * Looks the bean up by name when the field was not injected and caches it in the field;
	 * uploadMaterial reads the setting through this getter.
	 */
	public SettingPubService getSettingPubService()
	{
		if(this.settingPubService==null)
		{
			this.settingPubService=(SettingPubService) SpringContextUtil.getBean("settingPubService");
		}
		return this.settingPubService;
	}
	@Resource
	private MaterialInstanceService materialInstanceService;
	@Autowired
	@Qualifier("projectService")
	private ProjectService projectService;
	@Autowired
	@Qualifier("projectDataConverter")
	private IProjectDataConverter projectDataConverter;
	@Resource
	private ORUPAdapter orupAdapter;
	@Resource
	private ProjectMaterialService  projectMaterialService;
    //上传项目材料------Cad接口
    public void uploadMaterial(String loginName,Integer projectId,String fileCode,String templateName,String fileName,String activityId, String systemId,InputStream content) throws Exception
    {
       ProjectMaterialService projectMaterialService=(ProjectMaterialService) SpringContextUtil.getBean("projectMaterialService");
      Project project= this.projectService.getProject(projectId);
      UserDTO userDTO= this.orupAdapter.getUser(loginName);
      int pid=project.getId();
      MaterialInstanceService  materialService=projectMaterialService.getMaterialInstanceService(false, project.getId(), null,userDTO);
      List<MaterialDirectoryInst> dirInstList=null;
      // Uses the configured CAD directory when no name is given, or when the name is empty and
      // systemId is "cad" in any letter case.
      if(templateName==null|| ((templateName==null|| templateName.length()==0) && systemId!=null && systemId.equalsIgnoreCase("cad")))
      {
    	  //未指定目标目录时,使用配置的CAD上传目录
    	  templateName=this.getSettingPubService().getEnvVariableValue(CADUploadDirectoryKey);
    	  
      }
      if(templateName==null || templateName.length()==0)
      {
    	  templateName="其他"; 
    	  dirInstList=materialService.listDirInstList(pid, 1, templateName);
      }
      else
      {
    	  dirInstList=materialService.listDirInstList(pid, 1, templateName);
    	  // An unknown directory name falls back to the fixed fallback directory, but templateName
    	  // keeps the requested name for the creation step below.
    	  if(dirInstList==null|| dirInstList.size()==0)
    	  {
        	  dirInstList=materialService.listDirInstList(pid, 1, "其他");
    	  }
      }
      
      MaterialDirectoryInst materialDirInst=null;
      // With no matching directory, a custom one named templateName is created under the project's
      // first "business" category; for example, a request for "Drawings" that matches neither that
      // name nor the fallback creates "Drawings". The get(0) call throws when the project has no
      // such category.
      if(dirInstList==null || dirInstList.size()==0)
      {
    	  List<MaterialCategoryInst> materialCategoryInsts=projectMaterialService.getCategoryInstList(project.getId(), null, "business", userDTO);
    	  materialDirInst=materialService.createCustomDirInst(materialCategoryInsts.get(0).getId().intValue(), 0, templateName, Integer.valueOf(0), null);
      }
      else
    	  materialDirInst=dirInstList.get(0);
      materialService.upload(materialDirInst.getId(), fileName, content, "", null,userDTO);
    }


    //下载CAD Material Stream
    public void downloadMaterial(HttpServletRequest request,HttpServletResponse response,String loginName,Integer materialId)
    {
    	
    	File file = null;
    	FileOutputStream fos = null;
    	InputStream is = null;
    	try
	  	{
    	  // The material is written to a temporary file first and then copied to the response, so
    	  // the service download finishes before any header is set.
    	  file = File.createTempFile("ProjectMaterial_", null);
		  fos=new FileOutputStream(file);
          MaterialInstanceService materialInstanceService=(MaterialInstanceService) SpringContextUtil.getBean("materialInstanceService");
          MaterialFile  materialFile= materialInstanceService.download(materialId, fos,null);
          file.deleteOnExit();
		  response.setContentType("application/x-msdownload");
		  // Reading the UTF-8 bytes back as ISO-8859-1 makes the header carry the file name's raw
		  // UTF-8 bytes, because header values are written one byte per character.
		  response.setHeader("Content-Disposition", "filename=\""+ new String(materialFile.getFileName().getBytes("utf-8"), "iso8859-1") + "\"");
		  is=new FileInputStream(file);
		  OutputStream os=response.getOutputStream();
		  byte[] buffer=new byte[4096];
		  
		  int count=is.read(buffer, 0, buffer.length);
		  while(count!=-1)
		  {
			  os.write(buffer, 0, count);
			  count=is.read(buffer, 0, buffer.length);
		  }
		  os.flush();
		  os.close();
	    }
	    catch(Exception e)
	    {
	    	// Any failure is logged and rethrown wrapped in BaseException; the finally block still
	    	// closes both file streams and removes the temporary file.
	    	Loggers.error(this, e);
	    	throw new BaseException(e);
	    }
	    finally
	    {
	    	IoUtil.closeQuietly(fos);
	    	IoUtil.closeQuietly(is);
	    	if(file!=null) file.delete();
	    }

    }
    
    /**
     * Looks up the project's files that match fileName and returns them as CAD material nodes
     * carrying the file name and id. An unknown project returns null, not an empty string.
     */
    public String queryMaterial(String loginName, Integer projectId, String fileCode, String fileName, String datatype)
    {
    	 this.orupAdapter.getUser(loginName);
    	 Project project=this.projectService.getProject(projectId);
    	 if(project==null)
    		 return null;
    	 List<MaterialFile> materialList=materialInstanceService.queryMaterial(project.getId(), 1, fileName);
    	 List<MaterialNode4CadVO> result=new ArrayList<MaterialNode4CadVO>();
    	 for(MaterialFile material:materialList)
    	 {
         	MaterialNode4CadVO materialMnc = new MaterialNode4CadVO();
         	materialMnc.setNodeType(MaterialNode4CadVO.NodeType_CAD_Material);
         	materialMnc.setName(material.getFileName());
         	materialMnc.setRealId(material.getId());
         	result.add(materialMnc);
    	 }
         if(datatype==null || !datatype.equalsIgnoreCase("xml"))
	    	 return JSONUtil.serialize(result);
		 String strResult=Xml.serialize(result);
		 // Replaces the fully qualified class name of MaterialNode4CadVO in the XML with its
		 // simple name, so the output names the type without its package.
		 strResult=strResult.replace(MaterialNode4CadVO.class.getName(), MaterialNode4CadVO.class.getSimpleName());
		 return strResult;
    }
    //获取多个项目的所有材料
    public String getMultiProjectMaterialTree(String ids,String piids, String filecodes, String datatype)
    {
    	 // Collects the trees of every project matched by ids, piids and filecodes under one
    	 // "data" root, with one "project" element per project holding its id; a project whose
    	 // tree document is null gets no element.
    	 List<Project> projectList=this.projectService.getProjectList(ids, piids, filecodes);
    	 Document doc=DocumentHelper.createDocument();
  	  	 Element data=doc.addElement("data");
  	  	 for(Project project:projectList)
  	  	 {
  	  		Document materialData=this.getSingleProjectMaterialTreeDocument(project);
  	  		 if(materialData !=null)
  	  		 {
  	  			 Element projectElement=data.addElement("project");
  		      	 projectElement.addAttribute("id", Parse.getString(project.getId(), ""));
  		      	 List<Element> list=materialData.getRootElement().elements();
  		   		 for(Element ele:list)
  		   		 {
  		   			 // A dom4j element can have only one parent, so each top-level node is
  		   			 // detached from the project's own document before it is moved under the
  		   			 // project element.
  		   			 ele.getParent().remove(ele);
  		   			 projectElement.add(ele);
  		   		 }
  	  		 }
  	  	 }
  	  	 return this.getReturn(datatype,doc);
    }
    //获取单个项目的所有材料
    public String getSingleProjectMaterialTree(String id,String piid, String filecode, String datatype)
    {
    	// Returns an empty string when no project matches; id is parsed to an int with -1 as the
    	// default argument.
    	Project project=this.projectService.getProject(Parse.getInt(id, -1), piid);
  	  	if(project==null)
  		  return "";
  	  	Document materialData=this.getSingleProjectMaterialTreeDocument(project);
	   return getReturn(datatype,materialData);
    }
    
    //获取项目的所有材料文档
    private  Document getSingleProjectMaterialTreeDocument(Project project)
    {
    	List<MaterialCategoryInst> instanceList= this.materialInstanceService.getCategoryInst(project.getId(), 1, null, true, true, null);
    	return this.projectDataConverter.material2document(instanceList);
    }
    
    
    /**
     * Returns an empty string for a null document, the converter's JSON when returntype is "json"
     * in any case, and XML for anything else, including null.
     */
    private String getReturn(String returntype,Document document)
    {
    	if(document==null)
    		  return "";
    	if(returntype !=null && returntype.equalsIgnoreCase("json"))
		  {
			  return this.projectDataConverter.document2jsonString(document);
		  }
    	return document.asXML();
    }
}
