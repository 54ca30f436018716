// Stand-in for Apache Cordova's CallbackContext: answers one call of the page.
package org.apache.cordova;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    /**
     * Sends every result; Cordova's drops results once finished.
     */
    public void sendPluginResult(PluginResult result) {
        webView.sendPluginResult(result, callbackId);
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
