/*
 * Supplies Glide with URL loaders for GlideUrl models; every loader that build returns wraps the
 * same static OkHttpClient, which is created once when the class loads.
 */
package com.zenbelor.aitframework.utils.glide;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Builds OkHttpUrlLoaders that all share one OkHttpClient.
 */
public class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
        return new OkHttpUrlLoader(CLIENT);
    }

    /**
     * Left empty, so the shared client lives on after the factory is released.
     */
    @Override
    public void teardown() {
    }
}
