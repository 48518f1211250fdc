/*
 * JPA entity for one approval request: who applied, who approves, what kind of request, which
 * resource it concerns, the reason and reply, a state and start and end times. Mapping sits on the
 * getters, so the persistence provider goes through the properties, and the id comes from a
 * database sequence on insert. The resource is identified by the pair of resource type and
 * resource id, read together.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 提交审批的实体Apply表
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name="PCC_APPLY")

@DataBase("instances")
public class ApplyEntity implements Serializable, Apply{
	
	private static final long serialVersionUID = 1355684044576368502L;
	/**
	 * 主键
	 */
	private Integer id;
	/**
	 * 申请类型
	 */
	private String applyType;
	/**
	 * 资源Id：中止和暂停等申请时，流程实例ID、独立项目ID、头项目项目ID
	 */
	private Integer resourceId;
	/**
	 * 资源类型 -2 独立项目、-1头项目、0 任务、 >0活动实例的ID
	 */
	private Integer resourceType;
	/**
	 * 提交人ID
	 */
	private Integer applyUserId;
	/**
	 * 提交人姓名
	 */
	private String applyUserName;
	/**
	 * 审批人ID
	 */
	private Integer approveUserId;
	/**
	 * 审批人姓名
	 */
	private String approveUserName;
	/**
	 * 申请原因：最多2000个中文字符
	 */
	private String reason;
	/**
	 * 回复意见
	 */
	private String replyOpinion;
	/**
	 * 状态: 新建、提交审批、审批通过、回复
	 */
	private String state;
	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 结束时间
	 */
	private Date endTime;
	/**
	 * 流程实例ID或者项目注销审批时的主键
	 */
	private Integer taskId;
	/**
	 * 回复的活动类型
	 */
	private String activityName;

	/**
	 * Ids come from the sequence one at a time (allocationSize 1); the id setter is not part of
	 * the Apply interface, unlike most other setters here.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName="S_PCC_APPLY", initialValue=1, allocationSize=1)
	@Column(name="ID", unique=true, nullable=false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	@Override
	@Column(name="APPLYTYPE", length=64)
	public String getApplyType() {
		return applyType;
	}
	@Override
	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}
	@Override
	@Column(name="RESOURCEID")
	public Integer getResourceId() {
		return resourceId;
	}
	@Override
	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}
	/**
	 * Read with the resource id: for example a request against a head project stores resource type
	 * -1 and puts that head project's ID in the resource id.
	 */
	@Override
	@Column(name="RESOURCETYPE")
	public Integer getResourceType() {
		return resourceType;
	}
	@Override
	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
	}
	@Override
	@Column(name="APPLYUSERID")
	public Integer getApplyUserId() {
		return applyUserId;
	}
	@Override
	public void setApplyUserId(Integer applyUserId) {
		this.applyUserId = applyUserId;
	}
	@Override
	@Column(name="APPLYUSERNAME",length=32)
	public String getApplyUserName() {
		return applyUserName;
	}
	@Override
	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}
	@Override
	@Column(name="APPROVEUSERID")
	public Integer getApproveUserId() {
		return approveUserId;
	}
	@Override
	public void setApproveUserId(Integer approveUserId) {
		this.approveUserId = approveUserId;
	}
	@Override
	@Column(name="APPROVEUSERNAME",length=32)
	public String getApproveUserName() {
		return approveUserName;
	}
	@Override
	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}
	
	/**
	 * Both the reason and the reply opinion columns are declared with length 2000.
	 */
	@Override
	@Column(name="REASON", length=2000)
	public String getReason() {
		return reason;
	}
	@Override
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	@Override
	@Column(name="REPLYOPINION", length=2000)
	public String getReplyOpinion() {
		return replyOpinion;
	}
	@Override
	public void setReplyOpinion(String replyOpinion) {
		this.replyOpinion = replyOpinion;
	}
	
	/**
	 * State is a free string up to 32 characters; nothing in this class limits it to the listed
	 * stages.
	 */
	@Override
	@Column(name="STATE",length=32)
	public String getState() {
		return state;
	}
	@Override
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * TIMESTAMP keeps both date and time of day, so create and end times are stored to the second
	 * or finer, not just as dates.
	 */
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATETIME",length=7)
	public Date getCreateTime() {
		return createTime;
	}
	@Override
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="ENDTIME",length=7)
	public Date getEndTime() {
		return endTime;
	}
	@Override
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * The meaning of this id depends on the kind of request, so callers must read it together with
	 * the apply type.
	 */
	@Override
	@Column(name="TASKID")
	public Integer getTaskId() {
		return taskId;
	}
	@Override
	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
	/**
	 * Stored with the same 64-character limit used for activity names in the activity time table.
	 */
	@Override
	@Column(name="ACTIVITYNAME",length=64)
	public String getActivityName() {
		return activityName;
	}
	@Override
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	
	
}
