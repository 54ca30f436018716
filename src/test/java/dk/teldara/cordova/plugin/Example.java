/*
 * Replays the script's lines in order through one Host, so state left by one line carries into the
 * next, and prints after each line the results sent back, any activity started for a result and
 * any change in the plugin that will get the next activity result.
 */
package dk.teldara.cordova.plugin;

import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The start: runs each line "SERVICE ACTION [JSON args]" of the file that -Dcommands names, as the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Prints each result as it is sent rather than collecting it, so host.results stays empty
        // in this run.
        Host host = new Host() {
            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                System.out.println("  callback " + callbackId + ": " + result.getStatus()
                        + (result.getMessage() == null ? "" : " \"" + result.getMessage() + "\""));
            }
        };
        CordovaPlugin receiver = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            // The limit of 3 keeps JSON with spaces whole: "Game incrementAchievement ["rats", 3]"
            // gives three parts, and a blank line gives one part and is skipped.
            String[] call = line.trim().split("\\s+", 3);
            if (call.length < 2) {
                continue;
            }
            System.out.println(line);
            try {
                if (!host.call(call[0], call[1], new JSONArray(call.length > 2 ? call[2] : "[]"))) {
                    System.out.println("  invalid action");
                }
            } catch (JSONException e) {
                // Unparsable args or a JSONException from the plugin are printed, and the run goes
                // on with the next line.
                System.out.println("  JSONException: " + e.getMessage());
            }
            IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
            if (started != null) {
                System.out.println("  started for result " + started.requestCode + ": "
                        + started.intent.getAction() + " " + started.intent.getExtras());
            }
            // receiver holds the last callback printed, so each change is printed once.
            if (host.cordova.getActivityResultCallback() != receiver) {
                receiver = host.cordova.getActivityResultCallback();
                System.out.println("  next activity result goes to " + receiver.getClass().getSimpleName());
            }
        }
    }
}
