/*
 * Carries JSON messages both ways between a web page and native code. PAGE_JS installs
 * window.appBridge in the page. The page calls send, which parses the messages and handles each
 * one on the main thread in receive. A message is either a reply to an earlier native call,
 * matched by responseId in callbacks, or a call routed to a registered host or to the default
 * handler. Native calls go out through handle and post, which hand a dispatch URL to the
 * subclass's load.
 */
package com.zenbelor.epin.view.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Message dispatch shared by BridgeWebView and X5BridgeWebView. The page posts JSON messages to
 * nativeBridge.send; native messages reach the page through appBridge.dispatch(message). Public
 * so that send can be reached by reflection.
 */
public abstract class BridgeCore {
	static final String NAME = "nativeBridge";
	/**
	 * The window.appBridge guard makes repeated injection after each page load harmless. Page
	 * callbacks get js_ ids, and a reply is sent back only when the incoming message had a
	 * callbackId.
	 */
	static final String PAGE_JS = "javascript:(function(){if(window.appBridge)return;var n=0,cbs={},hs={};"
			+ "function send(m){nativeBridge.send(JSON.stringify([m]));}"
			+ "window.appBridge={callHandler:function(h,d,cb){var m={handlerName:h,data:d};"
			+ "if(cb){m.callbackId='js_'+(++n);cbs[m.callbackId]=cb;}send(m);},"
			+ "registerHandler:function(h,f){hs[h]=f;},"
			+ "dispatch:function(m){if(m.responseId){var c=cbs[m.responseId];delete cbs[m.responseId];if(c)c(m.responseData);return;}"
			+ "var f=hs[m.handlerName]||appBridge.defaultHandler;"
			+ "if(f)f(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
			+ "document.dispatchEvent(new Event('appBridgeReady'));})();";

	final Map<String, JsBridgeHost> handlers = new HashMap<>();
	JsHandler defaultHandler = new DefaultJsHandler();
	/**
	 * Keyed by native_ ids. An entry is removed on its first response, so a repeated response with
	 * the same id is ignored.
	 */
	private final Map<String, ResponseCallback> callbacks = new HashMap<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int nextId = 0;

	abstract void load(String url);

	/**
	 * Called by the page with one message object or an array of them.
	 */
	@JavascriptInterface
	public void send(String json) {
		if (json == null) return;
		// A single object such as {"handlerName":"x"} becomes a one-element array, so parseList
		// handles both forms.
		if (json.trim().startsWith("{")) json = "[" + json + "]";
		for (final BridgeMessage m : BridgeMessage.parseList(json)) {
			// JavascriptInterface methods are called on a WebView background thread, so each
			// message is moved onto the main thread before the maps are touched.
			runOnMain(new Runnable() {
				@Override
				public void run() {
					receive(m);
				}
			});
		}
	}

	private void receive(final BridgeMessage m) {
		if (m.getResponseId() != null) {
			ResponseCallback callback = callbacks.remove(m.getResponseId());
			if (callback != null) callback.onResponse(m.getResponseData());
			return;
		}
		ResponseCallback reply = new ResponseCallback() {
			@Override
			public void onResponse(String data) {
				// The reply is dropped when the caller supplied no callbackId.
				if (m.getCallbackId() == null) return;
				BridgeMessage response = new BridgeMessage();
				response.setResponseId(m.getCallbackId());
				response.setResponseData(data);
				post(response);
			}
		};
		// A null handler name, or a name with no registered host, goes to defaultHandler. When
		// that is also null, the message is ignored.
		JsBridgeHost host = m.getHandlerName() == null ? null : handlers.get(m.getHandlerName());
		if (host != null) {
			host.handle(m.getHandlerName(), m.getData(), reply);
		} else if (defaultHandler != null) {
			defaultHandler.handle(m.getHandlerName(), m.getData(), reply);
		}
	}

	void handle(String handlerName, String data, ResponseCallback callback) {
		BridgeMessage m = new BridgeMessage();
		m.setHandlerName(handlerName);
		m.setData(data);
		if (callback != null) {
			// The first native call with a callback gets the id native_1, the next native_2, and
			// so on.
			String id = "native_" + (++nextId);
			callbacks.put(id, callback);
			m.setCallbackId(id);
		}
		post(m);
	}

	private void post(BridgeMessage m) {
		final String json = m.toJsonString();
		if (json == null) return;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// loadUrl has to run on the main thread, so the URL is posted there.
				load("javascript:appBridge.dispatch(" + json + ")");
			}
		});
	}

	private void runOnMain(Runnable r) {
		// Runs the task inline when already on the main thread, so a call made there is handled
		// before the method returns.
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else mainHandler.post(r);
	}
}
