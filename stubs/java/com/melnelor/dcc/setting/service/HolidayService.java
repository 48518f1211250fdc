package com.melnelor.dcc.setting.service;

import java.util.Date;

/**
 * Stand-in for the platform's work calendar arithmetic (bean holidayService), HolidayServiceImpl:
 * working time counts only inside the working hours (WorkDateLineService) of working days
 * (Monday to Friday, save the holidays and make-up days of DCC_SETTING_HOLIDAY).
 */
public interface HolidayService {

	/** The moment when workSeconds of working time have passed after start. */
	Date getEndWorkTime(Date start, long workSeconds);

	/** Seconds of working time between start and end (0 when end is not after start). */
	long getSpendWorkTime(Date start, Date end);
}
