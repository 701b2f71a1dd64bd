/*
 * Plays a one-hand Gömmeli Batak game in which the user wins the bid at 16, then checks the
 * burying step and what follows it. GamePlayer first presses the button with three cards marked to
 * catch the refusal, then marks all four. The buried cards must count as dropped without being
 * among the user's played cards, and the user plays all sixteen cards of its new hand.
 */
package com.obrilio.batak;

import android.preference.PreferenceManager;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GommeliBatakTest {

    @Test
    public void gommeliUserBuriesFourCardsAndPlaysThrough() {
        // One hand is enough to reach game over after a single bury and sixteen tricks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("hand_count", "1").commit();
        GamePlayer player = new GamePlayer(BaseBatakGame.GOMMELI_MODE);
        // the bid of 16: items are the pass and 8 to 16
        player.bidChoice = 9;
        assertTrue("game over", player.playToEnd(3000));

        // Seat 0 is the user, so its 16 won the bid and the bury step was its own.
        assertEquals(0, player.board().getWhoBid());
        // buryWarning holds the toast GamePlayer read after pressing the button one card short.
        assertEquals("three marked cards are refused",
                RuntimeEnvironment.getApplication().getString(R.string.selecteCardWarning), player.buryWarning);
        Player me = player.board().getPlayers().get(0);
        assertEquals("the whole new hand was played", 16, me.getDroppedCards().size());
        // A buried card is flagged as dropped and listed among all dropped cards, yet it is not in
        // the user's own dropped list, so it leaves the deck without being played.
        for (IskambilModel card : player.buried) {
            assertTrue("a buried card counts as dropped", card.isDroppedCard);
            assertTrue(player.board().getAllDroppedCards().contains(card));
            assertFalse("a buried card left the hand", me.getDroppedCards().contains(card));
        }
        int tricks = 0;
        for (int seat = 0; seat < 3; seat++) {
            tricks += player.seatInfo(seat)[1];
        }
        // With four cards buried, the remaining 48 cards give 16 tricks across the three seats.
        assertEquals(16, tricks);
    }
}
