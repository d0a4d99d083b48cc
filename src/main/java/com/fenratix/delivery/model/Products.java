/*
 * Describes one product in a shop listing, with price and other values as strings, an Sku, a
 * selection flag and a count, plus red packets and a discount tag. The nested Discounttag and
 * RedPacket are non-static inner classes, so each of their instances keeps a reference to an
 * enclosing Products object.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表
 *
 */
public class Products implements Serializable {
	private static final long serialVersionUID = 6428615900388044621L;
	private String pid;// 商品id
	private String pname; // 商品名称
	private String pdetail;// 商品描述
	private String pprice;// 商品价格
	private String pimg;// 商品图片
	private String shopid;// 所属商铺id
	private String shopname; // 所属商铺名称
	private Sku sku; // 商品属性
	/**
	 * isSelected starts false and count starts at 0 until their setters are called.
	 */
	private boolean isSelected;
	private int count;

	public List<RedPacket> redPackets;
	public Discounttag discounttag;
	/**
	 * This tagid is separate from discounttag.tagid, and this class does not keep the two in step.
	 */
	public String tagid; //如果对应的商品有折扣，则返回折扣标签id

	public int getCount() {
		return count;
	}
	public String getPdetail() {
		return pdetail;
	}
	public String getPid() {
		return pid;
	}
	public String getPimg() {
		return pimg;
	}
	public String getPname() {
		return pname;
	}
	public String getPprice() {
		return pprice;
	}
	public String getShopid() {
		return shopid;
	}
	public String getShopname() {
		return shopname;
	}
	public Sku getSku() {
		return sku;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setPdetail(String pdetail) {
		this.pdetail = pdetail;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPimg(String pimg) {
		this.pimg = pimg;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public void setPprice(String pprice) {
		this.pprice = pprice;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public void setSku(Sku sku) {
		this.sku = sku;
	}
	
	/**
	 * Leaves out isSelected, redPackets, discounttag and tagid. The sku part is printed through
	 * Sku.toString.
	 */
	@Override
	public String toString() {
		return "Products [pid=" + pid + ", pname=" + pname + ", pdetail="
				+ pdetail + ", pprice=" + pprice + ", pimg=" + pimg
				+ ", shopid=" + shopid + ", shopname=" + shopname + ", sku="
				+ sku + ", count=" + count + "]";
	}

	/**
	 * 折扣标签
	 *
	 */
	public class Discounttag implements Serializable{
		/**
		 * money is text, so it must be parsed before any arithmetic.
		 */
		public String tagid;
		public String money;
		public String type;
	}

	/**
	 * 红包信息
	 *
	 */
	public class RedPacket implements Serializable{

		/** 商品条码 */
		public String barcode;

		/** 商品活动红包金额 */
		public String money;

		/** 红包类型 */
		public String type;

		/** 活动红包名称 */
		public String redname;

	}
}
