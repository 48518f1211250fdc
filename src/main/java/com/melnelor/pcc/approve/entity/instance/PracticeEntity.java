/*
 * Maps one row of PCC_PRACTICE: a text entry of up to 510 characters with an application type,
 * sort number, an integer named other, a user id, a role type and a business id. The id comes from
 * sequence S_PCC_PRACTICE on persist. The remaining fields are plain property accessors whose
 * annotations sit on the getters, so the provider works through them. The table declares an index
 * for looking up entries by business.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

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

@Entity
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "discriminator")
@DiscriminatorValue(value = "base")
@Table(name = "PCC_PRACTICE", indexes = {@Index(columnList = "FK_Business_Id")})
@DataBase("instances")
public class PracticeEntity implements Serializable, Practice {


	private static final long serialVersionUID = -9131576352449944133L;
	// Fields    
     private Integer id;
     private String content;
     private Integer appType;
     private Integer sortNo;
     private Integer other;
     private Integer userId;
     // Role type is an integer code, and its values are not defined in this class.
     private Integer roleType;
     // Stored in column FK_BUSINESS_Id as a bare integer, with no mapped relationship to another
     // entity.
     private Integer businessId;
     
    // Constructors
    public PracticeEntity() {
    }

	@Override
	@Id 
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PRACTICE", initialValue = 1,allocationSize =1)
	@Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // Null on a new instance until the provider assigns the next sequence value.
        // allocationSize 1 means one sequence call per insert.
        return this.id;
    }
    
    @Override
    public void setId(Integer id) {
        this.id = id;
    }
    
    @Override
    @Column(name = "CONTENT", length = 510)
    public String getContent() {
        return this.content;
    }
    
    @Override
    public void setContent(String content) {
        this.content = content;
    }
    
    @Override
    @Column(name = "APPTYPE")
    public Integer getAppType() {
        return this.appType;
    }
    
    @Override
    public void setAppType(Integer appType) {
        this.appType = appType;
    }
    
    // The column is named sortNo in mixed case, unlike the upper-case names of the other columns.
    @Override
    @Column(name = "sortNo")
    public Integer getSortNo() {
        return this.sortNo;
    }
    
    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
    
    @Override
    @Column(name = "OTHER")
    public Integer getOther() {
        return this.other;
    }
    
    @Override
    public void setOther(Integer other) {
        this.other = other;
    }
    
    @Override
    @Column(name = "USERID")
    public Integer getUserId() {
        return this.userId;
    }
    
    @Override
    public void setUserId(Integer userId) {
        this.userId = userId;
    }
    
    @Override
    @Column(name = "ROLETYPE")
    public Integer getRoleType() {
        return this.roleType;
    }
    
    @Override
    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    @Override
    @Column(name = "FK_BUSINESS_Id")
    public Integer getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }
}
