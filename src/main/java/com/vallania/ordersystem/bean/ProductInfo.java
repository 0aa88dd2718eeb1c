/*
 * Describes one product as it appears in lists, the cart, the detail page and promotions, with
 * prices and stock mostly as text and many int status codes. It implements IViewItem, so an
 * adapter picks the row layout from itemType, and toString serialises the whole object with
 * fastjson. Nested types hold promotion data, a promotion action, refund info and cart buyability.
 * The fields products and recommendList, and Promotions.productList, hold further ProductInfo
 * objects, so one instance can form a tree.
 */
package com.vallania.ordersystem.bean;

import com.alibaba.fastjson.JSON;
import com.iswsc.jacenrecyclerviewadapter.IViewItem;

import java.util.List;

public class ProductInfo implements IViewItem {
    /**
     * 活动ID
     */
    public String promotionId;
    /**
     * 活动标识是否可售
     */
    public boolean isActive;
    /**
     * 是否有库存
     */
    public int isHasStock;
    /**
     * 商品ID
     */
    public String productId;
    /**
     * 商品名称
     */
    public String productName;
    /**
     * 商品别名
     */
    public String productNameAlias;
    public int productNum;
    /**
     * 商品描述
     */
    public String describe;
    /**
     * 活动描述
     */
    public String preferential;
    public String norm;
    /**
     * 商品图片url
     */
    public String image;
    public List<String> images;
    /**
     * 商品原价
     */
    public String originPrice;
    /**
     * 商品现价
     */
    public String price;
    /**
     * 是否收藏
     */
    public int isCollect;
    /**
     * 是否选中
     */
    public int isSelected;
    /**
     * 标签
     */
    public List<String> tags;
    /**
     * 单位
     */
    public String unit;
    /**
     * 已添加的数量
     */
    public int buyCount;
    /**
     * invoiceSquare:商品发票描述
     */
    public String invoiceSquare;
    /**
     * isOrderPurchasePrice:商品是否有采购价 1有0无
     */
    public int isOrderPurchasePrice;
    /**
     * 增加可领券商品标签
     */
    public int canReceive;

    /**
     * 上次购买数量
     */
    public int previousNum;
    /**
     * 0.活动及券  1.多组活动  2.加价购  3.超出人数  4.编辑
     */
    public int itemType = 0;
    /**
     * 是否为领卡商品
     */
    public int isReceive;
    /**
     * 最低起购份数
     */
    public int buyLimit;
    /**
     * isSelect is a separate boolean from the int isSelected and from isEditSelected, so setting
     * one leaves the others unchanged.
     */
    public boolean isSelect;
    /**
     * 最低起购价
     */
    public String minPrice;
    public int packingNumber;
    public String packingUnit;
    public List<String> packingRelationShip;
    /**
     * Child products of the same type, which makes nesting possible to any depth.
     */
    public List<ProductInfo> products;
    public String totalPrice;
    public int expirationDate;
    public String packageLifeTime;
    public boolean isEdit;
    public int shopCarNum;// 当前商品购物车中的数量
    public int secondLeft;
    public int index;
    public String stock;// 存储库存
    public int minBuy;
    public int maxBuy;
    public String productionDate;
    public String expirationDateDesc;
    public String limitReasonType;
    public int multiple; // 倍数
    public List<ProductInfo> recommendList; // 购买该商品的人也购买了
    public int buyNum; // 用户已购买数量
    public int notifyStock;
    public String barCode;
    public String category;
    public String serviceTime;
    public int salesInfo;

    public String distributionTypeDesc;
    public boolean isActiveBottom;
    public BuyEnable buyEnable;
    /**
     * 满赠活动商品 ======================
     */
    public List<Promotions> promotions;
    /**
     * 满赠活动商品 =======================
     */

    // ==============购物车 满减开始=========================
    public int productType;// 商品类型 0.普通商品 1.满赠 2加价购 3.赠品
    public int isSettle;// 是否快速交割 1是 2 满赠,3 否 4赠品商品 购物车使用
    public int activeState; // 商品状态 1.有效 2已提货 3 已售完 4.未上架 5.有货到货通知 6.已下架 购物车首页使用
    // ==============购物车 满减结束==========================
    public String bargin; // 满减，量价，积分活动标识
    public String brand;
    public String enableCoupon;// 是否可用优惠券 1 可用，其他不可用
    /**
     * enableDetail and enableManGou are boxed Integers, so they stay null until set, unlike the
     * int fields, which default to 0.
     */
    public Integer enableDetail;// 是否已提货 1已提货
    public Integer enableManGou; // 是否可以满够
    public String endTime;// 赠品活动截至时间
    public PackageTimeBean endTimeFormat;
    public boolean isEditSelected; // 编辑购物车中使用
    // 满赠中使用 用于显示满赠信息 ================================
    public boolean hideHeader; // 是否隐藏头部
    public boolean showChild; // 是否显示头子项
    // ===========================
    public int skuId; // 购物车提货或领取为赠品的skuId
    public String suggestPrice;
    public String suggestPriceDesc;

    /**
     * 退货信息(该字段为空不显示)
     */
    public RefundInfo refundInfo;
    public String isInvoiceDesc;

    @Override
    public int getIViewItemType() {
        // itemType defaults to 0, the activity-and-coupon row in its own comment, so a product
        // whose type is never set gets that layout.
        return itemType;
    }
    @Override
    public String toString() {
        // Builds a JSON text of this object's fields and nested objects with fastjson, so printing
        // a product with large nested lists yields a long string.
        return JSON.toJSONString(this);
    }
    /**
     * 促销活动信息
     */
    public static class Promotions {
        /**
         * An int here, while ProductInfo.promotionId is a String, so comparing the two needs a
         * conversion.
         */
        public int promotionId;
        public String promotionName;
        //活动文字说明
        public String promotionTitle;
        public Action promotionAction;
        //活动描述信息
        public List<String> promotionRules;
        //赠品信息
        public List<ProductInfo> productList;
        //满赠礼梯信息
        public List<GiftDataBean> manzengRules;
        //自由搭配优惠券信息
        public List<CouponBeanNew> couponList;
    }

    /**
     * A promotion action made of an int type and a target string; ShopCarActiveBean reuses it for
     * its action field.
     */
    public static class Action {
        public int type;
        public String target;
    }

    /**
     * 商品中的退货信息
     */
    public static class RefundInfo {

        /**
         * 退货状态	0 该商品不退货 1 该商品退货 2 商品正在退货中
         */
        public int status;
        /**
         * 退货信息（该字段为空不显示）
         */
        public String info;


    }

    /**
     * 购物车可售性
     */
    public static class BuyEnable {
        /**
         * 是否可购买 1.可购买 2.已下架 3.超出采购额度 4.不能购买
         */
        public int status;

        public String reason;
    }


}
