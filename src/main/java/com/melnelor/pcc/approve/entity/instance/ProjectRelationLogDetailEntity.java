/*
 * JPA entity storing relation-log details in table PCC_PROJECTRELATIONLOGDETAIL, tagged
 * @DataBase("instances"). The mapping annotations sit on the getters, so JPA uses property access
 * and reads and writes the row through these accessors rather than the fields. An index on the log
 * foreign-key column serves lookups of all details for one log.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 事项关联变更日志明细
 */
@Entity
@Table(name = "PCC_PROJECTRELATIONLOGDETAIL", indexes = { @Index(columnList = "FK_PROJECTRELATIONLOG_ID") })
@DataBase("instances")
public class ProjectRelationLogDetailEntity implements Serializable, ProjectRelationLogDetail {

	private static final long serialVersionUID = -3158472109486612907L;

	private Integer id;

	/**
	 * 所属关联日志ID
	 */
	private Integer projectRelationLogId;

	/**
	 * 数据对象（表名）
	 */
	private String dataObject;

	/**
	 * 字段名
	 */
	private String property;

	/**
	 * 原值
	 */
	private String value;

	/**
	 * 数据行ID
	 */
	private Integer dataId;

	/**
	 * 字段数据类型
	 */
	private String propertyDataType;

	// IDs come from sequence S_PCC_PROJECTRELATIONLOGDETAIL starting at 1000; with allocationSize
	// 1 each insert fetches exactly one value, so no block of IDs is reserved in memory.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTRELATIONLOGDETAIL", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	// Not part of ProjectRelationLogDetail, so callers holding the interface cannot set the ID;
	// property access still needs it to fill the ID when rows are loaded.
	public void setId(Integer id) {
		this.id = id;
	}

	// The interface only sets the log ID; this getter exists for the mapping, and its column is
	// the one the table index covers.
	@Column(name = "FK_PROJECTRELATIONLOG_ID")
	public Integer getProjectRelationLogId() {
		return projectRelationLogId;
	}

	@Override
	public void setProjectRelationLogId(Integer projectRelationLogId) {
		this.projectRelationLogId = projectRelationLogId;
	}

	// Table and field names are each limited to 128 characters by their columns.
	@Override
	@Column(name = "DATAOBJECT", length = 128)
	public String getDataObject() {
		return dataObject;
	}

	@Override
	public void setDataObject(String dataObject) {
		this.dataObject = dataObject;
	}

	@Override
	@Column(name = "PROPERTY", length = 128)
	public String getProperty() {
		return property;
	}

	@Override
	public void setProperty(String property) {
		this.property = property;
	}

	// The earlier value is kept in column DATAVALUE, so any value saved here has to fit within
	// 2000 characters.
	@Override
	@Column(name = "DATAVALUE", length = 2000)
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	@Column(name = "DATAID")
	public Integer getDataId() {
		return dataId;
	}

	@Override
	public void setDataId(Integer dataId) {
		this.dataId = dataId;
	}

	@Override
	@Column(name = "PROPERTYDATATYPE", length = 32)
	public String getPropertyDataType() {
		return propertyDataType;
	}

	@Override
	public void setPropertyDataType(String propertyDataType) {
		this.propertyDataType = propertyDataType;
	}
}
