/*
 * JPA entity linking a material, by id and integer type, to an outside reference given as a string
 * GUID and an integer reference type. It maps through getter annotations and takes its id from a
 * sequence on insert.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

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

@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name="PCC_EXTERNALMATERIALRELATION")
@DataBase("instances")
public class ExternalMaterialRelationEntity implements ExternalMaterialRelation {
	
	private Integer id;
	private String refGuid;
	private Integer refType;
	private Integer materialId;
	private Integer materialType;
	
	/**
	 * The sequence hands out ids one at a time because allocationSize is 1; the id setter is used
	 * by the provider after generation.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName="S_PCC_EXTERNALMATERIALRELATION", initialValue=1, allocationSize=1)
	@Column(name="ID", unique=true, nullable=false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	/**
	 * The reference is kept as a string, so it can link to records that are not keyed by this
	 * database's integer ids.
	 */
	@Column(name="REFGUID")
	public String getRefGuid() {
		return refGuid;
	}
	@Override
	public void setRefGuid(String refGuid) {
		this.refGuid = refGuid;
	}
	
	@Column(name="REFTYPE")
	public Integer getRefType() {
		return refType;
	}
	@Override
	public void setRefType(Integer refType) {
		this.refType = refType;
	}
	
	/**
	 * Only the material id getter is marked as an interface override here, while every setter
	 * except the id setter is.
	 */
	@Override
	@Column(name="MATERIALID")
	public Integer getMaterialId() {
		return materialId;
	}
	
	@Override
	public void setMaterialId(Integer materialId) {
		this.materialId = materialId;
	}
	
	@Column(name="MATERIALTYPE")
	public Integer getMaterialType() {
		return materialType;
	}
	@Override
	public void setMaterialType(Integer materialType) {
		this.materialType = materialType;
	}

}
