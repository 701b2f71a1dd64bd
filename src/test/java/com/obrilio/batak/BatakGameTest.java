/*
 * Plays a full two-hand Tekli game (mode 0) through GamePlayer. It then checks the hand-result and
 * game-over dialogs, that the saved player point equals the points shown as earned, and that
 * exactly one won or lost event was recorded.
 */
package com.obrilio.batak;

import android.preference.PreferenceManager;

import com.google.android.gms.games.PlayGames;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatakGameTest {

    // won and lost games counted by the games service
    static int results() {
        // Either event may not have been counted yet, so a null count is treated as 0.
        Integer won = PlayGames.eventCounts.get(RuntimeEnvironment.getApplication().getString(R.string.won_event));
        Integer lost = PlayGames.eventCounts.get(RuntimeEnvironment.getApplication().getString(R.string.lost_event));
        return (won == null ? 0 : won) + (lost == null ? 0 : lost);
    }

    @Test
    public void tekliGameIsPlayedThroughFromTheMenu() {
        // commit writes at once, so the board reads two hands when the game starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("hand_count", "2").commit();
        // The baseline is taken before play, so the check holds whatever was counted earlier.
        int results = results();
        GamePlayer player = new GamePlayer(0);

        assertTrue("game over", player.playToEnd(3000));

        // Only hand 1 shows a hand-result dialog; the last hand shows the game-over dialog
        // instead.
        assertEquals(1, player.handResults.size());
        assertTrue(player.handResults.get(0), player.handResults.get(0).startsWith("El 1 / 2"));
        assertTrue(player.gameOverText, player.gameOverText.startsWith("El 2 / 2"));
        assertTrue(player.cardsPlayed[0] > 0);
        // Takes the number after "Kazanılan: ", sign included, and (?s) lets .* cross line breaks;
        // "...Kazanılan: -5\n..." gives -5.
        int earned = Integer.parseInt(player.gameOverText.replaceAll("(?s).*Kazanılan: (-?\\d+).*", "$1"));
        assertEquals(earned, ProfileInfoSharedPreferences.getPlayerPoint(player.activity));
        assertEquals("the game's result goes to the games service", results + 1, results());
    }
}
