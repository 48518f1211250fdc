package com.melnelor.dcc.bde.service;

import com.melnelor.bdf.base.data.HibernateDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's data log service over tables DCC_BDE_DATALOG and
 * DCC_BDE_DATALOGDETAIL.
 */
@Service("dataLogService")
public class DataLogServiceImpl implements DataLogService {

	private static final String SELECT = "SELECT D.ID, D.LOGID, L.OWNERID, D.OBJECTNAME, D.OBJECTDESC, D.ROWKEY, D.FIELDNAME,"
			+ " D.FIELDDESC, D.OLDVALUE, D.NEWVALUE, L.USERID, L.USERNAME, L.CREATETIME, L.PROCESSINSTANCEID, L.ACTIVITYID,"
			+ " L.ACTIVITYINSTANCEID, L.ACTIVITYNAME FROM DCC_BDE_DATALOGDETAIL D JOIN DCC_BDE_DATALOG L ON L.ID = D.LOGID"
			+ " WHERE L.OWNERID = :ownerId";

	@Resource
	private HibernateDao baseDao;

	@Override
	public List<Map<String, Object>> getDataRevisionsByOwnerId(Integer ownerId) {
		return getDataRevisionsByOwnerId(ownerId, null);
	}

	@Override
	public List<Map<String, Object>> getDataRevisionsByOwnerId(Integer ownerId, Map<String, Object> args) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", ownerId);
		String sql = SELECT;
		Object fieldDesc = args == null ? null : args.get("fieldDesc");
		if (fieldDesc != null && !fieldDesc.toString().trim().isEmpty()) {
			sql += " AND (D.FIELDDESC = :fieldDesc OR UPPER(D.FIELDNAME) = UPPER(:fieldDesc))";
			params.put("fieldDesc", fieldDesc.toString().trim());
		}
		sql += " ORDER BY L.CREATETIME DESC, L.ID DESC, D.ID";
		return baseDao.sqlAsMap("instances", sql, params);
	}
}
