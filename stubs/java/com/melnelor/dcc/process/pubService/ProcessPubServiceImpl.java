package com.melnelor.dcc.process.pubService;

import com.melnelor.dcc.process.dto.ProcessDTO;
import com.melnelor.dcc.process.entity.model.ProcessEntity;

import javax.annotation.Resource;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's public process service: reads DCC_PROCESS.
 */
@Service("processPubService")
@Transactional
public class ProcessPubServiceImpl implements ProcessPubService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Override
	public ProcessDTO getProcessDTO(Integer processId) {
		ProcessEntity entity = processId == null ? null : sessionFactory.getCurrentSession().get(ProcessEntity.class, processId);
		if (entity == null) {
			return null;
		}
		ProcessDTO dto = new ProcessDTO();
		dto.setId(entity.getId());
		dto.setProcessname(entity.getProcessname());
		dto.setBpmProcessId(entity.getBpmProcessId());
		dto.setProcessAppId(entity.getProcessAppId());
		dto.setActiverevisionId(entity.getActiverevisionId());
		return dto;
	}
}
