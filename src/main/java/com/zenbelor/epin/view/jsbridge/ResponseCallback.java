/*
 * Receives the string reply that a handler sends back to its caller.
 */
package com.zenbelor.epin.view.jsbridge;

public interface ResponseCallback {
	void onResponse(String data);
}
