package com.zenbelor.aitframework.utils.glide;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(com.bumptech.glide.load.model.GlideUrl model, int width, int height) {
        // A new fetcher per call, sharing the one client. width and height are ignored.
        return new OkHttpStreamFetcher(client, model);
    }

}
