/*
 * Builds one Retrofit per base URL and keeps it in a shared map, so each server is set up only
 * once. All of them use the same OkHttpClient, with a 20-second connect timeout and a 30-second
 * read timeout. getRetrofit is synchronized, so two threads asking for the same URL get one
 * instance, not two.
 */
package com.brinoto.yzzk.retrofit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitFactory {

    /**
     * One client serves every Retrofit made here, so its connection pool and timeouts apply to all
     * servers.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    /**
     * One Retrofit per server: plain text replies as strings, JSON through Gson, calls as RxJava
     * observables.
     */
    public static synchronized Retrofit getRetrofit(String baseUrl) {
        // The key is the exact URL string, so URLs that differ only in spelling each get their own
        // instance.
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
