/*
 * Rounding-off options with a tip; each program has int flags for whether it can be checked and
 * whether it is recommended, plus a boolean selection.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * * 描述：抹零返回参数
 */
public class DiscountProgramContent {
    public String tip;
    public List<DiscountProgramBean> discountProgramList;

    public static class DiscountProgramBean {
        public String discountProgramId;
        public int isCheck; // 1：是可选状态   0：不可选
        public String name;
        public String detail;
        public int type;    //0：默认整单  1：多品
        /**
         * isSelect is a separate boolean for the current choice, apart from the int isCheck.
         */
        public boolean isSelect;
        public String price;//抹零价格
        public String priceDescribe;//抹零说明
        public int isRecommend; // 1：是推荐抹零方案  0：不是推荐抹零方案
    }
}
