/*
 * A user's saved query: a name, the business objects it covers, the creator and creation time, and
 * its conditions. Condition rows carry the template GUID rather than the numeric ID, so both sides
 * must hold the same GUID.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;
import java.util.List;

/**
 * 模板查询：用户保存的自定义查询模板，条件存于 TemplateQueryCondition，按 templateGUID 关联
 */
public interface TemplateQuery {

	/** 主键 */
	Integer getId();

	/** 模板GUID */
	String getTemplateGUID();
	void setTemplateGUID(String templateGUID);

	/** 模板名称 */
	String getTemplateName();
	void setTemplateName(String templateName);

	/** 查询涉及的业务对象id，半角逗号分隔 */
	String getBusinessIds();
	void setBusinessIds(String businessIds);

	/** 创建时间 */
	Date getCreateTime();
	void setCreateTime(Date createTime);

	/** 创建用户ID */
	Integer getUserId();
	void setUserId(Integer userId);

	/** 创建用户名称 */
	String getUserName();
	void setUserName(String userName);

	/** 查询条件，读取模板时填入，不入库 */
	List<TemplateQueryCondition> getConditionList();
	void setConditionList(List<TemplateQueryCondition> conditionList);
}
