/*
 * Models a cart response as nested public-field classes, one class per JSON object, and keeps a
 * sample payload of the same shape in a static string. Data runs top-down: the root holds one
 * ShopCarListBean with totals, a cart-wide promotion, discount lines and groups. Each group holds
 * owners, each owner holds product blocks, and each block holds products plus its own promotion.
 * The classes have no methods and share no state except the static sample. Button, action, ladder
 * and limit shapes are declared again under each parent, so same-named classes here are distinct
 * types.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

/**
 * Root of the model; its one instance field matches the sample's single top-level key,
 * shopCarList.
 */
public class ShopCarBeanNew {

    /**
     * Sample whose keys match the field names below, nesting included: one group with one owner,
     * one product block and three products, and one ladder under each promotion. Flags such as
     * isSettlement and isGroup are JSON true/false, while ids are bare numbers. The field is
     * static and not final, so reassigning it changes it for every reader of the class.
     */
    public static String json = "{\n" +
            "    \"shopCarList\": {\n" +
            "      \"enterTips\": \"有商品失效了\",\n" +
            "      \"fullPromotionInfo\": {\n" +
            "        \"btn\": {\n" +
            "          \"action\": {\n" +
            "            \"target\": \"string\",\n" +
            "            \"type\": 0\n" +
            "          },\n" +
            "          \"btnId\": \"string\",\n" +
            "          \"btnName\": \"去凑单\"\n" +
            "        },\n" +
            "        \"giveLadderList\": [\n" +
            "          {\n" +
            "            \"isReceive\": 0,\n" +
            "            \"level\": 0,\n" +
            "            \"levelDesc\": \"string\",\n" +
            "            \"productList\": [\n" +
            "              {\n" +
            "                \"image\": \"string\",\n" +
            "                \"norm\": \"string\",\n" +
            "                \"originPrice\": \"string\",\n" +
            "                \"price\": \"string\",\n" +
            "                \"productId\": 0,\n" +
            "                \"productName\": \"string\",\n" +
            "                \"productNum\": 0,\n" +
            "                \"receiveNum\": 0,\n" +
            "                \"stockState\": 0,\n" +
            "                \"unit\": \"string\"\n" +
            "              }\n" +
            "            ],\n" +
            "            \"promotionStatusRule\": \"string\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"promotionId\": 0,\n" +
            "        \"promotionName\": \"折扣\",\n" +
            "        \"tag\": \"全场折扣\",\n" +
            "        \"title\": \"中文123abc中文123abc中文123abc中文123abc中文123\"\n" +
            "      },\n" +
            "      \"groups\": [\n" +
            "        {\n" +
            "          \"groupId\": 0,\n" +
            "          \"groupName\": \"示例配送\",\n" +
            "          \"isGroup\": true,\n" +
            "          \"isSelected\": false,\n" +
            "          \"isSettle\": true,\n" +
            "          \"limit\": {\n" +
            "            \"btn\": {\n" +
            "              \"action\": {\n" +
            "                \"target\": \"string\",\n" +
            "                \"type\": 0\n" +
            "              },\n" +
            "              \"btnId\": \"string\",\n" +
            "              \"btnName\": \"去凑单\"\n" +
            "            },\n" +
            "            \"limitConditions\": \"string\",\n" +
            "            \"limitFlag\": true,\n" +
            "            \"limitReason\": \"string\",\n" +
            "            \"limitReasonType\": \"string\"\n" +
            "          },\n" +
            "          \"ownerIds\": [\n" +
            "        \n" +
            "            {\n" +
            "              \"isSelected\": true,\n" +
            "              \"isSettle\": true,\n" +
            "              \"limit\": {\n" +
            "                \"btn\": {\n" +
            "                  \"action\": {\n" +
            "                    \"target\": \"string\",\n" +
            "                    \"type\": 0\n" +
            "                  },\n" +
            "                  \"btnId\": \"string\",\n" +
            "                  \"btnName\": \"去凑单\"\n" +
            "                },\n" +
            "                \"limitConditions\": \"string\",\n" +
            "                \"limitFlag\": true,\n" +
            "                \"limitReason\": \"string\",\n" +
            "                \"limitReasonType\": \"string\"\n" +
            "              },\n" +
            "              \"owerIdId\": 0,\n" +
            "              \"owerIdName\": \"店铺名称店铺名称\",\n" +
            "              \"shopCarProducts\": [\n" +
            "                {\n" +
            "                  \"bargin\": \"0\",\n" +
            "                  \"productList\": [\n" +
            "                    {\n" +
            "                      \"activeState\": 0,\n" +
            "                      \"barCode\": \"string\",\n" +
            "                      \"bargin\": 0,\n" +
            "                      \"brand\": \"string\",\n" +
            "                      \"buyEnable\": {\n" +
            "                        \"reason\": \"string\",\n" +
            "                        \"status\": 0\n" +
            "                      },\n" +
            "                      \"buyLimit\": 0,\n" +
            "                      \"category\": \"string\",\n" +
            "                      \"describe\": \"string\",\n" +
            "                      \"distributionType\": \"string\",\n" +
            "                      \"distributionTypeDesc\": \"string\",\n" +
            "                      \"enableCoupon\": 0,\n" +
            "                      \"enableManGou\": 0,\n" +
            "                      \"endTime\": \"string\",\n" +
            "                      \"endTimeFormat\": {\n" +
            "                        \"day\": \"string\",\n" +
            "                        \"hour\": \"string\",\n" +
            "                        \"minute\": \"string\",\n" +
            "                        \"second\": \"string\"\n" +
            "                      },\n" +
            "                      \"expirationDate\": 0,\n" +
            "                      \"expirationDateDesc\": \"string\",\n" +
            "                      \"image\": \"string\",\n" +
            "                      \"images\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"invoiceFlag\": \"string\",\n" +
            "                      \"invoiceFlagDesc\": \"string\",\n" +
            "                      \"isCollect\": 0,\n" +
            "                      \"maxBuy\": 0,\n" +
            "                      \"minBuy\": 0,\n" +
            "                      \"multiple\": 0,\n" +
            "                      \"norm\": \"string\",\n" +
            "                      \"notifyStock\": 0,\n" +
            "                      \"originPrice\": \"string\",\n" +
            "                      \"ownerId\": 0,\n" +
            "                      \"packageLifeTime\": \"string\",\n" +
            "                      \"packingNumber\": 0,\n" +
            "                      \"packingRelationShip\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"packingUnit\": \"string\",\n" +
            "                      \"preferential\": \"string\",\n" +
            "                      \"price\": \"string\",\n" +
            "                      \"productId\": 0,\n" +
            "                      \"productName\": \"string\",\n" +
            "                      \"productNum\": 0,\n" +
            "                      \"productType\": 0,\n" +
            "                      \"productionDate\": \"string\",\n" +
            "                      \"products\": [\n" +
            "                        {}\n" +
            "                      ],\n" +
            "                      \"promotionId\": 0,\n" +
            "                      \"tag\": \"string\",\n" +
            "                      \"promotions\": [\n" +
            "                        {\n" +
            "                          \"promotionId\": \"string\",\n" +
            "                          \"promotionName\": \"string\",\n" +
            "                          \"promotionTitle\": \"string\"\n" +
            "                        }\n" +
            "                      ],\n" +
            "                      \"refundInfo\": {\n" +
            "                        \"info\": \"string\",\n" +
            "                        \"status\": 0\n" +
            "                      },\n" +
            "                      \"refundType\": \"string\",\n" +
            "                      \"refundTypeDesc\": \"string\",\n" +
            "                      \"serviceTime\": \"string\",\n" +
            "                      \"shopCarNum\": 0,\n" +
            "                      \"startTime\": \"string\",\n" +
            "                      \"stock\": \"string\",\n" +
            "                      \"stockNum\": 0,\n" +
            "                      \"suggestPrice\": \"string\",\n" +
            "                      \"suggestPriceDesc\": \"string\",\n" +
            "                      \"suggestUnit\": \"string\",\n" +
            "                      \"tags\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"totalPrice\": \"string\",\n" +
            "                      \"unit\": \"string\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                      \"activeState\": 0,\n" +
            "                      \"barCode\": \"string\",\n" +
            "                      \"bargin\": 0,\n" +
            "                      \"brand\": \"string\",\n" +
            "                      \"buyEnable\": {\n" +
            "                        \"reason\": \"string\",\n" +
            "                        \"status\": 0\n" +
            "                      },\n" +
            "                      \"buyLimit\": 0,\n" +
            "                      \"category\": \"string\",\n" +
            "                      \"describe\": \"string\",\n" +
            "                      \"distributionType\": \"string\",\n" +
            "                      \"distributionTypeDesc\": \"string\",\n" +
            "                      \"enableCoupon\": 0,\n" +
            "                      \"enableManGou\": 0,\n" +
            "                      \"endTime\": \"string\",\n" +
            "                      \"endTimeFormat\": {\n" +
            "                        \"day\": \"string\",\n" +
            "                        \"hour\": \"string\",\n" +
            "                        \"minute\": \"string\",\n" +
            "                        \"second\": \"string\"\n" +
            "                      },\n" +
            "                      \"expirationDate\": 0,\n" +
            "                      \"expirationDateDesc\": \"string\",\n" +
            "                      \"image\": \"string\",\n" +
            "                      \"images\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"invoiceFlag\": \"string\",\n" +
            "                      \"invoiceFlagDesc\": \"string\",\n" +
            "                      \"isCollect\": 0,\n" +
            "                      \"maxBuy\": 0,\n" +
            "                      \"minBuy\": 0,\n" +
            "                      \"multiple\": 0,\n" +
            "                      \"norm\": \"string\",\n" +
            "                      \"notifyStock\": 0,\n" +
            "                      \"originPrice\": \"string\",\n" +
            "                      \"ownerId\": 0,\n" +
            "                      \"packageLifeTime\": \"string\",\n" +
            "                      \"packingNumber\": 0,\n" +
            "                      \"packingRelationShip\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"packingUnit\": \"string\",\n" +
            "                      \"preferential\": \"string\",\n" +
            "                      \"price\": \"string\",\n" +
            "                      \"productId\": 0,\n" +
            "                      \"productName\": \"string\",\n" +
            "                      \"productNum\": 0,\n" +
            "                      \"productType\": 0,\n" +
            "                      \"productionDate\": \"string\",\n" +
            "                      \"products\": [\n" +
            "                        {}\n" +
            "                      ],\n" +
            "                      \"promotionId\": 0,\n" +
            "                      \"tag\": \"string\",\n" +
            "                      \"promotions\": [\n" +
            "                        {\n" +
            "                          \"promotionId\": \"string\",\n" +
            "                          \"promotionName\": \"string\",\n" +
            "                          \"promotionTitle\": \"string\"\n" +
            "                        }\n" +
            "                      ],\n" +
            "                      \"refundInfo\": {\n" +
            "                        \"info\": \"string\",\n" +
            "                        \"status\": 0\n" +
            "                      },\n" +
            "                      \"refundType\": \"string\",\n" +
            "                      \"refundTypeDesc\": \"string\",\n" +
            "                      \"serviceTime\": \"string\",\n" +
            "                      \"shopCarNum\": 0,\n" +
            "                      \"startTime\": \"string\",\n" +
            "                      \"stock\": \"string\",\n" +
            "                      \"stockNum\": 0,\n" +
            "                      \"suggestPrice\": \"string\",\n" +
            "                      \"suggestPriceDesc\": \"string\",\n" +
            "                      \"suggestUnit\": \"string\",\n" +
            "                      \"tags\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"totalPrice\": \"string\",\n" +
            "                      \"unit\": \"string\"\n" +
            "                    },\n" +
            "                    {\n" +
            "                      \"activeState\": 0,\n" +
            "                      \"barCode\": \"string\",\n" +
            "                      \"bargin\": 0,\n" +
            "                      \"brand\": \"string\",\n" +
            "                      \"buyEnable\": {\n" +
            "                        \"reason\": \"string\",\n" +
            "                        \"status\": 0\n" +
            "                      },\n" +
            "                      \"buyLimit\": 0,\n" +
            "                      \"category\": \"string\",\n" +
            "                      \"describe\": \"string\",\n" +
            "                      \"distributionType\": \"string\",\n" +
            "                      \"distributionTypeDesc\": \"string\",\n" +
            "                      \"enableCoupon\": 0,\n" +
            "                      \"enableManGou\": 0,\n" +
            "                      \"endTime\": \"string\",\n" +
            "                      \"endTimeFormat\": {\n" +
            "                        \"day\": \"string\",\n" +
            "                        \"hour\": \"string\",\n" +
            "                        \"minute\": \"string\",\n" +
            "                        \"second\": \"string\"\n" +
            "                      },\n" +
            "                      \"expirationDate\": 0,\n" +
            "                      \"expirationDateDesc\": \"string\",\n" +
            "                      \"image\": \"string\",\n" +
            "                      \"images\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"invoiceFlag\": \"string\",\n" +
            "                      \"invoiceFlagDesc\": \"string\",\n" +
            "                      \"isCollect\": 0,\n" +
            "                      \"maxBuy\": 0,\n" +
            "                      \"minBuy\": 0,\n" +
            "                      \"multiple\": 0,\n" +
            "                      \"norm\": \"string\",\n" +
            "                      \"notifyStock\": 0,\n" +
            "                      \"originPrice\": \"string\",\n" +
            "                      \"ownerId\": 0,\n" +
            "                      \"packageLifeTime\": \"string\",\n" +
            "                      \"packingNumber\": 0,\n" +
            "                      \"packingRelationShip\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"packingUnit\": \"string\",\n" +
            "                      \"preferential\": \"string\",\n" +
            "                      \"price\": \"string\",\n" +
            "                      \"productId\": 0,\n" +
            "                      \"productName\": \"string\",\n" +
            "                      \"productNum\": 0,\n" +
            "                      \"productType\": 0,\n" +
            "                      \"productionDate\": \"string\",\n" +
            "                      \"products\": [\n" +
            "                        {}\n" +
            "                      ],\n" +
            "                      \"promotionId\": 0,\n" +
            "                      \"tag\": \"string\",\n" +
            "                      \"promotions\": [\n" +
            "                        {\n" +
            "                          \"promotionId\": \"string\",\n" +
            "                          \"promotionName\": \"string\",\n" +
            "                          \"promotionTitle\": \"string\"\n" +
            "                        }\n" +
            "                      ],\n" +
            "                      \"refundInfo\": {\n" +
            "                        \"info\": \"string\",\n" +
            "                        \"status\": 0\n" +
            "                      },\n" +
            "                      \"refundType\": \"string\",\n" +
            "                      \"refundTypeDesc\": \"string\",\n" +
            "                      \"serviceTime\": \"string\",\n" +
            "                      \"shopCarNum\": 0,\n" +
            "                      \"startTime\": \"string\",\n" +
            "                      \"stock\": \"string\",\n" +
            "                      \"stockNum\": 0,\n" +
            "                      \"suggestPrice\": \"string\",\n" +
            "                      \"suggestPriceDesc\": \"string\",\n" +
            "                      \"suggestUnit\": \"string\",\n" +
            "                      \"tags\": [\n" +
            "                        \"string\"\n" +
            "                      ],\n" +
            "                      \"totalPrice\": \"string\",\n" +
            "                      \"unit\": \"string\"\n" +
            "                    }\n" +
            "                  ],\n" +
            "                  \"promotionInfo\": {\n" +
            "                    \"btn\": {\n" +
            "                      \"action\": {\n" +
            "                        \"target\": \"string\",\n" +
            "                        \"type\": 0\n" +
            "                      },\n" +
            "                      \"btnId\": \"string\",\n" +
            "                      \"btnName\": \"string\"\n" +
            "                    },\n" +
            "                    \"giveLadderList\": [\n" +
            "                      {\n" +
            "                        \"isReceive\": 0,\n" +
            "                        \"level\": 0,\n" +
            "                        \"levelDesc\": \"string\",\n" +
            "                        \"productList\": [\n" +
            "                          {\n" +
            "                            \"image\": \"string\",\n" +
            "                            \"norm\": \"string\",\n" +
            "                            \"originPrice\": \"string\",\n" +
            "                            \"price\": \"string\",\n" +
            "                            \"productId\": 0,\n" +
            "                            \"productName\": \"string\",\n" +
            "                            \"productNum\": 0,\n" +
            "                            \"receiveNum\": 0,\n" +
            "                            \"stockState\": 0,\n" +
            "                            \"unit\": \"string\"\n" +
            "                          }\n" +
            "                        ],\n" +
            "                        \"promotionStatusRule\": \"string\"\n" +
            "                      }\n" +
            "                    ],\n" +
            "                    \"promotionId\": 0,\n" +
            "                    \"promotionName\": \"string\",\n" +
            "                    \"tag\": \"string\",\n" +
            "                    \"title\": \"string\"\n" +
            "                  }\n" +
            "                }\n" +
            "              ]\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      ],\n" +
            "      \"isSettlement\": true,\n" +
            "      \"isShowDelCar\": true,\n" +
            "      \"preferentialPrice\": \"string\",\n" +
            "      \"preferentials\": [\n" +
            "        {\n" +
            "          \"preferentialPrice\": \"string\",\n" +
            "          \"promotionName\": \"string\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"totalGoods\": 0,\n" +
            "      \"totalNum\": 0,\n" +
            "      \"totalPrice\": \"string\",\n" +
            "      \"totalRealPrice\": \"string\"\n" +
            "    }\n" +
            "  }";


