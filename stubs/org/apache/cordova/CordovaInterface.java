// Stand-in for Apache Cordova's CordovaInterface: what the host hands each plugin of its activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    /** Makes the plugin the one that receives the activity's next result. */
    void setActivityResultCallback(CordovaPlugin plugin);

    /** Starts the intent for a result that goes to the plugin. */
    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
