/*
 * Response holding a status, a message and a list of business circles, each with a bcid and
 * bcname.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class Business {

	/**
	 * bcid : 548665f1489d73829666dbb7
	 * bcname : 生鲜果蔬
	 */

	public String succ;
	public String msg;
	public List<BusinessTemp> result;

	public class BusinessTemp {
		public String bcid;
		public String bcname;
	}

}
