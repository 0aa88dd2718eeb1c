/*
 * Brand flash-sale page data: banner and title fields, plus goods split into ended, not started
 * and today lists.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class BrandSeckillApiBean {
	public String banner;
	public String contentName;
	public String paramsInfo;
	public List<BrandSeckillApiGoodBean> end;
	public List<BrandSeckillApiGoodBean> nostart;
	public List<BrandSeckillApiGoodBean> today;
}
