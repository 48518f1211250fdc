package com.melnelor.dcc.bde.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the platform's data revision log: a snapshot of an owner's business data, with the
 * fields that changed since the owner's previous log, and who changed them in which step.
 */
public interface DataLog {

	Integer getId();

	/** The owner, e.g. the project id. */
	Integer getOwnerId();

	void setOwnerId(Integer ownerId);

	/** Key of an owner that is not a project: object name|key field|key value. */
	String getLogKey();

	void setLogKey(String logKey);

	Integer getDataModelId();

	void setDataModelId(Integer dataModelId);

	Integer getUserid();

	void setUserid(Integer userid);

	String getUsername();

	void setUsername(String username);

	Date getCreatetime();

	void setCreatetime(Date createtime);

	String getProcessinstanceid();

	void setProcessinstanceid(String processinstanceid);

	String getActivityId();

	void setActivityId(String activityId);

	String getActivityinstanceid();

	void setActivityinstanceid(String activityinstanceid);

	String getActivityname();

	void setActivityname(String activityname);

	/** The whole data as JSON: object name to rows (field to value text). */
	String getDataContent();

	void setDataContent(String dataContent);

	/** The changed fields, saved with the log. */
	List<DataLogDetailEntity> getDetails();

	void setDetails(List<DataLogDetailEntity> details);
}
