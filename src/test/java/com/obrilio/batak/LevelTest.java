/*
 * Tests the levels run by BatakLevelActivity. open(level) sets tap play, stores the level count
 * and starts the level from the menu. playToScore then drives the game the way GamePlayer does,
 * until a dialog titled "Seviye " shows. The other open rewrites the fields of the first level
 * before opening it, and endHand forces the end of a hand by setting the user's bid and tricks and
 * raising the dropped count. That lets missions, the early end and the try bonus be checked
 * without play. Level progress is read back from ProfileInfoSharedPreferences and from the
 * Firestore documents under the user's uid.
 */
package com.obrilio.batak;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.batak.BatakLevelGame;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gommeli.Gommeli358BatakLevelGame;
import com.obrilio.batak.gommeli.GommeliBatakLevelGame;
import com.obrilio.batak.kozmaca.KozMacaLevelGame;
import com.obrilio.batak.model.Game;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/*
 *  Levels opened from the menu's Seviyeler button: played the way a user does (GamePlayer's
 *  approach, cards played by tap) up to the level's ScoreInfoDialog; and the missions, the early
 *  end and the try bonus of each board on a hand's end set up on a fresh board, where the user
 *  holds the opening bid (4, Gommeli 7; Koz Maca: the user's bid is set).
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    /**
     * MODES and BIDS pair by index: BIDS[i] is the bid endHand gives the user on a board of
     * MODES[i].
     */
    private static final int[] MODES = {BaseBatakGame.SINGLE_MODE, BaseBatakGame.KOZ_MACA, BaseBatakGame.GOMMELI_MODE};
    private static final int[] BIDS = {4, 3, 7};

    private static BatakApplication app() {
        return (BatakApplication) RuntimeEnvironment.getApplication();
    }

    // the first chapter's levels, Tekli Batak
    private static ArrayList<Game> tekli() {
        // This returns the app's own list, so a test that changes a Game's fields changes what the
        // next open reads.
        return app().chapters.get(0).games;
    }

    private static Map<String, Object> document(String path) {
        // The documents map is keyed by the full path: the suffix "" is the user document and
        // "/games/1" is level 1's game record.
        return FirebaseFirestore.getInstance().documents.get("users/" + app().getUid() + path);
    }

    private static BatakLevelActivity open(int level) {
        // The card-moving setting is set to the second array entry; playToScore depends on it,
        // since it plays through click listeners.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(PreferencesUtils.CARD_MOVING, SettingsActivity.cardMovingArray[1]).commit();
        // The stored level count decides which level the Seviyeler button opens.
        ProfileInfoSharedPreferences.setLevelCount(app(), level);
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        GameMenuActivityTest.findButton(menu.getWindow().getDecorView(), "Seviyeler").performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The menu must start the level activity; the intent is then used to build it.
        assertEquals(BatakLevelActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BatakLevelActivity.class, intent).setup().get();
    }

    // a dialog's button reaches its listener through the main looper
    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Zero milliseconds runs the posted tasks without moving the clock on.
        GamePlayer.idle(0);
    }

    private static int arrowsShown(View view) {
        // contains is true for any substring, so the length check keeps only single arrow glyphs,
        // and isShown drops hidden ones.
        int count = view.isShown() && view instanceof TextView && "▼▶▲◀".contains(((TextView) view).getText())
                && ((TextView) view).getText().length() == 1 ? 1 : 0;
        // The loop condition ends at once for a view that is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += arrowsShown(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static AlertDialog lastScoreDialog() {
        // Walks from the newest shown dialog backwards and takes the first one still showing whose
        // title starts with "Seviye ".
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()).startsWith("Seviye ")) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static AlertDialog playToScore(BatakLevelActivity activity) {
        // Stops once a score dialog shows, or after 4000 steps of 100 ms, in which case null is
        // returned.
        for (int step = 0; step < 4000 && lastScoreDialog() == null; step++) {
            GamePlayer.idle(100);
            BaseBatakGame board = activity.batakGame;
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            Button bury = GamePlayer.changeButton(activity.findViewById(android.R.id.content));
            if (bury != null) {
                // the user as Gommeli bidder buries (or in 3-5-8 gives) the first cards asked for
                int count = Integer.parseInt(bury.getText().toString().split(" ")[0]);
                int marked = 0;
                // Marks the first count cards of type -2 in child order; the loop condition stops
                // early once enough are marked.
                for (int i = 0; i < board.getChildCount() && marked < count; i++) {
                    View child = board.getChildAt(i);
                    if (child instanceof BaseIskambilView && ((BaseIskambilView) child).getCardType() == -2) {
                        child.performClick();
                        marked++;
                    }
                }
                bury.performClick();
            } else if (dialog != null && dialog.isShowing()) {
                ListView list = dialog.getListView();
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    // the lowest bid once, then pass; Koz Maca: 2 tricks; the trump: the first suit
                    String first = list.getAdapter().getItem(0).toString();
                    // A decision of 1 is read as the user having bid already. A list starting with
                    // "Pas" then gets the pass at item 0, or the lowest bid at item 1 the first
                    // time. A list starting with "0" gets item 2, and any other list gets item 0.
                    boolean hasBid = board.getPlayers().get(0).getDecison() == 1;
                    shadowOf(dialog).clickOnItem(first.equals("Pas") ? (hasBid ? 0 : 1) : first.equals("0") ? 2 : 0);
                } else {
                    click(dialog);
                }
            } else if (board.getTurn() == 0) {
                ArrayList<IskambilModel> hand = board.getPlayers().get(0).getCards();
                // Iterates over a copy, since a played card may leave the hand while the loop
                // runs.
                for (IskambilModel card : new ArrayList<>(hand)) {
                    BaseIskambilView view = board.getIskambilView(card);
                    if (view != null && view.getCardType() == 0 && view.hasOnClickListeners()
                            && BatakRules.tryCanUseThisCard(activity, 0, board.getTrumpCardType(), board.getDropCards(),
                            card, hand, board.getAllDroppedCards(), board.getGameMode(), board.getWhoBid(), 0)) {
                        // Plays one legal, clickable card per step, then lets it settle before the
                        // next step.
                        view.performClick();
                        GamePlayer.idle(400);
                        break;
                    }
                }
            }
        }
        return lastScoreDialog();
    }

    @Test
    public void aLevelOfEachBoardIsPlayedToItsEnd() {
        // a bid mission; total bids and a place; total bids and a lead; a place
        int[] levels = {2, 7, 10, 11};
        String[] titles = {"Seviye 2 - Tekli Batak 2/4", "Seviye 7 - Koz Maça 3/3", "Seviye 10 - Gömmeli Batak 3/3",
                "Seviye 11 - Gömmeli 3-5-8 1/3"};
        Class<?>[] boards = {BatakLevelGame.class, KozMacaLevelGame.class, GommeliBatakLevelGame.class,
                Gommeli358BatakLevelGame.class};
        for (int i = 0; i < levels.length; i++) {
            // the tries of the level left before
            ProfileInfoSharedPreferences.setTryCount(app(), 0);
            BatakLevelActivity activity = open(levels[i]);
            BaseBatakGame board = activity.batakGame;
            Game game = activity.getGame();
            if (levels[i] == 11) {
                // any place meets it, yet only at the last hand
                game.order = 3;
            }
            // The board class depends on the level's mode: these four levels cover each one.
            assertSame(boards[i], board.getClass());
            AlertDialog score = playToScore(activity);
            assertEquals(titles[i], shadowOf(score).getTitle().toString());

            // The tests read a mission state as -1 for off, 0 for not met and 1 for met.
            int[] states = {board.getBidMission(), board.getTotalBidMission(), board.getOrderMission(), board.getPointDifferenceMission()};
            // A negative value marks a mission as off. The total and difference values are lowered
            // by one, so a totalBidCount or pointDifference of 0 becomes -1 and means off.
            int[] missions = {game.bid, game.totalBidCount - 1, game.order, game.pointDifference - 1};
            String text = shadowOf(score).getMessage().toString();
            int met = 0;
            for (int m = 0; m < 4; m++) {
                assertEquals("a mission is off only where its value says so", missions[m] < 0, states[m] == -1);
                met += states[m] == 1 ? 1 : 0;
            }
            // The level is won when no mission is 0, that is, every mission is met or off.
            boolean success = board.getBidMission() != 0 && board.getTotalBidMission() != 0 && board.getOrderMission() != 0 && board.getPointDifferenceMission() != 0;
            assertEquals(success, board.isGameSuccess());
            // Counting the parts of the split gives the ": Tamam" lines. For example, two met
            // missions give three parts; the text ends with "Deneme: 1", so no trailing empty part
            // is dropped.
            assertEquals(met, text.split(": Tamam").length - 1);
            // The bonus is 2.5 times the score and the total 3.5 times; a score of 50 gives 125
            // and 175, as the next test shows.
            assertTrue(text, text.endsWith((success ? "Deneme bonusu: " + (int) (game.score * 2.5f) + "\nToplam: "
                    + (int) (game.score * 3.5f) : "Seviye geçilemedi.") + "\nDeneme: 1"));
            assertEquals(success ? "Sonraki Seviye" : "Tekrar", score.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            assertTrue("the last hand, or an early end when every mission is met and none is a place or lead",
                    board.getHandCount() == game.handCount || success && game.order < 0 && game.pointDifference <= 0);
            // The stored level count moves up by one only on a win.
            assertEquals(success ? levels[i] + 1 : levels[i], ProfileInfoSharedPreferences.getLevelCount(activity));
            score.dismiss();
        }
    }

    @Test
    public void wonLevelLeadsToTheNextWithItsPointsAndTheTryCountReset() {
        // every place is 4th or better
        tekli().get(0).order = 4;
        BatakLevelActivity activity = open(1);
        AlertDialog score = playToScore(activity);
        // Four players in a single-hand level always finish 4th or better, so the only mission is
        // met.
        assertEquals("4. veya daha iyi sırada bitir: Tamam\n\nSeviye geçildi!\nSkor: 50\nDeneme bonusu: 125"
                + "\nToplam: 175\nDeneme: 1", shadowOf(score).getMessage().toString());
        // 175 is the score of 50 plus the try bonus of 125.
        assertEquals(175, ProfileInfoSharedPreferences.getPlayerPoint(activity));
        assertEquals(2, ProfileInfoSharedPreferences.getLevelCount(activity));
        assertEquals(0, ProfileInfoSharedPreferences.getTryCount(activity));
        // Wrapping the map in a TreeMap sorts the keys, so the string compares stably.
        assertEquals("{chapter=Tekli Batak, mode=0, score=50, tryCount=1, tryScore=125}",
                new TreeMap<>(document("/games/1")).toString());
        assertEquals("{level=2, overall=1.0, tryCount=0}", new TreeMap<>(document("")).toString());

        BaseBatakGame won = activity.batakGame;
        // Tapping "Sonraki Seviye" builds a new board for level 2.
        click(score);
        assertNotSame(won, activity.batakGame);
        // Only the new board's arrow is visible, so the old board's views no longer show.
        assertEquals("only the new board's turn arrow", 1, arrowsShown(activity.findViewById(android.R.id.content)));
        assertSame(tekli().get(1), activity.getGame());
        assertEquals("the next level's first try", 1, ProfileInfoSharedPreferences.getTryCount(activity));
        // Starting the next level writes try 1 and an overall of -1.0 to the user document.
        assertEquals("{level=2, overall=-1.0, tryCount=1}", new TreeMap<>(document("")).toString());
    }

    @Test
    public void lostLevelIsRepeatedWithTheTryCountRaised() {
        // nobody leads by 100 after one hand
        tekli().get(0).order = -1;
        tekli().get(0).pointDifference = 100;
        BatakLevelActivity activity = open(1);
        AlertDialog score = playToScore(activity);
        // With the place mission off, the single difference mission failed, so the level is lost.
        assertEquals("Birinci bitir, herkesten en az 100 puan önde: Olmadı\n\nSeviye geçilemedi.\nDeneme: 1",
                shadowOf(score).getMessage().toString());
        BaseBatakGame board = activity.batakGame;
        // Tapping "Tekrar" replays the level on the same board.
        click(score);
        assertSame("the same level again", board, activity.batakGame);
        // The board's hand count and mission state are reset for the new try.
        assertEquals(0, board.getPointDifferenceMission());
        assertEquals(1, board.getHandCount());
        // The try count rises to 2; no points and no game record are written for a loss.
        assertEquals(2, ProfileInfoSharedPreferences.getTryCount(activity));
        assertEquals(1, ProfileInfoSharedPreferences.getLevelCount(activity));
        assertEquals(0, ProfileInfoSharedPreferences.getPlayerPoint(activity));
        assertEquals("{level=1, overall=-1.0, tryCount=2}", new TreeMap<>(document("")).toString());
        assertEquals(null, document("/games/1"));
    }

    // Level 1 of the mode with these missions, from the menu; a bid mission needs one made bid.
    private static BaseBatakGame open(int mode, int bid, int total, int order, int difference, int hands, int star) {
        // Rewrites the first level in place; a score of 100 makes each bonus below read as points
        // per 100.
        Game game = tekli().get(0);
        game.mode = mode;
        game.bid = bid;
        game.needBidCount = 1;
        game.totalBidCount = total;
        game.order = order;
        game.pointDifference = difference;
        game.handCount = hands;
        game.star = star;
        game.score = 100;
        return open(1).batakGame;
    }

    // The hand ends with the user's tricks; the positive button of the dialog it shows.
    private static String endHand(BaseBatakGame board, int bid, int tricks) {
        Player me = board.getPlayers().get(0);
        // Sets the bid first, so the tricks added below are measured against it.
        me.setBid(bid);
        for (int i = 0; i < tricks; i++) {
            me.addPoint();
        }
        // Gömmeli boards start at 4, since the four buried cards are not counted as dropped; other
        // boards raise the count through all 52.
        for (int i = board instanceof GommeliBatakLevelGame ? 4 : 0; i < 52; i++) {
            board.increaseDroppedCardsCount();
        }
        // Calls the checkHandOver of the board's own class, which must report the hand over.
        assertTrue(board instanceof BatakLevelGame ? ((BatakLevelGame) board).checkHandOver()
                : board instanceof KozMacaLevelGame ? ((KozMacaLevelGame) board).checkHandOver()
                : ((GommeliBatakLevelGame) board).checkHandOver());
        // The positive button's text tells an ongoing game ("Sonraki El") from one that has ended
        // ("Devam").
        return ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void bidMissionsCountMadeBidsAndTheGameEndsOnceAllAreMet() {
        // {mission's bid above the user's, total bids, place, hands, tricks short of the bid, bid met, total met}
        int[][] cases = {
                {1, 1, -1, 2, 0, 0, 1},  // a made bid below the mission's counts for the total only: play goes on
                {0, 1, -1, 2, 0, 1, 1},  // both met after the first of two hands: an early end, won
                {0, 1, -1, 1, 1, 0, 0},  // a bid gone down counts for neither; the last hand ends the game
                {0, 0, 4, 2, 0, 1, -1}}; // a place is decided at the end only: no early end
        for (int i = 0; i < MODES.length; i++) {
            for (int[] c : cases) {
                // The mission's bid is the user's bid plus c[0], so c[0] = 1 asks for more than
                // the user bids.
                BaseBatakGame board = open(MODES[i], BIDS[i] + c[0], c[1], c[2], 0, c[3], 3);
                // The tricks fall short of the bid by c[4]; c[4] = 1 means the bid went down.
                String button = endHand(board, BIDS[i], BIDS[i] - c[4]);
                // The game is over on the last hand, or early when both bid missions are met and
                // no place mission is set. For example, case two ends after the first of its two
                // hands.
                boolean over = c[3] == 1 || c[5] != 0 && c[6] != 0 && c[2] < 0;
                assertEquals(over ? "Devam" : "Sonraki El", button);
                assertEquals(c[5], board.getBidMission());
                assertEquals(c[6], board.getTotalBidMission());
                assertEquals(over && c[5] != 0 && c[6] != 0, board.isGameSuccess());
            }
        }
    }

    @Test
    public void placeAndPointDifferenceAreCheckedAtTheEnd() {
        // {own, first, second, third, place mission, difference mission, place met, difference met}
        int[][] cases = {{10, 12, 5, 3, 2, 0, 1, -1}, {10, 12, 11, 3, 2, 0, 0, -1}, {10, 10, 5, 3, 1, 0, 1, -1},
                {20, 15, 10, 3, -1, 5, -1, 1}, {20, 16, 10, 3, -1, 5, -1, 0}, {10, 12, 5, 3, -1, 1, -1, 0},
                {10, 10, 5, 3, -1, 1, -1, 0}};
        for (int mode : MODES) {
            for (int[] c : cases) {
                // A one-hand level with the bid and total missions off leaves only the place and
                // difference missions.
                BaseBatakGame board = open(mode, -1, 0, c[4], c[5], 1, 3);
                board.setOwnTotalPoint(c[0]);
                board.setFirstCompTotalPoint(c[1]);
                board.setSecondCompTotalPoint(c[2]);
                // Gommeli has two competitors: the third seat's total does not count
                board.setThirdCompTotalPoint(mode == BaseBatakGame.GOMMELI_MODE ? 100 : c[3]);
                // a last hand without tricks moves every total alike
                assertEquals("Devam", endHand(board, 0, 0));
                // Case one: 10 against 12, 5 and 3 is 2nd place, which meets a place mission of 2.
                assertEquals(c[6], board.getOrderMission());
                assertEquals(c[7], board.getPointDifferenceMission());
                assertEquals(c[6] != 0 && c[7] != 0, board.isGameSuccess());
            }
        }
    }

    @Test
    public void tryBonusFallsWithEachTryAndNeedsTheStars() {
        // {try, star, bonus for a score of 100}
        int[][] cases = {{1, 1, 250}, {2, 2, 180}, {2, 1, 0}, {3, 3, 80}, {3, 2, 0}, {4, 4, 50}, {5, 5, 30}, {5, 4, 0},
                {6, 5, 0}};
        for (int i = 0; i < MODES.length; i++) {
            for (int[] c : cases) {
                // Stored one lower, because opening the level raises the try count; the check
                // below confirms it.
                ProfileInfoSharedPreferences.setTryCount(app(), c[0] - 1);
                int points = ProfileInfoSharedPreferences.getPlayerPoint(app());
                BaseBatakGame board = open(MODES[i], BIDS[i], 0, -1, 0, 2, c[1]);
                assertEquals(c[0], ProfileInfoSharedPreferences.getTryCount(app()));
                // A made bid in a two-hand level with no other mission ends early as a win, so the
                // bonus and the points are written at once.
                endHand(board, BIDS[i], BIDS[i]);
                assertEquals(c[2], board.getTryScore());
                assertEquals(points + 100 + c[2], ProfileInfoSharedPreferences.getPlayerPoint(app()));
                // A won level resets the try count to zero.
                assertEquals(0, ProfileInfoSharedPreferences.getTryCount(app()));
                // Within the stars the overall value is 1.0; after that it falls by (try - star) /
                // (5 + star). For example, try 2 with one star gives 1 - 1/6.
                double overall = c[0] <= c[1] ? 1.0 : 1.0 - (c[0] - c[1]) / (5.0 + c[1]);
                assertEquals(overall, (Double) document("").get("overall"), 1e-9);
                // Tapping the hand-end dialog's button brings up the score dialog checked next.
                click(ShadowAlertDialog.getLatestAlertDialog());
                String text = shadowOf(lastScoreDialog()).getMessage().toString();
                assertTrue(text, text.endsWith("Deneme bonusu: " + c[2] + "\nToplam: " + (100 + c[2]) + "\nDeneme: " + c[0]));
            }
        }
    }
}
