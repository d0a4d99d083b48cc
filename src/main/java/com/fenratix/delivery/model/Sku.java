/*
 * Holds skuid, skuname, skuimg, barcode and price as strings, plus a Skuattr, with plain getters
 * and setters. Products refers to it through its sku field.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

public class Sku implements Serializable {
	private static final long serialVersionUID = 2562542782265514967L;
	private String skuid;
	private String skuname;
	private String skuimg;
	private String barcode;
	/**
	 * price is text, not a number, so callers must parse it before doing arithmetic.
	 */
	private String price;
	private Skuattr skuattr;
	
	public String getBarcode() {
		return barcode;
	}
	public String getPrice() {
		return price;
	}
	public Skuattr getSkuattr() {
		return skuattr;
	}
	public String getSkuid() {
		return skuid;
	}
	
	
	public String getSkuimg() {
		return skuimg;
	}
	public String getSkuname() {
		return skuname;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSkuattr(Skuattr skuattr) {
		this.skuattr = skuattr;
	}
	public void setSkuid(String skuid) {
		this.skuid = skuid;
	}
	public void setSkuimg(String skuimg) {
		this.skuimg = skuimg;
	}
	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}
	
	/**
	 * Prints every field. skuattr appears through Skuattr.toString, or as null when unset.
	 */
	@Override
	public String toString() {
		return "Sku [skuid=" + skuid + ", skuname=" + skuname + ", skuimg="
				+ skuimg + ", barcode=" + barcode + ", price=" + price
				+ ", skuattr=" + skuattr + "]";
	}

}
