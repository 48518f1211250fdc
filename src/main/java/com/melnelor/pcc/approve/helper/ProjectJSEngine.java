/*
 * Script engine that, on the first getParameters call with a project set, creates a
 * ProjectDataEngine, initialises it with init and exposes it under the name "DataEngine". An init
 * failure is only logged, and without a project the inherited parameters are returned untouched.
 */
package com.melnelor.pcc.approve.helper;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.script.JSEngine;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import java.util.HashMap;
import java.util.Map;

public class ProjectJSEngine extends JSEngine{
	
	public static String PARAMETER_NAME = "DataEngine";
	
	protected Project _project;
	
	public ProjectJSEngine(Project project){
		_project = project;
	}
	
	public Map<String,Object> getParameters(){
		
		if(_parameters == null && _project != null){
			
			this._parameters = new HashMap<String,Object>();
			ProjectDataEngine projectDataEngine = new ProjectDataEngine();
			try{
				projectDataEngine.init(_project);
			}catch(Exception ex){
				Loggers.error(this, ex);
			}
			this._parameters.put(PARAMETER_NAME, projectDataEngine);
		}
		
		return _parameters;
	}
}
