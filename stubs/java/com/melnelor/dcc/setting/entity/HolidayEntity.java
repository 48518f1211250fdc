package com.melnelor.dcc.setting.entity;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's work calendar table DCC_SETTING_HOLIDAY: the days that break the
 * weekly rule (Monday to Friday work, Saturday and Sunday off): a holiday on a weekday
 * (WORKDAY 0) or a make-up working day on a weekend (WORKDAY 1).
 */
@Entity
@Table(name = "DCC_SETTING_HOLIDAY")
@DataBase("instances")
public class HolidayEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private LocalDate holiDate;
	private Boolean workday;
	private String holiName;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_SETTING_HOLIDAY", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "HOLIDATE", nullable = false, unique = true)
	public LocalDate getHoliDate() {
		return holiDate;
	}

	public void setHoliDate(LocalDate holiDate) {
		this.holiDate = holiDate;
	}

	@Column(name = "WORKDAY", nullable = false)
	public Boolean getWorkday() {
		return workday;
	}

	public void setWorkday(Boolean workday) {
		this.workday = workday;
	}

	@Column(name = "HOLINAME", length = 100)
	public String getHoliName() {
		return holiName;
	}

	public void setHoliName(String holiName) {
		this.holiName = holiName;
	}
}
