/*
 * Generic response envelope; BaseObserver routes on retcode and passes retmsg to onApiError on
 * failure.
 */
package com.qualeza.allpowerful.model;

public class BaseModel<T> {
    public String retcode;

    public String retmsg;

    public T data;
}
