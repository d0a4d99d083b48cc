/*
 * Holds a code and a list of tag entries.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class GetTag {

	public List<TagTemp> list;
	public String code;

	public class TagTemp {
		public String serialnumber;
		public String lablename;
		public String flag;
		public String lableid;
		public String categorythree;
		public String isdefault;
		public int     isshow;

		/**
		 * isshow starts at 0; an int field would default to 0 anyway.
		 */
		public TagTemp(){
			isshow = 0;
		}
	}
}