    /**
     * Stays null until something assigns it, so a reader must check it before walking groups.
     */
    public ShopCarListBean shopCarList;

    /**
     * Whole-cart summary: totals, tips text, delete and settlement flags, the cart-wide promotion,
     * discount lines and grouped products. Inside ShopCarBeanNew this name refers to this nested
     * class, not to the top-level ShopCarListBean of the same package, which declares isSettlement
     * as int.
     */
    public static class ShopCarListBean {
        /**
         * Money amounts are Strings, matching the quoted values in the sample, so any arithmetic
         * has to parse them first.
         */
        public String totalPrice;
        public String totalRealPrice;
        public String preferentialPrice;
        /**
         * Counts are plain ints; the sample gives totalNum and totalGoods as bare numbers.
         */
        public int totalNum;
        public int totalGoods;
        public String enterTips;

        /**
         * Cart-wide promotion; the BtnBean and GiveLadderListBean it uses are the ones nested in
         * FullPromotionInfoBean, separate from the same-named classes under PromotionInfoBean.
         */
        public FullPromotionInfoBean fullPromotionInfo;

        /**
         * Primitive boolean, so a field that is never assigned reads as false, not null.
         */
        public boolean isShowDelCar;
        /**
         * Groups in payload order; the sample has one. Null until assigned.
         */
        public List<GroupsBean> groups;

