/*
 * Plays a two-hand Gömmeli 3-5-8 game through GamePlayer and checks the results it shows. Each
 * seat's target rotates between hands, from 8, 5, 3 to 3, 8, 5, and the sixteen tricks of a hand
 * split among the three seats. Each game-over total equals that seat's surplus over its targets,
 * summed over both hands. It also checks that one result is reported, that the user buried four
 * cards, and that it gave away its surplus.
 */
package com.obrilio.batak;

import android.preference.PreferenceManager;

import com.obrilio.batak.base.BaseBatakGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Gommeli358Test {

    /**
     * Reads the signed number after "name: " in the game-over text; the optional minus lets a seat
     * that fell short, say "Sen: -3", parse as -3.
     */
    private static int total(String text, String name) {
        return Integer.parseInt(text.replaceAll("(?s).*" + name + ": (-?\\d+).*", "$1"));
    }

    @Test
    public void twoHandsWithRotatingTargetsAndSurplusTotals() {
        // The hand count goes in before the activity is built so that the game reads two hands;
        // commit writes it at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("hand_count", "2").commit();
        // Taken before the game so that the check afterwards looks at one more result, not at an
        // absolute count.
        int results = BatakGameTest.results();
        GamePlayer player = new GamePlayer(BaseBatakGame.GOMMELI_358_MODE);
        // Bounded at 4000 steps of 100 ms each; false means the game-over dialog never came.
        assertTrue("game over", player.playToEnd(4000));
        assertEquals("the result sent to the games service", results + 1, BatakGameTest.results());

        assertEquals("the user took the 8 and buried four cards", 4, player.buried.size());
        assertEquals(2, player.handSeats.size());
        int[][] first = player.handSeats.get(0);
        int[][] second = player.handSeats.get(1);
        int[] firstTargets = {8, 5, 3};
        int[] secondTargets = {3, 8, 5};
        String[] names = {"Sen", "Sağ", "Sol"};
        int tricks = 0;
        for (int seat = 0; seat < 3; seat++) {
            assertEquals(firstTargets[seat], first[seat][0]);
            assertEquals(secondTargets[seat], second[seat][0]);
            tricks += first[seat][1];
            // For example, 9 tricks against 8 and then 4 against 3 give 1 + 1 = 2.
            int surplus = first[seat][1] - firstTargets[seat] + second[seat][1] - secondTargets[seat];
            assertEquals(surplus, total(player.gameOverText, names[seat]));
        }
        assertEquals(16, tricks);
        // Only a first hand above 8 tricks leaves a surplus to give: 10 tricks means 2 given
        // cards.
        if (first[0][1] > 8) {
            assertEquals("the user gave its surplus", first[0][1] - 8, player.given.size());
        }
    }
}
