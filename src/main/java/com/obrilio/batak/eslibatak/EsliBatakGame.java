/*
 * Runs a four-seat partnership Batak game inside a view: it deals the cards, runs the bidding
 * round, settles the trump, drives trick play and scoring, and shows the result dialogs for each
 * hand and for the game. Seats are numbered 0 to 3 in turn order, with the user at 0 and the
 * partner at 2, so seats 0 and 2 form one team and seats 1 and 3 the other. A hand flows from
 * startNewHand to nextBid, which runs once per seat and calls itself, then to tryBidIsOver and the
 * trump choice, then to afterPassTrumpCardType and startNewMove. Each dropped card returns through
 * postDropCard until checkHandOver and checkGameOver close the hand or the game. Bidding and play
 * state such as bid, whoBid, isWaiting and the team totals lives in inherited fields shared by the
 * listeners and the delayed Handler callbacks.
 */
package com.obrilio.batak.eslibatak;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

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
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class EsliBatakGame extends BaseBatakGame {

    /**
     * Seat ids in turn order. They also equal each seat's index in the players list built by
     * initializePlayers, and seats two apart are partners.
     */
    public static final int OWN_TURN = 0;
    public static final int FIRST_COMP_TURN = 1;
    public static final int PARTNER_TURN = 2;
    public static final int SECOND_COMP_TURN = 3;

    /**
     * MIN_BID is the starting bid and the forced bid when all four pass. MIN_CIZ_BID is the
     * all-tricks bid that the user's -1 choice maps to, and reaching it ends bidding at once.
     */
    public static final int MIN_BID = 7;
    public static final int MIN_CIZ_BID = 13;

    /**
     * Built once by setListeners and handed to every bid layout, trump layout and ranking dialog
     * this game creates.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener;
    private TrumpSelectLayout.OnTrumpSelectedListener onTrumpSelectedListener;
    private RankingDialog.OnRepeatGameListener onRepeatGameListener;
    private RankingDialog.OnNextHandGameListener onNextHandGameListener;
    /**
     * Player decisions used below: 0 means not yet decided, 1 means bid and 2 means pass.
     */
    private Player me;
    private Player firstComp;
    private Player partner;
    private Player secondComp;
    /**
     * Debounce flags: each is set on the first event and cleared only after HANDLER_LONG_DELAY, so
     * repeated taps inside that window are ignored.
     */
    private boolean isBidClicked = false;
    private boolean isTrumpCardSelected = false;
    /**
     * Later cast to BaseActivity and BatakActivity, so the view must be hosted by a BatakActivity.
     */
    private Context context;

    /**
     * setListeners must run before startNewHand, because the bidding started from there uses
     * onBidSelectedListener.
     */
    public EsliBatakGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        setListeners();
        startNewHand();
    }

    public EsliBatakGame(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setListeners();
        startNewHand();
    }

    public EsliBatakGame(Context context) {
        super(context);

        this.context = context;
        setListeners();
        startNewHand();
    }

    /**
     * Creates the four callbacks that carry user choices from the bid, trump and ranking UIs back
     * into the game flow.
     */
    private void setListeners() {
        onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
            @Override
            public void onSelected(int bid) {
                isGameResume = true;

                // Bid codes from the layout: 0 is pass, -1 is the all-tricks choice, and any other
                // value is the bid itself.
                if (!isBidClicked) {
                    isBidClicked = true;

                    if (bid != 0) {
                        whoBid = getTurn();
                        me.setDecison(1);

                        // Setting isWaiting makes tryBidIsOver end bidding at once, and makes
                        // checkGameOver end the game after this hand.
                        if (bid == -1) {
                            isWaiting = true;
                            EsliBatakGame.this.bid = MIN_CIZ_BID;
                            arrowsLayout.setBids(getTurn(), "" + MIN_CIZ_BID);
                        } else {
                            EsliBatakGame.this.bid = bid;
                            arrowsLayout.setBids(getTurn(), "" + bid);
                        }
                    } else {
                        arrowsLayout.setBids(getTurn(), context.getString(R.string.pass));
                        me.setDecison(2);
                    }

                    // Moves past the user's seat and hands control to the next seat. nextBid ends
                    // bidding itself once the pass rules are met.
                    nextTurn();
                    nextBid();
                }

                // The flag is released on a timer rather than at the end of the block, so a second
                // event within the delay is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isBidClicked = false;
                    }
                }, HANDLER_LONG_DELAY);
            }
        };

        onTrumpSelectedListener = new TrumpSelectLayout.OnTrumpSelectedListener() {
            @Override
            public void onSelected(int type) {
                if (!isTrumpCardSelected) {
                    isTrumpCardSelected = true;

                    if (PreferencesUtils.getPreferredSoundEffect(context)) {
                        ((BaseActivity) context).playShuffingSound();
                    }

                    // Only a user bid opens the trump layout (see tryBidIsOver), so the partner's
                    // cards are shown here for the user to play both hands of the team.
                    if (arrowsLayout != null) {
                        arrowsLayout.setLayoutParamsForPartnerArrow();
                    }

                    partner.addCardsToScreen();
                    // The bidder leads the first trick, and afterPassTrumpCardType then starts
                    // play through startNewMove.
                    setTurn(whoBid);
                    setTrumpCardType(type);
                    afterPassTrumpCardType();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isTrumpCardSelected = false;
                    }
                }, HANDLER_LONG_DELAY);
            }
        };

        onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
            @Override
            public void onRepeat() {
                // isPending is set by checkHandOver after the first hand and is consumed once
                // here, before the next hand starts.
                if (isPending) {
                    isPending = false;
                    RateMePopup.showRewarded((BaseActivity) context);
                }

                // A repeated game starts over: the hand counter and both team totals go back to
                // zero, and the per-game ad counter restarts at 0.
                shownAdCount = 0;
                handCount = 0;
                ownTotalPoint = 0;
                firstCompTotalPoint = 0;

                startNewHand();
            }
        };

        // Unlike a repeat, the next hand keeps handCount and the team totals running.
        onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
            @Override
            public void onNext() {
                if (isPending) {
                    isPending = false;
                    RateMePopup.showRewarded((BaseActivity) context);
                }

                startNewHand();
            }
        };
    }

    /**
     * Counts seats still at decision 0. tryBidIsOver ends bidding when this is 0 and three seats
     * have passed, which leaves a single bidder.
     */
    private int findNotDecisionCount() {
        int count = 0;

        if (firstComp.getDecison() == 0) {
            ++count;
        }

        if (secondComp.getDecison() == 0) {
            ++count;
        }

        if (me.getDecison() == 0) {
            ++count;
        }

        if (partner.getDecison() == 0) {
            ++count;
        }

        return count;
    }

    /**
     * Counts seats at decision 2. At 4, tryBidIsOver forces MIN_BID on the seat whose turn it is.
     */
    private int findPassCount() {
        int count = 0;

        if (firstComp.getDecison() == 2) {
            ++count;
        }

        if (secondComp.getDecison() == 2) {
            ++count;
        }

        if (me.getDecison() == 2) {
            ++count;
        }

        if (partner.getDecison() == 2) {
            ++count;
        }

        return count;
    }

    /**
     * Returns the suit with the most cards in the current seat's hand. tryBidIsOver calls it after
     * setTurn(whoBid), so it picks the trump for a computer-side bidder. The user's seat gets 0.
     */
    private int getCompetitorTrump() {
        switch (getTurn()) {
            case FIRST_COMP_TURN:
                return BidSelectionAI.getTypeWhichIsMaxCount(
                        BidSelectionAI.cardCountsInOneCardType(firstComp.getCards()));

            case PARTNER_TURN:
                return BidSelectionAI.getTypeWhichIsMaxCount(
                        BidSelectionAI.cardCountsInOneCardType(partner.getCards()));

            case SECOND_COMP_TURN:
                return BidSelectionAI.getTypeWhichIsMaxCount(
                        BidSelectionAI.cardCountsInOneCardType(secondComp.getCards()));

            default:
                return 0;
        }
    }

    /**
     * Asks BidSelectionAI how high the current seat would go, given the current highest bid and
     * its cards. nextBid keeps the answer only if it is strictly higher. For the partner it also
     * passes whether the user has already bid.
     */
    private int getNewBid() {
        switch (getTurn()) {
            case FIRST_COMP_TURN:
                return BidSelectionAI.hopeHowManyHandYouCanWin(
                        FIRST_COMP_TURN, false, bid, firstComp.getCards());

            case PARTNER_TURN:
                return BidSelectionAI.hopeHowManyHandYouCanWin(
                        PARTNER_TURN, (me.getDecison() == 1),
                        bid, partner.getCards());

            case SECOND_COMP_TURN:
                return BidSelectionAI.hopeHowManyHandYouCanWin(
                        SECOND_COMP_TURN, false, bid, secondComp.getCards());

            default:
                return 0;
        }
    }

    /**
     * Puanı bizden yüksek olan rakip sayısı; sıfır ise birinciyiz.
     */
    private int getPointOrder() {
        // The list holds only the opposing team's total, so the result is 0 or 1. A tie also gives
        // 0 and so counts as first place.
        ArrayList<Integer> points = new ArrayList<>();
        int count = 0;

        int myPoint = ownTotalPoint;
        points.add(firstCompTotalPoint);

        for (int i = 0; i < points.size(); ++i) {
            if (myPoint < points.get(i)) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Calls nextTurn until it reaches a seat that has not passed, then points the arrow there.
     * tryBidIsOver runs first and ends bidding on four passes, so a non-passed seat always exists
     * when this loop runs.
     */
    private void jumpThePassedPlayers() {
        boolean isJumping = true;

        while (isJumping) {
            if (getTurn() == OWN_TURN) {
                if (me.getDecison() == 2) {
                    nextTurn();
                } else {
                    isJumping = false;
                }
            } else if (getTurn() == PARTNER_TURN) {
                if (partner.getDecison() == 2) {
                    nextTurn();
                } else {
                    isJumping = false;
                }
            } else if (getTurn() == FIRST_COMP_TURN) {
                if (firstComp.getDecison() == 2) {
                    nextTurn();
                } else {
                    isJumping = false;
                }
            } else if (getTurn() == SECOND_COMP_TURN) {
                if (secondComp.getDecison() == 2) {
                    nextTurn();
                } else {
                    isJumping = false;
                }
            }
        }

        arrowsLayout.nextArrow(getTurn());
    }

    /**
     * Handles one seat's bidding step, then continues either through the user's layout callback or
     * by calling itself, until tryBidIsOver returns true.
     */
    private void nextBid() {
        if (tryBidIsOver()) {
            return;
        }

        jumpThePassedPlayers();

        // On the user's turn the step pauses here. onBidSelectedListener advances the turn and
        // calls nextBid again.
        if (getTurn() == OWN_TURN) {
            BidSelectionLayout bidSelectionLayout = new BidSelectionLayout(
                    context, onBidSelectedListener, this, bid, 0);
            bidSelectionLayout.show();
        } else {
            isGameResume = true;
            // A computer seat answers after twice the long delay, so its bid appears on screen
            // before the next seat acts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int newBid = getNewBid();

                    // For example, with the bid at 8, an AI answer of 8 counts as a pass, while 9
                    // raises the bid and makes this seat the bidder.
                    if (newBid > bid) {
                        bid = newBid;
                        whoBid = getTurn();
                        arrowsLayout.setBids(getTurn(), "" + bid);
                        setDecision(1);
                    } else {
                        arrowsLayout.setBids(getTurn(), context.getString(R.string.pass));
                        setDecision(2);
                    }

                    nextTurn();
                    nextBid();
                }
            }, HANDLER_LONG_DELAY * 2);
        }
    }

    /**
     * Records decision dec (1 bid, 2 pass) on the seat whose turn it is.
     */
    private void setDecision(int dec) {
        switch (getTurn()) {
            case OWN_TURN:
                me.setDecison(dec);
                break;

            case FIRST_COMP_TURN:
                firstComp.setDecison(dec);
                break;

            case PARTNER_TURN:
                partner.setDecison(dec);
                break;

            case SECOND_COMP_TURN:
                secondComp.setDecison(dec);
                break;
        }
    }

    /**
     * Lets the current seat's Player choose and drop a card on its own. Used for every seat the
     * user does not control.
     */
    private void startDroppingCard() {
        switch (getTurn()) {
            case OWN_TURN:
                me.preDropCard();
                break;

            case PARTNER_TURN:
                partner.preDropCard();
                break;

            case FIRST_COMP_TURN:
                firstComp.preDropCard();
                break;

            case SECOND_COMP_TURN:
                secondComp.preDropCard();
                break;
        }
    }

    /**
     * For the current seat, either lets the user play (marks cards that cannot be dropped, with an
     * optional auto drop) or has the computer play through startDroppingCard. checkHandOver runs
     * first so that no move starts after the last card.
     */
    private void startNewMove() {
        if (checkHandOver()) {
            return;
        }

        arrowsLayout.nextArrow(turn);

        // When the user won the bid, the user plays both their own seat and the partner's seat,
        // and only the opponents are computer-driven.
        if (whoBid == OWN_TURN) {
            if (getTurn() == FIRST_COMP_TURN ||
                    getTurn() == SECOND_COMP_TURN) {
                startDroppingCard();
            } else if (getTurn() == OWN_TURN) {
                setCanNotDropCardsColor(me.getCards());

                if (PreferencesUtils.getPreferredAutoDrop(context)) {
                    autoDropForFirstPlayer();
                }
            } else if (getTurn() == PARTNER_TURN) {
                setCanNotDropCardsColor(partner.getCards());

                if (PreferencesUtils.getPreferredAutoDrop(context)) {
                    autoDropForPlayer(partner);
                }
            }
        } else if (whoBid == PARTNER_TURN) {
            // When the partner won the bid, the EsEliOyna preference decides: if on, the user
            // plays both team seats; if off, every seat, including the user's own, goes through
            // startDroppingCard.
            if (PreferencesUtils.getPreferredEsEliOyna(context)) {
                if (getTurn() == FIRST_COMP_TURN ||
                        getTurn() == SECOND_COMP_TURN) {
                    startDroppingCard();
                } else if (getTurn() == OWN_TURN) {
                    setCanNotDropCardsColor(me.getCards());

                    if (PreferencesUtils.getPreferredAutoDrop(context)) {
                        autoDropForFirstPlayer();
                    }
                } else if (getTurn() == PARTNER_TURN) {
                    setCanNotDropCardsColor(partner.getCards());

                    if (PreferencesUtils.getPreferredAutoDrop(context)) {
                        autoDropForPlayer(partner);
                    }
                }
            } else {
                startDroppingCard();
            }
        } else if (whoBid == FIRST_COMP_TURN ||
                whoBid == SECOND_COMP_TURN) {
            if (getTurn() != OWN_TURN) {
                startDroppingCard();
            } else {
                setCanNotDropCardsColor(me.getCards());

                if (PreferencesUtils.getPreferredAutoDrop(context)) {
                    autoDropForFirstPlayer();
                }
            }
        }
    }

    /**
     * Returns false while bidding should go on. Otherwise it fixes the final bid and bidder, sets
     * the turn to the bidder and starts the trump choice.
     */
    private boolean tryBidIsOver() {
        // A bid of 13, whether numeric or from the -1 choice, is checked after nextTurn has
        // already moved on, so the bidder is the previous seat. With four passes the seat whose
        // turn it is gets MIN_BID.
        if (bid == 13 || findPassCount() == 4 || isWaiting) {
            if (bid == 13) {
                whoBid = getPreviousTurn(getTurn());
                bid = MIN_CIZ_BID;
            } else {
                whoBid = getTurn();
                bid = MIN_BID;
            }
        } else if (findPassCount() != 3 || findNotDecisionCount() != 0) {
            return false;
        }

        setBid(whoBid);
        setTurn(whoBid);
        arrowsLayout.goneBidTexts();
        arrowsLayout.nextArrow(whoBid);

        switch (whoBid) {
            case OWN_TURN:
                openTrumpSelectionLayout();
                break;

            case PARTNER_TURN: {
                // A one-time hint, shown only while the partner-play preference is off. The flag
                // keeps it from appearing again.
                if (!ProfileInfoSharedPreferences.getIsEsEliOynaMessageShown(context) &&
                        !PreferencesUtils.getPreferredEsEliOyna(context)) {
                    ProfileInfoSharedPreferences.setIsEsEliOynaMessageShown(context, true);
                    BaseActivity.showToast(context, "Artık eşinizin elini oynayabilirsiniz, ayarlardan Eşinizin Elini Oyna'yı aktif yapın!", 2);
                }

                // With the preference off, startNewMove plays the user's seat by computer too, so
                // the user's card clicks are disabled.
                if (!PreferencesUtils.getPreferredEsEliOyna(context)) {
                    disableOwnCardClicks();
                } else {
                    if (arrowsLayout != null) {
                        arrowsLayout.setLayoutParamsForPartnerArrow();
                    }

                    partner.addCardsToScreen();
                }

                // The partner's trump is picked automatically from the partner's longest suit,
                // because the turn is now the partner's.
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();
                break;
            }

            default:
                // Rakiplerden biri ihaleyi aldıysa eşinin kartları açılır
                if (whoBid == FIRST_COMP_TURN) {
                    secondComp.addCardsToScreen();
                } else {
                    firstComp.addCardsToScreen();
                }
                // The computer bidder's longest suit becomes trump, with no user choice.
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();
                break;
        }

        return true;
    }

    /**
     * Called from checkHandOver after the team totals are updated. When the game is over it
     * records results, grants gifts and achievements, may queue an ad, shows the final dialog and
     * returns true.
     */
    public boolean checkGameOver() {
        // The all-tricks bid (isWaiting) ends the game after its single hand. Otherwise the game
        // ends when handCount reaches totalhandCount.
        if (isWaiting || handCount == totalhandCount) {
            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_game_finished", bundle);
            }

            isGameResume = false;

            // When the user made the all-tricks bid, their total is replaced by 1000 or -1000
            // depending on whether the hand scored positive. That decides the win.
            if (isWaiting && whoBid == myTurn) {
                if (me.calculateCompPoint() > 0) {
                    ownTotalPoint = 1000;
                } else {
                    ownTotalPoint = -1000;
                }
            }

            int bidGift = 0;
            int strikeGift = 0;
            int totalGift = 0;
            int starCount = 0;

            if (getPointOrder() == 0) {
                FirebaseAnalytics.getInstance(context).logEvent("win", bundle);

                activity.incrementPlayerEvent(activity.getString(R.string.won_event));

                // The gift grows with the chosen game length through integer division: "11" gives
                // (12/2)*5 = 30 and "5" gives (6/2)*5 = 15. A non-numeric preference would make
                // parseInt throw.
                bidGift = Integer.parseInt(PreferencesUtils.getPreferredHandCount(context));
                bidGift = ((bidGift + 1) / 2) * 5;

                // Counts consecutive wins including this one. Gifts come at 3, 5 and 10, and after
                // 10 the count returns to 0, so the next win counts as 1. A loss resets it at the
                // else branch.
                int strikeCount = ProfileInfoSharedPreferences.getStrikeCount(context) + 1;

                if (strikeCount == 3) {
                    activity.unlockAchievement(activity.getString(R.string.strike_3));
                    strikeGift = 15;
                } else if (strikeCount == 5) {
                    activity.unlockAchievement(activity.getString(R.string.strike_5));
                    strikeGift = 40;
                } else if (strikeCount == 10) {
                    activity.unlockAchievement(activity.getString(R.string.strike_10));
                    strikeGift = 100;
                    strikeCount = 0;
                }

                ProfileInfoSharedPreferences.setStrikeCount(context, strikeCount);

                if (BatakApplication.appData != null) {
                    // The yesterday value comes from a cloned calendar, so on the first day of a
                    // year it correctly matches the last day of the previous year.
                    Calendar calendar = Calendar.getInstance();
                    int currentDate = calendar.get(Calendar.DAY_OF_YEAR);
                    Calendar yesterday = (Calendar) calendar.clone();
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    // Holds the day-of-year of each consecutive winning day in the current run, up
                    // to seven.
                    ArrayList<Integer> dateList = BatakApplication.appData.wonDates;

                    if (dateList != null) {
                        if (dateList.size() > 0) {
                            // Three cases: the last win was yesterday, so the run is extended; it
                            // was today, so nothing changes; it was any other day, so the run
                            // restarts with today and wonWeekCount goes back to 0.
                            int lastDate = dateList.get(dateList.size() - 1);

                            if (lastDate == yesterday.get(Calendar.DAY_OF_YEAR)) {
                                // A finished week is kept until the next day shows whether the
                                // run goes on.
                                if (dateList.size() == 7) dateList.clear();
                                // Example: the list holds days 100 to 106 and a win comes on day
                                // 107. The list is cleared, then holds only 107.
                                dateList.add(currentDate);

                                // Seven days in a row count as one week.
                                // The fourth such week unlocks the second achievement.
                                if (dateList.size() == 7) {
                                    activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede), 100);
                                    activity.revealAchievement(activity.getString(R.string.hastasiyiz_dede_2));

                                    ++BatakApplication.appData.wonWeekCount;
                                    if (BatakApplication.appData.wonWeekCount == 4) {
                                        activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede_2), 500);
                                    }
                                }
                            } else if (lastDate != currentDate) {
                                BatakApplication.appData.wonWeekCount = 0;
                                dateList.clear();
                                dateList.add(currentDate);
                            }
                        } else {
                            dateList.add(currentDate);
                        }

                        BatakApplication.appData.wonDates = dateList;
                        // The updated run is saved on every win, not only when an achievement
                        // unlocks.
                        AppData.saveAppData(activity);
                    }

                    // The map only ever holds today's count, because another day clears it. At the
                    // tenth win of a day the achievement unlocks and the map is cleared, so the
                    // next win that day starts again at 1.
                    if (BatakApplication.appData.winCountHashMap != null) {
                        if (BatakApplication.appData.winCountHashMap.containsKey(currentDate)) {
                            int currentCount = BatakApplication.appData.winCountHashMap.get(currentDate) + 1;

                            if (currentCount == 10) {
                                activity.unlockAchievement(activity.getString(R.string.bugun_benim_gunum), 50);
                                BatakApplication.appData.winCountHashMap.clear();
                            } else {
                                BatakApplication.appData.winCountHashMap.put(currentDate, currentCount);
                            }
                        } else {
                            BatakApplication.appData.winCountHashMap.clear();
                            BatakApplication.appData.winCountHashMap.put(currentDate, 1);
                        }
                    }
                }

                activity.incrementAchievement(activity.getString(R.string.batak_benim_isim), 40);

                totalGift = bidGift + strikeGift;

                if (totalGift > 0) {
                    activity.addPlayerPoint(totalGift);
                }

                // Stars and gifts are non-zero only on a win and are passed only to the final
                // dialog.
                starCount = 5;
            } else {
                FirebaseAnalytics.getInstance(context).logEvent("lose", bundle);

                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
            }

            activity.revealBonusAchievements();

            // Needs at least four hands won as bidder in this game and no bid lost. madeBidCount is
            // cleared here, but hasLostBid is not.
            if (!hasLostBid && madeBidCount >= 4) {
                activity.unlockAchievement(activity.getString(R.string.ihale_benim_isim), 20);
            }

            // Reset here so that the next game counts its made bids from zero.
            madeBidCount = 0;

            // A stored 0 is treated as 2, which also keeps the modulo from dividing by zero. With
            // 2, an ad is considered on every even handCount.
            int showHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            showHandCount = (showHandCount == 0) ? 2 : showHandCount;

            if (handCount % showHandCount == 0) {
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);
                }

                // The cap on ads per game is checked when the delayed task runs, one second later,
                // not when it is posted.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // shownAdCount counts ads offered in this game and is capped by the per-game
                        // limit.
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            if (closeEvents == 0) {
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);
                            }

                            ++shownAdCount;
                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            try {
                // Built with 1 here, and with 0 in checkHandOver's per-hand dialog. Only this
                // final dialog receives the gift and star values.
                RankingDialog rankingDialog = RankingDialog.build(
                        context, 1, gameMode, handCount, totalhandCount,
                        ownTotalPoint, firstCompTotalPoint, 0, 0,
                        onRepeatGameListener, onNextHandGameListener, bidGift, strikeGift, totalGift, starCount);
                rankingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    /**
     * A hand is over once droppedCardsCount reaches TOTAL_CARD_COUNT. The totals are updated, then
     * either the game-over path or the per-hand dialog follows, and the method returns true.
     */
    public boolean checkHandOver() {
        if (droppedCardsCount == TOTAL_CARD_COUNT) {
            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_finished", bundle);
            }

            // Each team's hand result is read from one member, chosen by who held the bid.
            switch (whoBid) {
                case OWN_TURN:
                    ownTotalPoint += me.calculateCompPoint();
                    firstCompTotalPoint += firstComp.calculateCompPoint();
                    break;

                case PARTNER_TURN:
                    ownTotalPoint += partner.calculateCompPoint();
                    firstCompTotalPoint += firstComp.calculateCompPoint();
                    break;

                case FIRST_COMP_TURN:
                    ownTotalPoint += me.calculateCompPoint();
                    firstCompTotalPoint += firstComp.calculateCompPoint();
                    break;

                case SECOND_COMP_TURN:
                    ownTotalPoint += me.calculateCompPoint();
                    firstCompTotalPoint += secondComp.calculateCompPoint();
                    break;
            }

            // A positive result for the user as bidder counts as a made bid. The bid thresholds
            // cascade, so a made 13 unlocks the 13, 12, 11 and 10 achievements together.
            if (whoBid == myTurn && me.calculateCompPoint() > 0) {
                ++madeBidCount;
                activity.unlockAchievement(activity.getString(R.string.welcome_batak), 2);

                if (bid >= 13) {
                    activity.unlockAchievement(activity.getString(R.string.esli_batak_13), 100);
                }

                if (bid >= 12) {
                    activity.unlockAndRevealAchievement(
                            activity.getString(R.string.esli_batak_12),
                            activity.getString(R.string.esli_batak_13), 40);

                    activity.incrementAchievement(activity.getString(R.string.esli_batak_efendisi), 400);
                }

                if (bid >= 11) {
                    activity.unlockAndRevealAchievement(
                            activity.getString(R.string.esli_batak_11),
                            activity.getString(R.string.esli_batak_12), 10);

                    activity.incrementAchievement(activity.getString(R.string.esli_batak_benim_isim), 100);
                }

                if (bid >= 10) {
                    activity.unlockAndRevealAchievement(
                            activity.getString(R.string.esli_batak_10),
                            activity.getString(R.string.esli_batak_11), 5);
                }
            } else if (whoBid == myTurn && me.calculateCompPoint() < 0) {
                hasLostBid = true;
            }

            // If the game ended, checkGameOver has already shown the final dialog, so the per-hand
            // ad and dialog below are skipped.
            if (checkGameOver()) {
                return true;
            }

            // After the first hand, if the rating popup was never accepted and the app has started
            // more than 6 times, the rewarded popup is queued for the next ranking dialog action.
            if (handCount == 1 &&
                    ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) == false &&
                    ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
                isPending = true;
            }

            // Uses the same cadence rule as checkGameOver, and only one of the two blocks runs at
            // any hand end.
            int showHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            showHandCount = (showHandCount == 0) ? 2 : showHandCount;

            if (handCount % showHandCount == 0) {
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            if (closeEvents == 0) {
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);
                            }

                            ++shownAdCount;
                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            try {
                RankingDialog rankingDialog = RankingDialog.build(
                        context, 0, gameMode, handCount, totalhandCount,
                        ownTotalPoint, firstCompTotalPoint, 0, 0,
                        onRepeatGameListener, onNextHandGameListener);
                rankingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean deliverCardsToPlayers() {
        for (int i = 0; i < cards.size() / 4; ++i) {
            me.addCard(cards.get(i * 4));
            partner.addCard(cards.get(i * 4 + 1));
            firstComp.addCard(cards.get(i * 4 + 2));
            secondComp.addCard(cards.get(i * 4 + 3));
        }

        // The deck is emptied and nulled after dealing, so a later deal depends on resetObjects
        // creating a new list.
        cards.clear();
        cards = null;

        // Returns true only when both the user's and the partner's hands pass
        // hasAnyCardBiggerThanTen.
        if (me.hasAnyCardBiggerThanTen() && partner.hasAnyCardBiggerThanTen()) {
            return true;
        }

        return false;
    }

    @Override
    protected void startNewHand() {
        super.startNewHand();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                me.addCardsToScreen();

                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseActivity) context).playShuffingSound();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextBid();

                        // A settings hint shown only once, guarded by a stored flag.
                        if (!ProfileInfoSharedPreferences.getIsKozKesilmeliMessageShown(context)) {
                            ProfileInfoSharedPreferences.setIsKozKesilmeliMessageShown(context, true);
                            BaseActivity.showToast(context, "Ayarlardan koz seçeneklerini değiştirebilirsiniz.", 2);
                        }
                    }
                }, HANDLER_DELAY * 2);
            }
        }, HANDLER_LONG_DELAY);
    }

    public Player getPlayer(int playerID) {
        switch (playerID) {
            case OWN_TURN:
                return me;
            case FIRST_COMP_TURN:
                return firstComp;
            case PARTNER_TURN:
                return partner;
            case SECOND_COMP_TURN:
                return secondComp;
        }

        // Any id outside 0 to 3 falls back to the user's player.
        return me;
    }

    public Player getFirstComp() {
        return firstComp;
    }

    public Player getMe() {
        return me;
    }

    public Player getPartner() {
        return partner;
    }

    public Player getSecondComp() {
        return secondComp;
    }

    @Override
    public void initializePlayers() {
        me = new Player(context, this, OWN_TURN);
        partner = new Player(context, this, PARTNER_TURN);
        firstComp = new Player(context, this, FIRST_COMP_TURN);
        secondComp = new Player(context, this, SECOND_COMP_TURN);

        // Added in seat-id order (0, 1, 2, 3), so players.get(seat) returns that seat's Player,
        // the list handed to BatakRules.whoWinsTheHand.
        players.add(me);
        players.add(firstComp);
        players.add(partner);
        players.add(secondComp);
    }

    public void openTrumpSelectionLayout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TrumpSelectLayout trumpSelectLayout = new TrumpSelectLayout(context, EsliBatakGame.this, onTrumpSelectedListener);
                trumpSelectLayout.show();
            }
        }, HANDLER_LONG_DELAY);
    }

    @Override
    public void passTrumpCardType() {
        // Every seat must know the trump before play starts, so that card-legality checks and
        // computer play use it.
        me.setTrumpCradType(trumpCardType);
        partner.setTrumpCradType(trumpCardType);
        firstComp.setTrumpCradType(trumpCardType);
        secondComp.setTrumpCradType(trumpCardType);
    }

    @Override
    public void postDropCard(BaseIskambilView iskambilView, final int playerID) {
        clearAllSaturation();

        // The card is on the table and, like every card of the trick, in drop order.
        iskambilView.setCardType(1);
        // The view is moved to child index cardNumber - 1, so table cards stack in drop order. For
        // example, the third card of a trick goes to index 2. A view already at index 0 is not
        // moved.
        int currentIndex = indexOfChild(iskambilView);
        int cardNumber = getDropCardsCount();
        if (currentIndex > 0) {
            removeViewAt(currentIndex);
            addView(iskambilView, cardNumber - 1);
        }

        if (getDropCardsCount() == TOTAL_DROPPED_CARD_PER_HAND) {
            // When the trick is complete, the winner is found, both members of the winner's team
            // get a point and the cards are animated toward the winner.
            final int winner = BatakRules.whoWinsTheHand(trumpCardType, getDropCards(), players);
            setPoint(winner);
            animateDroppedCards(winner);
            // A turn of -1 matches no seat during the animation, so no player acts until the
            // winner is set to lead the next trick.
            setTurn(-1);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);
        } else {
            nextTurn(playerID);
            startNewMove();
        }
    }

    @Override
    public void resetObjects() {
        if (arrowsLayout != null) {
            arrowsLayout.clearLayoutParamsForPartnerArrow();
        }

        gameMode = 1;
        isWaiting = false;
        bid = MIN_BID;
        droppedCardsCount = 0;
        allDroppedCards = new ArrayList<>();
        // The players list is emptied here, so initializePlayers must refill it before dealing or
        // trick evaluation.
        players = new ArrayList<>();
        cards = new ArrayList<>();

        try {
            ((BatakActivity) context).clearTrumpImage();
            clearBids();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A trick point goes to both members of the winning team, and each seat's displayed count is
     * updated from its own Player.
     */
    public void setPoint(int playerID) {
        switch (playerID) {
            case OWN_TURN:
            case PARTNER_TURN:
                me.addPoint();
                ((BatakActivity) context).setPoint(OWN_TURN, me.getCompPoint());

                partner.addPoint();
                ((BatakActivity) context).setPoint(PARTNER_TURN, partner.getCompPoint());
                break;

            case FIRST_COMP_TURN:
            case SECOND_COMP_TURN:
                firstComp.addPoint();
                ((BatakActivity) context).setPoint(FIRST_COMP_TURN, firstComp.getCompPoint());

                secondComp.addPoint();
                ((BatakActivity) context).setPoint(SECOND_COMP_TURN, secondComp.getCompPoint());
                break;
        }
    }

    @Override
    protected void afterPassTrumpCardType() {
        super.afterPassTrumpCardType();

        ((BatakActivity) context).setTrumpImage(getTrumpCardType());
        startNewMove();
    }

    public void clearBids() {
        ((BatakActivity) context).clearPointsAndBids();
    }

    /**
     * Shows the current bid next to the given seat.
     */
    public void setBid(int bidTurn) {
        ((BatakActivity) context).setBid(bidTurn, bid);
    }

    /**
     * These setters replace a seat's Player field only. The players list built by
     * initializePlayers keeps its earlier entries.
     */
    public void setFirstComp(Player firstComp) {
        this.firstComp = firstComp;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    public void setPartner(Player partner) {
        this.partner = partner;
    }

    public void setSecondComp(Player secondComp) {
        this.secondComp = secondComp;
    }
}
