package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * 督办
 */
public interface Supervise {

	/** 主键 */
	Integer getId();

	/** 状态 */
	Integer getState();
	void setState(Integer state);

	/** 监理阶段ID 任务ID */
	Integer getTaskId();

	/** 项目监理信息 */
	String getSuperviseMessage();

	/** 监理日期 */
	Date getSuperviseDate();

	/** 监理人ID */
	Integer getSuperviseUserId();

	/** 项目ID */
	Integer getProjectId();

	/** 监理阶段名称 */
	String getActivityName();

	/** 监理人名称 */
	String getSuperviseUserName();

	/** 被监理人名称 */
	String getBeSupervisedUserName();

	/** 被监理人id */
	Integer getBeSupervisedUserId();

	/** 取消监理原因 */
	String getCancelReason();

	List<Reply> getReplyList();
	void setReplyList(List<Reply> replyList);

	/** 取消监理时间 */
	Date getCancelDate();
}
