package com.melnelor.dcc.setting.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.setting.entity.HolidayEntity;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's work calendar: weekends off, the exceptions of DCC_SETTING_HOLIDAY,
 * the working hours of WorkDateLineService. Without any working hours configured, time runs
 * plainly (every second counts).
 */
@Service("holidayService")
@SuppressWarnings("unchecked")
public class HolidayServiceImpl implements HolidayService {

	/** No span of working time needs more calendar days than this (guards a calendar with no working day). */
	private static final int MAX_DAYS = 366 * 50;

	@Resource
	private HibernateDao baseDao;

	@Resource
	private WorkDateLineService workDateLineService;

	@Override
	public Date getEndWorkTime(Date start, long workSeconds) {
		List<LocalTime[]> lines = workDateLineService.getWorkTimeLines();
		if (lines.isEmpty()) {
			return new Date(start.getTime() + workSeconds * 1000);
		}
		LocalDateTime cursor = toLocal(start);
		long remaining = workSeconds;
		if (remaining <= 0) {
			return start;
		}
		Map<LocalDate, Boolean> exceptions = exceptions(cursor.toLocalDate(), null);
		for (int i = 0; i < MAX_DAYS; i++) {
			LocalDate day = cursor.toLocalDate().plusDays(i);
			if (!isWorkday(day, exceptions)) {
				continue;
			}
			for (LocalTime[] line : lines) {
				LocalDateTime from = day.atTime(line[0]);
				LocalDateTime to = day.atTime(line[1]);
				if (from.isBefore(cursor)) {
					from = cursor;
				}
				if (!from.isBefore(to)) {
					continue;
				}
				long available = Duration.between(from, to).getSeconds();
				if (remaining <= available) {
					return toDate(from.plusSeconds(remaining));
				}
				remaining -= available;
			}
		}
		throw new IllegalStateException("the work calendar has no working day in " + MAX_DAYS + " days after " + start);
	}

	@Override
	public long getSpendWorkTime(Date start, Date end) {
		if (start == null || end == null || !end.after(start)) {
			return 0L;
		}
		List<LocalTime[]> lines = workDateLineService.getWorkTimeLines();
		if (lines.isEmpty()) {
			return (end.getTime() - start.getTime()) / 1000;
		}
		LocalDateTime from = toLocal(start);
		LocalDateTime to = toLocal(end);
		Map<LocalDate, Boolean> exceptions = exceptions(from.toLocalDate(), to.toLocalDate());
		long seconds = 0;
		for (LocalDate day = from.toLocalDate(); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
			if (!isWorkday(day, exceptions)) {
				continue;
			}
			for (LocalTime[] line : lines) {
				LocalDateTime a = day.atTime(line[0]);
				LocalDateTime b = day.atTime(line[1]);
				if (a.isBefore(from)) {
					a = from;
				}
				if (b.isAfter(to)) {
					b = to;
				}
				if (a.isBefore(b)) {
					seconds += Duration.between(a, b).getSeconds();
				}
			}
		}
		return seconds;
	}

	private static boolean isWorkday(LocalDate day, Map<LocalDate, Boolean> exceptions) {
		Boolean workday = exceptions.get(day);
		if (workday != null) {
			return workday;
		}
		return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	/** The calendar's exceptions from one day on (up to another when given): day → is a working day. */
	private Map<LocalDate, Boolean> exceptions(LocalDate from, LocalDate to) {
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.ge("holiDate", from));
		if (to != null) {
			criterions.add(Restrictions.le("holiDate", to));
		}
		List<HolidayEntity> rows = baseDao.criteria(HolidayEntity.class, criterions);
		Map<LocalDate, Boolean> result = new HashMap<LocalDate, Boolean>();
		for (HolidayEntity row : rows) {
			result.put(row.getHoliDate(), Boolean.TRUE.equals(row.getWorkday()));
		}
		return result;
	}

	private static LocalDateTime toLocal(Date date) {
		return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
	}

	private static Date toDate(LocalDateTime time) {
		return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
	}
}
