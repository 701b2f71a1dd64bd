/*
 * Plays one-hand Eşli and Koz Maça games through GamePlayer and checks the final scores in the
 * game-over text against each seat's bid and tricks. In Eşli the team that took the bid is checked
 * against the bid of 13 and the other team against taking no tricks; in Koz Maça each seat is
 * checked against its own bid.
 */
package com.obrilio.batak;

import android.preference.PreferenceManager;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EsliAndKozMacaTest {

    @Before
    public void oneHand() {
        // Runs before each test and commits a hand count of one, so each game ends after a single
        // hand.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("hand_count", "1").commit();
    }

    private static int total(String text, String name) {
        // Returns the number after "name: " anywhere in the text; text holding "Biz: -13" with
        // name "Biz" gives -13.
        return Integer.parseInt(text.replaceAll("(?s).*" + name + ": (-?\\d+).*", "$1"));
    }

    @Test
    public void esliUserPlaysThePartnersHandAndTeamsScore() {
        GamePlayer player = new GamePlayer(BaseBatakGame.ESLI_MODE);
        // the bid of 13: items are the pass, 8 to 13 and the special bid
        player.bidChoice = 6;
        assertTrue("game over", player.playToEnd(3000));

        // The chosen bid of 13 must make seat 0 the bidder, and the user then also plays seat 2's
        // cards.
        assertEquals(0, player.board().getWhoBid());
        assertTrue("the user played the partner's cards", player.cardsPlayed[2] > 0);
        int[] own = player.seatInfo(0);
        int[] partner = player.seatInfo(2);
        int[] first = player.seatInfo(1);
        assertEquals("a trick counts for both partners", own[1], partner[1]);
        assertEquals(first[1], player.seatInfo(3)[1]);
        // Partners share one trick count, so the two team counts must add up to all 13 tricks of
        // the hand.
        assertEquals(13, own[1] + first[1]);
        // With 13 bid, 13 tricks score 13 and 12 or fewer score -13.
        int expected = own[1] >= 13 ? own[1] : -13;
        assertEquals(expected, total(player.gameOverText, "Biz"));
        // The other team scores its tricks, such as 3 for 3, or -13 if it took none.
        assertEquals(first[1] > 0 ? first[1] : -13, total(player.gameOverText, "Onlar"));
    }

    @Test
    public void kozMacaEverySeatBidsAndScoresAgainstItsBid() {
        GamePlayer player = new GamePlayer(BaseBatakGame.KOZ_MACA);
        assertTrue("game over", player.playToEnd(3000));

        // Card type 2 is spades.
        assertEquals("spades are trump", 2, player.board().getTrumpCardType());
        assertTrue(ProfileInfoSharedPreferences.isKozMacaTipsShown(player.activity));
        String[] names = {"Sen", "Sağ", "Üst", "Sol"};
        int tricks = 0;
        for (int seat = 0; seat < 4; seat++) {
            int[] info = player.seatInfo(seat);
            assertTrue("every seat bid", info[0] >= 0);
            tricks += info[1];
            // The names follow seat order 0 to 3; with a bid of 4, 5 tricks score 5 and 2 tricks
            // score -4.
            assertEquals(info[1] >= info[0] ? info[1] : -info[0], total(player.gameOverText, names[seat]));
        }
        assertEquals(13, tricks);
    }
}
