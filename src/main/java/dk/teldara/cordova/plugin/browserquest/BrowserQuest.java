/*
 * Cordova plugin with a single "hello" action. On the UI thread it registers this plugin as the
 * receiver of activity results, then reports back to the JavaScript caller. Any other action name
 * is declined.
 */
package dk.teldara.cordova.plugin.browserquest;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class BrowserQuest extends CordovaPlugin {
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, final JSONArray data, final CallbackContext callbackContext) throws JSONException {
        // Returning true tells Cordova that the action is handled and that its result comes
        // through the callback. Returning false makes Cordova report the action as unknown.
        if (action.equals("hello")) {
            // The work is posted to the activity's UI thread, so execute returns before any result
            // is sent.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _hello();
                    } catch (Exception e) {
                        PluginResult r = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                        callbackContext.sendPluginResult(r);
                    }
                    PluginResult r = new PluginResult(PluginResult.Status.OK);
                    callbackContext.sendPluginResult(r);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    private void _hello() {
        cordova.setActivityResultCallback(this);
    }
}
