package com.vallania.ordersystem.bean;

import java.util.List;

public class OrderLIstArray {
	
	/**
	 * backNo below is '#'-separated; check the part count after splitting before indexing.
	 */
	public String msg;
	/** 支付系统的业务号#0 支付系统业务号#充值状态，0充值中，1充值成功，2充值失败，3状态未明#退款状态0正在处理中,1退款完成,2退款失败,3账期未到 */
	public String backNo;
	public String orderId;
	public String orderNo;// 订单号
	public int orderNum;// 订单数量
	public int orderStatus;// 订单状态，0已取消1待支付2已支付3已发货4拒收5换货6售后信息7部分拒收 8已完成//9拒收//10已经取消//11等待管理员取消中//12 取消被拒绝
	public int orderEvaluat;
	/**
	 * Unset reads 0, meaning cancelling is not allowed.
	 */
	public int cancelStatus; // 0不允许取消 1允许取消
	public String orderPrice; // 订单价格
	public String orderTime; // 下单时间
	public String orderDate; // 下单日期 yyyy-mm-dd
	public String cancelTime; // 订单取消时间
	public List<OrderLIstGood> orderImg; // 图片
	public String method; //支付方式
	public String realPayMoney;//代付款
	public int bagin; //1为是
}
