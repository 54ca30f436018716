// Stand-in for Play Games v2's achievements client, keeping the player's achievements in the app's preferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class AchievementsClient {
    private final SharedPreferences achievements;

    AchievementsClient(Context context) {
        achievements = context.getSharedPreferences("achievements", Context.MODE_PRIVATE);
    }

    public void unlock(String id) {
        achievements.edit().putBoolean("unlocked:" + id, true).apply();
    }

    public void increment(String id, int steps) {
        String key = "steps:" + id;
        achievements.edit().putInt(key, achievements.getInt(key, 0) + steps).apply();
    }

    /** The achievements screen, carrying "unlocked:ID" and "steps:ID" for each achievement held. */
    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        for (Map.Entry<String, ?> entry : achievements.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) entry.getValue());
            } else {
                intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
            }
        }
        // The stub returns a task that is already complete, with an intent holding the stored
        // progress. Play Games gives an intent that only opens its achievements screen.
        return new Task<>(intent, null);
    }
}
