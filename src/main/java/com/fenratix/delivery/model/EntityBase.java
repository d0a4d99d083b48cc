/*
 * Base response shape with a status and a message; Login extends it.
 */
package com.fenratix.delivery.model;

public class EntityBase {
	public String succ; // 返回状态success、fail
	public String msg; // 返回信息（错误信息或成功通知）
}
