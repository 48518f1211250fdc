package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.entity.instance.WordForApprove;

/**
 * 审批公文服务
 */
public interface ApproveWordService {

	/** 保存审批公文 */
	WordForApprove saveWordForApprove(WordForApprove wordForApprove);

	/** 按事项ID取审批公文 */
	WordForApprove getWordForApproveByPID(Integer pid);

	/** 用于客户端-下载文书 word（先从文件服务器下载，失败时复制本地的文书） */
	String downloadWord(String fullPath, String realPath, String tempPath, String loginName);
}
