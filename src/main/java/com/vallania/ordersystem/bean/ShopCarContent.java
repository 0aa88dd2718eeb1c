/*
 * Holds a cart view made of typed rows. The outer object keeps totals, settlement flags, tabs,
 * coupon activities and the item list. Every class that implements the empty ShopCarViewType
 * marker is an inner, non-static class, so a List<ShopCarViewType> can hold mixed rows, but each
 * row needs an enclosing ShopCarContent, for example content.new ShopCarItem().
 */
package com.vallania.ordersystem.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCarContent implements Serializable {

    public String totalOriginalPrice;

    public String savePrice;
    public String comment;
    /**
     * totalPrice and nextStall are doubles, while totalOriginalPrice and savePrice are Strings, so
     * comparing them needs a parse.
     */
    public double totalPrice;
    public int total;
    public double nextStall;


    public interface ShopCarViewType {

    }

    public static class ShopCarTab implements Serializable {
        public boolean isSelect;
        public String name;
        public String id;
    }

    public BaseEntity is_lx;
    public int totalNum;
    public int allShopCartNum;
    public boolean whether_settlement;
    public String if_show_del_car_content;
    public String whether_settlement_content;


    /**
     * These three lists start empty, so they are non-null on a new instance unless reassigned.
     */
    public List<ShopCarItem> list = new ArrayList<ShopCarItem>();

    public List<ShopCarTab> newClsList = new ArrayList<ShopCarTab>();

    public List<ReceiveTicketActivityBean> couponActivity = new ArrayList<ReceiveTicketActivityBean>();
    /**
     * Ties items to ticket activities: ids is an array, and items and activities are lists.
     */
    public class ShopCarTicketActive implements ShopCarViewType {
        public String[] ids;
        public List<ShopCarItem> list;
        public List<ReceiveTicketActivityBean> actives;

        @Override
        public String toString() {
            // Prints the activities and only the item count. list must be non-null or size()
            // throws NullPointerException, while a null actives just prints as null.
            return "[active:" + actives + ",list:" + list.size() + "]";
        }
    }

    /** A row of the goods that some activities (each a ShopCarTickActive) share. */
    public class ShopCarActive implements ShopCarViewType {
        public List<ShopCarTickActive> actives;
        public List<ShopCarItem> list;
    }

    public class ShopCarManjian implements ShopCarViewType {
        public String activeId;
        public List<ShopCarItem> convertList;
        public String title;
        public String rightText;

    }

    public class ShopCarGiftActive implements ShopCarViewType {
        public String activeId;
        public List<ShopCarItem> convertList;
        public String title;

        public String rightText;
    }

    public class ShopCarGuoQi implements ShopCarViewType {
    }

    public class ShopCarRecommend implements ShopCarViewType {
    }

    /**
     * It is Serializable, but as an inner class it keeps a hidden reference to its ShopCarContent,
     * which default Java serialization writes out with the item.
     */
    public class ShopCarItem extends BaseGoodData implements Serializable, ShopCarViewType {
        public String CurrentPrice;
        public String PackageName;

        public String PackagePrice;
        public String Bargin;
        public String SalePrice;

        public String Norms;
        public List<CompositeGoodItem> DynamicPackProducts;
        public int isGift;
        public int isSeckill;

        public String Unit;
        public String BoxNum;
        public String PackageXianNum;
        public String PackageXianPrice;
        public String PackageOldPrice;
        public String Num;
        public String ShopCarId;
        public int isMax;


        public String isJoinMangou;
        public String[] ticketList;
        public String[] couponList;
        public String packcoupon;
        public String buyStepNum;
        public String saleconvert;
        public String ProductImg1;

        public String packImg;

        public String statusMsg;
        public String activeContent;
        public String activityStatu;
        public String activeChaJia;
        /**
         * Starts at 0 explicitly; the other int fields get the same default implicitly.
         */
        public int isInvailedGood = 0;
        public List<String> tagList;
        public int packageLeftTime;
        public List<ShopCarTaoCanBean> packageProductInfo;
        public String cmsType;

    }
}
