/*
 * Wraps a list of banners, each pairing an image URL string with a jump URL string.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class TaskBannerListModel {

    public List<TaskBannerModel> list;

    public class TaskBannerModel {
        /**
         * imgUrl : https://www.baidu.com/img/bd_logo1.png?where=super
         * jumpUrl :
         */

        public String imgUrl;
        public String jumpUrl;
    }
}
