package com.melnelor.pcc.query.vo;

/**
 * Column of an exported table: the data key and its header title.
 */
public class TitleColumnDTO {

	private String column;
	private String title;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
