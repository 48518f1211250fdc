/*
 * A reply under a topic, identified by topic ID and type, with author, creation time and state.
 * The body is a Blob with a separate string copy for searching, and replies form a tree through
 * the parent ID and a child list.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.sql.Blob;
import java.util.Date;
import java.util.List;

/**
 * 回复
 */
public interface Reply {

	/** 主键 */
	Integer getId();

	/** 主题ID */
	Integer getTopicId();
	void setTopicId(Integer topicId);

	/** 主题类型 */
	Integer getTopicType();
	void setTopicType(Integer topicType);

	/** 发布人ID */
	Integer getUserId();
	void setUserId(Integer userId);

	/** 发布人名称 */
	String getUserName();
	void setUserName(String userName);

	/** 内容 */
	Blob getMessage();
	void setMessage(Blob message);

	/** 父节点ID */
	Integer getParentId();
	void setParentId(Integer parentId);

	Date getCreateTime();
	void setCreateTime(Date createTime);

	/** 回复状态 */
	Integer getState();
	void setState(Integer state);

	/** 内容时文字内容（字检索内容） */
	String getMessageStr();
	void setMessageStr(String messageStr);

	List<Reply> getChildren();
	void setChildren(List<Reply> children);
}
