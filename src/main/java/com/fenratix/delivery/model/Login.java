/*
 * Login response that adds a token, user id, phone number, shop flags and a register_gps location
 * to the status and message from EntityBase. It is Serializable, and GpsReg is as well.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

public class Login extends EntityBase implements Serializable {

	/**
	 * EntityBase is not Serializable, so succ and msg are not written out, and they come back null
	 * after deserialization.
	 */
	private static final long serialVersionUID = -6991448330965592147L;
	private String token; // 	用户Token

	/**
	 * The public fields here and below can be read or written directly, which bypasses the setters
	 * that prompt and ownshopstate also have.
	 */
	public GpsReg register_gps;
	private String phonenumber;
	private String userid;
	public String flag; // "1": no business circle chosen yet (ShangQuanActivity comes before the home page)
	public String code;
	public String prompt;
	private String shopkeeper; //店主姓名
	private String inviterphonenumber;
	public String ownshopstate; // 0 没开通店铺  1 开通店铺

	public String getInviterphonenumber() {
		return inviterphonenumber;
	}

	public String getOwnshopstate() {
		return ownshopstate;
	}

	public void setInviterphonenumber(String inviterphonenumber) {
		this.inviterphonenumber = inviterphonenumber;
	}

	public void setOwnshopstate(String ownshopstate) {
		this.ownshopstate = ownshopstate;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getShopkeeper() {
		return shopkeeper;
	}

	public void setShopkeeper(String shopkeeper) {
		this.shopkeeper = shopkeeper;
	}

	public String getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	/**
	 * An inner, non-static class, so serializing a GpsReg also writes its enclosing Login; the
	 * coordinates are strings.
	 */
	public class GpsReg implements Serializable {
		public String longitude;
		public String latitude;
	}

}
