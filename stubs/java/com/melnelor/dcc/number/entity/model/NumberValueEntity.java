package com.melnelor.dcc.number.entity.model;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stand-in for the platform's issued number table DCC_NUMBER_VALUE: every number a rule index
 * handed out, in use (STATE 1) or released for reuse (STATE 0).
 */
@Entity
@Table(name = "DCC_NUMBER_VALUE")
@DataBase("instances")
public class NumberValueEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int STATE_RELEASED = 0;

	public static final int STATE_USED = 1;

	private Integer id;

	private Integer indexId;

	private String counterKey;

	private Long counterValue;

	private String numberValue;

	private Integer state;

	private Date createTime;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_NUMBER_VALUE", initialValue = 1000, allocationSize = 1)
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

	@Column(name = "COUNTERVALUE")
	public Long getCounterValue() {
		return counterValue;
	}

	public void setCounterValue(Long counterValue) {
		this.counterValue = counterValue;
	}

	@Column(name = "NUMBERVALUE", length = 500, nullable = false)
	public String getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(String numberValue) {
		this.numberValue = numberValue;
	}

	@Column(name = "STATE", nullable = false)
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATETIME")
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
