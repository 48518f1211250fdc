package com.melnelor.vo.orup;

/**
 * Stand-in for the platform's user view object: the user fields handed to BPM target activities and
 * team lists (filled from UserDTO by VoPoUserAssembler).
 */
public class UserVO {

	private Integer id;

	private String loginname;

	private String name;

	private String email;

	private String mobilephone;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
}
