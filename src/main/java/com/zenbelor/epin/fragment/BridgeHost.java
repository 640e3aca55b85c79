/*
 * Lets a parent fragment reach the JavaScript bridge that a web child fragment owns, so it can
 * send messages into the page.
 */
package com.zenbelor.epin.fragment;

import com.zenbelor.epin.view.jsbridge.BridgeHandler;

public interface BridgeHost {
    BridgeHandler getBridge();
}
