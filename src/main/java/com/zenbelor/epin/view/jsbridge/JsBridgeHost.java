package com.zenbelor.epin.view.jsbridge;

/**
 * Answers the page's calls registered under a handler name; type is that name.
 */
public interface JsBridgeHost {
	void handle(String type, String data, ResponseCallback callback);
}
