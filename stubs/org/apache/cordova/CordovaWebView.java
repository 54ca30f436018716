// Stand-in for Apache Cordova's CordovaWebView: where results go back to the page.
package org.apache.cordova;

public interface CordovaWebView {
    void sendPluginResult(PluginResult result, String callbackId);
}
