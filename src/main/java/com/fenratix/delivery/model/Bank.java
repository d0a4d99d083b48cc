/*
 * Plain holder for one bank's id, display name and logo value, filled in by BankList while
 * parsing; any field left unset stays null.
 */
package com.fenratix.delivery.model;

public class Bank {

	private String bankName;
	private String bankLogo;
	private String bankid;
	public String getBankName() {
		return bankName;
	}
	public String getBankLogo() {
		return bankLogo;
	}
	public String getBankid() {
		return bankid;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBankLogo(String bankLogo) {
		this.bankLogo = bankLogo;
	}
	public void setBankid(String bankid) {
		this.bankid = bankid;
	}
}
