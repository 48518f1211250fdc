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
 * Stand-in for the platform's data object detail table (the fields of a data object).
 */
@Entity
@Table(name = "DCC_BDE_DATAOBJECTDETAIL")
@DataBase("instances")
public class DataObjectDetailEntity implements Serializable, DataObjectDetail {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer dataObjectId;

	private String metadataobjectitem;

	private String objdetailname;

	private String fielddatatype;

	private Integer sortNo;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_BDE_DATAOBJECTDETAIL", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "DATAOBJECTID")
	public Integer getDataObjectId() {
		return dataObjectId;
	}

	public void setDataObjectId(Integer dataObjectId) {
		this.dataObjectId = dataObjectId;
	}

	@Override
	@Column(name = "METADATAOBJECTITEM", length = 100)
	public String getMetadataobjectitem() {
		return metadataobjectitem;
	}

	public void setMetadataobjectitem(String metadataobjectitem) {
		this.metadataobjectitem = metadataobjectitem;
	}

	@Override
	@Column(name = "OBJDETAILNAME", length = 200)
	public String getObjdetailname() {
		return objdetailname;
	}

	public void setObjdetailname(String objdetailname) {
		this.objdetailname = objdetailname;
	}

	@Override
	@Column(name = "FIELDDATATYPE", length = 32)
	public String getFielddatatype() {
		return fielddatatype;
	}

	public void setFielddatatype(String fielddatatype) {
		this.fielddatatype = fielddatatype;
	}

	@Override
	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
