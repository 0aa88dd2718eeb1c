package com.vallania.ordersystem.bean;

public class CompanyAuthStatus {
    public String businessName;//营业执照名字
    public String businessCode;//企业信用代码
    public String businessImg;//营业执照图片
    public String authtime;//时间
    /**
     * 0 is both the pending value and the int default, so an unset status reads as pending.
     */
    public int status;//状态 0: 审核中  1：通过  2：未通过
    public String failureCause;//失败原因

}
