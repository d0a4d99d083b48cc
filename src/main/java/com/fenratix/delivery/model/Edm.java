/*
 * Holds a code, a Gps value and a list of homewin popup entries; each entry has a notice text, an
 * image value, an effect type and an isopen int.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class Edm {

	private String code;
	private List<homewin> homewin;
	/**
	 * gps is a public field with no accessors, unlike code and homewin.
	 */
	public Gps gps;
	public String getCode() {
		return code;
	}
	public List<homewin> getHomewin() {
		return homewin;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setHomewin(List<homewin> homewin) {
		this.homewin = homewin;
	}
	public class homewin{
		
		private String gonggaoxinxi;
		/**
		 * isopen is an int, so it reads 0 when never set.
		 */
		private int isopen;
		private String tupian;
		private String xiaoguoleixing;
		public String getGonggaoxinxi() {
			return gonggaoxinxi;
		}
		public int getIsopen() {
			return isopen;
		}
		public String getTupian() {
			return tupian;
		}
		public String getXiaoguoleixing() {
			return xiaoguoleixing;
		}
		public void setGonggaoxinxi(String gonggaoxinxi) {
			this.gonggaoxinxi = gonggaoxinxi;
		}
		public void setIsopen(int isopen) {
			this.isopen = isopen;
		}
		public void setTupian(String tupian) {
			this.tupian = tupian;
		}
		public void setXiaoguoleixing(String xiaoguoleixing) {
			this.xiaoguoleixing = xiaoguoleixing;
		}
	}
}
