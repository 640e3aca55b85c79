package com.zenbelor.aitframework.utils.glide;

import com.bumptech.glide.load.model.k;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements k<com.bumptech.glide.load.model.c_2, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.a.c_2<InputStream> a(com.bumptech.glide.load.model.c_2 model, int width, int height) {
        // A new fetcher per call, sharing the one client. width and height are ignored.
        return new OkHttpStreamFetcher(client, model);
    }

}
