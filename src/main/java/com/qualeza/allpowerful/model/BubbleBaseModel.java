/*
 * Integer-coded response envelope. BaseObserver treats code 0 as success and 20003 or 20004 as
 * token errors, and forwards any other code with msg to onApiError.
 */
package com.qualeza.allpowerful.model;

public class BubbleBaseModel<T> {
    public static final int SUCCESS_CODE = 0;
    public static final int ERR_CODE = 1;
    public static final int PARAM_ERR_CODE = 20001;
    public static final int USER_NOT_FOUND_ERR_CODE = 20002;
    public static final int TOKEN_INVALID_ERR_CODE = 20003;
    public static final int TOKEN_EXPIRED_ERR_CODE = 20004;

    public int code;
    public String msg;
    public T data;

    // {
    //     "code": 0,
    //     "msg": "",
    //     "data": {}
    // }
}
