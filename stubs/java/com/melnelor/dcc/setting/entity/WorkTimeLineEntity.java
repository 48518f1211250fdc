package com.melnelor.dcc.setting.entity;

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
 * Stand-in for the platform's work time table DCC_SETTING_WORKTIMELINE: the working hours of a
 * working day as time spans ("09:00" to "12:00", "13:00" to "18:00").
 */
@Entity
@Table(name = "DCC_SETTING_WORKTIMELINE")
@DataBase("instances")
public class WorkTimeLineEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String startTime;
	private String endTime;
	private Integer sortNo;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_SETTING_WORKTIMELINE", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/** HH:mm */
	@Column(name = "STARTTIME", length = 5, nullable = false)
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/** HH:mm */
	@Column(name = "ENDTIME", length = 5, nullable = false)
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}
}
