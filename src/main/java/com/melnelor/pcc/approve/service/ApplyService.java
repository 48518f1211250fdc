package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.Apply;

/**
 * 申请服务：暂停、中止等申请的创建与审批
 */
public interface ApplyService {

	/** 创建申请并提交审批 */
	Apply createApply(Integer resourceId, Integer resourceType, String applyType, String reason, Integer taskId, String activityName, UserDTO userDTO);

	/** 同意申请 */
	Apply agreeApply(Integer applyId, String replyOpinion, UserDTO userDTO);

	/** 拒绝申请 */
	Apply refuseApply(int applyId, String replyOpinion, UserDTO userDTO);
}
