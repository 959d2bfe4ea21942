/*
 * Carries a parsed login reply. LoginService.login fills it from the server's JSON through
 * Utils.fromJson, and callers read the session and account fields from it. ret, error and msg are
 * inherited from BaseResultBean.
 */
package com.selvora.game.sdk.net.model;

public class LoginResultBean extends BaseResultBean{

	private String sessionid;
	private String uname;
	private String uid;
	private String bindPhone;
	private String fcm;
	/**
	 * Kept as a String; nothing in this class parses it into a time value.
	 */
	private String reg_time;
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Declared among the accessors but it is an ordinary field; as an int it stays 0 when never
	 * set.
	 */
	private int check_verified;

	
	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getFcm() {
		return fcm;
	}

	public void setFcm(String fcm) {
		this.fcm = fcm;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCheck_verified() {
		return check_verified;
	}

	public void setCheck_verified(int check_verified) {
		this.check_verified = check_verified;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	/**
	 * Prints every field, including the inherited ret, error and msg, on one line for logging.
	 */
	@Override
	public String toString() {
		return "LoginResultBean [ret=" + ret + ", sessionid=" + sessionid
				+ ", uname=" + uname + ", uid=" + uid + ", bindPhone="
				+ bindPhone + ", fcm=" + fcm + ", error=" + error + ", msg="
				+ msg + ", check_verified=" + check_verified + ",reg_time="+reg_time+"]";
	}
}
