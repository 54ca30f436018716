package dk.teldara.cordova.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import dk.teldara.cordova.plugin.browserquest.BrowserQuest;
import dk.teldara.cordova.plugin.game.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/** Does Cordova's part under Robolectric: the plugins by service name over an activity, results collected. */
public class Host implements CordovaWebView {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
    public final Map<String, CordovaPlugin> plugins = Map.of("Game", new Game(), "BrowserQuest", new BrowserQuest());
    public final List<PluginResult> results = new ArrayList<>();
    private int calls;

    /** With the Play services package on the device, as on the app's users' phones. */
    public Host() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(info);
        plugins.values().forEach(plugin -> plugin.initialize(cordova, this));
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        results.add(result);
    }

    /** One call of the page, off the UI thread as in Cordova, with what was posted run; false when the action is invalid. */
    public boolean call(String service, String action, JSONArray args) throws JSONException {
        results.clear();
        CallbackContext context = new CallbackContext(String.valueOf(++calls), this);
        FutureTask<Boolean> execute = new FutureTask<>(() -> plugins.get(service).execute(action, args, context));
        new Thread(execute).start();
        try {
            boolean valid = execute.get();
            shadowOf(Looper.getMainLooper()).idle();
            return valid;
        } catch (ExecutionException | InterruptedException e) {
            if (e.getCause() instanceof JSONException) {
                throw (JSONException) e.getCause();
            }
            throw new IllegalStateException(e);
        }
    }
}
