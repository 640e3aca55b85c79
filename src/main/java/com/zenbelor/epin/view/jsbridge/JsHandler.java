/*
 * Fallback for page calls whose handler name has no registered host.
 */
package com.zenbelor.epin.view.jsbridge;

public interface JsHandler {
	void handle(String functionName, String data, ResponseCallback callback);
}
