/*
 * Checks the card exchange of the 3-5-8 Gommeli mode, in which a seat with surplus gives cards to
 * a seat in debt and receives the debtor's highest card in return. One case runs a full GamePlayer
 * hand in which the user gives the card. The other calls exchange directly between two computer
 * seats.
 */
package com.obrilio.batak.gommeli;

import com.obrilio.batak.GamePlayer;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Gommeli358ExchangeTest {

    /**
     * Uses the game's own highest(cards, n), so the expected card is ranked the same way as in the
     * exchange.
     */
    private static IskambilModel highest(ArrayList<IskambilModel> cards) {
        return Gommeli358BatakGame.highest(cards, 1).get(0);
    }

    @Test
    public void userWithSurplusGivesCardsAndTakesTheDebtorsHighest() {
        GamePlayer player = new GamePlayer(BaseBatakGame.GOMMELI_358_MODE);
        Gommeli358BatakGame game = (Gommeli358BatakGame) player.board();
        // the first hand waits for the user's trump; say it ended with the user one over, seat 2 one under
        GamePlayer.idle(3000);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        game.surplus = new int[]{1, 0, -1};
        game.setHandCount(1);
        game.startNewHand();
        Player me = game.getPlayers().get(0);
        Player debtor = game.getPlayers().get(2);
        // The debtor's highest card is read before play, because the exchange moves it to seat 0.
        IskambilModel debtorsHighest = highest(debtor.getCards());

        player.stopAfterOwnCard = true;
        assertTrue(player.playToEnd(2000));

        assertEquals(1, player.given.size());
        // Held and dropped cards are joined because the exchanged cards may already have gone into
        // a trick by the time playToEnd returns.
        ArrayList<IskambilModel> debtorCards = new ArrayList<>(debtor.getCards());
        debtorCards.addAll(debtor.getDroppedCards());
        ArrayList<IskambilModel> myCards = new ArrayList<>(me.getCards());
        myCards.addAll(me.getDroppedCards());
        assertTrue("the marked card went to the debtor", debtorCards.contains(player.given.get(0)));
        assertTrue("the debtor's highest card came in", myCards.contains(debtorsHighest));
        // One card given and one taken leaves seat 0 with 16, counting cards already played.
        assertEquals(16, myCards.size());
    }

    @Test
    public void computerWithSurplusGivesItsLowestCards() {
        GamePlayer player = new GamePlayer(BaseBatakGame.GOMMELI_358_MODE);
        Gommeli358BatakGame game = (Gommeli358BatakGame) player.board();
        Player giver = game.getPlayers().get(2);
        Player debtor = game.getPlayers().get(1);
        // Seat 2 gives its two lowest cards to seat 1. Afterwards both seats are expected to hold
        // 16, with seat 1 holding those two and seat 2 holding seat 1's former highest.
        ArrayList<IskambilModel> lowest = Gommeli358BatakGame.lowest(giver.getCards(), 2);
        IskambilModel debtorsHighest = highest(debtor.getCards());

        game.exchange(2, 1, lowest);

        assertEquals(16, giver.getCards().size());
        assertEquals(16, debtor.getCards().size());
        assertTrue(debtor.getCards().containsAll(lowest));
        assertTrue(giver.getCards().contains(debtorsHighest));
    }
}
