package com.melnelor.dcc.bde.entity.instance;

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
 * Stand-in for the platform's data revision detail table: one field of one row that a data log
 * found changed, with its old and new value.
 */
@Entity
@Table(name = "DCC_BDE_DATALOGDETAIL")
@DataBase("instances")
public class DataLogDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer logId;

	private String objectName;

	private String objectDesc;

	private String rowKey;

	private String fieldName;

	private String fieldDesc;

	private String oldValue;

	private String newValue;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_BDE_DATALOGDETAIL", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "LOGID")
	public Integer getLogId() {
		return logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	@Column(name = "OBJECTNAME", length = 100)
	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	@Column(name = "OBJECTDESC", length = 200)
	public String getObjectDesc() {
		return objectDesc;
	}

	public void setObjectDesc(String objectDesc) {
		this.objectDesc = objectDesc;
	}

	/** The row: its ID, or #n (n from 1) for a row without one. */
	@Column(name = "ROWKEY", length = 64)
	public String getRowKey() {
		return rowKey;
	}

	public void setRowKey(String rowKey) {
		this.rowKey = rowKey;
	}

	@Column(name = "FIELDNAME", length = 100)
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Column(name = "FIELDDESC", length = 200)
	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	@Column(name = "OLDVALUE", length = 4000)
	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	@Column(name = "NEWVALUE", length = 4000)
	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
