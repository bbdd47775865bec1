/*
 * Holds a new DataCollection, separate from the get() singleton, and an OkHttp client created in
 * the constructor.
 */
package com.seldanix.bubble;

import okhttp3.OkHttpClient;

public class DataUploader {


    public DataCollection identity_data = new DataCollection();
    private OkHttpClient httpClient;

    public DataUploader() {

        httpClient = new OkHttpClient();
    }

}