        /**
         * Boolean here, matching the sample's true; the top-level ShopCarListBean declares the
         * same key as int.
         */
        public boolean isSettlement;

        /**
         * Discount lines; the sample has one.
         */
        public List<PreferentialsBean> preferentials;

        /**
         * Pairs a promotion name with its amount string; no id field ties an entry to
         * FullPromotionInfoBean.
         */
        public static class PreferentialsBean {
            public String promotionName;
            public String preferentialPrice;
        }

        /**
         * Promotion spanning the whole cart: id, name, title, tag, a button and reward ladders.
         */
        public static class FullPromotionInfoBean {
            /**
             * Int here, while PromotionsBean under each product declares promotionId as String, so
             * comparing the two needs a conversion.
             */
            public int promotionId;
            public String promotionName;
            public String title;
            /**
             * Resolves to FullPromotionInfoBean.BtnBean, declared below.
             */
            public BtnBean btn;
            public String tag;
            /**
             * Ladder entries; the sample has one with level 0.
             */
            public List<GiveLadderListBean> giveLadderList;

            /**
             * One rung of the ladder: level number and text, a status rule string, a received flag
             * and the products given at that level.
             */
            public static class GiveLadderListBean {
                /**
                 * Kept as int, not boolean, like the sample's 0, so test it by value.
                 */
                public int isReceive;
                public int level;
                public String levelDesc;
                public String promotionStatusRule;
                /**
                 * Resolves to the ten-field ProductListBean just below, not to the full product
                 * type under ShopCarProductsBean.
                 */
                public List<ProductListBean> productList;

