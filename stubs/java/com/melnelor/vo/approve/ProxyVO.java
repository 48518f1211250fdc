package com.melnelor.vo.approve;

/**
 * Stand-in for the platform's sign (proxy) view object: the signing user's login name and the text
 * signed with, returned by ApproveWebService to the BPM side.
 */
public class ProxyVO {

	private String loginName;

	private String signInfo;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}
}
