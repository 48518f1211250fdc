package com.melnelor.pcc.privilege.dto;

/**
 * A button a page may show: its code (the privilege code) and its label.
 */
public class PageButtonDTO {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
