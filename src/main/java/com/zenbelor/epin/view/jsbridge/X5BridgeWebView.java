/*
 * The same bridge as BridgeWebView, built on the com.tencent.smtt.sdk WebView. It enables
 * JavaScript, exposes a private BridgeCore as nativeBridge and forwards registration and native
 * calls to it. X5BridgeWebViewClient injects PAGE_JS after each page load.
 */
package com.zenbelor.epin.view.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import com.tencent.smtt.sdk.WebView;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
public class X5BridgeWebView extends WebView implements BridgeHandler {
	private final BridgeCore core = new BridgeCore() {
		@Override
		void load(String url) {
			// Core dispatch URLs are loaded through this view's own loadUrl.
			loadUrl(url);
		}
	};

	public X5BridgeWebView(Context context) {
		this(context, null);
	}

	public X5BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(core, BridgeCore.NAME);
	}

	public void registerHandler(String handlerName, JsBridgeHost host) {
		core.handlers.put(handlerName, host);
	}

	public void setDefaultHandler(JsHandler handler) {
		core.defaultHandler = handler;
	}

	@Override
	public void handle(String functionName, String data, ResponseCallback jsCallback) {
		core.handle(functionName, data, jsCallback);
	}

	void injectPageJs() {
		loadUrl(BridgeCore.PAGE_JS);
	}
}
