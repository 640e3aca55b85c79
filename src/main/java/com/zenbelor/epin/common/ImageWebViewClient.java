/*
 * Web view client that serves page images from Glide's download instead of letting the WebView
 * fetch them. Other URLs, and any failure while loading, fall through to the bridge client's
 * default handling.
 */
package com.zenbelor.epin.common;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zenbelor.epin.view.jsbridge.BridgeWebView;
import com.zenbelor.epin.view.jsbridge.BridgeWebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

public class ImageWebViewClient extends BridgeWebViewClient{
    private Context context;

    public ImageWebViewClient(Context context,BridgeWebView webView) {
        super(webView);
        this.context=context;
    }
    public WebResourceResponse loadImage(String type,String url) throws FileNotFoundException, InterruptedException, ExecutionException {
        // get() blocks until Glide has the original-size file on disk. WebView calls
        // shouldInterceptRequest off the UI thread, so the wait happens there.
        File file= Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        return new WebResourceResponse("image/"+type,"utf-8",new FileInputStream(file));
    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try
        {
            // Suffix matching is exact and case-sensitive, so a.jpg?w=100 or a.JPG is not
            // intercepted. Both .jpg and .jpeg are served as image/jpeg.
            if (url.endsWith(".jpeg")||url.endsWith(".jpg")) {
                return loadImage("jpeg", url);
            }
            else if (url.endsWith(".png")) {
                return loadImage("png", url);
            } else if (url.endsWith(".gif")) {
                return loadImage("gif", url);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return super.shouldInterceptRequest(view, url);
    }
}
