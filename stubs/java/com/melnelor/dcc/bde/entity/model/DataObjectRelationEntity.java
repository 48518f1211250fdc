package com.melnelor.dcc.bde.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's data model relation table (what a target model copies from a
 * source model).
 */
@Entity
@Table(name = "DCC_BDE_DATARELATION")
@DataBase("instances")
public class DataObjectRelationEntity implements Serializable, DataObjectRelation {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer sourceModelId;

	private Integer targetModelId;

	private String sourceTable;

	private String sourceField;

	private String targetTable;

	private String targetField;

	private Boolean objectRelation;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_BDE_DATARELATION", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "SOURCEMODELID")
	public Integer getSourceModelId() {
		return sourceModelId;
	}

	public void setSourceModelId(Integer sourceModelId) {
		this.sourceModelId = sourceModelId;
	}

	@Override
	@Column(name = "TARGETMODELID")
	public Integer getTargetModelId() {
		return targetModelId;
	}

	public void setTargetModelId(Integer targetModelId) {
		this.targetModelId = targetModelId;
	}

	@Override
	@Column(name = "SOURCETABLE", length = 100)
	public String getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}

	@Override
	@Column(name = "SOURCEFIELD", length = 100)
	public String getSourceField() {
		return sourceField;
	}

	public void setSourceField(String sourceField) {
		this.sourceField = sourceField;
	}

	@Override
	@Column(name = "TARGETTABLE", length = 100)
	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	@Override
	@Column(name = "TARGETFIELD", length = 100)
	public String getTargetField() {
		return targetField;
	}

	public void setTargetField(String targetField) {
		this.targetField = targetField;
	}

	@Override
	@Column(name = "OBJECTRELATION")
	public Boolean getObjectRelation() {
		return objectRelation;
	}

	public void setObjectRelation(Boolean objectRelation) {
		this.objectRelation = objectRelation;
	}
}
