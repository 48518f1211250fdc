/*
 * JPA entity for one row of PCC_SENDINFO. It records that a workflow node of a project was sent
 * on, with the task id, node name, send time and the selected users packed into one string. The
 * mapping annotations sit on the getters, so the provider reads and fills the entity through its
 * accessors, and callers fill it through the SendInfo setters.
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

@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_SENDINFO")
@DataBase("instances")
public class SendInfoEntity implements Serializable, SendInfo {

    /**
     * 序列化UID
     */
    private static final long serialVersionUID = -7608562437724182261L;

    /**
     * 主键
     */
    private Integer id;

    /**
     * 项目ID
     */
    private Integer projectId;

    /**
     * 任务ID
     */
    private Integer taskId;

    /**
     * 节点名称
     */
    private String activityName;

    /**
     * 发送时间
     */
    private Date sendTime;

    /**
     * 选择人员
     */
    private String selectUsers;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_SENDINFO", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // The provider sets this at persist from sequence S_PCC_SENDINFO with allocation size 1,
        // so the database sequence must step by 1.
        return id;
    }

    /**
     *
     * @param id
     *            主键
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 项目ID
     * @return
     */
    @Override
    @Column(name = "PROJECTID")
    public Integer getProjectId() {
        // The project is stored in column PROJECTID here, not FK_PROJECT_ID as in the suspension
        // and supervise tables, so native SQL that joins these tables must use each table's own
        // name.
        return projectId;
    }

    /**
     * 项目ID
     * @param projectId
     */
    @Override
    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    /**
     * 任务ID
     * @return
     */
    @Column(name = "TASKID")
    public Integer getTaskId() {
        // A plain id column with no mapped relation to the task.
        return taskId;
    }

    /**
     * 任务ID
     * @param taskId
     */
    @Override
    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    /**
     * 节点名称
     * @return
     */
    @Override
    @Column(name = "ACTIVITYNAME", length = 200)
    public String getActivityName() {
        // The node name allows up to 200 characters.
        return activityName;
    }

    /**
     * 节点名称
     * @param activityName
     */
    @Override
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * 发送时间
     * @return
     */
    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "SENDTIME")
    public Date getSendTime() {
        // TIMESTAMP keeps the time of day of the send, not only the date.
        return sendTime;
    }

    /**
     * 发送时间
     * @param sendTime
     */
    @Override
    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 选择人员
     * @return
     */
    @Override
    @Column(name = "SELECTUSERS", length = 4000)
    public String getSelectUsers() {
        // All chosen users are held in one string of up to 4000 characters. The separator or
        // format is not fixed here, so whoever writes the string and whoever splits it must agree.
        return selectUsers;
    }

    /**
     * 选择人员
     * @param selectUsers
     */
    @Override
    public void setSelectUsers(String selectUsers) {
        // The string is stored unchanged, so an overlong value only fails when the database
        // rejects it on flush.
        this.selectUsers = selectUsers;
    }


}
