package com.vallania.ordersystem.bean;

/**
 * 重置密码用的图片验证码的实体类
 */

public class ResetPwdImageCodeBean {

	/**
	 * key : 6551238208
	 * stream : “……”
	 * result : 0
	 * value : “……”
	 */


	    public String key;
	    public String stream;
	    /**
	     * result is an int here, while RegisterCodeBean.result is a string.
	     */
	    public int result; //0 失败 1 成功
	    public String value;

}
