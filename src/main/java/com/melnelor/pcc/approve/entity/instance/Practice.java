/*
 * Contract for a stored phrase: its text plus seven Integer values, id included, each with a
 * getter and setter.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 常用语
 */
public interface Practice {

	Integer getId();
	void setId(Integer id);

	String getContent();
	void setContent(String content);

	Integer getAppType();
	void setAppType(Integer appType);

	Integer getSortNo();
	void setSortNo(Integer sortNo);

	Integer getOther();
	void setOther(Integer other);

	Integer getUserId();
	void setUserId(Integer userId);

	Integer getRoleType();
	void setRoleType(Integer roleType);

	Integer getBusinessId();
	void setBusinessId(Integer businessId);
}
