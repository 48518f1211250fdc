/*
 * Maps one row of PCC_MATERIALLOG, a record of one operation: its type, the acting user's id and
 * name, the object acted on, source and target ids, free-text content, creation time and two spare
 * text fields. Callers either fill it through the setters or pass everything except the id and
 * user name to the nine-argument constructor. The id is assigned from sequence S_PCC_MATERIALLOG
 * when the row is persisted. The mapping annotations sit on the getters, so the provider accesses
 * state through them.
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
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "discriminator")
@DiscriminatorValue(value = "base")
@Table(name = "PCC_MATERIALLOG")
@DataBase("instances")
public class MaterialLogEntity implements Serializable, MaterialLog {

    private static final long serialVersionUID = 3475918365959432350L;
    // Fields

    private Integer id;
    /**
     * Operation type code. Every numeric column in this class is declared with precision 10 and
     * scale 0.
     */
    private Integer optType;
    private Integer optUser;
    /**
     * Stored in OPTUSERNAME beside the numeric optUser. No constructor argument fills it, so it
     * must be set separately.
     */
    private String optUserName;
    private Integer optObject;
    /**
     * Source and target ids of the operation are plain integers, with no mapped relationship to
     * other tables.
     */
    private Integer source;
    private Integer target;
    private String content;
    private Date createTime;
    /**
     * extfield01 and extfield02 are generic text columns of 100 characters each, given no meaning
     * in this class.
     */
    private String extfield01;
    private String extfield02;

    // Constructors

    /**
     * default constructor
     */
    public MaterialLogEntity() {
    }

    /**
     * Leaves id and optUserName null. The id comes from the sequence on persist, and the name
     * needs setOptUserName. Each argument goes to its namesake field; for example, opttype fills
     * optType and createtime fills createTime.
     */
    public MaterialLogEntity(Integer opttype, Integer optuser, Integer optobject, Integer source, Integer target, String content,
                             Date createtime, String extfield01, String extfield02) {
        this.optType = opttype;
        this.optUser = optuser;
        this.optObject = optobject;
        this.source = source;
        this.target = target;
        this.content = content;
        this.createTime = createtime;
        this.extfield01 = extfield01;
        this.extfield02 = extfield02;
    }


    // Property accessors

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_MATERIALLOG", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false, precision = 10, scale = 0)

    public Integer getId() {
        // Null until persisted. allocationSize 1 makes each insert draw its own sequence value.
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "OPTTYPE", precision = 10, scale = 0)
    public Integer getOptType() {
        return optType;
    }

    @Override
    public void setOptType(Integer optType) {
        this.optType = optType;
    }

    @Column(name = "OPTUSER", precision = 10, scale = 0)
    public Integer getOptUser() {
        return optUser;
    }

    @Override
    public void setOptUser(Integer optUser) {
        this.optUser = optUser;
    }

    @Column(name = "OPTOBJECT", precision = 10, scale = 0)
    public Integer getOptObject() {
        return optObject;
    }

    @Override
    public void setOptObject(Integer optObject) {
        this.optObject = optObject;
    }

    @Column(name = "SOURCE", precision = 10, scale = 0)
    public Integer getSource() {
        return source;
    }

    @Override
    public void setSource(Integer source) {
        this.source = source;
    }

    @Column(name = "TARGET", precision = 10, scale = 0)
    public Integer getTarget() {
        return target;
    }

    @Override
    public void setTarget(Integer target) {
        this.target = target;
    }

    @Column(name = "CONTENT", length = 2000)
    public String getContent() {
        // CONTENT holds at most 2000 characters.
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATETIME", length = 7)
    public Date getCreateTime() {
        // Stored as TIMESTAMP, so the time of day is kept.
        return this.createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Column(name = "EXTFIELD01", length = 100)
    public String getExtfield01() {
        return this.extfield01;
    }

    @Override
    public void setExtfield01(String extfield01) {
        this.extfield01 = extfield01;
    }

    @Column(name = "EXTFIELD02", length = 100)
    public String getExtfield02() {
        return this.extfield02;
    }

    @Override
    public void setExtfield02(String extfield02) {
        this.extfield02 = extfield02;
    }

    @Column(name = "OPTUSERNAME", length = 64)
    public String getOptUserName() {
        return optUserName;
    }

    @Override
    public void setOptUserName(String optUserName) {
        this.optUserName = optUserName;
    }

}
