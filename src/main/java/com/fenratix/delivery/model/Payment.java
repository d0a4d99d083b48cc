/*
 * Groups an order's payment data: a date string, a list of Paylist entries, a Status and a User,
 * with a plain getter and a setter for each field.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;
import java.util.List;

/**
 * 钱相关数据bean
 *
 */
public class Payment implements Serializable{
	private static final long serialVersionUID = 9107652424920992716L;
	private String date;
	/**
	 * Null until setPaylist is called. The same list reference is stored and returned.
	 */
	private List<Paylist> paylist;
	private Status status;
	private User user;
	public String getDate() {
		return date;
	}
	public List<Paylist> getPaylist() {
		return paylist;
	}
	public Status getStatus() {
		return status;
	}
	public User getUser() {
		return user;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setPaylist(List<Paylist> paylist) {
		this.paylist = paylist;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public void setUser(User user) {
		this.user = user;
	}

}
