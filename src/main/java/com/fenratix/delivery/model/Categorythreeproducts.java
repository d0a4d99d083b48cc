/*
 * Holds the product lists from one category response in a single process-wide object. Every caller
 * of getInstance shares that object, so a setter call made in one place changes what every other
 * reader sees. RedProduct entries in actlist carry a start and end time as longs, together with
 * names, an image and integer prices.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;
import java.util.List;

public class Categorythreeproducts {
	/**
	 * Created eagerly when the class loads; the private constructor prevents a second instance.
	 */
	private static Categorythreeproducts categorythreeproducts = new Categorythreeproducts();
	
	private Categorythreeproducts(){
	}
	public static Categorythreeproducts getInstance(){
		return categorythreeproducts;
	}
	
	/**
	 * The singleton starts empty: code reads 0 and every list reads null until it is set.
	 */
	private int code;
	private String img;
	private String pageno;
	private String size;
	/**
	 * productlist, products and result are three separate lists of the same type, and setting one
	 * leaves the others unchanged.
	 */
	private List<NewOps.Product> productlist;
	private List<NewOps.Product> products;
	private List<NewOps.Product> result;
	private List<RedProduct> actlist;


	public int getCode() {
		return code;
	}
	public String getImg() {
		return img;
	}
	public String getPageno() {
		return pageno;
	}
	public List<NewOps.Product> getProductlist() {
		return productlist;
	}
	public List<NewOps.Product> getProducts() {
		return products;
	}
	public List<NewOps.Product> getResult() {
		return result;
	}
	public String getSize() {
		return size;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
	public void setProductlist(List<NewOps.Product> productlist) {
		this.productlist = productlist;
	}
	public void setProducts(List<NewOps.Product> products) {
		this.products = products;
	}
	public void setResult(List<NewOps.Product> result) {
		this.result = result;
	}
	public void setSize(String size) {
		this.size = size;
	}


	public List<RedProduct> getActlist() {
		return actlist;
	}

	public void setActlist(List<RedProduct> actlist) {
		this.actlist = actlist;
	}

	/**
	 * A static nested class, so it can be built without a Categorythreeproducts; it is
	 * Serializable with its own fixed serialVersionUID.
	 */
	public static class RedProduct implements Serializable {
		private static final long serialVersionUID = 8551735921443753342L;
		/**
		 * starttime and endtime are plain longs that read 0 when never set.
		 */
		private long starttime;
		private String pid;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public long getStarttime() {
			return starttime;
		}

		public void setStarttime(long starttime) {
			this.starttime = starttime;
		}

		public long getEndtime() {
			return endtime;
		}

		public void setEndtime(long endtime) {
			this.endtime = endtime;
		}

		private long endtime;
		private String name;
		private String img;
		private String goodname;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}

		public String getGoodname() {
			return goodname;
		}

		public void setGoodname(String goodname) {
			this.goodname = goodname;
		}

		/**
		 * ppri, num and money are ints, unlike the string amounts in the other models, and default
		 * to 0.
		 */
		public int getPpri() {
			return ppri;
		}

		public void setPpri(int ppri) {
			this.ppri = ppri;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		private int ppri;
		private int num;
		private int money;
	}
}
