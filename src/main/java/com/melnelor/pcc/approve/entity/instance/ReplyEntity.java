/*
 * JPA entity for one row of PCC_REPLY: a reply posted under a topic, where the topic is identified
 * jointly by topicId and topicType. It stores the author, a binary message body beside a
 * searchable text copy, a parent reply id and a state. Replies form a tree through parentId. The
 * children list is not mapped, so code that queries replies must assemble the tree itself. As in
 * the sibling entities, the annotations on the getters make the provider read and write through
 * the accessors.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.sql.Blob;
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

/**
 * Rows of this class carry "base" in the "discriminator" column.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_REPLY")
@DataBase("instances")
public class ReplyEntity implements Reply {
    /**
     * 主键
     */
    private Integer id;

    /**
     * 主题ID
     */
    private Integer topicId;

    /**
     * 主题类型
     */
    private Integer topicType;

    /**
     * 发布人ID
     */
    private Integer userId;

    /**
     * 发布人名称
     */
    private String userName;

    /**
     * 内容
     */
    private Blob message;

    /**
     * 内容时文字内容（字检索内容）
     */
    private String messageStr;

    /**
     * 父节点ID
     */
    private Integer parentId;

    /**
     * This holds both date and time, because its getter is mapped as TIMESTAMP.
     */
    private Date createTime;

    /**
     * 回复状态
     */
    private Integer state;

    /**
     * Not stored in any column; after a load it stays null until a caller assigns the child
     * replies.
     */
    private List<Reply> children;

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_REPLY", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // The provider assigns this at persist from sequence S_PCC_REPLY, one value per insert.
        return id;
    }

    /**
     * 主键
     * 
     * @param id
     *            要设置的主键
     */
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name = "TOPICID")
    public Integer getTopicId() {
        return topicId;
    }

    @Override
    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    @Override
    @Column(name = "TOPICTYPE")
    public Integer getTopicType() {
        return topicType;
    }

    @Override
    public void setTopicType(Integer topicType) {
        this.topicType = topicType;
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
    @Column(name = "MESSAGE")
    public Blob getMessage() {
        // The Blob and messageStr are set independently, and nothing here keeps the text copy in
        // step with the binary body.
        return message;
    }

    @Override
    public void setMessage(Blob message) {
        this.message = message;
    }

    @Override
    @Column(name = "PARENTID")
    public Integer getParentId() {
        // A bare Integer link to another reply's id. The tree is built by matching a child's
        // parentId against a parent's id, and this code fixes no value that marks a top-level
        // reply.
        return parentId;
    }

    @Override
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATETIME", length = 7)
    public Date getCreateTime() {
        // The caller supplies this value, since no default or automatic timestamp is set here.
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    @Column(name = "STATE")
    public Integer getState() {
        // The meaning of each state value is defined outside this class.
        return state;
    }

    @Override
    public void setState(Integer state) {
        this.state = state;
    }

    @Override
    @Column(name = "MESSAGESTR", length = 4000)
    public String getMessageStr() {
        return messageStr;
    }

    @Override
    public void setMessageStr(String messageStr) {
        this.messageStr = messageStr;
    }

    /**
     * Required by the provider to instantiate rows on load.
     */
    public ReplyEntity() {
        super();

    }

    // @Transient的意思为不对应表的字段，也可以说数据库没有此字段，但是查询数据可以用到
    @Transient
    @Override
    public List<Reply> getChildren() {
        return children;
    }

    @Transient
    @Override
    public void setChildren(List<Reply> children) {
        this.children = children;
    }

}
