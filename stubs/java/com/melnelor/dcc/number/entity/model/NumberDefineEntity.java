package com.melnelor.dcc.number.entity.model;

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
 * Stand-in for the platform's number definition table DCC_NUMBER_DEFINE: a named group of
 * numbering rules (its indexes).
 */
@Entity
@Table(name = "DCC_NUMBER_DEFINE")
@DataBase("instances")
public class NumberDefineEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String defineName;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_NUMBER_DEFINE", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "DEFINENAME", length = 200, nullable = false)
	public String getDefineName() {
		return defineName;
	}

	public void setDefineName(String defineName) {
		this.defineName = defineName;
	}
}
