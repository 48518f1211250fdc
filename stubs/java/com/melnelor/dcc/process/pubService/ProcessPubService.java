package com.melnelor.dcc.process.pubService;

import com.melnelor.dcc.process.dto.ProcessDTO;

/**
 * Stand-in for the platform's public process service (bean processPubService): read access to the
 * process definitions (table DCC_PROCESS).
 */
public interface ProcessPubService {

	/** The process definition, or null when there is none with this id. */
	ProcessDTO getProcessDTO(Integer processId);
}
