/*
 * Maps each PCC_CUSTOMQUERYCONDITION row to a bean through JPA property access, with the
 * annotations on the getters. A row holds a template GUID, a table and column name, a field name
 * and type, a relation and a value, all as strings, plus a model name and id and a business id.
 * The entity only stores these values and neither validates nor combines them. On insert the id
 * comes from sequence S_PCC_CUSTOMQUERYCONDITION.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "PCC_CUSTOMQUERYCONDITION")
@DataBase("instances")
public class TemplateQueryConditionEntity implements Serializable,TemplateQueryCondition{

	private static final long serialVersionUID = -80672854067980152L;
	/**
	 * Null until persisted.
	 */
	private Integer id;
    private String templateGUID;
	private String tableName;
	private String tableField;
	private String fieldName;
	private String fieldType;
	private String fieldRelation;
	private String fieldValue;
	private String modelName;
	private Integer modelId;
	private Integer businessId;

	public TemplateQueryConditionEntity() {
		
	}

	/**
	 * allocationSize 1 makes each insert fetch exactly one new sequence value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_CUSTOMQUERYCONDITION", initialValue = 1, allocationSize = 1)
	@Column(name="ID", unique=true, nullable=false)
	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * Sized for 64 characters; the setter does not check the length.
	 */
	@Column(name="TEMPLATEGUID", length=64)
	public String getTemplateGUID() {
		return this.templateGUID;
	}

	@Override
	public void setTemplateGUID(String templateGUID) {
		this.templateGUID = templateGUID;
	}
	/**
	 * The column lengths here only size the columns and are not enforced by the setters.
	 */
	@Column(name="TABLENAME", length=256)
	public String getTableName() {
		return this.tableName;
	}

	@Override
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	@Column(name="TABLEFIELD", length=128)
	public String getTableField() {
		return this.tableField;
	}

	@Override
	public void setTableField(String tableField) {
		this.tableField = tableField;
	}
	@Column(name="FIELDNAME", length=256)
	public String getFieldName() {
		return this.fieldName;
	}

	@Override
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	@Column(name="FIELDTYPE", length=128)
	public String getFieldType() {
		return this.fieldType;
	}

	@Override
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	@Column(name="FIELDRELATION", length=256)
	public String getFieldRelation() {
		return this.fieldRelation;
	}

	@Override
	public void setFieldRelation(String fieldRelation) {
		this.fieldRelation = fieldRelation;
	}
	
	/**
	 * Stored as text no matter what fieldType holds, so any conversion to the named type is left
	 * to whoever reads it.
	 */
	@Column(name="FIELDVALUE", length=256)
	public String getFieldValue() {
		return this.fieldValue;
	}

	@Override
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	@Column(name="MODELNAME", length=128)
	public String getModelName() {
		return modelName;
	}

	@Override
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	@Column(name="MODELID")
	public Integer getModelId() {
		return modelId;
	}

	@Override
	public void setModelId(Integer modelId) {
		this.modelId = modelId;
	}

	/**
	 * Without a length or other attributes, this maps with JPA defaults to column BUSINESSID.
	 */
	@Column(name="BUSINESSID")
	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}
	

}
