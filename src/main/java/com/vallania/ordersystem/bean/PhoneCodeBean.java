/*
 * BaseEntity subclass whose content holds only the returned verification code String.
 */
package com.vallania.ordersystem.bean;

/**
 * 确认手机 验证码bean
 */

public class PhoneCodeBean extends BaseEntity {
	public PhoneCodeContent content;
	
	public class PhoneCodeContent{
		public String code;
	}
}
