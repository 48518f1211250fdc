/*
 * Maps one row of PCC_PROJECTOPERATE, which records an action on a project. The row holds the
 * start time, operation type, activity name, content and reason, the acting user's id and name, a
 * task id, the approving user's id and name, and an apply id. The mapping is read from the
 * getters, so every getter/setter pair is a column. The constructors only prefill fields before
 * persist. The id comes from S_PCC_PROJECTOPERATE, and this table declares no indexes.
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
 * Rows of this class store "base" in the discriminator column.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTOPERATE")
@DataBase(value = "instances")
public class ProjectOperateEntity implements Serializable, ProjectOperate {
	private static final long serialVersionUID = 1812230653882880080L;

	private Integer id;
	private Date startTime;

	private String optType;

	private String activityName;

	private String content;

	private Integer userId;

	private Integer projectId;

	private String userName;

	private Integer taskId;

	private String optReason;

	private Integer approveUserId;

	private String approveUserName;

	private Integer applyId;

	/**
	 * JPA needs this no-argument constructor to instantiate the entity when it loads rows.
	 */
	public ProjectOperateEntity() {

	}

	/**
	 * Only projectId is set here. Every other field, id included, starts as null.
	 */
	public ProjectOperateEntity(Integer projectId) {
		super();
		this.projectId = projectId;
	}

	/**
	 * This constructor fills startTime, optType, content, userId, projectId and userName.
	 * activityName, taskId, optReason, approveUserId, approveUserName and applyId stay null until
	 * set. The id is assigned on persist.
	 */
	public ProjectOperateEntity(Date startTime, String optType, String content, Integer userId, Integer projectId,
			String userName) {
		super();
		this.startTime = startTime;
		this.optType = optType;
		this.content = content;
		this.userId = userId;
		this.projectId = projectId;
		this.userName = userName;

	}

	/**
	 * allocationSize 1 means one sequence value per insert. The id is null before persist.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTOPERATE", initialValue = 1, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day. Length 7 only affects generated DDL.
	 */
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "STARTTIME", length = 7)
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * The column lengths in this class (50, 100, 1000, 2048 and 64) size the generated columns. A
	 * string longer than its column's length does not fit that column.
	 */
	@Override
	@Column(name = "OPTTYPE", length = 50)
	public String getOptType() {
		return optType;
	}

	@Override
	public void setOptType(String optType) {
		this.optType = optType;
	}

	@Override
	@Column(name = "ACTIVITYNAME", length = 100)
	public String getActivityName() {
		return activityName;
	}

	@Override
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	@Override
	@Column(name = "CONTENT", length = 1000)
	public String getContent() {
		return content;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	@Column(name = "USERID")
	public Integer getUserId() {
		return userId;
	}

	@Override
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * The project column here is PROJECTID and is not indexed, unlike the FK_PROJECT_ID columns in
	 * the sibling tables.
	 */
	@Override
	@Column(name = "PROJECTID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	@Override
	@Column(name = "USERNAME", length = 100)
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	@Column(name = "TASKID")
	public Integer getTaskId() {
		return taskId;
	}

	@Override
	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	/**
	 * OPTREASON is the widest text column in the entity, at 2048 characters.
	 */
	@Override
	@Column(name = "OPTREASON", length = 2048)
	public String getOptReason() {
		return optReason;
	}

	@Override
	public void setOptReason(String optReason) {
		this.optReason = optReason;
	}

	@Override
	@Column(name = "APPROVEUSERID")
	public Integer getApproveUserId() {
		return approveUserId;
	}

	@Override
	public void setApproveUserId(Integer approveUserId) {
		this.approveUserId = approveUserId;
	}

	/**
	 * The approver's name is capped at 64 characters, shorter than the 100 allowed for USERNAME.
	 */
	@Override
	@Column(name = "APPROVEUSERNAME", length = 64)
	public String getApproveUserName() {
		return approveUserName;
	}

	@Override
	public void setApproveUserName(String approveUserName) {
		this.approveUserName = approveUserName;
	}

	@Column(name = "APPLYID")
	public Integer getApplyId() {
		return applyId;
	}

	@Override
	public void setApplyId(Integer applyId) {
		this.applyId = applyId;
	}
}
