package com.vallania.ordersystem.bean;

public class AuthStatusContent extends BaseEntity {
    public String identity; //身份证
    /**
     * This status hides BaseEntity.status. Read through a BaseEntity reference, the inherited
     * field, which defaults to -1, is used instead.
     */
    public int status; // 认证状态 0：待审核 1通过 2 不通过
    public String username;  //用户
    public String bankCode;  // 银行卡号
    public String telphone;  //手机号
    public String authtime; //认证时间
    public String failreason; //失败原因


}
