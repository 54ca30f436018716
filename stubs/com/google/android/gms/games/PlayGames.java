// Stand-in for Play Games v2's PlayGames: hands out the clients once the SDK is started.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        started();
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        started();
        return new AchievementsClient(activity);
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        started();
        return new SnapshotsClient(activity);
    }

    private static void started() {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
    }
}
