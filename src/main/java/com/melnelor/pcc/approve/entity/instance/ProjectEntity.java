/*
 * Maps one row of PCC_PROJECT: its process, life and supervision states, business and child
 * business, the creating user, organisation and unit, the main user and organisation, the owning
 * organisation and unit, creation, end and due times, create type, the linked process instance,
 * revision and business process, a sub type and cid. New rows take their id from sequence
 * S_PCC_PROJECT. The mapping annotations are on the getters, so the provider reads and writes
 * through the accessors. The seventeen-argument constructor fills a subset of the fields in one
 * call.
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
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "discriminator")
@DiscriminatorValue(value = "base")
@Table(name = "PCC_PROJECT", indexes = {@Index(columnList = "FK_BUSINESS_ID")})
@DataBase("instances")
public class ProjectEntity implements Serializable, Project {

    private static final long serialVersionUID = -8781019260093719163L;
    // Fields
    private Integer id;
    // The fields group into states, business, creator, main, owner, times and process links. Each
    // maps to one column through its getter.
    private String processState;
    private String lifeState;
    private Long superviseState;
    // Indexed column FK_BUSINESS_ID, held as a bare integer without a mapped relationship.
    private Integer businessId;
    private String businessName;
    // The child business id and name are stored beside the parent business, and the constructor
    // sets neither.
    private Integer childBusinessId;
    private String childBusinessName;
    private String businessGroupName;
    private String createUserName;
    private Long createUserId;
    private String createOrgName;
    private Long createOrgId;
    // The constructor sets neither createUnitId nor createUnitName; its unit arguments go to the
    // owner unit fields instead.
    private Long createUnitId;
    private String createUnitName;
    // The constructor sets the main user and main organisation, both by id and by name.
    private Long mainUserId;
    private String mainUserName;
    private Long mainOrgId;
    private String mainOrgName;
    // Integer, although the other organisation and unit ids, such as createOrgId and ownerUnitId,
    // are Long. Convert when copying between them.
    private Integer ownerOrgId;
    private String ownerOrgName;
    private Long ownerUnitId;
    private String ownerUnitName;
    private Date createTime;
    private Date endTime;
    // endTime and dueTime map to ENDTIME and DUETIME without @Temporal, unlike createTime.
    private Date dueTime;
    private String createType;

    private String processInstanceId;//流程实例ID
    private Integer processRevisionId;//流程修订版本ID
    private Integer businessProcessId;//业务流程配置ID

    private String subType;//详细类型

    private Integer cid;

    // Constructors

    /**
     * default constructor
     */
    public ProjectEntity() {
    }

    // Leaves id, childBusinessId, childBusinessName, createUnitId, createUnitName, ownerOrgId,
    // ownerOrgName, endTime, dueTime, createType, processInstanceId, processRevisionId,
    // businessProcessId, subType and cid unset. The argument order differs from the field order:
    // unitName and unitId fill ownerUnitName and ownerUnitId, and createUserId comes after them.
    // So a call like new ProjectEntity(..., "Unit A", 7L, 42L, ...) sets ownerUnitName to "Unit
    // A", ownerUnitId to 7 and createUserId to 42.
    public ProjectEntity(String processState, String lifeState, Integer businessId, String businessName
            , String createUserName, String createOrgName, Long createOrgId, String unitName, Long unitId
            , Long createUserId, String businessGroupName, Long superviseState, Long mainUserId
            , String mainUserName, Long mainOrgId, String mainOrgName, Date createTime) {
        this.processState = processState;
        this.lifeState = lifeState;
        this.businessId = businessId;
        this.businessName = businessName;
        this.createUserName = createUserName;
        this.createOrgName = createOrgName;
        this.createOrgId = createOrgId;
        this.ownerUnitName = unitName;
        this.ownerUnitId = unitId;
        this.createUserId = createUserId;
        this.businessGroupName = businessGroupName;
        this.superviseState = superviseState;
        this.mainUserId = mainUserId;
        this.mainUserName = mainUserName;
        this.mainOrgId = mainOrgId;
        this.mainOrgName = mainOrgName;
        this.createTime = createTime;
    }


    // Property accessors

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECT", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // Null until persisted. With allocationSize 1, each insert draws one sequence value and no
        // block of ids is reserved ahead.
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name = "PROCESSSTATE", length = 32)
    public String getProcessState() {
        return this.processState;
    }

    @Override
    public void setProcessState(String processstate) {
        // Process and life states are free strings of up to 32 characters, and no allowed values
        // are enforced here.
        this.processState = processstate;
    }

    @Override
    @Column(name = "LIFESTATE", length = 32)
    public String getLifeState() {
        return this.lifeState;
    }

    @Override
    public void setLifeState(String lifestate) {
        this.lifeState = lifestate;
    }

    @Override
    @Column(name = "SUPERVISESTATE", scale = 0)
    public Long getSuperviseState() {
        // superviseState is a numeric Long column, although the other state fields are strings.
        return this.superviseState;
    }

    @Override
    public void setSuperviseState(Long supervisestate) {
        this.superviseState = supervisestate;
    }

    @Override
    @Column(name = "FK_BUSINESS_ID", scale = 0)
    public Integer getBusinessId() {
        return this.businessId;
    }

    @Override
    public void setBusinessId(Integer businessid) {
        this.businessId = businessid;
    }

    @Override
    @Column(name = "BUSINESSNAME", length = 200)
    public String getBusinessName() {
        // Up to 200 characters, held in its own column beside businessId rather than read through
        // a join.
        return this.businessName;
    }

    @Override
    public void setBusinessName(String businessname) {
        this.businessName = businessname;
    }

    @Override
    @Column(name = "BUSINESSGROUPNAME", length = 100)
    public String getBusinessGroupName() {
        return this.businessGroupName;
    }

    @Override
    public void setBusinessGroupName(String businessgroupname) {
        this.businessGroupName = businessgroupname;
    }

    @Override
    @Column(name = "CHILDBUSINESSID", scale = 0)
    public Integer getChildBusinessId() {
        return childBusinessId;
    }

    @Override
    public void setChildBusinessId(Integer childBusinessId) {
        this.childBusinessId = childBusinessId;
    }

    @Override
    @Column(name = "CHILDBUSINESSNAME", length = 128)
    public String getChildBusinessName() {
        return childBusinessName;
    }

    @Override
    public void setChildBusinessName(String childBusinessName) {
        this.childBusinessName = childBusinessName;
    }

    @Override
    @Column(name = "CREATEUSERNAME", length = 64)
    public String getCreateUserName() {
        // The creator's name and id are stored as separate values, both set by the constructor.
        return this.createUserName;
    }

    @Override
    public void setCreateUserName(String createusername) {
        this.createUserName = createusername;
    }

    @Override
    @Column(name = "CREATEUSERID", scale = 0)
    public Long getCreateUserId() {
        // Long id of the creating user, taken from the constructor's tenth argument, after the
        // owner unit arguments.
        return this.createUserId;
    }

    @Override
    public void setCreateUserId(Long createuserid) {
        this.createUserId = createuserid;
    }

    @Override
    @Column(name = "CREATEORGANNAME", length = 64)
    public String getCreateOrgName() {
        // The column is CREATEORGANNAME while the property is createOrgName. SQL must use the
        // column name and JPQL the property name.
        return this.createOrgName;
    }

    @Override
    public void setCreateOrgName(String createorganname) {
        this.createOrgName = createorganname;
    }

    @Override
    @Column(name = "CREATEORGANID", scale = 0)
    public Long getCreateOrgId() {
        return this.createOrgId;
    }

    @Override
    public void setCreateOrgId(Long createOrgId) {
        this.createOrgId = createOrgId;
    }

    @Override
    @Column(name = "OWNERUNITNAME", length = 64)
    public String getOwnerUnitName() {
        return this.ownerUnitName;
    }

    @Override
    public void setOwnerUnitName(String unitname) {
        // Also filled from the constructor's unitName argument.
        this.ownerUnitName = unitname;
    }

    @Override
    @Column(name = "OWNERUNITID", scale = 0)
    public Long getOwnerUnitId() {
        return this.ownerUnitId;
    }

    @Override
    public void setOwnerUnitId(Long unitid) {
        // Also filled from the constructor's unitId argument.
        this.ownerUnitId = unitid;
    }

    @Override
    @Column(name = "MAINUSERID", scale = 0)
    public Long getMainUserId() {
        return this.mainUserId;
    }

    @Override
    public void setMainUserId(Long mainuserid) {
        this.mainUserId = mainuserid;
    }

    @Override
    @Column(name = "MAINUSERNAME", length = 64)
    public String getMainUserName() {
        return this.mainUserName;
    }

    @Override
    public void setMainUserName(String mainusername) {
        this.mainUserName = mainusername;
    }

    @Override
    @Column(name = "MAINORGANID", scale = 0)
    public Long getMainOrgId() {
        // As with the creator's organisation, the columns use the ORGAN spelling (MAINORGANID,
        // MAINORGANNAME) while the properties use Org.
        return this.mainOrgId;
    }

    @Override
    public void setMainOrgId(Long mainorganid) {
        this.mainOrgId = mainorganid;
    }

    @Override
    @Column(name = "MAINORGANNAME", length = 64)
    public String getMainOrgName() {
        return this.mainOrgName;
    }

    @Override
    public void setMainOrgName(String mainorganname) {
        this.mainOrgName = mainorganname;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATETIME", length = 7)
    public Date getCreateTime() {
        // Set by the constructor. TIMESTAMP keeps the time of day.
        return this.createTime;
    }

    @Override
    public void setCreateTime(Date createtime) {
        this.createTime = createtime;
    }

    @Override
    @Column(name = "OWNERORGID", scale = 0)
    public Integer getOwnerOrgId() {
        return ownerOrgId;
    }

    @Override
    public void setOwnerOrgId(Integer ownerOrgId) {
        this.ownerOrgId = ownerOrgId;
    }

    @Override
    @Column(name = "OWNERORGNAME", scale = 0)
    public String getOwnerOrgName() {
        // No length is given for column OWNERORGNAME, so the JPA default of 255 characters
        // applies.
        return ownerOrgName;
    }

    public void setOwnerOrgName(String ownerOrgName) {
        this.ownerOrgName = ownerOrgName;
    }

    @Override
    @Column(name = "CREATETYPE", length = 400)
    public String getCreateType() {
        // Free text of up to 400 characters.
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    @Override
    @Column(name = "ENDTIME")
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    @Column(name = "DUETIME")
    public Date getDueTime() {
        return dueTime;
    }

    @Override
    public void setDueTime(Date dueTime) {
        this.dueTime = dueTime;
    }

    @Override
    @Column(name = "CREATEUNITID", scale = 0)
    public Long getCreateUnitId() {
        return createUnitId;
    }

    @Override
    public void setCreateUnitId(Long createunitid) {
        this.createUnitId = createunitid;
    }

    @Override
    @Column(name = "CREATEUNITNAME", length = 128)
    public String getCreateUnitName() {
        return createUnitName;
    }

    @Override
    public void setCreateUnitName(String createunitname) {
        this.createUnitName = createunitname;
    }

    @Override
    @Column(name = "PROCESSINSTANCEID", length = 100)
    public String getProcessInstanceId() {
        // Identifier of the linked process instance as a string of up to 100 characters, while the
        // revision and business process ids are integers.
        return processInstanceId;
    }

    @Override
    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    @Override
    @Column(name = "PROCESSREVISIONID")
    public Integer getProcessRevisionId() {
        // Set independently of processInstanceId, and nothing here checks that the two match.
        return processRevisionId;
    }

    @Override
    public void setProcessRevisionId(Integer processRevisionId) {
        this.processRevisionId = processRevisionId;
    }

    @Override
    @Column(name = "BUSINESSPROCESSID")
    public Integer getBusinessProcessId() {
        return businessProcessId;
    }

    @Override
    public void setBusinessProcessId(Integer businessProcessId) {
        this.businessProcessId = businessProcessId;
    }

    @Override
    @Column(name = "SUBTYPE", length = 128)
    public String getSubType() {
        return subType;
    }

    @Override
    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Column(name = "CID")
    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }
}