                /**
                 * Short product card: image, norm, string prices, id, name, counts and stock
                 * state. It shares field names with the full product type but is a separate class.
                 */
                public static class ProductListBean {
                    public String image;
                    public String norm;
                    public String originPrice;
                    public String price;
                    public int productId;
                    public String productName;
                    public int productNum;
                    public int receiveNum;
                    public int stockState;
                    public String unit;
                }
            }

            /**
             * Button with an id, a label and an action. Three more button classes with these
             * fields exist, under PromotionInfoBean and under each LimitBean, and none of the four
             * is interchangeable with another.
             */
            public static class BtnBean {
                public ActionBean action;
                public String btnId;
                public String btnName;

                /**
                 * Action as an int type code plus a target string; the class gives no meaning to
                 * the type values.
                 */
                public static class ActionBean {
                    public String target;
                    public int type;
                }
            }
        }

        /**
         * One cart group with its own id, name, selection and settle flags, an optional limit, and
         * the owners whose products it holds.
         */
        public static class GroupsBean {
            public int groupId;
            public String groupName;
            /**
             * These three flags are boolean here, while ShopCarGroupsBean declares isGroup,
             * isSelected and isSettle as int.
             */
            public boolean isGroup;
            public boolean isSelected;
            public boolean isSettle;
            /**
             * Resolves to GroupsBean.LimitBean at the end of this class, not to
             * OwnerIdsBean.LimitBean.
             */
            public LimitBean limit;
            /**
             * Owners in payload order; the sample has one.
             */
            public List<OwnerIdsBean> ownerIds;

