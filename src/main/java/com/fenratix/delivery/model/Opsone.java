/*
 * Holds one page of a product query: a page number, a page size, a succ flag and a tag name as
 * strings, plus the NewOps.Product list.
 */
package com.fenratix.delivery.model;

import java.util.List;

/**
 * 查询商品的bean类
 *
 */
public class Opsone {
	
	private String pageno;
	private List<NewOps.Product> productlist;
	private String size;
	/**
	 * succ is kept as a String, not a boolean.
	 */
	private String succ;
	private String tagname;
	public String getPageno() {
		return pageno;
	}
	public List<NewOps.Product> getProductlist() {
		return productlist;
	}
	public String getSize() {
		return size;
	}
	public String getSucc() {
		return succ;
	}
	public String getTagname() {
		return tagname;
	}
	
	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
	public void setProductlist(List<NewOps.Product> productlist) {
		this.productlist = productlist;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setSucc(String succ) {
		this.succ = succ;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

}
