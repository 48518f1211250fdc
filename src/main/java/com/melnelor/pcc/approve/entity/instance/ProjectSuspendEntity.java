/*
 * JPA entity for one row of PCC_PROJECTSUSPEND, which records a suspension request against a
 * project. The row holds the applicant and reason, the approver and remark, a start and end time,
 * the workflow node and a suspend type. Mapping annotations sit on the getters, so the persistence
 * provider uses property access: it reads column values through the getters and fills a loaded
 * entity through the no-arg constructor and the setters. Callers that hold the ProjectSuspend
 * interface populate the record through the overridden setters.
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
import javax.persistence.Index;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTSUSPEND", indexes = { @Index(columnList = "FK_PROJECT_ID") })
@DataBase("instances")
public class ProjectSuspendEntity implements Serializable,ProjectSuspend {

    /**
     * 序列化UID
     */
    private static final long serialVersionUID = -6990628593665483443L;

    /**
     * 主键
     */
    private Integer id;
    
    // Kept as a bare Integer rather than an association, so loading a suspension never loads the
    // project; any join must be written in the query.
    private Integer projectId;

    /**
     * 申请ID
     */
    private Integer applyId;

    /**
     * 申请人ID
     */
    private Integer applyUserId;

    /**
     * 申请人名称
     */
    private String applyUserName;

    /**
     * 申请原因
     */
    private String reason;

    /**
     * 审批人ID
     */
    private Integer activeUserId;

    /**
     * 审批人名称
     */
    private String activeUserName;

    /**
     * 审批意见
     */
    private String activeRemark;

    /**
     * 申请开始时间
     */
    private Date startTime;

    /**
     * 申请结束时间
     */
    private Date endTime;

    /**
     * 申请节点ID
     */
    private Integer taskId;

    /**
     * 申请节点名称
     */
    private String activityName;
    
    /**
     * 停工类型
     */
    private String suspendType;
    
    // The provider needs this constructor to instantiate the entity on load; every field stays
    // null until the setters run.
    public ProjectSuspendEntity() {
    }

	/**
     *
     * @return 主键
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTSUSPEND", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // This is null on a new entity until persist. The provider then draws the value from
        // sequence S_PCC_PROJECTSUSPEND, and allocationSize 1 means one sequence call per insert,
        // so the database sequence must step by 1 for ids to line up.
        return id;
    }

    /**
     * 主键
     *
     * @param id
     *            要设置的主键
     */
    public void setId(Integer id) {
        // Under property access the provider calls this when it loads a row and when it assigns
        // the generated key.
        this.id = id;
    }

    /**
     * 外键, 项目ID
     */
    @Override
    @Column(name = "FK_PROJECT_ID")
    public Integer getProjectId() {
		return projectId;
	}

    /**
     * 外键, 项目ID
     */
    @Override
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
    
    /**
     * 审批人ID
     *
     * @return 审批人ID
     */
	@Column(name = "ACTIVEUSERID")
    public Integer getActiveUserId() {
        return activeUserId;
    }

    /**
     * 审批人ID
     *
     * @param activeUserId
     *            要设置的 审批人ID
     */
	@Override
    public void setActiveUserId(Integer activeUserId) {
        this.activeUserId = activeUserId;
    }

    // No length is given, so generated schema uses the JPA default column length of 255.
    @Column(name = "ACTIVEUSERNAME")
    public String getActiveUserName() {
		return activeUserName;
	}

    @Override
	public void setActiveUserName(String activeUserName) {
		this.activeUserName = activeUserName;
	}

	/**
     * 审批意见
     *
     * @return 审批意见
     */
    @Column(name = "ACTIVEREMARK", length = 1000)
    public String getActiveRemark() {
        // The generated column holds up to 1000 characters, the same limit as the reason column.
        return activeRemark;
    }

    /**
     * 审批意见
     *
     * @param activeRemark
     *            要设置的 审批意见
     */
    @Override
    public void setActiveRemark(String activeRemark) {
        this.activeRemark = activeRemark;
    }

    // TIMESTAMP keeps the time of day as well as the date, so a suspension can begin partway
    // through a day.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "STARTTIME", length = 7)
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date starttime) {
        // The caller's Date object is stored as is, so mutating that object afterwards also
        // changes this entity.
        this.startTime = starttime;
    }


    // No check here keeps endTime after startTime; callers must keep the two in order.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ENDTIME", length = 7)
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(Date endtime) {
        this.endTime = endtime;
    }

    /**
     * 申请节点ID
     *
     * @return 申请节点ID
     */
    @Override
    @Column(name = "TASKID")
    public Integer getTaskId() {
        return taskId;
    }


	/**
     * 申请节点ID
     *
     * @param taskid
     *             申请节点ID
     */
    @Override
    public void setTaskId(Integer taskid) {
        this.taskId = taskid;
    }

    /**
     * 申请节点名称
     *
     * @return 申请节点名称
     */
    @Override
    @Column(name = "ACTIVITYNAME", length = 32)
    public String getActivityName() {
        return activityName;
    }

    /**
     * 申请节点名称
     *
     * @param activityName
     *            要设置的 申请节点名称
     */
    @Override
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    // Like projectId, this is a plain id column with no mapped relation to the application record.
    @Column(name = "APPLYID")
    public Integer getApplyId() {
        return applyId;
    }

    @Override
    public void setApplyId(Integer applyId) {
        this.applyId = applyId;
    }

    @Column(name = "APPLYUSERID")
    public Integer getApplyUserId() {
        return applyUserId;
    }

    @Override
    public void setApplyUserId(Integer applyUserId) {
        this.applyUserId = applyUserId;
    }

    // The applicant name allows up to 128 characters.
    @Column(name = "APPLYUSERNAME", length = 128)
    public String getApplyUserName() {
        return applyUserName;
    }

    @Override
    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    @Column(name = "REASON", length = 1000)
    public String getReason() {
        return reason;
    }

    @Override
    public void setReason(String reason) {
        this.reason = reason;
    }

    // This is a free-form string of up to 100 characters, and no set of allowed values is enforced
    // here.
    @Override
    @Column(name = "SUSPENDTYPE", length = 100)
    public String getSuspendType() {
		return suspendType;
	}

    @Override
	public void setSuspendType(String suspendType) {
		this.suspendType = suspendType;
	}
}
