/*
 * Bean for one supervision record on a project: who supervised whom at which activity, the message
 * and date, cancellation data and the replies. Each ReplyDTO can nest further replies through its
 * children, so the whole discussion hangs under replyDTOList.
 */
package com.melnelor.pcc.approve.dto;

import java.util.Date;
import java.util.List;

/**
 * Supervision of a project, with its replies.
 */
public class SuperviseDTO {

	private Integer id;
	/**
	 * Integer state whose values are not defined in this class; cancelDate and cancelReason are
	 * set apart from it and do not change it.
	 */
	private Integer state;
	private Integer projectId;
	/**
	 * The activity is kept both as id and name; setting one leaves the other as it was.
	 */
	private Integer activityId;
	private String activityName;
	private String superviseMessage;
	/**
	 * Date objects are stored and returned as they are, so changing a returned Date changes this
	 * record.
	 */
	private Date superviseDate;
	/**
	 * Both users are held as id and name, and nothing here keeps each name matched to its id.
	 */
	private Integer superviseUserId;
	private String superviseUserName;
	private Integer beSupervisedUserId;
	private String beSupervisedUserName;
	private Date cancelDate;
	private String cancelReason;
	/**
	 * Null until set. Counting all replies means walking each entry's children as well as the list
	 * itself.
	 */
	private List<ReplyDTO> replyDTOList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getSuperviseMessage() {
		return superviseMessage;
	}

	public void setSuperviseMessage(String superviseMessage) {
		this.superviseMessage = superviseMessage;
	}

	public Date getSuperviseDate() {
		return superviseDate;
	}

	public void setSuperviseDate(Date superviseDate) {
		this.superviseDate = superviseDate;
	}

	public Integer getSuperviseUserId() {
		return superviseUserId;
	}

	public void setSuperviseUserId(Integer superviseUserId) {
		this.superviseUserId = superviseUserId;
	}

	public String getSuperviseUserName() {
		return superviseUserName;
	}

	public void setSuperviseUserName(String superviseUserName) {
		this.superviseUserName = superviseUserName;
	}

	public Integer getBeSupervisedUserId() {
		return beSupervisedUserId;
	}

	public void setBeSupervisedUserId(Integer beSupervisedUserId) {
		this.beSupervisedUserId = beSupervisedUserId;
	}

	public String getBeSupervisedUserName() {
		return beSupervisedUserName;
	}

	public void setBeSupervisedUserName(String beSupervisedUserName) {
		this.beSupervisedUserName = beSupervisedUserName;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(Date cancelDate) {
		this.cancelDate = cancelDate;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public List<ReplyDTO> getReplyDTOList() {
		return replyDTOList;
	}

	public void setReplyDTOList(List<ReplyDTO> replyDTOList) {
		this.replyDTOList = replyDTOList;
	}
}
