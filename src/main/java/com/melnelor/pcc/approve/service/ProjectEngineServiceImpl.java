/*
 * Creates a ProjectDataEngine for a project id, loading the project through the Hibernate DAO and
 * passing it to the engine's init when initialisation is requested.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.dcc.bde.engine.DataEngine;
import com.melnelor.dcc.bde.service.ProjectEngineService;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectEntity;
import com.melnelor.pcc.approve.strategy.ProjectDataEngine;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("projectEngineService")
public class ProjectEngineServiceImpl implements ProjectEngineService {

    @Resource
    private HibernateDao baseDao;

    /**
     * Always requests initialisation; unboxing means projectId must not be null.
     */
    public DataEngine getProjectDataEngine(Integer projectId) {
        return getProjectDataEngine(projectId.intValue(), true);
    }

    public DataEngine getProjectDataEngine(int projectId, boolean init) {
        ProjectDataEngine dataEngine = new ProjectDataEngine();
        // Id 0 or init false gives an engine that was never initialised; init failures are only
        // logged, so callers always get an engine, maybe uninitialised.
        if (projectId != 0 && init) {
            // The project is loaded by primary key and passed to init whatever the lookup returns.
            Project project = baseDao.get(ProjectEntity.class, projectId);
            try {
                dataEngine.init(project);
            } catch (Exception e) {
                Loggers.error(this, e);
            }
        }

        return dataEngine;
    }

}
