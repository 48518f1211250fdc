package com.melnelor.dcc.setting.service;

import java.time.LocalTime;
import java.util.List;

/**
 * Stand-in for the platform's working-day settings (bean workDateLineService): the working hours
 * of one working day (WorkDateLineServiceImpl).
 */
public interface WorkDateLineService {

	/** Seconds of work in one working day (time limits in days are multiplied by it). */
	long getWorkdateSecond();

	/** The working hours of a working day as [start, end] spans, in order. */
	List<LocalTime[]> getWorkTimeLines();
}
