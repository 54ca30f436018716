/*
 * Drives the Game and BrowserQuest plugins through a fresh Host per test. Each test checks the
 * single answer of each call and also what the call left in the Play Games stubs: extras of the
 * achievements intent, bytes of the stored snapshot, started activities and shown dialogs. Whether
 * Play services is available is set by installing or deleting its package in Robolectric's package
 * manager.
 */
package dk.teldara.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.PlayGames;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private final Host host = new Host();

    /**
     * Each argument becomes one array element, so game("incrementAchievement", "rats", 3) sends
     * ["rats",3]; the test fails if the plugin reports the action invalid.
     */
    private void game(String action, Object... args) throws JSONException {
        assertTrue(host.call("Game", action, new JSONArray(List.of(args))));
    }

    /**
     * Host.call clears results first, so a size of one means this call answered exactly once.
     */
    private void assertAnswer(Status status, String message) {
        assertEquals(1, host.results.size());
        PluginResult result = host.results.get(0);
        assertEquals(status, result.getStatus());
        assertEquals(message, result.getMessage());
    }

    /**
     * Reads the stored achievements back as extras of the stub's intent.
     */
    private Intent achievements() {
        return PlayGames.getAchievementsClient(host.activity).getAchievementsIntent().getResult();
    }

    @Test
    public void helloMakesThePluginReceiveTheNextResult() throws JSONException {
        assertTrue(host.call("BrowserQuest", "hello", new JSONArray()));
        assertAnswer(Status.OK, null);
        assertSame(host.plugins.get("BrowserQuest"), host.cordova.getActivityResultCallback());
    }

    @Test
    public void setUpAnswersOk() throws JSONException {
        game("setUp");
        assertAnswer(Status.OK, null);
    }

    @Test
    public void logoutAnswersOk() throws JSONException {
        game("logout");
        assertAnswer(Status.OK, null);
    }

    @Test
    public void loginAnswersAlreadyLoggedInEachTime() throws JSONException {
        // Even the first login gives this message, so the answer does not tell a new sign-in from
        // a repeated one.
        game("login");
        assertAnswer(Status.OK, "Already logged in");
        game("login");
        assertAnswer(Status.OK, "Already logged in");
    }

    @Test
    public void unlockedAchievementIsHeldByTheService() throws JSONException {
        game("login");
        game("unlockAchievement", "first");
        assertAnswer(Status.OK, null);
        assertTrue(achievements().getBooleanExtra("unlocked:first", false));
    }

    @Test
    public void incrementAddsTheSteps() throws JSONException {
        game("login");
        game("incrementAchievement", "rats", 3);
        game("incrementAchievement", "rats", 4);
        assertAnswer(Status.OK, null);
        // Increments add to the stored count: 0 + 3 = 3, then 3 + 4 = 7.
        assertEquals(7, achievements().getIntExtra("steps:rats", 0));
    }

    @Test
    public void showAchievementsStartsTheScreenWithWhatTheServiceHolds() throws JSONException {
        game("login");
        game("unlockAchievement", "first");
        game("showAchievements");
        assertAnswer(Status.OK, null);
        IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(9003, started.requestCode);
        // The started intent carries what the service held, so the unlock made earlier shows up
        // here.
        assertTrue(started.intent.getBooleanExtra("unlocked:first", false));
    }

    @Test
    public void savedTextIsStoredInCurrentSnapshot() throws Exception {
        game("login");
        game("saveSavedGame", "level 3");
        assertAnswer(Status.OK, null);
        // With createIfNotFound false, open fails if the plugin wrote no snapshot, and getResult
        // then throws.
        byte[] stored = PlayGames.getSnapshotsClient(host.activity).open("CurrentSnapshot", false, 0)
                .getResult().getData().getSnapshotContents().readFully();
        assertEquals("level 3", new String(stored, "UTF-8"));
    }

    @Test
    public void loadAnswersEmptyBeforeAnySaveThenTheTextSavedLast() throws JSONException {
        game("login");
        game("loadSavedGame");
        // Before any save, the answer is an empty message, not null or an error.
        assertAnswer(Status.OK, "");
        // Letters outside ASCII, a CJK character and an emoji outside the Basic Multilingual Plane
        // check that the text comes back unchanged from its stored bytes.
        game("saveSavedGame", "Ærø 城 🗡");
        game("loadSavedGame");
        assertAnswer(Status.OK, "Ærø 城 🗡");
    }

    @Test
    public void guardedActionsAnswerNotLoggedInBeforeLogin() throws JSONException {
        // game still asserts true, so these are valid actions that answer with an error.
        game("unlockAchievement", "first");
        assertAnswer(Status.ERROR, "Not logged in");
        game("incrementAchievement", "rats", 1);
        assertAnswer(Status.ERROR, "Not logged in");
        game("showAchievements");
        assertAnswer(Status.ERROR, "Not logged in");
        game("saveSavedGame", "text");
        assertAnswer(Status.ERROR, "Not logged in");
        game("loadSavedGame");
        assertAnswer(Status.ERROR, "Not logged in");
        // The refused unlock left nothing in the store.
        assertFalse(achievements().hasExtra("unlocked:first"));
    }

    @Test
    public void missingOrNonNumericArgumentsThrow() {
        // Host.call rethrows the JSONException raised on the plugin's thread, so assertThrows sees
        // it unwrapped.
        assertThrows(JSONException.class, () -> game("unlockAchievement"));
        assertThrows(JSONException.class, () -> game("incrementAchievement", "rats"));
        assertThrows(JSONException.class, () -> game("incrementAchievement", "rats", "many"));
    }

    @Test
    public void withoutPlayServicesEveryActionAnswersUnavailable() throws JSONException {
        // The stub's availability check now answers SERVICE_MISSING.
        shadowOf(host.activity.getPackageManager()).deletePackage("com.google.android.gms");
        // "dance" is in the list because, without Play services, even an unknown action is
        // accepted and answers "Unavailable".
        for (String action : new String[] {"setUp", "login", "logout", "showAchievements", "dance"}) {
            // Shown dialogs pile up during the test, so the count is taken before each action.
            int dialogs = ShadowDialog.getShownDialogs().size();
            game(action);
            assertAnswer(Status.ERROR, "Unavailable");
            boolean offered = action.equals("setUp") || action.equals("login");
            // Only setUp and login add a dialog: with n before setUp there are n+1 after it, and
            // for the other actions the count stays the same.
            assertEquals(offered ? dialogs + 1 : dialogs, ShadowDialog.getShownDialogs().size());
        }
        // The last dialog added, the one from login, is still open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownActionsAreInvalid() throws JSONException {
        assertFalse(host.call("Game", "dance", new JSONArray()));
        assertFalse(host.call("BrowserQuest", "dance", new JSONArray()));
        // An invalid action sends no result at all.
        assertTrue(host.results.isEmpty());
    }
}
