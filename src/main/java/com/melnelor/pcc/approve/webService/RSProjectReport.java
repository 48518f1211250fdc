/*
 * Serves project report lists over a JAX-RS interface, for one project or for several, as XML or
 * JSON. The data converter turns each project's reports into a dom4j document. For several
 * projects, the top nodes of each document are moved under a "project" element that carries the
 * project id, inside a shared "data" root. getReturn makes the final choice of format.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.format.Parse;
import com.melnelor.interfaces.jaxrs.project.IRSProjectReport;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;
import com.melnelor.pcc.approve.service.ProjectReportService;
import com.melnelor.pcc.approve.service.ProjectService;
import com.melnelor.pcc.approve.strategy.IProjectDataConverter;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RSProjectReport  implements IRSProjectReport
{
	@Autowired
	private ProjectService projectService;
	@Autowired
	@Qualifier("projectReportService")
	private ProjectReportService projectReportService;
	@Autowired
	@Qualifier("projectDataConverter")
	private IProjectDataConverter  projectDataConverter;
	
    //获取项目报表列表
	public String getMultiProjectReportList(String ids,String piids, String filecodes, String datatype)
	{
		 List<Project> projectList=this.projectService.getProjectList(ids, piids, filecodes);
    	 Document doc=DocumentHelper.createDocument();
  	  	 Element data=doc.addElement("data");
  	  	 for(Project project:projectList)
  	  	 {
  	  		Document reportData=this.getSingleProjectReportListDocument(project);
  	  		 if(reportData !=null)
  	  		 {
  	  			 Element projectElement=data.addElement("project");
  		      	 projectElement.addAttribute("id", Parse.getString(project.getId(), ""));
  		      	 List<Element> list=reportData.getRootElement().elements();
  		   		 for(Element ele:list)
  		   		 {
  		   			 // Detaching first is required because a dom4j element may belong to only one
  		   			 // parent.
  		   			 ele.getParent().remove(ele);
  		   			 projectElement.add(ele);
  		   		 }
  	  		 }
  	  	 }
  	  	 return this.getReturn(datatype,doc);
	}
	
	public String getSingleProjectReportList(String id,String piid, String filecode, String datatype)
	{
		// An unknown project yields an empty string; id is parsed with -1 as the default argument.
		Project project=this.projectService.getProject(Parse.getInt(id, -1), piid);
	  	if(project==null)
		  return "";
	  	Document reportData=this.getSingleProjectReportListDocument(project);
 	    return this.getReturn(datatype,reportData);
	}
	
	private Document getSingleProjectReportListDocument(Project project)
	{
		List<ProjectReport> reportList=this.projectReportService.getProjectReportListByProjectId(project.getId(), false);
	  	return this.projectDataConverter.report2document(reportList);
	}
	
	
	private String getReturn(String returntype,Document data)
    {
	  // Null documents and documents without a root element both give an empty string; "json" in
	  // any letter case selects JSON, and any other value, including null, gives XML.
	  if(data==null || data.getRootElement()==null)
		  return "";
	  if(returntype !=null && returntype.equalsIgnoreCase("json"))
	  {
		  return this.projectDataConverter.document2jsonString(data);
	  }
	  return data.asXML();
    }
}
