/*
 * Keeps sign-in, achievement and event state only in static memory; signIn(true) makes a new
 * random player id.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

/*
 *  Stand-in for the games service (sign-in state, achievements, events, leaderboards), which is
 *  not available here. It keeps what it is told in memory; nobody is signed in until signIn().
 */
public class PlayGames {

    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    private static boolean signedIn;
    private static String playerId = "";
    public static final HashSet<String> unlocked = new HashSet<>();
    public static final HashSet<String> revealed = new HashSet<>();
    public static final HashMap<String, Integer> steps = new HashMap<>();
    public static final HashMap<String, Integer> eventCounts = new HashMap<>();

    public static boolean isSignedIn() {
        return signedIn;
    }

    public static void signIn(boolean signedIn) {
        PlayGames.signedIn = signedIn;
        playerId = signedIn ? UUID.randomUUID().toString() : "";
    }

    // the signed-in player's id, "" when nobody is signed in
    public static String getPlayerId() {
        return playerId;
    }

    public static void unlock(String id) {
        Log.d("PlayGames", "unlock " + id);
        unlocked.add(id);
    }

    public static void increment(String id, int count) {
        Integer now = steps.get(id);
        steps.put(id, (now == null ? 0 : now) + count);
    }

    public static void reveal(String id) {
        revealed.add(id);
    }

    public static void incrementEvent(String id, int count) {
        Integer now = eventCounts.get(id);
        eventCounts.put(id, (now == null ? 0 : now) + count);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static class LeaderboardsClient {

        public Task<Intent> getAllLeaderboardsIntent() {
            // Builds the intent locally whatever the sign-in state, where the real client gets it
            // from the games service.
            return new Task<>(new Intent(ACTION_VIEW_LEADERBOARDS));
        }
    }
}
