/*
 * An approval document keyed by pid, holding its full file path; the pid and update date can only
 * be set.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 审批公文
 */
public interface WordForApprove {

	Integer getId();

	void setPid(Integer pid);

	String getFullPath();
	void setFullPath(String fullPath);

	void setUpdateDate(Date updateDate);
}
