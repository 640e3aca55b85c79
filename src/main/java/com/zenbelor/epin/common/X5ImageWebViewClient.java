/*
 * Same image interception as ImageWebViewClient, built on the X5 web view SDK types. Image URLs
 * are answered from Glide's download of the original file. Anything else, and any failure, goes to
 * the X5 bridge client.
 */
package com.zenbelor.epin.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.zenbelor.epin.view.jsbridge.X5BridgeWebView;
import com.zenbelor.epin.view.jsbridge.X5BridgeWebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

public class X5ImageWebViewClient extends X5BridgeWebViewClient {
    private Context context;

    public X5ImageWebViewClient(Context context,X5BridgeWebView webView) {
        super(webView);
        this.context = context;
    }

    public WebResourceResponse loadImage(String type, String url) throws FileNotFoundException, InterruptedException, ExecutionException {
        // Blocks on get() until the download finishes. The resulting FileInputStream is handed to
        // the web view, which reads it as the response body.
        File file = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        return new WebResourceResponse("image/" + type, "utf-8", new FileInputStream(file));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // Only exact lowercase suffixes match, so image URLs carrying query strings load the
            // usual way. A .jpg URL is served as image/jpeg.
            if (url.endsWith(".jpeg") || url.endsWith(".jpg")) {
                return loadImage("jpeg", url);
            } else if (url.endsWith(".png")) {
                return loadImage("png", url);
            } else if (url.endsWith(".gif")) {
                return loadImage("gif", url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldInterceptRequest(view, url);
    }

}
