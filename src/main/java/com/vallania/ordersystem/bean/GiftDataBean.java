/*
 * Holds one gift tier: whether it was received, its level and description, a rule string and the
 * products offered at that level. Each field is private and reached only through plain getters and
 * setters. The nested ProductListBean describes one product's name, image, stock state, unit,
 * prices, count, received number, id and norm. Neither class checks or converts values, and a list
 * left unset stays null, so callers must null-check getProductList.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class GiftDataBean {

    /**
     * Kept as a raw int flag; this class gives its values no meaning and does no range check.
     */
    private int isReceive;
    private int level;
    private String levelDesc;
    private List<ProductListBean> productList;
    private String promotionStatusRule;

    public int getIsReceive() {
        return isReceive;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show through this
     * bean.
     */
    public List<ProductListBean> getProductList() {
        return productList;
    }

    public String getPromotionStatusRule() {
        return promotionStatusRule;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public void setPromotionStatusRule(String promotionStatusRule) {
        this.promotionStatusRule = promotionStatusRule;
    }

    /**
     * Static nested, so instances can be created without an enclosing GiftDataBean.
     */
    public static class ProductListBean  {

        private String productName;
        private String image;
        private int stockState;
        private String unit;
        /**
         * Prices and the product count are Strings, so any arithmetic needs parsing by the caller;
         * receiveNum and productId are already ints.
         */
        private String price;
        private String originPrice;
        private String productNum;
        private int receiveNum;
        private int productId;
        private String norm;

        public String getProductName() {
            return productName;
        }

        public String getImage() {
            return image;
        }

        public int getStockState() {
            return stockState;
        }

        public String getUnit() {
            return unit;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public String getProductNum() {
            return productNum;
        }

        public int getReceiveNum() {
            return receiveNum;
        }

        public int getProductId() {
            return productId;
        }

        public String getNorm() {
            return norm;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setStockState(int stockState) {
            this.stockState = stockState;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setOriginPrice(String originPrice) {
            this.originPrice = originPrice;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }

        public void setReceiveNum(int receiveNum) {
            this.receiveNum = receiveNum;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setNorm(String norm) {
            this.norm = norm;
        }

    }
}
