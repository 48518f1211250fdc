package com.melnelor.dcc.number.entity.model;

import com.melnelor.bdf.base.data.DataBase;
import com.melnelor.dcc.number.NumberDefineIndex;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's numbering rule index table DCC_NUMBER_DEFINEINDEX: one named rule
 * (pattern) of a number definition.
 */
@Entity
@Table(name = "DCC_NUMBER_DEFINEINDEX")
@DataBase("instances")
public class NumberDefineIndexEntity implements Serializable, NumberDefineIndex {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private NumberDefineEntity numberDefine;

	private String indexname;

	private String numbercode;

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_NUMBER_DEFINEINDEX", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "FK_NUMBERDEFINE_ID")
	public NumberDefineEntity getNumberDefine() {
		return numberDefine;
	}

	public void setNumberDefine(NumberDefineEntity numberDefine) {
		this.numberDefine = numberDefine;
	}

	@Column(name = "INDEXNAME", length = 200, nullable = false)
	public String getIndexname() {
		return indexname;
	}

	public void setIndexname(String indexname) {
		this.indexname = indexname;
	}

	@Override
	@Column(name = "NUMBERCODE", length = 500, nullable = false)
	public String getNumbercode() {
		return numbercode;
	}

	public void setNumbercode(String numbercode) {
		this.numbercode = numbercode;
	}
}
