package com.melnelor.dcc.bde.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's data log converter: the rows of
 * DataLogService.getDataRevisionsByOwnerId as DataRevisionViewDTOs (the DAO's row maps read columns
 * ignoring case).
 */
public class DataLogDTOConverter {

	public static List<DataRevisionViewDTO> toDataRevisionViewDTOs(List<Map<String, Object>> rows) {
		List<DataRevisionViewDTO> list = new ArrayList<DataRevisionViewDTO>();
		if (rows == null) {
			return list;
		}
		for (Map<String, Object> row : rows) {
			DataRevisionViewDTO dto = new DataRevisionViewDTO();
			dto.setId(integer(row.get("ID")));
			dto.setLogId(integer(row.get("LOGID")));
			dto.setOwnerId(integer(row.get("OWNERID")));
			dto.setObjectName(text(row.get("OBJECTNAME")));
			dto.setObjectDesc(text(row.get("OBJECTDESC")));
			dto.setRowKey(text(row.get("ROWKEY")));
			dto.setFieldName(text(row.get("FIELDNAME")));
			dto.setFieldDesc(text(row.get("FIELDDESC")));
			dto.setOldValue(text(row.get("OLDVALUE")));
			dto.setNewValue(text(row.get("NEWVALUE")));
			dto.setUserId(integer(row.get("USERID")));
			dto.setUserName(text(row.get("USERNAME")));
			Object createTime = row.get("CREATETIME");
			dto.setCreateTime(createTime instanceof Date ? new Date(((Date) createTime).getTime()) : null);
			dto.setProcessInstanceId(text(row.get("PROCESSINSTANCEID")));
			dto.setActivityId(text(row.get("ACTIVITYID")));
			dto.setActivityName(text(row.get("ACTIVITYNAME")));
			list.add(dto);
		}
		return list;
	}

	private static String text(Object value) {
		return value == null ? null : value.toString();
	}

	private static Integer integer(Object value) {
		return value == null ? null : Integer.valueOf(((Number) value).intValue());
	}
}
