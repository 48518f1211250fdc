package com.melnelor.pcc.approve.strategy;

import com.melnelor.pcc.approve.entity.instance.HeadProject;
import com.melnelor.pcc.approve.entity.instance.Project;
import com.melnelor.pcc.approve.entity.instance.ProjectReport;

import java.util.List;

import org.dom4j.Document;

/**
 * 事项数据转换器：把头项目、事项、业务数据、材料、报表转成 XML 文档，并转成 JSON 字符串
 */
public interface IProjectDataConverter {

	/** 头项目转成文档 */
	Document headproject2document(HeadProject headProject);

	/** 事项转成文档 */
	Document project2document(Project project);

	/** 业务数据（数据引擎或数据 Map）转成文档 */
	Document businessdata2document(Object data);

	/** 材料（材料目录实例、目录实例、材料文件或其列表）转成文档 */
	Document material2document(Object data);

	/** 事项报表转成文档 */
	Document report2document(List<ProjectReport> projectReportList);

	/** 合并多个文档 */
	Document merge(Document... documents);

	/** 文档转成 JSON 字符串 */
	String document2jsonString(Document document);

	/** XML 字符串转成 JSON 字符串 */
	String xmlString2jsonString(String xmlString);
}
