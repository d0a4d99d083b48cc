/*
 * Response holding a status, a message and a list of banners, each with a title, detail and code.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class BannerBean {

	/**
	 * title : 注册流程
	 * detail : s
	 * code : 1
	 */

	public String succ;
	public String msg;
	public List<Banner> result;

	public class Banner {
		public String title;
		public String detail;
		public String code;

	}
}
