/*
 * Holds one income or withdrawal record as strings, with a getter and a setter for each field.
 * OrderIncomeDetailList fills it from JSON.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

public class OrderIncomeDetail implements Serializable {

	private static final long serialVersionUID = 4588768405926183599L;

	/*流水号*/
	private String cashNum;

	/*提现时间*/
	private String creationDate;

	/*提现金额*/
	private String deposit;
	
	/**
	 * detail has no fixed format here and is stored exactly as given.
	 */
	private String detail;

	private String financialType;

	/*提现手续费*/
	private String shouxumoney;

	/**
	 * withdrawaltype is a String, so any value the parser supplies is kept as is.
	 */
	private String withdrawaltype;

	

	/**
	 * Static accessor for the private serialVersionUID; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCashNum() {
		return cashNum;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getDetail() {
		return detail;
	}

	
	public String getFinancialType() {
		return financialType;
	}

	public String getShouxumoney() {
		return shouxumoney;
	}

	public String getWithdrawaltype() {
		return withdrawaltype;
	}



	public void setCashNum(String cashNum) {
		this.cashNum = cashNum;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	
	public void setFinancialType(String financialType) {
		this.financialType = financialType;
	}

	public void setShouxumoney(String shouxumoney) {
		this.shouxumoney = shouxumoney;
	}

	public void setWithdrawaltype(String withdrawaltype) {
		this.withdrawaltype = withdrawaltype;
	}

}
