// Stand-in for the Cordova host's own CordovaInterface over its activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;
    private CordovaPlugin activityResultCallback;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        // Replaces any earlier callback without notifying it, whereas Cordova's version first
        // cancels the earlier plugin's pending result.
        activityResultCallback = plugin;
    }

    public CordovaPlugin getActivityResultCallback() {
        return activityResultCallback;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        setActivityResultCallback(plugin);
        activity.startActivityForResult(intent, requestCode);
    }
}
