/*
 * Holds one payment entry, with payby, payed and receipt kept as strings. Payment keeps a list of
 * these.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

/**
 * 支付情况信息
 *
 */
public class Paylist implements Serializable {
	private static final long serialVersionUID = -2777263297712135442L;
	private String payby;
	/**
	 * payed is text, not a number or a boolean, and no conversion happens here.
	 */
	private String payed;
	private String receipt;
	
	public String getPayby() {
		return payby;
	}
	public String getPayed() {
		return payed;
	}
	public String getReceipt() {
		return receipt;
	}
	public void setPayby(String payby) {
		this.payby = payby;
	}
	public void setPayed(String payed) {
		this.payed = payed;
	}
	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

}
