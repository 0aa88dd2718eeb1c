/*
 * Holds a user's personal-centre data: name, balance, frozen amount, coupon count, order counts by
 * status, the assigned sales contact, auth states and credit info. The inner classes are not
 * static, so each of their instances needs an enclosing PersonCenterContent.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * 个人中心实体
 *
 */
public class PersonCenterContent {
	public String userName;
	public String amount; // 余额
	public int canUseTicketTotal; //优惠券数量
	public String amountFrozen;
	public List<String> openedName;
	public OrderStatusNum marketOrderStatusNum;
	public String marketScore;
	 //1：个人，5：员工
	public String userType;
	public HrdTokenBean hrdToken; // 人人店token
	public HrdTokenBean hgjAuth;
	public Employee lines;
	//0.未拍照 1.拍照认证中 2.门店通过（未实名认证）3拒绝 4.门店通过（已实名认证）
	public int marketEstaAuthStatus;
	public MarkrtReal marketRealAuthStatus;
	public CreditInfo creditInfo;


	public class OrderStatusNum {
		public String unpaidNum; // 等待付款
		public String recipient; // 待收货
		public String evaluatNum; // 待评价
		public String cancelNum; // 已取消
		public String send; // 待发货
	}

	public class Employee {
		public String userName; // 所属营业员
		public String userTelphone; // 营业员电话
	}


	public class CreditInfo {
		public String remainAmount; // 额度信息
		public int creditType; // 0 不是信用用户，1用户没有信用卡类型，2持拷克形态,3持信用卡形态
		public  int userStatus ;//用户状态：0不可用 1 可用
	}
}
