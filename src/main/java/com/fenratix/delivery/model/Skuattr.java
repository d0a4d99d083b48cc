/*
 * Holds a unit and a weight as strings, printed by toString and referenced from Sku.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;

/**
 * 商品属性
 *
 */
public class Skuattr implements Serializable {
	private static final long serialVersionUID = -3076347798592490223L;
	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them without the setters.
	 */
	String unit;//单位
	String weight;

	public String getUnit() {
		return unit;
	}

	public String getWeight() {
		return weight;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	@Override
	public String toString() {
		return "Skuattr [unit=" + unit + ", weight=" + weight + "]";
	}
}
