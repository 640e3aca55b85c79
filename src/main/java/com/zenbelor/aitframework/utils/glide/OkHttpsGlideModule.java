package com.zenbelor.aitframework.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.i;

import java.io.InputStream;

/**
 * Registers OkHttpUrlLoaderFactory for c_2 models producing InputStream.
 */
public class OkHttpsGlideModule implements com.bumptech.glide.module.a_2 {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, i glide) {
        glide.a(com.bumptech.glide.load.model.c_2.class, InputStream.class, new OkHttpUrlLoaderFactory());
    }
}
