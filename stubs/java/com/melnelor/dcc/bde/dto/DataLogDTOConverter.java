package com.melnelor.dcc.bde.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's data log converter: the rows of
 * DataLogService.getDataRevisionsByOwnerId as DataRevisionViewDTOs (columns read ignoring case).
 */
public class DataLogDTOConverter {

	public static List<DataRevisionViewDTO> toDataRevisionViewDTOs(List<Map<String, Object>> rows) {
		List<DataRevisionViewDTO> list = new ArrayList<DataRevisionViewDTO>();
		if (rows == null) {
			return list;
		}
		for (Map<String, Object> row : rows) {
			DataRevisionViewDTO dto = new DataRevisionViewDTO();
			dto.setId(integer(get(row, "ID")));
			dto.setLogId(integer(get(row, "LOGID")));
			dto.setOwnerId(integer(get(row, "OWNERID")));
			dto.setObjectName(text(get(row, "OBJECTNAME")));
			dto.setObjectDesc(text(get(row, "OBJECTDESC")));
			dto.setRowKey(text(get(row, "ROWKEY")));
			dto.setFieldName(text(get(row, "FIELDNAME")));
			dto.setFieldDesc(text(get(row, "FIELDDESC")));
			dto.setOldValue(text(get(row, "OLDVALUE")));
			dto.setNewValue(text(get(row, "NEWVALUE")));
			dto.setUserId(integer(get(row, "USERID")));
			dto.setUserName(text(get(row, "USERNAME")));
			Object createTime = get(row, "CREATETIME");
			dto.setCreateTime(createTime instanceof Date ? new Date(((Date) createTime).getTime()) : null);
			dto.setProcessInstanceId(text(get(row, "PROCESSINSTANCEID")));
			dto.setActivityId(text(get(row, "ACTIVITYID")));
			dto.setActivityName(text(get(row, "ACTIVITYNAME")));
			list.add(dto);
		}
		return list;
	}

	private static Object get(Map<String, Object> row, String column) {
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(column)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	private static Integer integer(Object value) {
		return value == null ? null : Integer.valueOf(((Number) value).intValue());
	}
}
