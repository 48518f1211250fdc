package com.melnelor.pcc.query.vo;

import java.util.List;

/**
 * One page of a query result: the rows (entities, VOs or row maps), the paging asked for and
 * the number of rows without paging.
 */
@SuppressWarnings("rawtypes")
public class QueryResultDTO {

	private Integer pageIndex;
	private Integer pageSize;
	private int totalCount;
	private List list;

	public Integer getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
