/*
 * Serializable record of one delivery, with the date, extra fee and total as strings, plus Deliver
 * and Status objects.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

public class Delivering implements Serializable {

	/**
	 * Fixed serialVersionUID; when deliver or status is non-null, its class must also be
	 * Serializable, or writing the object throws NotSerializableException.
	 */
	private static final long serialVersionUID = -5660850540115848424L;
	private String date;
	private Deliver deliver;
	private String extrafee;
	private Status status;
	private String total;
	public String getDate() {
		return date;
	}
	public Deliver getDeliver() {
		return deliver;
	}
	public String getExtrafee() {
		return extrafee;
	}
	public Status getStatus() {
		return status;
	}
	public String getTotal() {
		return total;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setDeliver(Deliver deliver) {
		this.deliver = deliver;
	}
	public void setExtrafee(String extrafee) {
		this.extrafee = extrafee;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public void setTotal(String total) {
		this.total = total;
	}
}
