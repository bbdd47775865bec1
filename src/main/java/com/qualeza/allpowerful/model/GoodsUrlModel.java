/*
 * Set of link variants for one product, all strings; implementing Serializable lets an instance be
 * passed whole wherever Java serialization is used.
 */
package com.qualeza.allpowerful.model;

import java.io.Serializable;

public class GoodsUrlModel implements Serializable {

    /**
     * wechat_url :
     * pdd_url : 4
     * short_url : 3
     * url : 2
     * wechat_short_url :
     * pdd_short_url : 1
     */

    public String wechat_url;
    public String pdd_url;
    public String short_url;
    public String url;
    public String wechat_short_url;
    public String pdd_short_url;
}
