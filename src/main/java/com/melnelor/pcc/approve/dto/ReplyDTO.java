/*
 * Bean for one reply in a threaded discussion. topicId and topicType tie it to what is discussed,
 * while parentId and children give the reply tree in flat and nested form. Nothing here keeps the
 * two forms in step, so code that fills children decides how they match parentId.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;
import java.util.List;

/**
 * Reply to a topic (e.g. a supervision), with its child replies.
 */
public class ReplyDTO {

	private Integer id;
	private Integer topicId;
	private Integer topicType;
	private Integer userId;
	private String userName;
	private Integer parentId;
	/**
	 * The Date object is stored and returned as is, so changing the returned value changes this
	 * reply.
	 */
	private Date createTime;
	private Integer state;
	private String message;
	/**
	 * Starts null; entries are ReplyDTO again, so replies can nest to any depth.
	 */
	private List<ReplyDTO> children;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public Integer getTopicType() {
		return topicType;
	}

	public void setTopicType(Integer topicType) {
		this.topicType = topicType;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<ReplyDTO> getChildren() {
		return children;
	}

	public void setChildren(List<ReplyDTO> children) {
		this.children = children;
	}
}
