/*
 * Serializable order summary that keeps every amount as a string, alongside a list of Shoppinglist
 * items. The getList/setList and getShoppinglist/setShoppinglist pairs read and write the same
 * field.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;
import java.util.List;

public class Cart implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Cart objects that were already serialized readable; changing
	 * it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -4559500110626730413L;
	private String fee;
	private String off;
	private String total;
	private String pay;
	private String deliverydate;
	private String income;
	private String feesys;

	private List<Shoppinglist> shoppinglist;
	/**
	 * freightRedmoney : 0
	 * freightSys : 0
	 * full : 20
	 * goodsredmoney : 0
	 * customerpayed : 0
	 * comment :
	 */
	public String freightRedmoney;
	public String freightSys;
	public String full;
	public String goodsredmoney;
	public String deliveryEndDate;
	public String customerpayed;
	public String comment;


	public String getDeliverydate() {
		return deliverydate;
	}
	public String getFee() {
		return fee;
	}
	public String getFeesys() {
		return feesys;
	}
	public String getIncome() {
		return income;
	}
	/**
	 * Returns the same field as getShoppinglist, so a list set through setList shows up there too.
	 */
	public List<Shoppinglist> getList() {
		return shoppinglist;
	}
	public String getOff() {
		return off;
	}
	public String getPay() {
		return pay;
	}
	public List<Shoppinglist> getShoppinglist() {
		return shoppinglist;
	}
	public String getTotal() {
		return total;
	}
	public void setDeliverydate(String deliverydate) {
		this.deliverydate = deliverydate;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public void setFeesys(String feesys) {
		this.feesys = feesys;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	/**
	 * Replaces the list reference and does not copy its contents.
	 */
	public void setList(List<Shoppinglist> list) {
		this.shoppinglist = list;
	}
	public void setOff(String off) {
		this.off = off;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public void setShoppinglist(List<Shoppinglist> shoppinglist) {
		this.shoppinglist = shoppinglist;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	/**
	 * Only fee, off, total, pay, deliverydate and the list are printed; income, feesys and the
	 * public fields are left out.
	 */
	@Override
	public String toString() {
		return "Cart [fee=" + fee + ", off=" + off + ", total=" + total
				+ ", pay=" + pay + ", deliverydate=" + deliverydate
				+ ", shoppinglist=" + shoppinglist + "]";
	}
}
