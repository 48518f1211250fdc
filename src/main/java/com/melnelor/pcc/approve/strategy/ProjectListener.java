package com.melnelor.pcc.approve.strategy;

import com.melnelor.pcc.approve.dto.StartProjectParameterDTO;
import com.melnelor.pcc.approve.dto.StartProjectResultDTO;
import com.melnelor.pcc.approve.entity.instance.Project;

/**
 * 事项监听器：事项创建、保存及状态变化时通知它
 */
public interface ProjectListener {

	/** 创建事项前 */
	void beforeCreate(StartProjectParameterDTO startPrjParamDTO);

	/** 创建事项后 */
	void afterCreate(StartProjectParameterDTO startPrjParamDTO, StartProjectResultDTO startPrjResultDTO);

	/** 事项状态改变 */
	void updateProjectState(Project project, String state);

	/** 保存事项数据后 */
	void afterSave(Project project);
}
