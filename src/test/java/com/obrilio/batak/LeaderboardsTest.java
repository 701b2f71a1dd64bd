/*
 * Opens the leaderboards from the menu against a local LeaderboardServer loaded from a JSON file.
 * It checks the dialog text, the number of requests that reach the server, the ranks stored in
 * ProfileInfoSharedPreferences and the profile line on the menu. pick taps the menu button and one
 * item of the choice dialog; choose then runs the main looper while real time passes, until a new
 * list dialog shows, and returns its message. Item 0 fetches one list; item 1 fetches a level list
 * and an overall list. Each list is cached by its own update hour, so the request count tells a
 * cache hit from a fetch.
 */
package com.obrilio.batak;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.PlayGames;
import com.google.firebase.auth.FirebaseAuth;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;
import com.obrilio.leaderboard.LeaderboardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/*
 *  Leaderboards from the menu against the stand-in server in stubs/ on 127.0.0.1:8089.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {

    // Elif in stubs/leaderboard-users.json: 5th by points, 3rd by level
    private static final String UID = "h2Jp9oXe6RlA5gYt1zFc";
    /**
     * One hour in milliseconds; an update hour moved back by more than this counts as expired.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private LeaderboardServer server;
    private GameMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        // A new server is built for each test, so the request counts start at zero; tearDown stops
        // it again.
        server = new LeaderboardServer(8089, new File("stubs/leaderboard-users.json"));
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        // the app signed in anonymously at its start; this device's user is Elif
        assertNotNull(((BatakApplication) app).getUid());
        // Replaces the stored uid so that the app reads the ranks of the user from the JSON file,
        // which the tests assert below.
        app.getSharedPreferences("firebase_auth", Context.MODE_PRIVATE).edit().putString("uid", UID).commit();
        // The menu is built after the uid is set, so it starts with that identity.
        menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts the games-service sign-in back to signed out for the next test, after
        // signedInOpensTheGamesServiceLeaderboards turned it on.
        PlayGames.signIn(false);
    }

    private AlertDialog pick(int item) {
        // Each call reopens the choice dialog from the menu button, so each choose goes the whole
        // way through the cache check.
        GameMenuActivityTest.findButton(menu.getWindow().getDecorView(), "Sıralamalar").performClick();
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(select).clickOnItem(item);
        return select;
    }

    // the list dialog shown after the choice, once the calls have come back
    private String choose(int item) throws InterruptedException {
        AlertDialog select = pick(item);
        // Up to 250 rounds of 20 ms, about five seconds: the HTTP replies come on another thread,
        // and their callbacks reach the main looper only when it is idled.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Skips the choice dialog itself and the ProgressDialog shown while loading. The found
            // dialog is dismissed so that a later call cannot take it for its own result.
            if (dialog != select && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                dialog.dismiss();
                return shadowOf(dialog).getMessage().toString();
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below it is never reached.
        fail("no leaderboards dialog");
        return null;
    }

    private String profile() {
        // The profile text is the first child of the first child of the scroll view at the content
        // root.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void listsFetchedCachedForAnHourAndShownWithTheRanks() throws Exception {
        String overall = choose(0);
        assertTrue(overall, overall.startsWith("1. Fatma  3120\n2. Zeynep  2780\n"));
        assertTrue(overall, overall.contains("5. Elif  1995\n") && overall.contains("10. Mehmet  960\n"));
        assertFalse(overall, overall.contains("Hasan"));
        assertEquals(5, ProfileInfoSharedPreferences.getProfileLocalRank(menu));
        assertTrue(profile(), profile().contains("Sıra: 5"));
        // The overall list took one request.
        assertEquals(1, server.getRequestCount());

        // Within the hour the same choice is served from the cache, so the count stays at one.
        assertEquals(overall, choose(0));
        assertEquals(1, server.getRequestCount());

        String both = choose(1);
        assertTrue(both, both.startsWith("Seviye sırası: 3\n1. Mehmet  15\n2. Zeynep  14\n3. Elif  13\n"));
        assertTrue(both, both.contains("\nGenel sıra: 5\n1. Fatma  3120\n"));
        assertEquals(3, ProfileInfoSharedPreferences.getProfileLevelRank(menu));
        assertEquals(5, ProfileInfoSharedPreferences.getProfileOverallRank(menu));
        assertTrue(profile(), profile().contains("Seviye sırası: 3  Genel sıra: 5"));
        // Item 1 added two requests, one for the level list and one for the overall list.
        assertEquals(3, server.getRequestCount());

        assertEquals(both, choose(1));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void expiredUpdateHourRefetches() throws Exception {
        choose(0);
        choose(1);
        assertEquals(3, server.getRequestCount());
        // Moving the overall update hour back by more than an hour expires only that list, so
        // choice 0 fetches again.
        long overallHour = ProfileInfoSharedPreferences.getRankUpdateHour(menu);
        ProfileInfoSharedPreferences.setRankUpdateHour(menu, overallHour - HOUR - 1);
        choose(0);
        assertEquals(4, server.getRequestCount());
        // the level list expired, the overall list of the level choice not: one call
        long levelHour = ProfileInfoSharedPreferences.getLevelRankUpdateHour(menu);
        ProfileInfoSharedPreferences.setLevelRankUpdateHour(menu, levelHour - HOUR - 1);
        choose(1);
        // Only the expired level list is fetched, which adds one request.
        assertEquals(5, server.getRequestCount());
    }

    @Test
    public void failedCallsStillShowTheCachedLists() throws Exception {
        String overall = choose(0);
        String both = choose(1);
        // With the server down, the calls below can only fail.
        server.stop();
        // Zeroing all three update hours makes every list expired, so each choice tries the
        // server; the cached lists must still show.
        ProfileInfoSharedPreferences.setRankUpdateHour(menu, 0);
        ProfileInfoSharedPreferences.setLevelRankUpdateHour(menu, 0);
        ProfileInfoSharedPreferences.setOverallRankUpdateHour(menu, 0);
        assertEquals(overall, choose(0));
        assertEquals(both, choose(1));
        // The profile line keeps all three ranks from the earlier fetches.
        assertTrue(profile(), profile().contains("Sıra: 5  Seviye sırası: 3  Genel sıra: 5"));
    }

    @Test
    public void changedLoginTagEmptiesTheCaches() throws Exception {
        String both = choose(1);
        // The server is stopped, so any list shown afterwards must come from the caches.
        server.stop();
        // same identity within the hour: the caches are shown
        assertEquals(both, choose(1));
        // the games service's player id now names the player: the old lists are dropped
        ProfileInfoSharedPreferences.setPlayerId(menu, "g-player-7");
        // The caches are emptied and the server is down, so the dialog no longer shows any name
        // from the earlier lists.
        String emptied = choose(1);
        assertFalse(emptied, emptied.contains("Elif") || emptied.contains("Fatma"));
        // Both stored lists are emptied, not just hidden.
        assertEquals(0, ProfileInfoSharedPreferences.getLevelLeaderboardsData(menu).size());
        assertEquals(0, ProfileInfoSharedPreferences.getOverallLeaderboardsData(menu).size());
    }

    @Test
    public void noUidShowsHata() throws Exception {
        // Signing out leaves no uid, so each choice must stop at a "Hata" toast before any
        // request.
        FirebaseAuth.getInstance(menu).signOut();
        assertNull(((BatakApplication) menu.getApplication()).getUid());
        for (int item = 0; item < 2; item++) {
            // The reset makes the toast checked below the one this item raised.
            ShadowToast.reset();
            pick(item);
            shadowOf(getMainLooper()).idle();
            assertEquals("Hata", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void signedInOpensTheGamesServiceLeaderboards() throws Exception {
        // The menu is rebuilt after sign-in, so it takes the signed-in path at its start.
        PlayGames.signIn(true);
        menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        pick(0);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(PlayGames.ACTION_VIEW_LEADERBOARDS, started.intent.getAction());
        // Choice 0 hands off to the games service's leaderboard screen with request code 9004, and
        // the server sees no request.
        assertEquals(9004, started.requestCode);
        assertEquals(0, server.getRequestCount());
    }
}
