/*
 * Maps each PCC_WORDFORAPPROVE row to a bean with a generated id, a pid number, a path string and
 * an update timestamp, using JPA annotations on the getters. The discriminator column gets the
 * value base for rows of this class.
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
 * 公文实体类
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name = "PCC_WORDFORAPPROVE")
@DataBase("instances")
public class WordForApproveEntity implements Serializable,WordForApprove {

    private static final long serialVersionUID = 3906621784484521659L;

	/**
	 * Null until persisted, when sequence S_PCC_WORDFORAPPROVE assigns it.
	 */
	private Integer id;
    private Integer pid;
    private String fullPath;
    private Date updateDate;

    /**
     * Needed by JPA to create instances when loading rows.
     */
    public WordForApproveEntity() {
    }

    /**
     * allocationSize 1 makes each insert take one value from the sequence with none held in
     * advance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_WORDFORAPPROVE", initialValue = 1, allocationSize = 1)
    @Column(name="ID", unique=true, nullable=false)
    @Override
	public Integer getId() {
        return this.id;
    }

	public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Plain integer column with no relationship mapping, so the referenced row is neither loaded
     * nor checked.
     */
    @Column(name="PID")
	public Integer getPid() {
        return this.pid;
    }

    @Override
	public void setPid(Integer pid) {
        this.pid = pid;
    }

    /**
     * The column holds 64 characters, but the setter accepts a path of any length.
     */
    @Column(name="FULLPATH", length=64)
    @Override
	public String getFullPath() {
        return this.fullPath;
    }

    @Override
	public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * TIMESTAMP keeps both date and time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "UPDATEDATE", length = 7)
	public Date getUpdateDate() {
        return updateDate;
    }

    @Override
	public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
