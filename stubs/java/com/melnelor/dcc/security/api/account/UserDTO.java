package com.melnelor.dcc.security.api.account;

import java.io.Serializable;

/**
 * Stand-in for the platform's user account DTO: one user of the ORUP directory
 * (filled by com.melnelor.dcc.orup.adapter.ORUPAdapter from table ORUP_USER).
 */
public class UserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	/** 登录名 */
	private String loginName;

	/** 姓名 */
	private String userName;

	/** 登录密码（BPM 调用时传递） */
	private String loginPwd;

	private String mobilephone;

	private String email;

	/** 所属组织 */
	private Integer orgId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}
}
