package com.melnelor.dcc.bde.helper;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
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
 * Stand-in for the platform's custom data model store: one row per model; its fields are filled
 * in by CustomModelEngine.
 */
@Entity
@Table(name = "DCC_BDE_CUSTOMMODEL")
@DataBase("instances")
public class CustomDataModelDefault implements Serializable, CustomDataModel {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String name;

	private String description;

	private List<CustomDataField> custionDataFields = new ArrayList<CustomDataField>();

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_BDE_CUSTOMMODEL", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "NAME", length = 100)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	@Transient
	public List<CustomDataField> getCustionDataFields() {
		return custionDataFields;
	}

	public void setCustionDataFields(List<CustomDataField> custionDataFields) {
		this.custionDataFields = custionDataFields;
	}
}
