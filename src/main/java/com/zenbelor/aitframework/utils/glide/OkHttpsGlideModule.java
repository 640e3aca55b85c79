/*
 * A Glide module whose applyOptions leaves the builder unchanged. Its registerComponents gives
 * Glide a new factory for loading GlideUrl models as InputStream, the same type pair that
 * OkHttpUrlLoader handles.
 */
package com.zenbelor.aitframework.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers OkHttpUrlLoaderFactory for GlideUrl models producing InputStream.
 */
public class OkHttpsGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoaderFactory());
    }
}
