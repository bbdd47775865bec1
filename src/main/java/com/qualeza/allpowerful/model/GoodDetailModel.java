/*
 * Product detail record in which prices, the coupon amount and the promotion figures are ints,
 * while goods_id stays a string even though the sample value is all digits; img_urls holds image
 * addresses as a list of strings.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class GoodDetailModel {

    /**
     * coupon_amount : 1
     * goods_desc :
     * goods_id : 22727826624
     * goods_name : 测试商品
     * group_price : 1
     * img_urls : [""]
     * normal_price : 1
     * pddIsLike : 1
     * promotion2Plant_rate : 1
     * promotion2User : 1
     */

    public int coupon_amount;
    public String goods_desc;
    public String goods_id;
    public String goods_name;
    public int group_price;
    public int normal_price;
    public int pddIsLike;
    public int promotion2Plant_rate;
    public int promotion2User;
    public List<String> img_urls;
}
