package com.melnelor.dcc.setting.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.setting.entity.WorkTimeLineEntity;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's working-day settings: the spans of table DCC_SETTING_WORKTIMELINE
 * (e.g. 09:00-12:00 and 13:00-18:00, 28800 seconds a day).
 */
@Service("workDateLineService")
@SuppressWarnings("unchecked")
public class WorkDateLineServiceImpl implements WorkDateLineService {

	@Resource
	private HibernateDao baseDao;

	@Override
	public long getWorkdateSecond() {
		long seconds = 0;
		for (LocalTime[] line : getWorkTimeLines()) {
			seconds += Duration.between(line[0], line[1]).getSeconds();
		}
		return seconds;
	}

	@Override
	public List<LocalTime[]> getWorkTimeLines() {
		List<WorkTimeLineEntity> rows = baseDao.criteria(WorkTimeLineEntity.class, new ArrayList<>());
		List<LocalTime[]> lines = new ArrayList<LocalTime[]>();
		for (WorkTimeLineEntity row : rows) {
			LocalTime start = LocalTime.parse(row.getStartTime().trim());
			LocalTime end = LocalTime.parse(row.getEndTime().trim());
			if (end.isAfter(start)) {
				lines.add(new LocalTime[] { start, end });
			}
		}
		lines.sort(Comparator.comparing((LocalTime[] l) -> l[0]));
		return lines;
	}
}
