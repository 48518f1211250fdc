package com.melnelor.pcc.approve.service;

/**
 * Word 报表服务
 */
public interface WordReportService {

	/** 事项数据转成的 Word 报表 XML */
	String getXMLString(int projectId);
}
