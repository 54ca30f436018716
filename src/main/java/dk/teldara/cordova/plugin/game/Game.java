/*
 * Cordova plugin that bridges JavaScript calls to Google Play Games: sign-in, unlocking,
 * incrementing and showing achievements, and loading or saving one text saved game. execute first
 * checks that Google Play Services is usable, then dispatches on the action name and posts the
 * work to the activity's UI thread. There each call answers through its CallbackContext, either
 * when the Play Games task completes or, for achievements, right after the request is made. The
 * shared isSignedIn flag is set only by a successful login and gates every achievement and
 * saved-game action, so login must succeed before them.
 */
package dk.teldara.cordova.plugin.game;

import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Game extends CordovaPlugin {
    private String LOG_TAG = "Game";
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the achievements screen started in _showAchievements; its activity result
     * comes back to this plugin under this code.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_SAVED_GAMES = 9009;
    /**
     * One snapshot name is used by both load and save, so every save writes the same slot that
     * load reads.
     */
    private static final String CurrentSaveName = "CurrentSnapshot";

    /**
     * No branch here sets this back to false, so after one successful login all gated actions
     * proceed for the plugin's lifetime.
     */
    private boolean isSignedIn = false;
    /**
     * The context of the most recent login call.
     */
    private CallbackContext loginCC;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // The Play Games SDK is initialized once per plugin instance, before execute requests any
        // PlayGames client.
        PlayGamesSdk.initialize(cordova.getActivity());
    }

    @Override
    public boolean execute(String action, final JSONArray data, final CallbackContext callbackContext)
            throws JSONException {
        // Every action, logout included, first checks Play Services availability. When it is
        // missing, the call gets the error "Unavailable" and no action branch runs.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int availability = apiAvailability.isGooglePlayServicesAvailable(cordova.getActivity());
        if (availability != ConnectionResult.SUCCESS) {
            LOG.e(LOG_TAG, "Google Play Services are unavailable");
            callbackContext.error("Unavailable");
            // Only setUp and login also show the platform's resolution dialog, with request code
            // 0. getErrorDialog can return null when no dialog applies, hence the null check.
            if (action.equals("setUp") || action.equals("login")) {
                cordova.getActivity().runOnUiThread(() -> {
                    Dialog errDialog = apiAvailability.getErrorDialog(cordova.getActivity(), availability, 0);
                    if (errDialog != null) {
                        errDialog.show();
                    }
                });
            }
            // True marks the action as handled even though the answer was an error, so Cordova
            // does not also report an invalid action.
            return true;
        }
        if (action.equals("setUp")) {
            cordova.getActivity().runOnUiThread(() -> {
                // Just resolves that Google Play Games works on the device.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            });
            return true;
        } else if (action.equals("login")) {
            loginCC = callbackContext;
            // An existing session answers at once with the same message that a fresh success uses,
            // so callers see no difference between the two.
            cordova.getActivity().runOnUiThread(() -> {
                // Ask user to sign into Google Play Games.
                if (isSignedIn) {
                    // Already signed in.
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Already logged in"));
                } else {
                    try {
                        // signIn returns a task, and the result is sent from its completion
                        // listener, so success or failure reaches JavaScript asynchronously.
                        PlayGames.getGamesSignInClient(cordova.getActivity()).signIn().addOnCompleteListener(task -> {
                            // The assignment happens only when the sign-in task succeeded, because
                            // && short-circuits. A failed task leaves isSignedIn false and answers
                            // "Not logged in", as every later guarded action does.
                            if (task.isSuccessful() && (isSignedIn = task.getResult().isAuthenticated())) {
                                // Set the isSignedIn flag to true
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Already logged in"));
                            } else {
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Not logged in"));
                            }
                        });
                    } catch (Exception e) {
                        // This catches only exceptions thrown while starting sign-in; task
                        // failures are answered by the listener instead.
                        callbackContext
                                .sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                    }
                }
            });
            return true;
        } else if (action.equals("logout")) {
            cordova.getActivity().runOnUiThread(() -> {
                // Logout only resolves; nothing is signed out.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            });
            return true;
        } else if (action.equals("unlockAchievement")) {
            // getString(0) throws JSONException when the argument is absent. The exception leaves
            // execute before anything is posted to the UI thread.
            final String achievementId = data.getString(0);
            LOG.d(LOG_TAG, String.format("%s", achievementId));
            cordova.getActivity().runOnUiThread(() -> {
                if (isSignedIn) {
                    try {
                        _unlockAchievement(achievementId, callbackContext);
                    } catch (Exception e) {
                        callbackContext
                                .sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                    }
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Not logged in"));
                }
            });
            return true;
        } else if (action.equals("incrementAchievement")) {
            final String achievementId = data.getString(0);
            LOG.d(LOG_TAG, String.format("%s", achievementId));
            // Steps come from the second argument; for example, data ["id", 3] increments
            // achievement "id" by 3.
            final int steps = data.getInt(1);
            LOG.d(LOG_TAG, String.format("%d", steps));
            cordova.getActivity().runOnUiThread(() -> {
                if (isSignedIn) {
                    try {
                        _incrementAchievement(achievementId, steps, callbackContext);
                    } catch (Exception e) {
                        callbackContext
                                .sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                    }
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Not logged in"));
                }
            });
            return true;
        } else if (action.equals("showAchievements")) {
            cordova.getActivity().runOnUiThread(() -> {
                if (isSignedIn) {
                    try {
                        // OK is sent once the intent request has started, before the achievements
                        // screen appears or is closed.
                        _showAchievements();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                    } catch (Exception e) {
                        callbackContext
                                .sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                    }
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Not logged in"));
                }
            });
            return true;
        } else if (action.equals("loadSavedGame")) {
            cordova.getActivity().runOnUiThread(() -> {
                if (isSignedIn) {
                    try {
                        _loadSavedGame(callbackContext);
                    } catch (Exception e) {
                        callbackContext
                                .sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                    }
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Not logged in"));
                }
            });
            return true;
        } else if (action.equals("saveSavedGame")) {
            // The content is read on the calling thread and captured as a final string for the
            // UI-thread lambda.
            final String content = data.getString(0);
            cordova.getActivity().runOnUiThread(() -> {
                if (isSignedIn) {
                    try {
                        _saveSavedGame(content, callbackContext);
                    } catch (Exception e) {
                        callbackContext
                                .sendPluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
                    }
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Not logged in"));
                }
            });
            return true;
        } else {
            // An unknown action returns false, which Cordova reports back to JavaScript as an
            // invalid action.
            return false;
        }
    }

    private void _unlockAchievement(String achievementId, CallbackContext callbackContext) {
        // OK is sent right after unlock is called, without waiting for any server answer.
        PlayGames.getAchievementsClient(cordova.getActivity()).unlock(achievementId);
        PluginResult r = new PluginResult(PluginResult.Status.OK);
        callbackContext.sendPluginResult(r);
    }

    private void _incrementAchievement(String achievementId, int steps, CallbackContext callbackContext) {
        // This follows the same pattern as unlock: the steps are added through increment and OK
        // follows immediately.
        PlayGames.getAchievementsClient(cordova.getActivity()).increment(achievementId, steps);
        PluginResult r = new PluginResult(PluginResult.Status.OK);
        callbackContext.sendPluginResult(r);
    }

    private void _showAchievements() {
        // The intent arrives asynchronously. On success it is launched with this plugin as result
        // receiver under RC_ACHIEVEMENT_UI; a failed intent request sends nothing further.
        PlayGames.getAchievementsClient(cordova.getActivity()).getAchievementsIntent()
                .addOnSuccessListener(intent -> cordova.startActivityForResult(this, intent, RC_ACHIEVEMENT_UI));
    }

    private void _loadSavedGame(CallbackContext callbackContext) {
        // Opening with createIfNotFound true creates the snapshot on first use, and the
        // most-recently-modified policy settles conflicts by keeping the newer version. Passing
        // the activity ties the listener to its lifecycle.
        PlayGames.getSnapshotsClient(cordova.getActivity()).open(CurrentSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnCompleteListener(cordova.getActivity(), task -> {
                if (task.isSuccessful()) {
                    Snapshot snapshot = task.getResult().getData();
                    try {
                        // The whole stored contents are decoded as UTF-8; for example, bytes 0x68
                        // 0x69 give "hi".
                        byte[] data = snapshot.getSnapshotContents().readFully();
                        String dataString = new String(data, Charset.forName("UTF-8"));
                        PluginResult r = new PluginResult(PluginResult.Status.OK, dataString);
                        callbackContext.sendPluginResult(r);
                    } catch (IOException e) {
                        PluginResult r = new PluginResult(PluginResult.Status.ERROR);
                        callbackContext.sendPluginResult(r);
                    }
                    // The snapshot is released with discardAndClose after either outcome of the
                    // read, since loading never changes it.
                    PlayGames.getSnapshotsClient(cordova.getActivity()).discardAndClose(snapshot);
                } else {
                    // A failed open sends ERROR with no message.
                    PluginResult r = new PluginResult(PluginResult.Status.ERROR);
                    callbackContext.sendPluginResult(r);
                }
            });
    }

    private void _saveSavedGame(String content, CallbackContext callbackContext) {
        SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(cordova.getActivity());
        snapshotsClient.open(CurrentSaveName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnCompleteListener(cordova.getActivity(), task -> {
                if (task.isSuccessful()) {
                    Snapshot snapshot = task.getResult().getData();
                    // Content is stored as UTF-8, the same encoding load decodes with, so a string
                    // round-trips; for example, "é" becomes two bytes.
                    byte[] data = content.getBytes(Charset.forName("UTF-8"));
                    // writeBytes overwrites the snapshot's data, so the saved game holds only the
                    // latest string.
                    snapshot.getSnapshotContents().writeBytes(data);
                    // An empty metadata change commits the contents without altering description
                    // or cover image. OK follows without waiting for the commit task.
                    snapshotsClient.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
                    PluginResult r = new PluginResult(PluginResult.Status.OK);
                    callbackContext.sendPluginResult(r);
                } else {
                    PluginResult r = new PluginResult(PluginResult.Status.ERROR);
                    callbackContext.sendPluginResult(r);
                }
            });
    }
}
