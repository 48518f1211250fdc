package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.entity.instance.Reply;

import java.util.List;

/**
 * 回复服务
 */
public interface ReplyService {

	/** 保存回复 */
	Reply saveReply(Integer id, Integer topicId, Integer topicType, Integer userId, String userName, String message, Integer parentId, Integer state);

	/** 主题的回复 */
	List<Reply> getReplyList(Integer topicId, Integer topicType, Integer parentId, Integer userId, String message);

	/** 按ID取回复 */
	Reply getReply(Integer id);

	/** 删除回复 */
	Reply deleteReply(Integer id);
}