            /**
             * One owner inside a group, with its own flags and limit and the product blocks under
             * it.
             */
            public static class OwnerIdsBean {
                public boolean isSelected;
                public boolean isSettle;
                /**
                 * Named owerIdId and owerIdName, spelled as in the JSON keys, so a field matched
                 * by name must keep that spelling.
                 */
                public int owerIdId;
                public String owerIdName;
                /**
                 * Resolves to OwnerIdsBean.LimitBean, declared in this class, which shadows
                 * GroupsBean.LimitBean. The two have equal fields but are separate types.
                 */
                public LimitBean limit;
                /**
                 * Product blocks; the sample's owner has one block with three products.
                 */
                public List<ShopCarProductsBean> shopCarProducts;

                /**
                 * A block of products that share one promotion, with a bargin value and the
                 * product list.
                 */
                public static class ShopCarProductsBean {
                    /**
                     * String here, matching the quoted value in the sample, while each product's
                     * bargin is int.
                     */
                    public String bargin;
                    /**
                     * Resolves to the nested PromotionInfoBean, whose classes copy
                     * FullPromotionInfoBean's fields but are distinct types.
                     */
                    public PromotionInfoBean promotionInfo;
                    /**
                     * Resolves to ShopCarProductsBean.ProductListBean, the full product type
                     * declared below, not to the ladder's short product card.
                     */
                    public List<ProductListBean> productList;

