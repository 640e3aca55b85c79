package com.zenbelor.epin.view.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Injects the page side of the bridge once each page has finished loading.
 */
public class BridgeWebViewClient extends WebViewClient {
	private final BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.injectPageJs();
	}
}
