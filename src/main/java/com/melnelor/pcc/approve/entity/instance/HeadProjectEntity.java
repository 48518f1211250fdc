/*
 * Maps a head project record, identified by a head number, to rows of the PCC_HEADPROJECT table.
 * Mapping annotations sit on the getters, so JPA reads and writes state through the accessors
 * rather than the fields.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Rows of this class carry "base" in the discriminator column, which tells them apart from
 * subclass rows sharing the table.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name="PCC_HEADPROJECT")
@DataBase("instances")
public class HeadProjectEntity implements Serializable,HeadProject{
	
	
	private static final long serialVersionUID = -7559653348862486300L;
	/**
	 * Stays null until the entity is persisted and the sequence assigns a value.
	 */
	private Integer id;
	private String headNo;
	
	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public HeadProjectEntity(){}
	
	
	public HeadProjectEntity(String headNo){
		this.headNo=headNo;
	}

	
	/**
	 * With allocationSize 1, each new row takes exactly the next value of S_PCC_HEADPROJECT, with
	 * no ids reserved ahead.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName="S_PCC_HEADPROJECT", initialValue=1, allocationSize=1)
	@Column(name="ID", unique=true, nullable=false)
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * Maps to a column of at most 100 characters that may be null.
	 */
	@Column(name="HEADNO",length=100)
	public String getHeadNo() {
		return headNo;
	}
	public void setHeadNo(String headNo) {
		this.headNo = headNo;
	}

	@Override
	public String toString() {
		return "HeadProjectEntity [id=" + id + ", headNo=" + headNo + "]";
	}
	
	
	
}
