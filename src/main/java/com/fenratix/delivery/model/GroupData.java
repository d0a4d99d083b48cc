/*
 * Display row for a list item, with an int image reference and strings for the provider, amount,
 * location and other labels. The fields are independent of one another and none of them is
 * checked.
 */
package com.fenratix.delivery.model;

public class GroupData {
	// 头像
	private int imageView;
	// 物流商
	private String apple;
	// 金额
	private String money;
	// 地址
	private String loaction;
	// 金鼠
	private String jinshu;
	// 精选
	private String jingxuan;
	// 信息
	private String info;
	        
	public String getApple() {
		return apple;
	}
	public int getImageView() {
		return imageView;
	}
	public String getInfo() {
		return info;
	}
	public String getJingxuan() {
		return jingxuan;
	}
	public String getJinshu() {
		return jinshu;
	}
	public String getLoaction() {
		return loaction;
	}
	public String getMoney() {
		return money;
	}
	public void setApple(String apple) {
		this.apple = apple;
	}
	public void setImageView(int imageView) {
		this.imageView = imageView;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setJingxuan(String jingxuan) {
		this.jingxuan = jingxuan;
	}
	public void setJinshu(String jinshu) {
		this.jinshu = jinshu;
	}
	public void setLoaction(String loaction) {
		this.loaction = loaction;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
