/*
 * Setter-only contract for writing one material operation log entry; no value can be read back
 * through it.
 */
package com.melnelor.pcc.approve.entity.instance;

import java.util.Date;

/**
 * 材料操作日志
 */
public interface MaterialLog {

	void setOptType(Integer optType);

	void setOptUser(Integer optUser);

	void setOptObject(Integer optObject);

	void setSource(Integer source);

	void setTarget(Integer target);

	void setContent(String content);

	void setCreateTime(Date createTime);

	void setExtfield01(String extfield01);

	void setExtfield02(String extfield02);

	void setOptUserName(String optUserName);
}
