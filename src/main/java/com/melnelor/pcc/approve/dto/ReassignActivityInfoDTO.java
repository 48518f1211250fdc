/*
 * Pairs the source-side and target-side activities of a reassignment as two ActivityInfoDTO lists
 * that are set independently.
 */
package com.melnelor.pcc.approve.dto;

import java.util.List;

/**
 * Activities a task can be reassigned from and to.
 */
public class ReassignActivityInfoDTO {

	/**
	 * No default value, so an unset list reads as null rather than empty.
	 */
	private List<ActivityInfoDTO> sourceActivityInfo;
	private List<ActivityInfoDTO> targetActivityInfo;

	public List<ActivityInfoDTO> getSourceActivityInfo() {
		return sourceActivityInfo;
	}

	public void setSourceActivityInfo(List<ActivityInfoDTO> sourceActivityInfo) {
		this.sourceActivityInfo = sourceActivityInfo;
	}

	public List<ActivityInfoDTO> getTargetActivityInfo() {
		return targetActivityInfo;
	}

	public void setTargetActivityInfo(List<ActivityInfoDTO> targetActivityInfo) {
		this.targetActivityInfo = targetActivityInfo;
	}
}
