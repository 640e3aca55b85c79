/*
 * A Glide fetcher that loads a GlideUrl's bytes with a blocking OkHttp call. loadData hands off to
 * loadStream, which copies the URL and headers into a request, throws IOException on a non-success
 * status, and returns the body wrapped with its length. getId supplies the cache key, and cancel
 * does nothing.
 */
package com.zenbelor.aitframework.utils.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches through OkHttp and keeps stream and responseBody so cleanup() can close them.
 */
public class OkHttpStreamFetcher implements DataFetcher {
    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public Object loadData(Priority priority) throws IOException {
        return loadStream(priority);
    }

    @Override
    public void cleanup() {
        // Each close has its own try, so a failure closing the stream does not stop the body from
        // being closed.
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (responseBody != null)
                responseBody.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
    }

    public InputStream loadStream(Priority priority) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        // Copies every header from glideUrl.getHeaders(). addHeader keeps duplicate keys rather than
        // replacing them.
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // execute runs the call synchronously on the calling thread and returns once the response
        // headers have arrived.
        Response response = client.newCall(request).execute();
        // The body is stored before the status check, so cleanup() can still close it after a failed
        // response.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            // For example, a 404 status ends here with "Request failed with code: 404".
            throw new IOException("Request failed with code: " + response.code());
        }
        // contentLength is -1 when the server sends no length. The value is passed together with
        // the byte stream to ContentLengthInputStream.
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }
}