                    /**
                     * Per-block promotion with the same six fields as FullPromotionInfoBean.
                     */
                    public static class PromotionInfoBean {
                        public int promotionId;
                        public String promotionName;
                        public String title;
                        public BtnBean btn;
                        public String tag;
                        /**
                         * Resolves to PromotionInfoBean.GiveLadderListBean; the sample gives one
                         * ladder.
                         */
                        public List<GiveLadderListBean> giveLadderList;

                        public static class GiveLadderListBean {
                            public int isReceive;
                            public int level;
                            public String levelDesc;
                            public String promotionStatusRule;
                            /**
                             * Resolves to the short ProductListBean nested right below, not to the
                             * block's full product type.
                             */
                            public List<ProductListBean> productList;

                            public static class ProductListBean {
                                public String image;
                                public String norm;
                                public String originPrice;
                                public String price;
                                public int productId;
                                public String productName;
                                public int productNum;
                                public int receiveNum;
                                public int stockState;
                                public String unit;
                            }
                        }

                        /**
                         * Button for the per-block promotion; its action resolves to the
                         * ActionBean nested inside it.
                         */
                        public static class BtnBean {
                            public ActionBean action;
                            public String btnId;
                            public String btnName;

                            public static class ActionBean {
                                public String target;
                                public int type;
                            }
                        }
                    }

