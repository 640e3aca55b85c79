package com.zenbelor.epin.view.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Injects the page side of the bridge once each page has finished loading.
 */
public class X5BridgeWebViewClient extends WebViewClient {
	private final X5BridgeWebView webView;

	public X5BridgeWebViewClient(X5BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.injectPageJs();
	}
}
