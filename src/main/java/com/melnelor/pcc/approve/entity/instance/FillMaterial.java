package com.melnelor.pcc.approve.entity.instance;

/**
 * 补正材料：申请要求补交材料的目录
 */
public interface FillMaterial {

	/** 申请ID */
	void setApplyId(Integer applyId);

	/** 要补交材料的目录实例ID */
	void setDirectoryinstId(Integer directoryinstId);

	/** 目录名称 */
	void setName(String name);
}
