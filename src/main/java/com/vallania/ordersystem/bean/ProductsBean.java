/*
 * One cart row: type 0 is a product, 1 a promotion or gift, with the matching data objects.
 */
package com.vallania.ordersystem.bean;

public class ProductsBean {
    public int type;// 0商品 1满减，赠品
    public ProductInfo productInfo;
    public ShopCarOwnerBean ownerBean;
    public ShopCarPromotionInfo promotionInfo;
    public ActionBean action;
    public String bargin;// 满赠是否需要另加包裹
}
