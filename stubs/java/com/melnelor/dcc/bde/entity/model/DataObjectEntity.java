package com.melnelor.dcc.bde.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Stand-in for the platform's data object table (one business table of a data model); its details
 * are filled in by DataModelService.
 */
@Entity
@Table(name = "DCC_BDE_DATAOBJECT")
@DataBase("instances")
public class DataObjectEntity implements Serializable, DataObject {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer dataModelId;

	private String objectname;

	private String description;

	private String metadataobject;

	private String tablename;

	private String keyobject;

	private String keycolumn;

	private Integer parent;

	private String repository;

	private Integer sortNo;

	private List<DataObjectDetail> dataObjectDetails;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_BDE_DATAOBJECT", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "DATAMODELID")
	public Integer getDataModelId() {
		return dataModelId;
	}

	public void setDataModelId(Integer dataModelId) {
		this.dataModelId = dataModelId;
	}

	@Override
	@Column(name = "OBJECTNAME", length = 100)
	public String getObjectname() {
		return objectname;
	}

	public void setObjectname(String objectname) {
		this.objectname = objectname;
	}

	@Override
	@Column(name = "DESCRIPTION", length = 400)
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	@Column(name = "METADATAOBJECT", length = 100)
	public String getMetadataobject() {
		return metadataobject;
	}

	public void setMetadataobject(String metadataobject) {
		this.metadataobject = metadataobject;
	}

	@Override
	@Column(name = "TABLENAME", length = 100)
	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	@Override
	@Column(name = "KEYOBJECT", length = 100)
	public String getKeyobject() {
		return keyobject;
	}

	public void setKeyobject(String keyobject) {
		this.keyobject = keyobject;
	}

	@Override
	@Column(name = "KEYCOLUMN", length = 100)
	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	@Override
	@Column(name = "PARENT")
	public Integer getParent() {
		return parent;
	}

	public void setParent(Integer parent) {
		this.parent = parent;
	}

	@Override
	@Column(name = "REPOSITORY", length = 100)
	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	@Override
	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Override
	@Transient
	public List<DataObjectDetail> getDataObjectDetails() {
		return dataObjectDetails;
	}

	public void setDataObjectDetails(List<DataObjectDetail> dataObjectDetails) {
		this.dataObjectDetails = dataObjectDetails;
	}
}
