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
import javax.persistence.UniqueConstraint;

/**
 * Stand-in for the platform's number counter table DCC_NUMBER_COUNTER: the last sequence value
 * of a rule index for one key (the number with its sequence left out, e.g. year and area), so
 * that each year and area counts on its own. NumberService increments it in the database.
 */
@Entity
@Table(name = "DCC_NUMBER_COUNTER", uniqueConstraints = @UniqueConstraint(columnNames = { "FK_DEFINEINDEX_ID", "COUNTERKEY" }))
@DataBase("instances")
public class NumberCounterEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer indexId;

	private String counterKey;

	private Long counterValue;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_NUMBER_COUNTER", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "FK_DEFINEINDEX_ID", nullable = false)
	public Integer getIndexId() {
		return indexId;
	}

	public void setIndexId(Integer indexId) {
		this.indexId = indexId;
	}

	@Column(name = "COUNTERKEY", length = 500, nullable = false)
	public String getCounterKey() {
		return counterKey;
	}

	public void setCounterKey(String counterKey) {
		this.counterKey = counterKey;
	}

	@Column(name = "COUNTERVALUE", nullable = false)
	public Long getCounterValue() {
		return counterValue;
	}

	public void setCounterValue(Long counterValue) {
		this.counterValue = counterValue;
	}
}
