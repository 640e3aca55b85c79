package com.zenbelor.aitframework.utils.glide;

import com.bumptech.glide.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches through OkHttp and keeps stream and responseBody so a() can close them.
 */
public class OkHttpStreamFetcher implements com.bumptech.glide.load.a.c_2 {
    private final OkHttpClient client;
    private final com.bumptech.glide.load.model.c_2 glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, com.bumptech.glide.load.model.c_2 glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public Object a(j j) throws IOException {
        return loadStream(j);
    }

    @Override
    public void a() {
        // Closes each one in its own try, so a failure closing the stream still lets the body
        // close.
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        try {
            if (responseBody != null)
                responseBody.close();
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public String b() {
        return glideUrl.d();
    }

    @Override
    public void c() {
    }

    /**
     * Blocking: execute() runs the call on the calling thread.
     */
    public InputStream loadStream(j j) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.b());
        // Copies every header from glideUrl.c(). addHeader keeps duplicate keys rather than
        // replacing them.
        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        // The body is stored before the status check, so a() can still close it after a failed
        // response.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        // contentLength is -1 when the length is unknown.
        long contentLength = responseBody.contentLength();
        stream = com.bumptech.glide.h.b_2.a(responseBody.byteStream(), contentLength);
        return stream;
    }
}
