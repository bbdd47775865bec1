/*
 * Page of product summaries: pageNum and pageSize describe the page, and goodsList holds one
 * GoodModel per item.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class GoodListModel {

    /**
     * goodsList : [{"big_img_url":"","coupon_amount":1,"goods_id":"22727826624","goods_name":"测试商品","group_price":1,"normal_price":1,"promotion2User":1,"promotionn2Plant_rate":1,"small_img_url":""}]
     * pageNum : 1
     * pageSize : 15
     */

    public int pageNum;
    public int pageSize;
    public List<GoodModel> goodsList;

    /**
     * GoodModel is a non-static inner class, so each instance belongs to an enclosing
     * GoodListModel. Its field promotionn2Plant_rate matches the key spelled that way in the
     * sample above, unlike promotion2Plant_rate in GoodDetailModel.
     */
    public class GoodModel {
        /**
         * big_img_url :
         * coupon_amount : 1
         * goods_id : 22727826624
         * goods_name : 测试商品
         * group_price : 1
         * normal_price : 1
         * promotion2User : 1
         * promotionn2Plant_rate : 1
         * small_img_url :
         */

        public String big_img_url;
        public int coupon_amount;
        public String goods_id;
        public String goods_name;
        public int group_price;
        public int normal_price;
        public int promotion2User;
        public int promotionn2Plant_rate;
        public String small_img_url;

    }
}
