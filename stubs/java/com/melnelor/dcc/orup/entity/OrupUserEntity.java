package com.melnelor.dcc.orup.entity;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Stand-in for the platform's ORUP user table: accounts with their passwords, their
 * organisation and the user they act for.
 */
@Entity
@Table(name = "ORUP_USER")
@DataBase("instances")
public class OrupUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String loginName;
	private String userName;
	private String loginPwd;
	/** 签名密码 */
	private String signPwd;
	private String mobilephone;
	private String email;
	private Integer orgId;
	private Integer sortNo;
	/** Login name of the user this user acts for (委托), or null. */
	private String proxyLoginName;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_ORUP_USER", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "LOGINNAME", length = 100, nullable = false, unique = true)
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Column(name = "USERNAME", length = 100)
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Column(name = "LOGINPWD", length = 100)
	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	@Column(name = "SIGNPWD", length = 100)
	public String getSignPwd() {
		return signPwd;
	}

	public void setSignPwd(String signPwd) {
		this.signPwd = signPwd;
	}

	@Column(name = "MOBILEPHONE", length = 30)
	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	@Column(name = "EMAIL", length = 100)
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "ORGID")
	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	@Column(name = "PROXYLOGINNAME", length = 100)
	public String getProxyLoginName() {
		return proxyLoginName;
	}

	public void setProxyLoginName(String proxyLoginName) {
		this.proxyLoginName = proxyLoginName;
	}
}
