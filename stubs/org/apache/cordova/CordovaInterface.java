// Stand-in for Apache Cordova's CordovaInterface: what the host hands each plugin of its activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    void setActivityResultCallback(CordovaPlugin plugin);

    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
