package com.vallania.ordersystem.bean;

import java.io.Serializable;

/**
 * 订单支付列表类
 */

public class PaymentList implements Serializable{

    public String orderId;          //订单ID
    public String userId;           //用户ID
    public String marketId;         //市场ID
    public double orderPrice;       //订单商品金额
    public double orderServiceAmount; //订单营销服务费
    public double orderDelayPrice;  //延期手续费
    public String realPrice;        //实际支付价格
    /**
     * An unset status reads 0, which matches neither listed state.
     */
    public int orderStatus;         // 1.待签收(已发货) 2.待收款(已签收,已回收)
    public String orderStatusName;  //订单状态名称
    public String orderTime;      //下单时间
    public String updateTime;       //最后一次动账时间
    /**
     * A double here, while realPrice is a string.
     */
    public double repaymentPrice;   //还款金额
    public String repaymentType;    //还款方式
    /**
     * Defaults to false and is serialized along with the order data.
     */
    public boolean isCheck;        //列表是否选中按钮

}