                    /**
                     * Full cart product: string prices, stock, purchase limits, promotion links,
                     * refund and buy-enable status, timing and packing data. The nested types
                     * below hold this product's objects and arrays from the sample.
                     */
                    public static class ProductListBean {
                        public int activeState;
                        public String barCode;
                        /**
                         * Int here, while the enclosing block's bargin is a String.
                         */
                        public int bargin;
                        public String brand;
                        /**
                         * Resolves to the nested BuyEnableBean: an int status and a reason text.
                         */
                        public BuyEnableBean buyEnable;
                        public int buyLimit;
                        public String category;
                        public String describe;
                        public String distributionType;
                        public String distributionTypeDesc;
                        public int enableCoupon;
                        public int enableManGou;
                        /**
                         * Start and end times are strings. endTimeFormat holds the end as four
                         * separate strings, and nothing here derives those from endTime.
                         */
                        public String endTime;
                        public EndTimeFormatBean endTimeFormat;
                        /**
                         * Int, while expirationDateDesc beside it holds text.
                         */
                        public int expirationDate;
                        public String expirationDateDesc;
                        public String image;
                        /**
                         * List of image strings, kept apart from the single image string above.
                         */
                        public List<String> images;
                        public String invoiceFlag;
                        public String invoiceFlagDesc;
                        public int isCollect;
                        /**
                         * This class does not relate buyLimit, maxBuy, minBuy and multiple; each
                         * is a plain int that reads 0 when never assigned.
                         */
                        public int maxBuy;
                        public int minBuy;
                        public int multiple;
                        public String norm;
                        public int notifyStock;
                        public String originPrice;
                        public int ownerId;
                        public String packageLifeTime;
                        public int packingNumber;
                        /**
                         * List of strings, unlike packingNumber and packingUnit beside it.
                         */
                        public List<String> packingRelationShip;
                        public String packingUnit;
                        public String preferential;
                        public String price;
                        public int productId;
                        public String productName;
                        public int productNum;
                        public int productType;
                        public String productionDate;
                        /**
                         * Elements map to ProductsBean, which declares no fields; the sample's
                         * single element is an empty object.
                         */
                        public List<ProductsBean> products;
                        /**
                         * Int promotion id, whereas entries of the promotions list below carry
                         * String ids.
                         */
                        public int promotionId;
                        public String tag;
                        /**
                         * Promotion summaries, each with a String id, name and title.
                         */
                        public List<PromotionsBean> promotions;
                        public RefundInfoBean refundInfo;
                        public String refundType;
                        public String refundTypeDesc;
                        public String serviceTime;
                        /**
                         * shopCarNum, productNum and stockNum are ints, while stock above is a
                         * String.
                         */
                        public int shopCarNum;
                        public String startTime;
                        public String stock;
                        public int stockNum;
                        public String suggestPrice;
                        public String suggestPriceDesc;
                        public String suggestUnit;
                        public List<String> tags;
                        public String totalPrice;
                        public String unit;

                        /**
                         * Buy permission as an int status plus a reason text.
                         */
                        public static class BuyEnableBean {
                            public String reason;
                            public int status;
                        }

                        /**
                         * End time split into four string parts: day, hour, minute and second.
                         */
                        public static class EndTimeFormatBean {
                            public String day;
                            public String hour;
                            public String minute;
                            public String second;
                        }

                        /**
                         * Empty class, so any keys sent for these elements have no field to
                         * receive them.
                         */
                        public static class ProductsBean {
                        }

                        /**
                         * Per-product promotion summary. promotionId is a String here, unlike the
                         * int promotionId on the product and on both promotion info classes.
                         */
                        public static class PromotionsBean {
                            public String promotionId;
                            public String promotionName;
                            public String promotionTitle;
                        }

                        /**
                         * Refund state as an info text plus an int status.
                         */
                        public static class RefundInfoBean {
                            public String info;
                            public int status;
                        }
                    }
                }

                /**
                 * Owner-level limit: a flag, conditions, a reason, a reason type and a button. It
                 * has the same fields as GroupsBean.LimitBean but is a separate type.
                 */
                public static class LimitBean {
                    /**
                     * Resolves to the BtnBean nested in this LimitBean.
                     */
                    public BtnBean btn;
                    public String limitConditions;
                    /**
                     * Primitive flag; an unassigned value reads false, the same as an explicit
                     * false.
                     */
                    public boolean limitFlag;
                    public String limitReason;
                    public String limitReasonType;

                    public static class BtnBean {
                        public ActionBean action;
                        public String btnId;
                        public String btnName;

                        public static class ActionBean {
                            public String target;
                            public int type;
                        }
                    }
                }
            }

            /**
             * Group-level limit with the same shape as the owner-level LimitBean, so code that
             * handles both has to treat them as two types.
             */
            public static class LimitBean {
                /**
                 * Resolves to GroupsBean.LimitBean.BtnBean, the fourth button class in this file.
                 */
                public BtnBean btn;
                public String limitConditions;
                public boolean limitFlag;
                public String limitReason;
                public String limitReasonType;

                public static class BtnBean {
                    public ActionBean action;
                    public String btnId;
                    public String btnName;

                    public static class ActionBean {
                        public String target;
                        public int type;
                    }
                }

            }
        }
    }
}
