/*
 * Runs a four-seat Batak game inside a level that carries missions, joining the human seat's
 * dialog choices with computer bids and plays. Each hand runs in this order: dealing in
 * startNewHand, an auction driven by nextBid and tryBidIsOver, trump choice from a dialog or from
 * the winning computer's longest suit, then trick play through startNewMove and postDropCard. When
 * every card has been dropped, checkHandOver adds the hand's points, updates the bid missions and
 * asks checkGameOver whether the level ends. The ranking dialogs then lead to the next hand, a
 * full repeat, or the next level. Seat numbers 0 to 3 index the players list directly and the
 * competitors list as seat minus one, and each player's decision code is 0 for undecided, 1 for
 * bid and 2 for passed.
 */
package com.obrilio.batak.batak;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.BatakLevelActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.BidSelectionLayout;
import com.obrilio.batak.components.RankingDialog;
import com.obrilio.batak.components.RateMePopup;
import com.obrilio.batak.components.ScoreInfoDialog;
import com.obrilio.batak.components.TrumpSelectLayout;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

/**
 * Running totals, mission flags and the bid state live in inherited fields that these methods read
 * and write. The hosting activity must be a BatakLevelActivity, because the constructors and
 * several methods cast to it.
 */
public class BatakLevelGame extends BaseBatakGame {

    /**
     * Holds the three computer seats in seat order, so seat n is at index n - 1; resetObjects
     * replaces this list before a new hand's players are added.
     */
    private ArrayList<Player> competitors = new ArrayList<>();
    public static final int OWN_TURN = 0;
    public static final int FIRST_COMP_TURN = 1;
    public static final int SECOND_COMP_TURN = 2;
    public static final int THIRD_COMP_TURN = 3;

    /**
     * Smallest contract; also the forced bid when all four seats pass.
     */
    public static final int MIN_BID = 4;
    /**
     * Bid recorded when the human picks the -1 option in the bid dialog; choosing it sets
     * isWaiting, which ends the auction at once and lets the level end after that hand.
     */
    public static final int MIN_CIZ_BID = 11;
    private Player me;
    private Context context;

