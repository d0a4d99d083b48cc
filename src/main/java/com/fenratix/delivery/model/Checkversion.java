/*
 * Version-check record with version strings, a title, a description, a download link and a
 * forceupdate flag.
 */
package com.fenratix.delivery.model;

public class Checkversion {

	public String version;
	public String title;
	public String _id;
	public String desc;
	public String downloadurl;
	public String forceupdate;  // "1"强制升级 "0"不强制升级
	public String intversion;
	public String platform;
	public String appid;
}
