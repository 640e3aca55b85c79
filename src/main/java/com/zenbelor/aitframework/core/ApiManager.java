/*
 * Holds one process-wide Retrofit instance built from a base URL and OkHttp client, and creates
 * service proxies from it. init must run before createService, since service stays null until
 * then. Also builds single-key JSON request bodies.
 */
package com.zenbelor.aitframework.core;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ApiManager {
    private static String baseUrl;
    private static Retrofit service;
    private static OkHttpClient httpClient;

    /**
     * Throws NullPointerException if init has not been called yet.
     */
    public static <T> T createService(Class<T> serviceClass) {
        return service.create(serviceClass);
    }

    /**
     * Returns null if building the JSON fails, so callers must check; ("name", "a") gives the body
     * {"name":"a"}.
     */
    public static RequestBody buildJsonBody(String key, String value) {
        RequestBody rb = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value
            );
            rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rb;
    }

    /**
     * Calling again replaces the shared Retrofit for every later createService call.
     */
    public static void init(String url, OkHttpClient client) {
        baseUrl = url;
        httpClient = client;
        service = buildRetrofit(url, client);
    }

    private static Retrofit buildRetrofit(String url, OkHttpClient client) {
        // Gson reads and writes Date fields in this pattern for request and response bodies alike.
        Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return new Retrofit.Builder().client(client).baseUrl(url).addConverterFactory(GsonConverterFactory.create(gson)).build();
    }
}
