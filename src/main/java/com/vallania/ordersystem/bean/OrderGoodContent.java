package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * @Description 
 * 1、待支付
 * 2、已支付
 * 3、已发货
 * 4、拒收
 * 5、换货
 * 6、售后中
 * 7、配送中
 * 8、已完成
 * 9、已取消
 * 10、不显示按钮，取消状态的时候
 */
public class OrderGoodContent {

	public String orderMsg;
	/**
	 * Unset reads 0, outside the 1 to 10 codes listed above.
	 */
	public int orderStatus;
	public List<OrderGoodListItem> list;
	public List<PayListBean> payList1;
	public List<PayListBean> payList2;
}
