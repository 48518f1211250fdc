/*
 * Maps each PCC_TASKLOG row to a mutable JPA bean, holding a source task, activity and user (the
 * from* properties) beside a current task, activity and user, along with timestamps, two Long
 * durations, start and end kinds, an operation id, a token and two separate state strings. The
 * mapping annotations sit on the getters, so the provider reads and writes every column through
 * the getter/setter pairs rather than the fields. On insert the id is drawn from sequence
 * S_PCC_TASKLOG. Callers set every other value through the setters or the full constructor. The
 * discriminator column gets the value base for rows of this class, as in the default single-table
 * inheritance layout.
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
 * 任务轨迹表
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name = "PCC_TASKLOG")
@DataBase("instances")
public class TaskLogEntity implements Serializable, TaskLog {

	/**
	 * Fixed value, so changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7285288602871142791L;
	/**
	 * Null until the entity is persisted, when the sequence fills it.
	 */
	private Integer id;
	/**
	 * Stored as a plain integer column with no JPA relationship, so the linked row is never loaded
	 * or checked here.
	 */
	private Integer parentId;
	private Integer fromTaskId;
	private String fromActivityName;
	private Integer fromUserId;
	private String fromUserLoginName;
	private Integer taskId;
	private String activityName;
	private Integer userId;
	private String userLoginName;
	/**
	 * 备份签收用户
	 */
	private String userLoginNameRemark;
	
	/**
	 * The four Date fields are stored as timestamps, keeping both date and time of day.
	 */
	private Date createTime;
	private Date receiveTime;
	private Date endTime;
	private Date dueTime;
	/**
	 * Both durations are whole-number Long columns and may be null, since they are wrappers.
	 */
	private Long spendTime;
	private Long timeLimit;
	private String startType;//开始方式
	private String endType;//结束方式
	private Integer operateId;//操作id
	private String tokenId;
	/**
	 * Maps to column STATE, separate from taskState in TASKSTATE; setting one leaves the other
	 * unchanged.
	 */
	private String state;
	
	/**
	 * 此字段保存任务实例的状态
	 */
	private String taskState;

	/**
	 * 是否子流程
	 */
	private Boolean subActivity;
	
	private Integer projectId;
	
	/**
	 * JPA needs this no-argument constructor to build instances for loaded rows.
	 */
	public TaskLogEntity() {

	}

	/**
	 * 完整构造函数.
	 */
	public TaskLogEntity(Integer id, Integer parentId, Integer fromTaskId, String fromActivityName, Integer fromUserId, 
			String fromUserLoginName, Integer taskId, String activityName, Integer userId, String userLoginName, Date createTime, 
			Date receiveTime, Date endTime, Date dueTime, Long spendTime, Long timeLimit, String startType, String endType, Integer operateId, String tokenId, String state, Integer projectId) {
		// Stores 22 of the 25 persistent values as given, id included; userLoginNameRemark,
		// taskState and subActivity stay null until their setters run.
		this.id = id;
		this.parentId = parentId;
		this.fromTaskId = fromTaskId;
		this.fromActivityName = fromActivityName;
		this.fromUserId = fromUserId;
		this.fromUserLoginName = fromUserLoginName;
		this.taskId = taskId;
		this.activityName = activityName;
		this.userId = userId;
		this.userLoginName = userLoginName;
		this.createTime = createTime;
		this.receiveTime = receiveTime;
		this.endTime = endTime;
		this.dueTime = dueTime;
		this.spendTime = spendTime;
		this.timeLimit = timeLimit;
		this.startType = startType;
		this.endType = endType;
		this.operateId = operateId;
		this.tokenId = tokenId;
		this.state = state;
		this.projectId = projectId;
	}

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_TASKLOG", initialValue = 1, allocationSize = 1)
	@Column(name="ID", unique=true, nullable=false)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Only the number is kept; following the parent means a separate lookup.
	 */
	@Override
	@Column(name="PARENTID")
	public Integer getParentId() {
		return parentId;
	}

	@Override
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	@Override
	@Column(name="FROMTASKID")
	public Integer getFromTaskId() {
		return fromTaskId;
	}

	@Override
	public void setFromTaskId(Integer fromTaskId) {
		this.fromTaskId = fromTaskId;
	}

	@Column(name="FROMACTIVITYNAME", length = 128)
	public String getFromActivityName() {
		return fromActivityName;
	}

	@Override
	public void setFromActivityName(String fromActivityName) {
		this.fromActivityName = fromActivityName;
	}

	@Column(name="FROMUSERID")
	public Integer getFromUserId() {
		return fromUserId;
	}

	@Override
	public void setFromUserId(Integer fromUserId) {
		this.fromUserId = fromUserId;
	}

	/**
	 * The column is FROMUSERNAME, not a name derived from the property, so native SQL must use
	 * FROMUSERNAME while JPQL uses fromUserLoginName.
	 */
	@Column(name="FROMUSERNAME", length = 128)
	public String getFromUserLoginName() {
		return fromUserLoginName;
	}

	@Override
	public void setFromUserLoginName(String fromUserLoginName) {
		this.fromUserLoginName = fromUserLoginName;
	}
	
	@Override
	@Column(name="TASKID")
	public Integer getTaskId() {
		return taskId;
	}

	@Override
	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	@Override
	@Column(name="ACTIVITYNAME", length = 128)
	public String getActivityName() {
		return activityName;
	}

	@Override
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	@Override
    @Column(name="USERID")
	public Integer getUserId() {
		return userId;
	}

	@Override
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/**
	 * No length is given, so generated schema uses the JPA default of 255 characters.
	 */
	@Override
	@Column(name="USERLOGINNAME")
	public String getUserLoginName() {
		return userLoginName;
	}

	@Override
	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}
	
	/**
	 * Stored in its own column beside USERLOGINNAME, so writing one never changes the other.
	 */
	@Override
	@Column(name="USERLOGINNAMEREMARK")
	public String getUserLoginNameRemark() {
		return userLoginNameRemark;
	}

	@Override
	public void setUserLoginNameRemark(String userLoginNameRemark) {
		this.userLoginNameRemark = userLoginNameRemark;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="CREATETIME", length = 7)
	public Date getCreateTime() {
		return createTime;
	}
	
	@Override
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="RECEIVETIME", length = 7)
	public Date getReceiveTime() {
		return receiveTime;
	}
	
	@Override
	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="ENDTIME", length = 7)
	public Date getEndTime() {
		return this.endTime;
	}
	
	@Override
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="DUETIME", length = 7)
	public Date getDueTime() {
		return dueTime;
	}

	@Override
	public void setDueTime(Date dueTime) {
		this.dueTime = dueTime;
	}

	/**
	 * scale = 0 keeps the column free of fractional digits.
	 */
	@Column(name="SPENDTIME", scale = 0)
	public Long getSpendTime() {
		return spendTime;
	}

	@Override
	public void setSpendTime(Long spendTime) {
		this.spendTime = spendTime;
	}

	@Override
	@Column(name="TIMELIMIT", scale = 0)
	public Long getTimeLimit() {
		return timeLimit;
	}

	@Override
	public void setTimeLimit(Long timeLimit) {
		this.timeLimit = timeLimit;
	}
	
	@Override
    @Column(name = "STARTTYPE", length = 32)
	public String getStartType() {
		return startType;
	}
	
	@Override
	public void setStartType(String startType) {
		this.startType = startType;
	}

	@Column(name = "ENDTYPE", length = 32)
	public String getEndType() {
		return this.endType;
	}

	@Override
	public void setEndType(String endType) {
		this.endType = endType;
	}
	
	@Column(name="OPERATEID")
	public Integer getOperateId() {
		return this.operateId;
	}

	@Override
	public void setOperateId(Integer operateId) {
		this.operateId = operateId;
	}

	@Override
	@Column(name="PROJECTID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * The 128 here only sizes the column; the setter accepts a string of any length.
	 */
	@Column(name="TOKENID", length=128)
	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	@Override
	@Column(name="STATE", length=128)
	public String getState() {
		return state;
	}

	@Override
	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * Stored in a one-digit numeric column. A null column yields a null Boolean, so callers that
	 * unbox it must check for null first.
	 */
	@Override
	@Column(name="SUBACTIVITY", precision = 1, scale = 0)
	public Boolean getSubActivity() {
		return subActivity;
	}
	
	@Override
	public void setSubActivity(Boolean subActivity) {
		this.subActivity = subActivity;
	}
	
	/**
	 * Sized to 100 characters, shorter than the 128 of STATE.
	 */
	@Column(name="TASKSTATE", length=100)
	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
}
