/*
 * Fallback handler that ignores the function name and payload and answers any non-null callback
 * with a fixed string.
 */
package com.zenbelor.epin.view.jsbridge;

public class DefaultJsHandler implements JsHandler {

	String defaultHandlerName = "DefaultHandler";

	@Override
	public void handle(String functionName, String data,
			ResponseCallback callback) {
		if (callback != null) {
			callback.onResponse("DefaultHandler response data");
		}
	}
}