    /**
     * All three constructors do the same work: start the first hand, copy the level's hand count,
     * koz rule, game and chapter from the activity, then count one more try.
     */
    public BatakLevelGame(Context context) {
        super(context);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity) activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity) activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();

        // Each construction counts as one more attempt at this level; checkGameOver reads this
        // count to scale the bonus score and resets it to 0 after a success.
        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);

        // Sets the mission flags that checkHandOver and checkGameOver later raise to 1.
        initializeGameMissions();

    }

    /**
     * Same setup as the single-argument constructor, for inflation with a style.
     */
    public BatakLevelGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity) activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity) activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);

        initializeGameMissions();

    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML.
     */
    public BatakLevelGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity) activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity) activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);

        initializeGameMissions();

    }

    /**
     * Handles the human's bid: 0 means pass, -1 means the MIN_CIZ_BID option, and any other value
     * becomes the new bid; the turn then advances and the auction goes on.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(int bidSelected) {
            isGameResume = true;
            // Only the first tap is handled; later taps are ignored until the delayed reset below
            // clears isBidClicked, so one dialog cannot place two bids.
            if (!isBidClicked) {
                isBidClicked = true;
                if (bidSelected != 0) {
                    // The human becomes the current highest bidder; getCompetitorTrump and the
                    // trump dialog later depend on whoBid.
                    whoBid = getTurn();
                    me.setDecison(1);
                    if (bidSelected == -1) {
                        // isWaiting makes the next tryBidIsOver call end the auction, with the
                        // previous turn, this seat, as the winner.
                        isWaiting = true;
                        bid = MIN_CIZ_BID;
                        arrowsLayout.setBids(getTurn(), bid + "");
                    } else {
                        bid = bidSelected;
                        arrowsLayout.setBids(getTurn(), bid + "");
                    }
                } else {
                    // Decision 2 marks a pass, so jumpThePassedPlayers skips this seat for the
                    // rest of the auction.
                    me.setDecison(2);
                    arrowsLayout.setBids(getTurn(), context.getString(R.string.pass));
                }
                nextTurn();
                nextBid();
            }
            // The reset runs after every tap, even an ignored one, so the guard lifts
            // HANDLER_LONG_DELAY after the latest tap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBidClicked = false;
                }
            }, HANDLER_LONG_DELAY);
        }
    };

    private boolean isBidClicked = false;

    /**
     * Debounce flag for the trump dialog, cleared after a delay in the same way as isBidClicked.
     */
    private boolean isTrumpCardSelected = false;

    /**
     * Applies the human's trump choice, gives the lead to the auction winner and starts the first
     * trick through afterPassTrumpCardType.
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
            }, HANDLER_LONG_DELAY);
        }
    };

    /**
     * Moves on to the next hand after a non-final hand; a rewarded rate popup queued by
     * checkHandOver is shown once first.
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
     * Counts the seats, human included, whose decision is still 0; tryBidIsOver needs 0 here
     * before it closes an auction with three passes.
     */
    private int findNotDecisionCount() {
        int count = 0;
        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 0) {
                count++;
            }
        }
        if (me.getDecison() == 0) {
            count++;
        }
        return count;
    }

    /**
     * Counts the seats with decision 2; 4 means everyone passed, and 3 with no undecided seat
     * means one bidder is left.
     */
    private int findPassCount() {
        int count = 0;
        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 2) {
                count++;
            }
        }
        if (me.getDecison() == 2) {
            count++;
        }
        return count;
    }

    /**
     * Picks trump for a computer winner as the suit it holds most cards of; whoBid must be 1 to 3,
     * since index whoBid - 1 is read.
     */
    private int getCompetitorTrump() {
        return BidSelectionAI.getTypeWhichIsMaxCount(BidSelectionAI.cardCountsInOneCardType(competitors.get(whoBid - 1).getCards()));
    }

    /**
     * Advances the turn past every passed seat; it runs only after tryBidIsOver has ruled out four
     * passes, so at least one seat has not passed and the loop ends.
     */
    private void jumpThePassedPlayers() {
        boolean isNext = true;
        while (isNext) {
            isNext = false;
            if (getTurn() == OWN_TURN) {
                if (me.getDecison() == 2) {
                    nextTurn();
                    isNext = true;
                }
            } else if (competitors.get(getTurn() - 1).getDecison() == 2) {
                nextTurn();
                isNext = true;
            }

        }
        arrowsLayout.nextArrow(getTurn());

    }

    /**
     * One auction step: it closes the auction if it is decided, otherwise it asks the seat on turn
     * for a bid, either through the dialog or through a delayed computer decision that calls
     * nextBid again.
     */
    private void nextBid() {

        // Checked first, so a decided auction never opens another dialog or posts another computer
        // bid.
        if (tryBidIsOver()) {
            return;
        }
        jumpThePassedPlayers();

        if (getTurn() == OWN_TURN) {
            new BidSelectionLayout(context, onBidSelectedListener, this, bid, 0).show();
        } else {
            isGameResume = true;
            // Captured so that the delayed task bids for the seat that was on turn when it was
            // posted.
            final int currentTurn = getTurn();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentTurn != OWN_TURN) {
                        // The computer raises only when its estimated trick count beats the
                        // current bid. For example, with bid 5 and an estimate of 6 it bids 6 and
                        // becomes whoBid; with an estimate of 5 it passes.
                        int hope = BidSelectionAI.hopeHowManyHandYouCanWin(bid, competitors.get(currentTurn - 1).getCards(), getGameMode());
                        if (hope > bid) {
                            bid = hope;
                            whoBid = currentTurn;
                            arrowsLayout.setBids(currentTurn, bid + "");
                            competitors.get(currentTurn - 1).setDecison(1);
                        } else {
                            competitors.get(currentTurn - 1).setDecison(2);
                            arrowsLayout.setBids(currentTurn, context.getString(R.string.pass));
                        }

                    }
                    // Advancing and recursing through nextBid keeps the auction going until
                    // tryBidIsOver returns true.
                    nextTurn();
                    nextBid();
                }
            }, HANDLER_LONG_DELAY * 2);


        }
    }

    /**
     * Starts the next card play unless checkHandOver finds that every card has been dropped, in
     * which case the hand-end dialogs take over.
     */
    private void startNewMove() {
        if (!checkHandOver()) {
            arrowsLayout.nextArrow(turn);
            if (getTurn() != OWN_TURN) {
                // A computer seat plays by itself; the human seat only gets its unplayable cards
                // marked, plus an automatic drop if that preference is on.
                competitors.get(getTurn() - 1).preDropCard();
            } else {
                setCanNotDropCardsColor(me.getCards());

                if (PreferencesUtils.getPreferredAutoDrop(context)) {
                    autoDropForFirstPlayer();
                }
            }
        }
    }

    /**
     * Decides whether the auction is over and, if so, fixes the winner, shows the contract and
     * moves on to trump choice; it returns true in those cases so nextBid stops.
     */
    private boolean tryBidIsOver() {
        // Everyone passed: the seat now on turn takes the contract at MIN_BID. whoBid equals the
        // current turn here, so the turn does not need to be set.
        if (findPassCount() == 4) {
            whoBid = getTurn();
            bid = MIN_BID;
            setBid(whoBid);
            arrowsLayout.goneBidTexts();
            arrowsLayout.nextArrow(whoBid);
            if (whoBid == 0) {
                openTrumpSelectionLayout();
            } else {
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();

            }
            return true;
        } else if (bid == 13 || isWaiting) {
            whoBid = getPreviousTurn(getTurn());
            setBid(whoBid);
            setTurn(whoBid);
            arrowsLayout.goneBidTexts();

            arrowsLayout.nextArrow(whoBid);
            if (whoBid == 0) {
                openTrumpSelectionLayout();
            } else {
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();

            }
            return true;
        } else if (findPassCount() == 3 && findNotDecisionCount() == 0) {
            setBid(whoBid);
            setTurn(whoBid);
            arrowsLayout.goneBidTexts();
            arrowsLayout.nextArrow(whoBid);
            if (whoBid == 0) {
                openTrumpSelectionLayout();
            } else {
                setTrumpCardType(getCompetitorTrump());
                afterPassTrumpCardType();

            }
            return true;
        }
        return false;
    }

    /**
     * Returns false while the level continues; otherwise it settles the missions and the score,
     * may schedule an ad, and shows the final ranking dialog.
     */
    public boolean checkGameOver() {
        // The level continues only when isWaiting is off, hands remain, and at least one mission
        // flag is still 0; meeting every mission therefore ends the level before its last hand.
        if (!isWaiting && handCount != totalhandCount
                && (bidMission == 0 || totalBidMission == 0 || orderMission == 0 || pointDifferenceMission == 0)) {
            return false;
        }
        if (closeEvents == 0)
            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_game_finished", bundle);

        isGameResume = false;
        // If the human won the MIN_CIZ_BID auction, the whole total becomes 1000 or -1000,
        // depending only on whether this hand's point is positive.
        if (isWaiting && whoBid == myTurn) {
            if (me.calculateCompPoint() > 0) {
                ownTotalPoint = 1000;
            } else {
                ownTotalPoint = -1000;
            }
        }


        // Rank is one plus the number of computers with strictly more points. For example, with
        // own 50 and computers 60, 40 and 50, the rank is 2, so ties share a rank.
        int order = getPointOrder() + 1;
        // A required order of -1 disables this mission; otherwise any rank at or above the target
        // meets it.
        if (game.order > -1 && game.order >= order) {
            orderMission = 1;
        }
        // The point-difference mission is checked only when the human ranks first, against the
        // smallest lead over any computer.
        if (game.pointDifference > 0 && order == 1) {
            int pointDiffrence = getPointDiffrence();
            if (pointDiffrence >= game.pointDifference) {
                pointDifferenceMission = 1;
            }
        }
        // Any unmet mission marks the level failed; the try count is kept so the next attempt adds
        // to it.
        if (bidMission == 0 || totalBidMission == 0 || orderMission == 0 || pointDifferenceMission == 0) {
            tryCount = ProfileInfoSharedPreferences.getTryCount(context);
            gameSuccess = false;
        } else {
            //game is over successfully
            tryCount = ProfileInfoSharedPreferences.getTryCount(context);
            tryScore = 0;
            overall = calculateWinChance(tryCount, game.star);
            // The bonus shrinks with tries and needs more stars for later tries. For example,
            // score 100 with 3 stars on try 2 gives tryScore 180, so 280 points are added; from
            // try 6 on, no bonus is given.
            switch (tryCount) {
                case 1:
                    tryScore = (int) (game.score * (2.5f));
                    break;
                case 2:
                    if (game.star > 1)
                        tryScore = (int) (game.score * (1.8f));
                    break;
                case 3:
                    if (game.star > 2)
                        tryScore = (int) (game.score * (0.8f));
                    break;
                case 4:
                    if (game.star > 3)
                        tryScore = (int) (game.score * (0.5f));
                    break;
                case 5:
                    if (game.star > 4)
                        tryScore = (int) (game.score * (0.3f));
                    break;
            }
            gameSuccess = true;
            gameScore = game.score;

            activity.addPlayerPoint(game.score + tryScore);
            ProfileInfoSharedPreferences.setLevelCount(context, ProfileInfoSharedPreferences.getLevelCount(context) + 1);
            ProfileInfoSharedPreferences.setIsTryCountAdShownForThisLevel(context, false);
            ((BatakLevelActivity) activity).setGamesToFirebase(tryCount);
            // A success resets the attempt counter, so the next level starts counting tries from
            // zero.
            ProfileInfoSharedPreferences.setTryCount(context, 0);
            ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(overall);
        }

        // A stored 0 falls back to every second hand, which also keeps the modulo below from
        // dividing by zero.
        int adShowhand = ProfileInfoSharedPreferences.getAdShowHandCount(context);
        if (adShowhand == 0) {
            adShowhand = 2;
        }
        if (handCount % adShowhand == 0) {
            if (closeEvents == 0)
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);

            // The ad is shown after a one-second delay and only while shownAdCount is below the
            // per-game limit read from preferences.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // shownAdCount counts ads shown in this game and is capped by
                    // getAdShowCountInGame.
                    if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                        if (closeEvents == 0)
                            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);

                        shownAdCount = shownAdCount + 1;
                        activity.showMaxAd();
                    }

                }
            }, 1000);

        }
        // Type 1 marks the final ranking; its score-table listener opens ScoreInfoDialog with the
        // mission results. A failure to show the dialog is only printed.
        try {
            RankingDialog.build(context, 1, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, thirdCompTotalPoint, onShowScoreTableListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * When every card has been dropped, adds the hand's points, updates the bid missions and shows
     * either the final result or the between-hands ranking; it returns true in both cases so
     * startNewMove stops.
     */
    public boolean checkHandOver() {

        if (droppedCardsCount == TOTAL_CARD_COUNT) {
            if (closeEvents == 0)
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_finished", bundle);

            // Each seat's point for the hand is added to its level total; index 0 to 2 are seats 1
            // to 3.
            ownTotalPoint = ownTotalPoint + me.calculateCompPoint();
            firstCompTotalPoint = firstCompTotalPoint + competitors.get(0).calculateCompPoint();
            secondCompTotalPoint = secondCompTotalPoint + competitors.get(1).calculateCompPoint();
            thirdCompTotalPoint = thirdCompTotalPoint + competitors.get(2).calculateCompPoint();
            // A hand counts for the bid missions only when the human was the bidder and scored a
            // positive point; it counts toward needBidCount only if the contract reached game.bid.
            if (whoBid == myTurn && me.calculateCompPoint() > 0) {
                totalBidCount = totalBidCount + 1;
                if (game.bid <= bid) {
                    needBidCount = needBidCount + 1;
                }
            }
            // Mission targets of -1 or 0 disable these checks, leaving the flags as
            // initializeGameMissions set them.
            if (game.bid > -1 && needBidCount >= game.needBidCount) {
                bidMission = 1;
            }
            if (game.totalBidCount > 0 && totalBidCount >= game.totalBidCount) {
                totalBidMission = 1;
            }
            if (checkGameOver())
                return true;


            // After the first hand, a rewarded rate popup is queued for the next-hand or repeat
            // listener if the user has not accepted it and the app has started more than six
            // times.
            if (handCount == 1 && !ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) && ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
                isPending = true;
            }
            int adShowhand = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if (adShowhand == 0) {
                adShowhand = 2;
            }
            Log.d("TRY COUNT AD1", "canTryCountAdShow " + ((BatakApplication) ((Activity) context).getApplication()).canTryCountAdShow + " isTryCountAdShownForThisLevel: " + ProfileInfoSharedPreferences.isTryCountAdShownForThisLevel(context) + " try count: " + ProfileInfoSharedPreferences.getTryCount(context));

            // Same ad schedule as in checkGameOver: every adShowhand-th hand, limited per game.
            if (handCount % adShowhand == 0) {
                if (closeEvents == 0)
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            shownAdCount = shownAdCount + 1;
                            if (closeEvents == 0)
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);

                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            // Type 0 is the between-hands ranking with repeat and next-hand choices.
            try {
                RankingDialog.build(context, 0, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, thirdCompTotalPoint, onRepeatGameListener,
                        onNextHandGameListener).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    /**
     * Returns the smallest lead of the human over the three computers, capped at 1000 by the
     * starting value. For example, own 120 against 80, 100 and 50 gives leads of 40, 20 and 70, so
     * the result is 20.
     */
    private int getPointDiffrence() {
        ArrayList<Integer> points = new ArrayList<>();
        points.add(ownTotalPoint - firstCompTotalPoint);
        points.add(ownTotalPoint - secondCompTotalPoint);
        points.add(ownTotalPoint - thirdCompTotalPoint);
        int min = 1000;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) < min) {
                min = points.get(i);
            }
        }
        return min;
    }

    /**
     * Counts the computers that are strictly ahead of the human; 0 means first place, ties
     * included.
     */
    private int getPointOrder() {
        int count = 0;
        ArrayList<Integer> points = new ArrayList<>();
        points.add(firstCompTotalPoint);
        points.add(secondCompTotalPoint);
        points.add(thirdCompTotalPoint);
        for (int i = 0; i < points.size(); i++) {
            if (ownTotalPoint < points.get(i)) {
                count++;
            }
        }

        return count;
    }

    @Override
    public boolean deliverCardsToPlayers() {
        for (int i = 0; i < cards.size() / 4; i++) {
            me.addCard(cards.get(4 * i));
            for (int j = 0; j < competitors.size(); j++) {
                competitors.get(j).addCard(cards.get((4 * i) + j + 1));
            }
        }
        // The deck is emptied and released once dealt; resetObjects creates a new list for the
        // next hand.
        cards.clear();
        cards = null;
        // Reports whether the human's hand holds any card above ten.
        return me.hasAnyCardBiggerThanTen();
    }

    public ArrayList<Player> getCompetitors() {
        return competitors;
    }

    @Override
    public int getGameMode() {
        return gameMode;
    }

    public Player getMe() {
        return me;
    }

    private ScoreInfoDialog.OnNextGameListener onNextGameListener = new ScoreInfoDialog.OnNextGameListener() {
        @Override
        public void onNext() {
            ((BatakLevelActivity) activity).initializeGame();
        }
    };

    /**
     * Opens the level result dialog. For levels above 1, startIndex is the previous chapter's
     * lastGameIndex; for example, level 3 reads chapters index 1.
     */
    private RankingDialog.OnShowScoreTableListener onShowScoreTableListener = new RankingDialog.OnShowScoreTableListener() {
        @Override
        public void show() {
            int startIndex = 0;
            if (game.level != 1) {
                startIndex = ((BatakApplication) ((Activity) context).getApplication()).chapters.get(game.level - 2).lastGameIndex;
            }

            try {
                ScoreInfoDialog.build(context, game, chapter, startIndex, onNextGameListener, onRepeatGameListener,
                        getBidMission(), getTotalBidMission(), getOrderMission(), getPointDifferenceMission(), gameSuccess,
                        gameScore, tryScore, tryCount, overall).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Restarts the level from scratch: it clears totals, hand count, ad count and score fields,
     * counts a new try, reinitializes missions and deals a new hand.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);

            }
            shownAdCount = 0;

            ownTotalPoint = 0;
            firstCompTotalPoint = 0;
            secondCompTotalPoint = 0;
            thirdCompTotalPoint = 0;
            handCount = 0;


            totalBidCount = 0;
            needBidCount = 0;
            gameSuccess = false;
            gameScore = 0;
            tryScore = 0;
            overall = 0;

            // A repeat is a new attempt, so the try count grows here just as in the constructors.
            ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);

            ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);

            initializeGameMissions();
            setTryCountAdShown(false);
            startNewHand();
        }
    };

    @Override
    protected void startNewHand() {
        isGameResume = true;
        super.startNewHand();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    activity.playShuffingSound();
                }

                me.addCardsToScreen();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextBid();
                    }
                }, HANDLER_DELAY * 2);

            }
        }, HANDLER_DELAY);


    }

    @Override
    public void initializePlayers() {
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

    /**
     * Shows the trump dialog after a delay; onTrumpSelectedListener continues the hand.
     */
    public void openTrumpSelectionLayout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new TrumpSelectLayout(context, BatakLevelGame.this, onTrumpSelectedListener).show();
            }
        }, HANDLER_LONG_DELAY);

    }

    @Override
    public void passTrumpCardType() {

        me.setTrumpCradType(trumpCardType);
        for (int i = 0; i < competitors.size(); i++) {
            competitors.get(i).setTrumpCradType(trumpCardType);
        }
    }

    @Override
    public void postDropCard(BaseIskambilView baseIskambilView, int seat) {

        clearAllSaturation();
        baseIskambilView.setCardType(1);
        // The dropped card's view moves to child index cardCount - 1, so the dropped cards hold
        // the first child slots in drop order.
        int currentIndex = indexOfChild(baseIskambilView);
        int cardCount = getDropCardsCount();
        if (currentIndex > 0) {
            removeViewAt(currentIndex);
            addView(baseIskambilView, cardCount - 1);
        }

        // A full trick: BatakRules picks the winner, who gets the trick point and later leads the
        // next card play.
        if (cardCount == TOTAL_DROPPED_CARD_PER_HAND) {
            final int winner = BatakRules.whoWinsTheHand(trumpCardType, getDropCards(), players);
            setPoint(winner);
            animateDroppedCards(winner);
            // A turn of -1 during the delay means no seat is on turn while the trick animates.
            setTurn(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    setTurn(winner);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);

        } else {
            // Mid-trick, the turn passes from the seat that just played.
            nextTurn(seat);
            startNewMove();
        }
    }

    @Override
    public void resetObjects() {
        overall = 0;
        gameScore = 0;
        tryScore = 0;
        gameSuccess = false;

        isWaiting = false;
        gameMode = 0;


        bid = MIN_BID;
        droppedCardsCount = 0;
        allDroppedCards = new ArrayList<>();
        competitors = new ArrayList<>();
        cards = new ArrayList<>();
        players = new ArrayList<>();
        // UI clearing goes through the activity; a failure there is only printed so the reset
        // itself still finishes.
        try {
            ((BatakLevelActivity) context).clearTrumpImage();
            clearBids();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Gives one trick to the winning seat and shows that seat's updated count; computer seats map
     * to competitors index who - 1.
     */
    public void setPoint(int who) {

        if (who == OWN_TURN) {
            me.addPoint();
            ((BatakLevelActivity) context).setPoint(who, me.getCompPoint());
        } else {
            competitors.get(who - 1).addPoint();
            ((BatakLevelActivity) context).setPoint(who, competitors.get(who - 1).getCompPoint());
        }

    }

    @Override
    protected void afterPassTrumpCardType() {
        super.afterPassTrumpCardType();
        ((BatakLevelActivity) context).setTrumpImage(getTrumpCardType());
        startNewMove();
    }

    public void clearBids() {
        ((BatakLevelActivity) context).clearPointsAndBids();

    }

    /**
     * Shows the current bid value against the given seat.
     */
    public void setBid(int who) {
        ((BatakLevelActivity) context).setBid(who, bid);
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setMe(Player me) {
        this.me = me;
    }

}
