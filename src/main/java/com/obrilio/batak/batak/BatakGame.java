/*
 * Runs one four-seat trick-taking game on screen: it deals the cards and runs a bidding round,
 * where the human answers through a dialog and the three computer seats answer after a delay. It
 * then fixes the trump suit, plays tricks until every card is down, adds up the points and shows a
 * ranking dialog. Control passes through delayed Handler callbacks: startNewHand leads to nextBid,
 * which repeats until tryBidIsOver. Trump selection then calls afterPassTrumpCardType, which
 * starts the startNewMove and postDropCard loop, and that loop ends in checkHandOver and
 * checkGameOver. These steps share bid, whoBid, isWaiting, the current turn, each player's
 * decision (0 undecided, 1 bid, 2 passed) and the running totals, and the dialog listeners
 * re-enter the flow.
 */
package com.obrilio.batak.batak;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.AppData;
import com.obrilio.batak.BatakActivity;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.BidSelectionLayout;
import com.obrilio.batak.components.RankingDialog;
import com.obrilio.batak.components.RateMePopup;
import com.obrilio.batak.components.TrumpSelectLayout;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.model.BatakData;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class BatakGame extends BaseBatakGame {

    /**
     * Seat numbers used as turn values; a computer seat s is stored at competitors.get(s - 1), so
     * every competitor lookup subtracts one.
     */
    public static final int OWN_TURN = 0;
    public static final int FIRST_COMP_TURN = 1;
    public static final int SECOND_COMP_TURN = 2;
    public static final int THIRD_COMP_TURN = 3;

    /**
     * MIN_BID is the starting bid and also the bid given to a seat when all four pass.
     */
    public static final int MIN_BID = 4;
    /**
     * Recorded as the bid when the human selects -1; that choice also sets isWaiting, which ends
     * bidding and makes the game end after this hand.
     */
    public static final int MIN_CIZ_BID = 11;

    private Player me;

    /**
     * Holds seats 1 to 3 in order; resetObjects swaps in an empty list and initializePlayers
     * refills it.
     */
    private ArrayList<Player> competitors = new ArrayList<>();
    private Context context;

    // callback
    private boolean isBidClicked = false;

    /**
     * The dialog reports 0 for pass, -1 for the special bid, and any other value as the bid
     * itself. isBidClicked drops repeated reports until HANDLER_LONG_DELAY has passed, so one
     * choice cannot advance the bidding twice.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(int selectedBid) {

            isGameResume = true;

            if (!isBidClicked) {

                isBidClicked = true;

                if (selectedBid != 0) {
                    // The bid belongs to the seat whose turn it is now, read before nextTurn moves
                    // it on.
                    whoBid = getTurn();
                    me.setDecison(1);

                    if (selectedBid == -1) {
                        isWaiting = true;
                        bid = MIN_CIZ_BID;

                        arrowsLayout.setBids(getTurn(), "" + MIN_CIZ_BID);

                    } else {
                        bid = selectedBid;

                        arrowsLayout.setBids(getTurn(), "" + selectedBid);

                    }
                } else {
                    me.setDecison(2);

                    arrowsLayout.setBids(getTurn(), context.getString(R.string.pass));

                }

                // The turn moves on before nextBid, so the next seat is asked; nextBid first
                // checks whether bidding has ended.
                nextTurn();
                nextBid();
            }

            // Every report posts its own reset, so the guard reopens one delay after the latest
            // report.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBidClicked = false;
                }
            }, BaseBatakGame.HANDLER_LONG_DELAY);
        }
    };

    private boolean isTrumpCardSelected = false;

    /**
     * Sets the trump and gives the turn to whoBid, so the winning bidder leads the first trick;
     * afterPassTrumpCardType then starts play. The flag blocks a second selection within the
     * delay.
     */
    private TrumpSelectLayout.OnTrumpSelectedListener onTrumpSelectedListener = new TrumpSelectLayout.OnTrumpSelectedListener() {
        @Override
        public void onSelected(int trumpCardType) {
            if (!isTrumpCardSelected) {

                isTrumpCardSelected = true;

                setTrumpCardType(trumpCardType);

                setTurn(whoBid);

                afterPassTrumpCardType();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTrumpCardSelected = false;
                }
            }, BaseBatakGame.HANDLER_LONG_DELAY);
        }
    };

    /**
     * Starts a whole new game: the rate prompt queued by checkHandOver is shown first if pending.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }

            // A full restart zeroes every total and the hand counter, and sets shownAdCount back to
            // 0, so the per-game ad cap counts from the start again.
            shownAdCount = 0;
            ownTotalPoint = 0;
            firstCompTotalPoint = 0;
            secondCompTotalPoint = 0;
            thirdCompTotalPoint = 0;
            handCount = 0;
            startNewHand();
        }
    };

    /**
     * Continues with the next hand and keeps the running totals, unlike onRepeat.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }

            startNewHand();
        }
    };


    /**
     * Every constructor stores the context and calls startNewHand at once, so a game starts as
     * soon as the view is built.
     */
    public BatakGame(Context context) {
        super(context);
        this.context = context;

        startNewHand();
    }

    public BatakGame(Context context, BatakData batakData) {
        super(context);
        this.context = context;

        startNewHand();
    }

    public BatakGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        startNewHand();
    }

    public BatakGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        startNewHand();
    }

    /**
     * Counts undecided seats (decision 0) among all four players; tryBidIsOver uses it to tell
     * whether a seat still has to bid.
     */
    private int findNotDecisionCount() {
        int count = 0;

        for (int i = 0; i < competitors.size(); i++)
            if (competitors.get(i).getDecison() == 0)
                count++;

        if (me.getDecison() == 0)
            count++;

        return count;
    }

    /**
     * Counts passed seats (decision 2) among all four players; 4 means nobody bid and 3 can mean
     * one bidder remains.
     */
    private int findPassCount() {
        int count = 0;

        for (int i = 0; i < competitors.size(); i++)
            if (competitors.get(i).getDecison() == 2)
                count++;

        if (me.getDecison() == 2)
            count++;

        return count;
    }

    /* Auto select strongest suit for competitor */
    private int getCompetitorTrump() {
        // whoBid must be 1 to 3 here; each caller checks whoBid against OWN_TURN before calling.
        return BidSelectionAI.getTypeWhichIsMaxCount(
                BidSelectionAI.cardCountsInOneCardType(
                        competitors.get(whoBid - 1).getCards()
                )
        );
    }

    /* Compare total points and find own order */
    private int getPointOrder() {
        // The order is the number of computer seats with a strictly higher total, so ties don't
        // push the human down. Example: own 30 against 40, 30, 10 gives order 1. Order 3 means all
        // three are ahead, i.e. last place.
        ArrayList<Integer> points = new ArrayList<>();

        int myPoint = ownTotalPoint;
        points.add(firstCompTotalPoint);
        points.add(secondCompTotalPoint);
        points.add(thirdCompTotalPoint);

        int order = 0;

        for (int i = 0; i < points.size(); i++) {
            if (myPoint < points.get(i)) {
                order++;
            }
        }

        return order;
    }

    /**
     * Moves the turn past every seat that has passed and points the arrow at the first seat that
     * hasn't. nextBid calls tryBidIsOver first, which returns when all four have passed, so a seat
     * is left for the loop to stop on.
     */
    private void jumpThePassedPlayers() {

        boolean findAnotherPlayer = true;

        /* Skip the players who passed */
        while (findAnotherPlayer) {

            findAnotherPlayer = false;

            if (getTurn() == OWN_TURN) {
                if (me.getDecison() == 2) {
                    findAnotherPlayer = true;
                    nextTurn();
                }
            } else {
                if (competitors.get(getTurn() - 1).getDecison() == 2) {
                    findAnotherPlayer = true;
                    nextTurn();
                }
            }
        }

        arrowsLayout.nextArrow(getTurn());
    }

    /**
     * Asks one seat for a bid and calls itself again through the listener or the delayed runnable,
     * until tryBidIsOver ends the round.
     */
    private void nextBid() {

        if (tryBidIsOver()) return;

        jumpThePassedPlayers();

        if (getTurn() == OWN_TURN) {
            // The dialog gets the current bid; its answer comes back through
            // onBidSelectedListener.
            new BidSelectionLayout(context, onBidSelectedListener, this, bid, OWN_TURN).show();
        } else {
            // Set before the delay, as the human's listener also does once a choice is made.
            isGameResume = true;

            // Captured so the runnable acts for the seat that was current when it was posted.
            final int bidTurn = getTurn();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (bidTurn != OWN_TURN) {
                        // A computer seat raises only if its estimate is strictly above the
                        // current bid. Example: bid 5 and estimate 6 gives bid 6 and that seat
                        // becomes whoBid; an estimate of 5 means a pass.
                        int howManyHandYouCanWin = BidSelectionAI.hopeHowManyHandYouCanWin(bid, competitors.get(bidTurn - 1).getCards(), getGameMode());

                        if (howManyHandYouCanWin > bid) {
                            bid = howManyHandYouCanWin;
                            whoBid = bidTurn;

                            arrowsLayout.setBids(bidTurn, bid + "");

                            competitors.get(bidTurn - 1).setDecison(1);
                        } else {
                            competitors.get(bidTurn - 1).setDecison(2);

                            arrowsLayout.setBids(bidTurn, context.getString(R.string.pass));
                        }
                    }

                    // Like the human path, it advances the turn and recurses; the doubled delay
                    // paces the computer bids for the player.
                    nextTurn();
                    nextBid();

                }
            }, BaseBatakGame.HANDLER_LONG_DELAY * 2);
        }
    }

    /**
     * Returns true and hands over to trump selection when bidding is finished. There are three
     * endings: all four passed; the bid reached MIN_CIZ_BID + 2 or the special bid was made; or
     * three passed and no seat is undecided. Otherwise it returns false and bidding goes on.
     */
    private boolean tryBidIsOver() {

        if (findPassCount() == 4) {

            // this is ending of the competitors bid
            whoBid = getTurn();

            bid = MIN_BID;

            setBid(whoBid);

            arrowsLayout.goneBidTexts();

            arrowsLayout.nextArrow(whoBid);

            // The human picks the trump in a dialog; a computer seat takes the suit it holds most
            // cards of.
            if (whoBid == OWN_TURN)
                openTrumpSelectionLayout();
            else {
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();
            }

            return true;
        } else if (bid == MIN_CIZ_BID + 2 || isWaiting) {

            whoBid = getPreviousTurn(getTurn());

            setBid(whoBid);

            setTurn(whoBid);

            arrowsLayout.goneBidTexts();

            arrowsLayout.nextArrow(whoBid);

            if (whoBid == OWN_TURN)
                openTrumpSelectionLayout();
            else {
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();
            }

            return true;
        } else if (findPassCount() == 3) {
            // Three passes with an undecided seat left means that seat still gets its turn. With
            // none left, the one seat that bid is whoBid and wins at the current bid.
            if (findNotDecisionCount() == 0) {

                setBid(whoBid);

                setTurn(whoBid);

                arrowsLayout.goneBidTexts();

                arrowsLayout.nextArrow(whoBid);

                if (whoBid == OWN_TURN)
                    openTrumpSelectionLayout();
                else {
                    setTrumpCardType(getCompetitorTrump());
                    afterPassTrumpCardType();
                }

                return true;
            }

        }

        return false;
    }

    @Override
    protected void startNewHand() {

        // After the base class sets up the hand, the first delay plays the shuffle sound if
        // enabled and shows the human's cards. Bidding starts after twice that delay.
        super.startNewHand();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (PreferencesUtils.getPreferredSoundEffect(context))
                    activity.playShuffingSound();

                me.addCardsToScreen();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        nextBid();

                        // The hint toast is shown once; the stored flag keeps it from coming back
                        // on later hands.
                        if (!ProfileInfoSharedPreferences.getIsKozKesilmeliMessageShown(context)) {
                            ProfileInfoSharedPreferences.setIsKozKesilmeliMessageShown(context, true);
                            BaseActivity.showToast(context, "Ayarlardan koz seçeneklerini değiştirebilirsiniz.", 2);
                        }

                    }
                }, BaseBatakGame.HANDLER_DELAY * 2);

            }
        }, BaseBatakGame.HANDLER_DELAY);

    }

    /**
     * Does nothing until every card of the hand is down. Then it adds each player's hand score to
     * the totals, handles achievements, checks for game end, schedules an ad and shows the ranking
     * dialog. It returns true so startNewMove stops there.
     */
    public boolean checkHandOver() {

        if (droppedCardsCount == TOTAL_CARD_COUNT) {

            // Analytics events here are logged only while closeEvents is 0.
            if (closeEvents == 0)
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_finished", bundle);

            Log.i("BATAKGAME", "checkHandOver");

            ownTotalPoint = ownTotalPoint + me.calculateCompPoint();
            firstCompTotalPoint = firstCompTotalPoint + competitors.get(0).calculateCompPoint();
            secondCompTotalPoint = secondCompTotalPoint + competitors.get(1).calculateCompPoint();
            thirdCompTotalPoint = thirdCompTotalPoint + competitors.get(2).calculateCompPoint();

            // A made bid is one where the human was the bidder and scored above zero. The checks
            // below aren't chained with else, so a higher bid also unlocks every lower tier: a bid
            // of 12 passes all four checks.
            if (whoBid == myTurn && me.calculateCompPoint() > 0) {
                madeBidCount++;

                activity.unlockAchievement(activity.getString(R.string.welcome_batak), 2);

                if (bid >= 12)
                    activity.unlockAchievement(activity.getString(R.string.tekli_batak_12), 100);

                if (bid >= 11)
                    activity.unlockAndRevealAchievement(activity.getString(R.string.tekli_batak_11), activity.getString(R.string.tekli_batak_12), 50);

                if (bid >= 10) {
                    activity.unlockAndRevealAchievement(activity.getString(R.string.tekli_batak_10), activity.getString(R.string.tekli_batak_11), 30);

                    activity.incrementAchievement(activity.getString(R.string.tekli_batak_efendisi), 240);
                }

                if (bid >= 8) {
                    activity.unlockAndRevealAchievement(activity.getString(R.string.tekli_batak_8), activity.getString(R.string.tekli_batak_10), 10);

                    activity.incrementAchievement(activity.getString(R.string.tekli_batak_benim_isim), 60);
                }
            } else if (whoBid == myTurn && me.calculateCompPoint() < 0) {
                hasLostBid = true;
            }

            // If the game ended, checkGameOver has already shown its own dialog and ad, so this
            // method returns without doing so again.
            if (checkGameOver()) return true;

            // The rewarded rate prompt is queued only after the first hand; the next listener call
            // on the ranking dialog shows it.
            if (handCount == 1
                    && !ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) &&
                    ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
                isPending = true;
            }

            int rate = ProfileInfoSharedPreferences.getAdShowHandCount(context);

            // Ads come every rate hands, and a stored rate of 0 counts as 2. Example: rate 3
            // schedules ads after hands 3, 6, 9.
            if (handCount % (rate == 0 ? 2 : rate) == 0) {
                if (closeEvents == 0)
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Caps ads per game; shownAdCount counts shown ads and starts at 0 on a full
                        // restart.
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            shownAdCount++;
                            Log.i("BATAKGAME", "showMaxAd");

                            if (closeEvents == 0)
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);

                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            try {
                // Mode 0 shows the per-hand ranking; a failure to show it is only printed, so play
                // state is unchanged.
                RankingDialog.build(context, 0, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, thirdCompTotalPoint, onRepeatGameListener, onNextHandGameListener).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;

        }

        return false;
    }

    public boolean checkGameOver() {

        // Goes on only when the special bid was played or the last hand is done.
        if (!isWaiting && handCount != totalhandCount) return false;

        if (closeEvents == 0)
            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_game_finished", bundle);

        Log.i("BATAKGAME", "checkGameOver");

        isGameResume = false;

        // After the special bid by the human, the total is forced to 1000 or -1000, depending on
        // the sign of the hand score.
        if (isWaiting && whoBid == myTurn) {
            if (me.calculateCompPoint() > 0)
                ownTotalPoint = 1000;
            else
                ownTotalPoint = -1000;
        }

        int totalEarned = 0;
        int pointEarned = 0;
        int bidPointEarned = 0;
        int strikeBonusPointEarned = 0;

        // Orders 0, 1 and 2 count as a win with falling rewards; 3 (last place) counts as a loss.
        int pointOrder = getPointOrder();

        if (pointOrder != 3) {

            FirebaseAnalytics.getInstance(context).logEvent("win", bundle);

            activity.incrementPlayerEvent(activity.getString(R.string.won_event));

            // 1. order
            if (pointOrder == 0) {
                // Integer division on the preferred hand count: "11" gives 12 / 2 * 5 = 30, and
                // "10" gives 11 / 2 * 5 = 25.
                bidPointEarned = (Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2 * 5;

                pointEarned = 5;

                // Counts first places in a row. The 3rd, 5th and 10th bring a bonus, and after the
                // 10th the count is stored as 0 and starts again. Any other place stores 0.
                int strikeNumber = ProfileInfoSharedPreferences.getStrikeCount(context) + 1;

                if (strikeNumber == 3) {
                    activity.unlockAchievement(activity.getString(R.string.strike_3));
                    strikeBonusPointEarned = 15;
                } else if (strikeNumber == 5) {
                    activity.unlockAchievement(activity.getString(R.string.strike_5));
                    strikeBonusPointEarned = 40;
                } else if (strikeNumber == 10) {
                    activity.unlockAchievement(activity.getString(R.string.strike_10));
                    strikeBonusPointEarned = 100;
                    strikeNumber = 0;
                }

                ProfileInfoSharedPreferences.setStrikeCount(context, strikeNumber);

                /* Kazanma rakamları */

                if (BatakApplication.appData != null) {
                    Calendar cal2 = Calendar.getInstance();
                    // Days are compared by day of year only; clone keeps cal2 unchanged while
                    // yesterday is moved back.
                    int currentDayOfYear = cal2.get(Calendar.DAY_OF_YEAR);
                    Calendar yesterday = (Calendar) cal2.clone();
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);

                    ArrayList<Integer> wonDates = BatakApplication.appData.wonDates;

                    // Tracks consecutive days with a first place (the last day of a year is
                    // followed by the first). A repeat win on the same day changes nothing, and
                    // a gap restarts the run from today.
                    if (wonDates != null) {
                        if (wonDates.size() > 0) {
                            int previousWonDay = wonDates.get(wonDates.size() - 1);

                            if (previousWonDay == yesterday.get(Calendar.DAY_OF_YEAR)) {

                                // A finished week is kept until the next day shows whether the
                                // run goes on.
                                if (wonDates.size() == 7) wonDates.clear();
                                wonDates.add(currentDayOfYear);

                                // Seven days in a row unlock the achievement and finish the week;
                                // four such runs without a break unlock the second one.
                                if (wonDates.size() == 7) {
                                    activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede), 100);
                                    activity.revealAchievement(activity.getString(R.string.hastasiyiz_dede_2));

                                    // The finished-week count stays as it is until a gap in days
                                    // sets it back to 0, so four full weeks in a row reach 4.
                                    int weekNumber = ++BatakApplication.appData.wonWeekCount;

                                    if (weekNumber == 4) {
                                        activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede_2), 500);
                                    }
                                }
                            } else if (previousWonDay != currentDayOfYear) {
                                BatakApplication.appData.wonWeekCount = 0;
                                wonDates.clear();
                                wonDates.add(currentDayOfYear);
                            }
                        } else {
                            wonDates.add(currentDayOfYear);
                        }

                        BatakApplication.appData.wonDates = wonDates;
                        AppData.saveAppData(activity);
                    }

                    // The map only keeps today's entry: a new day clears it. The tenth win of a
                    // day unlocks the achievement and clears the map, so the next win starts again
                    // at 1.
                    if (BatakApplication.appData.winCountHashMap != null) {

                        if (BatakApplication.appData.winCountHashMap.containsKey(currentDayOfYear)) {
                            int count = BatakApplication.appData.winCountHashMap.get(currentDayOfYear);
                            count++;

                            if (count == 10) {
                                activity.unlockAchievement(activity.getString(R.string.bugun_benim_gunum), 50);
                                BatakApplication.appData.winCountHashMap.clear();
                            } else {
                                BatakApplication.appData.winCountHashMap.put(currentDayOfYear, count);
                            }
                        } else {
                            BatakApplication.appData.winCountHashMap.clear();
                            BatakApplication.appData.winCountHashMap.put(currentDayOfYear, 1);
                        }
                    }
                }
                /* Kazanma rakamları bitişi */

                activity.incrementAchievement(activity.getString(R.string.batak_benim_isim), 40);
            } else if (pointOrder == 1) {
                // Second place ends the winning streak and earns 2 per unit of the same hand-count
                // formula.
                strikeBonusPointEarned = 0;
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                pointEarned = 2;
                bidPointEarned = (Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2 * 2;
            } else // 3. order
            {
                // Third place ends the streak too, with a multiplier of 1.
                strikeBonusPointEarned = 0;
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                pointEarned = 1;
                bidPointEarned = (Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2 * 1;
            }

            // pointEarned isn't part of this sum; it only goes to the result dialog.
            totalEarned = bidPointEarned + strikeBonusPointEarned;

            if (totalEarned > 0)
                activity.addPlayerPoint(totalEarned);

        } else {
            // Last place is logged as a loss and resets the streak; no points are added.
            FirebaseAnalytics.getInstance(context).logEvent("lose", bundle);

            ProfileInfoSharedPreferences.setStrikeCount(context, 0);

            activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
        }

        activity.revealBonusAchievements();

        // Needs at least four made bids in this game and no lost bid; madeBidCount is then set
        // back to 0 for the next game.
        if (!hasLostBid && (madeBidCount >= 4)) {
            activity.unlockAchievement(activity.getString(R.string.ihale_benim_isim), 20);
        }

        madeBidCount = 0;

        // Uses the same ad rule and shared per-game cap as checkHandOver.
        int rate = ProfileInfoSharedPreferences.getAdShowHandCount(context);

        if (handCount % (rate == 0 ? 2 : rate) == 0) {
            if (closeEvents == 0)
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                        shownAdCount++;
                        if (closeEvents == 0)
                            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);
                        Log.i("BATAKGAME", "showMaxAd");

                        activity.showMaxAd();
                    }
                }
            }, 1000);
        }

        try {
            // Mode 1 shows the final ranking together with the earned points; the listeners decide
            // between a new game and another hand.
            RankingDialog.build(context, 1, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, thirdCompTotalPoint, onRepeatGameListener, onNextHandGameListener, bidPointEarned, strikeBonusPointEarned, totalEarned, pointEarned).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public void openTrumpSelectionLayout() {
        // The delay lets the bid arrows update before the trump dialog appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new TrumpSelectLayout(context, BatakGame.this, onTrumpSelectedListener).show();
            }
        }, BaseBatakGame.HANDLER_LONG_DELAY);
    }

    public void clearBids() {
        ((BatakActivity) context).clearPointsAndBids();
    }

    @Override
    public int getGameMode() {
        return gameMode;
    }

    /**
     * Deals in rounds of four: card i*4 goes to the human and i*4+1 to i*4+3 to seats 1 to 3. With
     * 52 cards, that makes 13 rounds. The deck is then cleared and set to null, so resetObjects
     * must create it again before the next deal.
     */
    @Override
    public boolean deliverCardsToPlayers() {
        // deliver card to users
        for (int i = 0; i < cards.size() / 4; i++) {
            me.addCard(cards.get(i * 4));

            for (int j = 0; j < competitors.size(); j++) {
                competitors.get(j).addCard(cards.get(i * 4 + j + 1));
            }
        }
        cards.clear();
        cards = null;
        return me.hasAnyCardBiggerThanTen();
    }

    @Override
    public void passTrumpCardType() {
        // Every player gets the same trump suit so each can judge its own cards.
        me.setTrumpCradType(trumpCardType);

        for (int i = 0; i < competitors.size(); i++)
            competitors.get(i).setTrumpCradType(trumpCardType);
    }

    public Player getMe() {
        return me;
    }

    public ArrayList<Player> getCompetitors() {
        return competitors;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;
    }

    @Override
    public void initializePlayers() {
        // Seats are created in turn order, so players.get(s) is seat s; BatakRules.whoWinsTheHand
        // gets this list.
        me = new Player(context, this, OWN_TURN);

        Player firstComp = new Player(context, this, FIRST_COMP_TURN);
        Player secondComp = new Player(context, this, SECOND_COMP_TURN);
        Player thirdComp = new Player(context, this, THIRD_COMP_TURN);

        competitors.add(firstComp);
        competitors.add(secondComp);
        competitors.add(thirdComp);

        players.add(me);
        players.add(firstComp);
        players.add(secondComp);
        players.add(thirdComp);
    }

    @Override
    public void resetObjects() {
        // Returns the bidding state to its start (no special bid, MIN_BID) and replaces every
        // list, so nothing from the last hand remains.
        isWaiting = false;
        gameMode = 0;
        bid = MIN_BID;
        droppedCardsCount = 0;
        allDroppedCards = new ArrayList<>();
        competitors = new ArrayList<>();
        cards = new ArrayList<>();
        this.players = new ArrayList<>();

        // The casts need a BatakActivity context; the catch keeps the reset from failing when the
        // UI can't be cleared.
        try {
            ((BatakActivity) context).clearTrumpImage();
            clearBids();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postDropCard(BaseIskambilView view, int seat) {
        // Moves the dropped card view to child index cardNumber - 1, so the dropped cards sit at
        // the front in the order they were played.
        clearAllSaturation();

        view.setCardType(1);

        int currentIndex = this.indexOfChild(view);
        int cardNumber = getDropCardsCount();

        if (currentIndex > 0) {
            this.removeViewAt(currentIndex);
            this.addView(view, cardNumber - 1);
        }

        // When the trick is full, the winner takes it. The turn is -1 during the animation, so no
        // seat can act; after the delay the winner leads the next move.
        if (cardNumber == TOTAL_DROPPED_CARD_PER_HAND) {
            final int winner = BatakRules.whoWinsTheHand(trumpCardType, getDropCards(), players);

            setPoint(winner);

            animateDroppedCards(winner);

            setTurn(-1);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner);

                    startNewMove();
                }
            }, BaseBatakGame.HANDLER_LONG_DELAY);

        } else {
            // The turn moves on from the seat that just played, not from the stored turn.
            nextTurn(seat);

            startNewMove();
        }
    }

    /**
     * Seat 0 scores on the human player and seats 1 to 3 on the matching competitor; the activity
     * then shows that player's updated count.
     */
    public void setPoint(int whoWon) {

        if (whoWon == 0) {
            me.addPoint();

            ((BatakActivity) context).setPoint(whoWon, me.getCompPoint());
        } else {
            competitors.get(whoWon - 1).addPoint();

            ((BatakActivity) context).setPoint(whoWon, competitors.get(whoWon - 1).getCompPoint());
        }
    }

    @Override
    protected void afterPassTrumpCardType() {
        super.afterPassTrumpCardType();

        ((BatakActivity) context).setTrumpImage(getTrumpCardType());

        startNewMove();

    }

    private void startNewMove() {

        // A finished hand stops the move loop here, and checkHandOver takes over.
        if (!checkHandOver()) {

            arrowsLayout.nextArrow(turn);

            if (getTurn() != OWN_TURN) {
                // A computer seat plays by itself; its drop comes back through postDropCard.
                competitors.get(getTurn() - 1).preDropCard();
            } else {
                // For the human, cards that can't be played are marked, and auto drop plays for
                // them if that preference is on.
                setCanNotDropCardsColor(me.getCards());

                if (PreferencesUtils.getPreferredAutoDrop(context))
                    autoDropForFirstPlayer();
            }
        }

    }

    /**
     * Only updates the display: the activity shows the current bid next to the given seat.
     */
    public void setBid(int whoBid) {
        ((BatakActivity) context).setBid(whoBid, bid);
    }
}
