/*
 * Serves a named call with string data, answering through a ResponseCallback.
 */
package com.zenbelor.epin.view.jsbridge;

public interface BridgeHandler {
	void handle(String functionName, String data, ResponseCallback jsCallback);
}
