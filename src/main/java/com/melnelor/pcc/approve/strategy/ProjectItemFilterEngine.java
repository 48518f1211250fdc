/*
 * Decides whether rules written as JavaScript hold for one project: each rule string is evaluated
 * by JSEngine with a ProjectDataEngine for the project bound under ProjectJSEngine.PARAMETER_NAME,
 * and its boolean result is the answer. The project, user, data engine and service beans are
 * resolved on demand from ids or the Spring context and cached in fields. The constructors take
 * the project and user either as ids or as objects.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.script.JSEngine;
import com.melnelor.bdf.util.script.JSResult;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.helper.ProjectJSEngine;
import com.melnelor.pcc.approve.service.ProjectService;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptException;

import org.springframework.transaction.annotation.Transactional;

public class ProjectItemFilterEngine implements IProjectItemFilterEngine
{
	private int projectId;
	private int userId;
	private Project project;
	private UserDTO user;
	private ProjectService projectSupport;
	private ORUPAdapter orupAdapter;
	private IProjectDataEngine projectDataEngine;
	
	public ProjectItemFilterEngine()
	{
	
	}
	
	public ProjectItemFilterEngine(int projectId, int userId)
	{
		this.projectId = projectId;
		this.userId = userId;
	}

	public ProjectItemFilterEngine(int projectId, UserDTO user)
	{
		this.projectId = projectId;
		this.user = user;
	}

	public ProjectItemFilterEngine(Project project, int userId)
	{
		this.project = project;
		this.userId = userId;
	}

	public ProjectItemFilterEngine(Project project, UserDTO user)
	{
		this.project = project;
		this.user = user;
	}
	
	public Project getProject()
	{
		// Loads the project by projectId when none was given; a failure is logged and null is
		// returned.
		if(this.project == null){
			try
			{
				this.project = getApproveSupport().getProject(this.projectId);
			} catch (Exception e)
			{
				Loggers.error(e, this);
			}
		}
		return project;
	}
	
	@Override
	public void setProject(Project project)
	{
		this.project = project;
	}
	
	public boolean isAvailable(String ruleValue)
	{
		// An empty rule counts as available. A script error or no result counts as unavailable.
		// Every rule gets a new JSEngine, but all of them share the cached data engine.
		if(StringUtil.isEmpty(ruleValue)){
			return true;
		}
		JSEngine jsEngine = new JSEngine();
		Map<String, Object> args =  new HashMap<String, Object>();
		args.put(ProjectJSEngine.PARAMETER_NAME, this.getProjectDataEngine());
		jsEngine.setParameters(args);
		JSResult jsResult = null;
		try
		{
			jsResult = jsEngine.eval(ruleValue);
		} catch (ScriptException e)
		{
			Loggers.error(this, e);
			Loggers.error(this, ruleValue);
		}
		return jsResult == null ? false : jsResult.value;
	}
	
	@SuppressWarnings("unused")
	private String getArgs(String ruleValue)
	{
		// Returns the text between the first "(" and the last character, e.g. "f(a,b)" gives
		// "a,b".
		return ruleValue.substring(ruleValue.indexOf("(") + 1, ruleValue.length() - 1);
	}

	public UserDTO getUser()
	{
		// Loads the user by userId through the orupAdapter field, which only setOrupSupport or
		// getOrupSupport fill. A failure is logged and null is returned.
		if(this.user == null){
			if(orupAdapter == null){
				Loggers.error("orupAdapter", this);
			}
			try
			{
				this.user = orupAdapter.getUser(this.userId);
			} catch (Exception e)
			{
				Loggers.error(e, this);
			}
		}
		return user;
	}

	public void setUser(UserDTO user)
	{
		this.user = user;
	}
	
	public ORUPAdapter getOrupSupport()
	{
		if(orupAdapter == null){
			orupAdapter = (ORUPAdapter) SpringContextUtil.getApplicationContext().getBean("orupAdapter");
		}
		return orupAdapter;
	}

	public void setOrupSupport(ORUPAdapter orupSupport)
	{
		this.orupAdapter=	orupSupport;
	}

	public int getProjectId()
	{
		// A loaded project's id takes precedence over the stored projectId.
		if(this.project != null){
			return this.project.getId();
		}
		return projectId;
	}

	public void setProjectId(int projectId)
	{
		this.projectId = projectId;
	}

	public int getUserId()
	{
		if(this.user != null){
			return this.user.getId();
		}
		return userId;
	}

	public void setUserId(int userId)
	{
		this.userId = userId;
	}
	
	public ProjectService getApproveSupport()
	{
		if(projectSupport == null){
			projectSupport = (ProjectService) SpringContextUtil.getApplicationContext().getBean("projectService");
		}
		return projectSupport;
	}

	public void setApproveSupport(ProjectService projectSupport)
	{
		this.projectSupport = projectSupport;
	}

	@Override
	@Transactional
	public Map<Integer,Boolean> execute(Map<Integer, String> rulesMap)
	{
		Map<Integer,Boolean> result = new HashMap<Integer,Boolean>();
		// Evaluates each rule under its id; an empty rule maps to true without running any script.
		for (Integer id : rulesMap.keySet()) {
			String rule = rulesMap.get(id);
			if(StringUtil.isEmpty(rule)){
				result.put(id, true);
				continue;
			}
			result.put(id, this.isAvailable(rule));
		}
		return result;
	}

	public IProjectDataEngine getProjectDataEngine()
	{
		// Created on first use with lazyInit. If init fails, the error is logged and the engine is
		// still cached and returned.
		if(projectDataEngine == null){
			projectDataEngine = new ProjectDataEngine();
			try
			{
				projectDataEngine.lazyInit(this.getProject());
			} catch (Exception e)
			{
				
				Loggers.error(this, "ProjectDataEngine init failure, project id " + this.getProjectId());
				Loggers.error(this, e);
				
			}
			return projectDataEngine;
		}
		return projectDataEngine;
	}

	public void setProjectDataEngine(IProjectDataEngine projectDataEngine)
	{
		this.projectDataEngine = projectDataEngine;
	}
}
