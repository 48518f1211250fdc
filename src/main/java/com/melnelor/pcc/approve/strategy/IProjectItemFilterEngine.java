package com.melnelor.pcc.approve.strategy;

import com.melnelor.pcc.approve.entity.instance.Project;

import java.util.Map;

/**
 * 事项资源过滤引擎：按规则脚本判断表单、材料、报表等资源对当前事项是否可用
 */
public interface IProjectItemFilterEngine {

	/** 设置要判断的事项 */
	void setProject(Project project);

	/** 执行规则，资源ID到规则脚本，返回资源ID到是否可用 */
	Map<Integer, Boolean> execute(Map<Integer, String> rulesMap);
}
