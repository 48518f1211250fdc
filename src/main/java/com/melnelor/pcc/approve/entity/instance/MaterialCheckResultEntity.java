/*
 * Records one review result for a project's materials as a row of PCC_MATERIALCHECKRESULT: the
 * reviewer's id and name, the time, the content and remark, and the task and activity it belongs
 * to. It is a plain JPA bean mapped through its getters, with no logic; every field maps to one
 * column.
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

/**
 * 材料审核结果
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(
        name="PCC_MATERIALCHECKRESULT"
        ,indexes = { @Index(columnList="FK_PROJECT_ID"),@Index(columnList="FK_USER_ID") }
)
@DataBase("instances")
public class MaterialCheckResultEntity implements Serializable, MaterialCheckResult{
    //材料审核Id
    private Integer id;
    //审核人ID
    private Integer userId;
    //审核人名称
    private String userName;
    //审核时间
    private Date createDate;
    //内容
    private String content;
    //项目ID
    private Integer projectId;
    // Free-text note stored in REMARK, up to 1000 characters.
    private String remark;
    //任务ID
    private Integer taskId;
    //环节名称
    private String activityName;

    // Each insert draws one value from sequence S_PCC_MATERIALCHECKRESULT, so the id stays null
    // until the row is persisted.
    @Override
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE,generator="generator")
    @SequenceGenerator(name="generator",sequenceName="S_PCC_MATERIALCHECKRESULT",initialValue=1,allocationSize=1)
    @Column(name="ID", unique=true, nullable=false)
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    // Both this column and FK_PROJECT_ID carry an index declared on the table.
    @Override
    @Column(name="FK_USER_ID")
    public Integer getUserId() {
        return this.userId;
    }

    @Override
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    @Column(name="USERNAME", length=100)
    public String getUserName() {
        return this.userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    // The column is declared non-null, so the review time must be set before the entity is
    // persisted.
    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATEDATE", nullable=false, length=7)
    public Date getCreateDate() {
        return this.createDate;
    }

    @Override
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    // Holds up to 4000 characters of review text.
    @Override
    @Column(name="CONTENT", length=4000)
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    @Column(name="FK_PROJECT_ID")
    public Integer getProjectId() {
        return this.projectId;
    }

    @Override
    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    @Override
    @Column(name="REMARK", length=1000)
    public String getRemark() {
        return this.remark;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    // Mapped to TASKID even though this getter carries no @Override; together with ACTIVITYNAME it
    // records the task and step in which the result was entered.
    @Column(name = "TASKID")
    public Integer getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    // The column allows up to 1000 characters.
    @Column(name = "ACTIVITYNAME", length = 1000)
    public String getActivityName() {
        return activityName;
    }

    @Override
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
