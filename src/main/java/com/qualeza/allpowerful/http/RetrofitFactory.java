/*
 * A lazily made singleton holds one OkHttpClient that every Retrofit shares, so timeouts and
 * connections are common to all servers. retrofit caches Retrofit objects by base URL string. Each
 * API accessor resolves its URL, takes the cached Retrofit and creates a fresh service proxy.
 */
package com.qualeza.allpowerful.http;

import com.qualeza.allpowerful.service.APIManager;
import com.qualeza.allpowerful.service.BubbleAPIManager;
import com.qualeza.allpowerful.service.HttpConfig;
import com.qualeza.allpowerful.service.TuiaAPIManager;
import com.qualeza.allpowerful.service.WxAPIManager;
import com.qualeza.allpowerful.tool.Setting;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the API interfaces of each server. The base URL is read from Setting on every call,
 * so switching urlIsTest takes effect on the next request; one Retrofit is kept per base URL.
 */
public class RetrofitFactory {

    /**
     * Created on the first getInstence call and kept for the process.
     */
    private static RetrofitFactory instence;

    private final OkHttpClient client;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private RetrofitFactory() {
        // Connect, read and write each time out after HttpConfig.HTTP_TIME seconds.
        client = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.HTTP_TIME, TimeUnit.SECONDS)
                .readTimeout(HttpConfig.HTTP_TIME, TimeUnit.SECONDS)
                .writeTimeout(HttpConfig.HTTP_TIME, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Synchronized so two threads arriving at once cannot build two factories.
     */
    public static synchronized RetrofitFactory getInstence() {
        if (instence == null) {
            instence = new RetrofitFactory();
        }
        return instence;
    }

    public APIManager API() {
        // A new proxy is made on each call; only the Retrofit behind it is cached.
        return retrofit(Setting.getBaseUrl()).create(APIManager.class);
    }

    public BubbleAPIManager bubbleAPI() {
        return retrofit(Setting.getBubbleBaseUrl()).create(BubbleAPIManager.class);
    }

    public TuiaAPIManager TuiaAPI() {
        // Tuia and Wx read fixed fields rather than a getter, so they do not follow the test
        // switch.
        return retrofit(Setting.baseUrlTuia).create(TuiaAPIManager.class);
    }

    public WxAPIManager WxAPI() {
        return retrofit(Setting.baseUrlWx).create(WxAPIManager.class);
    }

    /**
     * Synchronized because the HashMap is shared. A test and a live URL each get their own entry,
     * and both stay cached.
     */
    private synchronized Retrofit retrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            // Gson converts bodies and the RxJava2 adapter lets service methods return Rx types.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
