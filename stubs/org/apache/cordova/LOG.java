// Stand-in for Apache Cordova's LOG, onto android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
