/*
 * Response wrapper with succ and msg, plus a Result holding a list of Twoproduct groups. Each
 * group has a category id and name, a brand id and name, and that category's product list.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class Categorytwoproducts {

	private Result result;
	private String succ;
	/**
	 * msg has a getter but no setter in this class.
	 */
	private String msg;
	public Result getResult() {
		return result;
	}
	public String getSucc() {
		return succ;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public void setSucc(String succ) {
		this.succ = succ;
	}
	public String getMsg() {
		return msg;
	}
	
	/**
	 * An inner, non-static class, so each instance is tied to an enclosing Categorytwoproducts.
	 */
	public class Result{

		private List<Twoproduct> categorythreelist;

		public List<Twoproduct> getCategorythreelist() {
			return categorythreelist;
		}

		public void setCategorythreelist(List<Twoproduct> categorythreelist) {
			this.categorythreelist = categorythreelist;
		}
		
	}
	
	/**
	 * Also an inner class; brandId and brandName are public fields, while the category fields go
	 * through accessors.
	 */
	public class Twoproduct{
		
		public String brandId;
		public String brandName;
		
		private String categoryname;
		private String categoryid;
		private List<NewOps.Product> productlist;
		public String getCategoryname() {
			return categoryname;
		}
		public String getCategoryid() {
			return categoryid;
		}
		public List<NewOps.Product> getProductlist() {
			return productlist;
		}
		public void setCategoryname(String categoryname) {
			this.categoryname = categoryname;
		}
		public void setCategoryid(String categoryid) {
			this.categoryid = categoryid;
		}
		public void setProductlist(List<NewOps.Product> productlist) {
			this.productlist = productlist;
		}
		
	}

}
