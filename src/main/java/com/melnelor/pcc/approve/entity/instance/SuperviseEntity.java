/*
 * JPA entity for one row of PCC_SUPERVISE, a supervision note raised on one task of a project. It
 * records the supervisor, the supervised user, the message and date, a state, and a cancellation
 * reason and date. Replies can be attached in memory but are never stored with the row. The
 * mapping annotations sit on the getters, so the provider reads every column through them. That is
 * why getSuperviseMessage turning null into "" also changes what gets written.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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
import javax.persistence.Transient;

@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_SUPERVISE")
@DataBase("instances")
public class SuperviseEntity implements Serializable, Supervise {
    /**
     * 序列化UID
     */
    private static final long serialVersionUID = 7031989905416549353L;
    /**
     * 主键
     */
    private Integer id;

    // 状态
    private Integer state;

    // 项目ID
    private Integer projectId;

    // 监理阶段ID 任务ID
    private Integer taskId;

    // 监理阶段名称
    private String activityName;

    // 项目监理信息
    private String superviseMessage;

    // 监理日期
    private Date superviseDate;

    // 监理人ID
    private Integer superviseUserId;

    // 监理人名称
    private String superviseUserName;

    // 被监理人id
    private Integer beSupervisedUserId;

    // 被监理人名称
    private String beSupervisedUserName;

    // 取消监理原因
    private String cancelReason;

    // 取消监理时间
    private Date cancelDate;

    /**
     * Not mapped; after a load it stays null until a caller sets the replies.
     */
    private List<Reply> replyList;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_SUPERVISE", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // The provider assigns this at persist from sequence S_PCC_SUPERVISE, one value per
        // insert.
        return id;
    }

    /**
     * 主键
     * 
     * @param id
     *            要设置的 主键
     */
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name = "STATE")
    public Integer getState() {
        // No state values are defined in this class; their meaning lives with the callers.
        return this.state;
    }

    @Override
    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    @Column(name = "ACTIVITYID", length = 32)
    public Integer getTaskId() {
        // The property is named taskId but the column is ACTIVITYID, so JPQL uses taskId while
        // native SQL must use ACTIVITYID.
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    @Override
    @Column(name = "SUPERVISEMESSAGE", length = 1000)
    public String getSuperviseMessage() {
        // Callers never see null here. Example: after setSuperviseMessage(null) this returns "".
        // Because the provider reads columns through this getter, a null field is also written to
        // the database as "".
        return (this.superviseMessage == null) ? "" : this.superviseMessage;
    }

    public void setSuperviseMessage(String superviseMessage) {
        this.superviseMessage = superviseMessage;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "SUPERVISEDATE", length = 7)
    public Date getSuperviseDate() {
        // TIMESTAMP keeps the time of day of the supervision, not only the date.
        return superviseDate;
    }

    public void setSuperviseDate(Date superviseDate) {
        this.superviseDate = superviseDate;
    }

    @Override
    @Column(name = "FK_SUPERVISEUSER_ID")
    public Integer getSuperviseUserId() {
        // A bare Integer in column FK_SUPERVISEUSER_ID, with no mapped relation to a user entity.
        return superviseUserId;
    }

    public void setSuperviseUserId(Integer superviseUserId) {
        this.superviseUserId = superviseUserId;
    }

    @Override
    @Column(name = "FK_PROJECT_ID")
    public Integer getProjectId() {
        // The project link is a plain column with no association, and unlike PCC_PROJECTSUSPEND no
        // index is declared for it here.
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    @Override
    @Column(name = "ACTIVITYNAME", length = 100)
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Override
    @Column(name = "SUPERVISEUSERNAME", length = 100)
    public String getSuperviseUserName() {
        return superviseUserName;
    }

    public void setSuperviseUserName(String superviseUserName) {
        this.superviseUserName = superviseUserName;
    }

    @Override
    @Column(name = "BESUPERVISEDUSERNAME", length = 100)
    public String getBeSupervisedUserName() {
        return beSupervisedUserName;
    }

    public void setBeSupervisedUserName(String beSupervisedUserName) {
        this.beSupervisedUserName = beSupervisedUserName;
    }

    @Override
    @Column(name = "BESUPERVISEDUSERID", length = 100)
    public Integer getBeSupervisedUserId() {
        // The supervised user's id and name are set separately, and nothing here checks that they
        // describe the same user.
        return beSupervisedUserId;
    }

    public void setBeSupervisedUserId(Integer beSupervisedUserId) {
        this.beSupervisedUserId = beSupervisedUserId;
    }

    @Override
    @Column(name = "CANCELREASON", length = 100)
    public String getCancelReason() {
        // The cancel reason allows up to 100 characters.
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    @Override
    @Transient
    public List<Reply> getReplyList() {
        // The provider skips this property under property access, so replies must be loaded and
        // attached by the caller.
        return replyList;
    }

    @Override
    @Transient
    public void setReplyList(List<Reply> replyList) {
        this.replyList = replyList;
    }

    @Override
    @Column(name = "CANCELDATE", length = 100)
    public Date getCancelDate() {
        // The cancel date is set separately from the reason, so a caller that cancels a
        // supervision must set both.
        return cancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        this.cancelDate = cancelDate;
    }

}
