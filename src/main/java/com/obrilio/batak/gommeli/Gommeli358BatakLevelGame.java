/*
 * Runs one level on the 3-5-8 Gommeli board and scores it when play stops. The constructor takes
 * the level and chapter from BatakLevelActivity, counts a new try and sets up the missions. After
 * each hand, handScored updates the bid counters that decide the bid missions. checkGameOver
 * decides whether play goes on, settles the place and lead missions, and on a win awards the
 * points and clears the try count. The ranking dialog leads to the score table, and its repeat
 * action clears the counters, counts another try and restarts the board.
 */
package com.obrilio.batak.gommeli;

import android.content.Context;

import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.BatakLevelActivity;
import com.obrilio.batak.components.RankingDialog;
import com.obrilio.batak.components.ScoreInfoDialog;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/*
 *  The 3-5-8 board of a level, with the level's missions: hands with at least game.bid tricks
 *  (needBidCount of them), hands with the target made (totalBidCount), the place at the end
 *  (order, from 1) and the lead over the others when first (pointDifference). Place and lead
 *  are judged at the last hand; without them the game ends early once every mission is met.
 */
public class Gommeli358BatakLevelGame extends Gommeli358BatakGame {

    /**
     * Each entry multiplies game.score into the try bonus and is picked by try number minus one,
     * so score 100 on the first try gives (int) (100 * 2.5) = 250; a sixth or later try gets no
     * bonus.
     */
    private static final float[] TRY_BONUS = {2.5f, 1.8f, 0.8f, 0.5f, 0.3f};

    public Gommeli358BatakLevelGame(Context context) {
        super(context);
        // The host activity must be a BatakLevelActivity, or this cast throws ClassCastException
        // while the board is being built.
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();
        // The level fixes the number of hands, and checkGameOver compares handCount against this
        // value to find the last hand.
        totalhandCount = game.handCount;
        kozKesilemeli = game.kozKesilmeli;
        // Every construction counts as a try, and the count stays in the profile preferences until
        // a win sets it back to 0.
        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);
        initializeGameMissions();
    }

    @Override
    protected void handScored() {
        // Counts the hands in which the user's tricks reached this hand's target for the user's
        // seat.
        if (me.getCompPoint() >= targets[OWN_TURN]) {
            totalBidCount++;
        }
        // A bid of -1 means the level has no bid mission; with bid 5, a hand of 6 tricks adds one
        // to needBidCount.
        if (game.bid > -1 && me.getCompPoint() >= game.bid) {
            needBidCount++;
        }
        // Nothing in this method sets a completed mission back, so once it is met it stays met for
        // the rest of the game.
        if (game.bid > -1 && needBidCount >= game.needBidCount) {
            bidMission = MISSION_COMPLETED;
        }
        if (game.totalBidCount > 0 && totalBidCount >= game.totalBidCount) {
            totalBidMission = MISSION_COMPLETED;
        }
    }

    /**
     * Any state other than MISSION_NOT_COMPLETED passes, so a mission in some other state counts
     * as met.
     */
    private boolean allMissionsMet() {
        return bidMission != MISSION_NOT_COMPLETED && totalBidMission != MISSION_NOT_COMPLETED
                && orderMission != MISSION_NOT_COMPLETED && pointDifferenceMission != MISSION_NOT_COMPLETED;
    }

    @Override
    protected boolean checkGameOver() {
        // Returning false keeps play going: at hand 3 of 5 with any mission still open, the board
        // deals on.
        if (handCount != totalhandCount && !allMissionsMet()) {
            return false;
        }
        // order and lead count only at the end
        int order = getPointOrder() + 1;
        // A place at the target or better passes: with game.order 2, a place of 1 or 2 meets it
        // and a place of 3 does not.
        if (game.order > -1 && game.order >= order) {
            orderMission = MISSION_COMPLETED;
        }
        // The lead is the margin over the closer rival: own 40 against 30 and 35 gives min(10, 5)
        // = 5.
        int lead = Math.min(ownTotalPoint - firstCompTotalPoint, ownTotalPoint - secondCompTotalPoint);
        if (game.pointDifference > 0 && order == 1 && lead >= game.pointDifference) {
            pointDifferenceMission = MISSION_COMPLETED;
        }
        isGameResume = false;
        // Read before the reset below, so the dialogs show how many tries this level took.
        tryCount = ProfileInfoSharedPreferences.getTryCount(context);
        gameSuccess = allMissionsMet();
        if (gameSuccess) {
            overall = calculateWinChance(tryCount, game.star);
            // The first try always earns the bonus, and try n (2 to 5) earns it only when star > n
            // - 1; with star 3, try 3 earns it (3 > 2) and try 4 does not. At try 2 with score 100
            // the bonus is (int) (100 * 1.8) = 180.
            tryScore = tryCount >= 1 && tryCount <= TRY_BONUS.length && (tryCount == 1 || game.star > tryCount - 1)
                    ? (int) (game.score * TRY_BONUS[tryCount - 1]) : 0;
            gameScore = game.score;
            activity.addPlayerPoint(game.score + tryScore);
            ProfileInfoSharedPreferences.setLevelCount(context, ProfileInfoSharedPreferences.getLevelCount(context) + 1);
            ((BatakLevelActivity) activity).setGamesToFirebase(tryCount);
            // Cleared only after the try count has been reported, so the next level starts again
            // from the increment in the constructor.
            ProfileInfoSharedPreferences.setTryCount(context, 0);
            ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(overall);
        }
        // A failure to show the dialog is only printed; the method still returns true and the game
        // is over.
        try {
            RankingDialog.build(context, 1, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint,
                    secondCompTotalPoint, -1, new RankingDialog.OnShowScoreTableListener() {
                        @Override
                        public void show() {
                            showScoreTable();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void showScoreTable() {
        // Chapters are stored from index 0 and level numbers count from 1, so level 3 starts after
        // chapters.get(1).lastGameIndex; level 1 starts at 0.
        int startIndex = game.level == 1 ? 0 : ((BatakApplication) activity.getApplication())
                .chapters.get(game.level - 2).lastGameIndex;
        ScoreInfoDialog.build(context, game, chapter, startIndex, new ScoreInfoDialog.OnNextGameListener() {
            @Override
            public void onNext() {
                ((BatakLevelActivity) activity).initializeGame();
            }
        }, new RankingDialog.OnRepeatGameListener() {
            @Override
            public void onRepeat() {
                // A repeat clears this level's counters and scores, then counts another try just
                // as the constructor does.
                totalBidCount = 0;
                needBidCount = 0;
                gameSuccess = false;
                gameScore = 0;
                tryScore = 0;
                overall = 0;
                ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
                ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);
                initializeGameMissions();
                // The board restarts only after the missions have been set up again, so the new
                // game checks against fresh mission states.
                restart();
            }
        }, getBidMission(), getTotalBidMission(), getOrderMission(), getPointDifferenceMission(), gameSuccess, gameScore, tryScore, tryCount, overall).show();
    }
}
