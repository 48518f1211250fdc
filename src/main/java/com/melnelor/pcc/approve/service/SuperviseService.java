package com.melnelor.pcc.approve.service;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.Reply;
import com.melnelor.pcc.approve.entity.instance.Supervise;

import java.util.List;

/**
 * 督办服务
 */
public interface SuperviseService {

	/** 督办事项 */
	Supervise projectSupervise(Integer projectId, String urgeMessage, Integer taskId, String activityName, String urgedLoginName, UserDTO user);

	/** 回复督办 */
	Reply replySupervise(Integer superviseId, String message, Integer parentId, UserDTO userDTO);

	/** 取消督办 */
	Supervise cancelSupervise(Integer superviseId, String reason);

	/** 事项的督办 */
	List<Supervise> getProjectSuperviseList(Integer projectId, Boolean loadReply, Integer... state);

	/** 按ID取督办 */
	Supervise getSupervise(Integer id, Integer userId, Boolean loadReply);

	/** 更新事项的督办状态 */
	void updateProjectSuperviseState(Integer projectId);
}
