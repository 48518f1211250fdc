/*
 * Project lifecycle hook whose only active step is afterSave, which runs a configured stored
 * procedure with the saved project's id. The create hooks and updateProjectState have empty
 * bodies.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.configuration.DynamicSqlConfig;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.pcc.approve.dto.StartProjectParameterDTO;
import com.melnelor.pcc.approve.dto.StartProjectResultDTO;
import com.melnelor.pcc.approve.entity.instance.Project;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class DefaultProjectListener implements ProjectListener
{
	/**
	 * Optional injection, so this field may be null. In that case afterSave does nothing.
	 */
	@Autowired(required = false)
	protected HibernateDao baseDao;

	@Override
	public void beforeCreate(StartProjectParameterDTO startPrjParamDTO)
	{
		
	}

	@Override
	public void afterCreate(StartProjectParameterDTO startPrjParamDTO, StartProjectResultDTO startPrjResultDTO)
	{
		
	}

	@Override
	public void updateProjectState(Project project, String state)
	{
	}

	/**
	 * Returns early on a null project or missing DAO. It then looks up the SQL under
	 * dynamicsql/project.xml with key project_afterSave_callProcedure.
	 */
	@Override
	@Transactional
	public void afterSave(Project project)
	{
		if(project == null || baseDao == null)
			return;
		
		DynamicSqlConfig config = DynamicSqlConfig.getConfigInfo("dynamicsql", "project.xml", "project_afterSave_callProcedure");
		
		// A missing config, or one whose SQL is null or blank after trimming, is only logged at
		// info level. The save is not blocked.
		if(config == null || config.getSqlStr() == null || config.getSqlStr().trim().length() == 0)
		{
			String msg = "the config not found! [configName:/dynamicsql/project.xml/project_afterSave_callProcedure";
			Loggers.info(this, msg);
			return;
		}
		// isLocal chooses between localCallProcedure and callProcedure. Both receive the
		// configured database name, the SQL, and a single argument, the project id.
		if(config.isLocal())
			baseDao.localCallProcedure(config.getDbName(), config.getSqlStr(), new Object[]{project.getId()});
		else
			baseDao.callProcedure(config.getDbName(), config.getSqlStr(), new Object[]{project.getId()});
	}
	
}
