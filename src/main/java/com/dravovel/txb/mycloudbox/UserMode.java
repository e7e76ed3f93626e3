/*
 * Holds only the phone number, read-only; LoginActivity saves it as loginphone.
 */
package com.dravovel.txb.mycloudbox;

/**
 * 登录用户；手机号即用户id
 */
public class UserMode {
	private String phone;

	public String getPhone() {
		return phone;
	}
}
