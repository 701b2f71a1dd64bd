/*
 * Checks how a player's hand score comes out of its tricks and the bid in single, partnered and
 * koz maca games. Each game comes from a BatakActivity started with the mode extra, and each
 * player is built on that game with addPoint called once per trick.
 */
package com.obrilio.batak.base;

import android.content.Intent;

import com.obrilio.batak.BatakActivity;
import com.obrilio.batak.model.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

    private static BaseBatakGame board(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatakActivity.class)
                .putExtra(BatakActivity.EXTRA_MODE, mode);
        return Robolectric.buildActivity(BatakActivity.class, intent).setup().get().batakGame;
    }

    private static Player player(BaseBatakGame game, int seat, int tricks) {
        Player player = new Player(game.getContext(), game, seat);
        for (int i = 0; i < tricks; i++) {
            player.addPoint();
        }
        return player;
    }

    @Test
    public void handScoreOfBidderAndOtherSeats() {
        BaseBatakGame game = board(BaseBatakGame.SINGLE_MODE);
        // Seat 1 bid 6. Making the bid scores the tricks taken, 8, and failing it scores minus the
        // bid, -6. Another seat scores its tricks, 3, but minus the bid, -6, when it took none.
        game.bid = 6;
        game.whoBid = 1;
        assertEquals("bid made: its tricks", 8, player(game, 1, 8).calculateCompPoint());
        assertEquals("bid failed: minus the bid", -6, player(game, 1, 5).calculateCompPoint());
        assertEquals("another seat: its tricks", 3, player(game, 2, 3).calculateCompPoint());
        assertEquals("another seat without a trick: minus the bid", -6, player(game, 0, 0).calculateCompPoint());
    }

    @Test
    public void partneredTeamsShareTheBid() {
        BaseBatakGame game = board(BaseBatakGame.ESLI_MODE);
        game.bid = 8;
        game.whoBid = 2;
        // gameMode is also set on the game object itself. Seat 0 is expected to share seat 2's
        // bid, and seat 3 to score only its tricks.
        game.gameMode = BaseBatakGame.ESLI_MODE;
        assertEquals("the bidder's partner made it too", 9, player(game, 0, 9).calculateCompPoint());
        assertEquals("the bidder's partner failed too", -8, player(game, 0, 7).calculateCompPoint());
        assertEquals("opponents score their tricks", 4, player(game, 3, 4).calculateCompPoint());
    }

    @Test
    public void kozMacaScoresEverySeatAgainstItsOwnBid() {
        BaseBatakGame game = board(BaseBatakGame.KOZ_MACA);
        // Here each player carries its own bid: 4 tricks against a bid of 3 scores 4, and 2 tricks
        // against 3 scores -3.
        Player made = player(game, 1, 4);
        made.setBid(3);
        Player failed = player(game, 2, 2);
        failed.setBid(3);
        assertEquals(4, made.calculateCompPointForKozMaca());
        assertEquals(-3, failed.calculateCompPointForKozMaca());
    }
}
