/*
 * Runs one level of a card game against three computer seats, with the trump type fixed to the
 * value set in resetObjects. Construction starts a hand, and delayed handler steps then show the
 * cards and call nextBid, which loops through the seats until all four have decided; control then
 * passes to afterPassTrumpCardType and startNewMove. Each dropped card reaches postDropCard, which
 * settles a trick once four cards are down and lets the winner lead. At 52 dropped cards,
 * checkHandOver adds hand points and checks the bid missions, and checkGameOver decides the level,
 * the bonus score and the saved try count. RankingDialog and ScoreInfoDialog listeners then start
 * the next hand, repeat the level or move on.
 */
package com.obrilio.batak.kozmaca;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.BatakLevelActivity;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.BidSelectionLayout;
import com.obrilio.batak.components.RankingDialog;
import com.obrilio.batak.components.RateMePopup;
import com.obrilio.batak.components.ScoreInfoDialog;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

public class KozMacaLevelGame extends BaseBatakGame {

    /**
     * Seat numbers: me is turn 0, and competitors index i holds turn i + 1, so every lookup by
     * turn uses turn - 1.
     */
    public static  final int FIRST_COMP_TURN = 1;
    public static  final int SECOND_COMP_TURN = 2;
    public static  final int THIRD_COMP_TURN = 3;
    public static  final int OWN_TURN = 0;
    public static  final int MIN_BID = 0;

    private Player me;
    private ArrayList<Player> competitors = new ArrayList<>();

    /**
     * Blocks a second bid from repeated taps until the delayed reset in onSelected clears it.
     */
    private boolean isBidClicked = false;
    private Context context;

    /**
     * Runs when the player picks a bid. The bid is stored on me and shown, me is marked as
     * decided, and the turn moves on before nextBid asks the next seat.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(final int bidPoint) {
            isGameResume = true;
            // Only the first tap within HANDLER_LONG_DELAY records a bid; later taps in that
            // window only post another reset.
            if(!isBidClicked) {
                isBidClicked = true;
                me.setBid(bidPoint);
                setBid(getTurn(), bidPoint);
                arrowsLayout.setBids(getTurn(), bidPoint + "");
                me.setDecison(1);
                // nextTurn must come before nextArrow and nextBid so that both act on the
                // following seat, not on the player again.
                nextTurn();
                arrowsLayout.nextArrow(getTurn());
                nextBid();
            }

            // The reset is posted on every call, including taps that were ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBidClicked = false;
                }
            }, HANDLER_LONG_DELAY);
        }
    };

    /**
     * Repeat restarts the same level from zero. Every running total, mission counter and ad count
     * is cleared, a new try is counted and reported, the missions are rebuilt and a fresh hand is
     * dealt.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            // isPending is set in checkHandOver after the first hand when the rate prompt
            // conditions hold; it is consumed once, here or in onNext.
            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded(((BaseActivity) context));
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
            setTryCountAdShown(false);

            // A repeat counts as a new try, matching the increment in the constructors;
            // checkGameOver reads this count for the bonus and sets it back to 0 only on success.
            ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
            ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1.0);

            initializeGameMissions();
            startNewHand();
        }
    };

    /**
     * Continues the level with the next hand and keeps the running totals.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded(((BaseActivity) context));
            }

            startNewHand();
        }
    };

    private RankingDialog.OnShowScoreTableListener onShowScoreTableListener = new RankingDialog.OnShowScoreTableListener() {
        @Override
        public void show() {
            // Index of the first game of this level's range: level 1 starts at 0, and any other
            // level uses the lastGameIndex of chapter level - 2, e.g. level 3 reads
            // chapters.get(1).
            int startIndex = game.level == 1 ? 0 : ((BatakApplication) ((Activity) context).getApplication()).chapters.get(game.level - 2).lastGameIndex;

            // Dialog failures are printed and swallowed so the game view keeps running.
            try {
                ScoreInfoDialog.build(context, game, chapter, startIndex, onNextGameListener, onRepeatGameListener,
                        getBidMission(), getTotalBidMission(), getOrderMission(), getPointDifferenceMission(), gameSuccess, gameScore, tryScore, tryCount, overall).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Leaves the finished level and lets the activity set up the next game.
     */
    private ScoreInfoDialog.OnNextGameListener onNextGameListener = new ScoreInfoDialog.OnNextGameListener() {
        @Override
        public void onNext() {
            ((BatakLevelActivity) activity).initializeGame();
        }
    };

    /**
     * Calls startNewHand first, whose screen steps run later on handler delays. It then copies the
     * hand count, the kozKesilemeli flag, game and chapter from the activity, counts a new try,
     * reports it and builds the missions.
     */
    public KozMacaLevelGame(Context context) {
        super(context);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity) activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity) activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1.0);

        initializeGameMissions();
    }

    /**
     * Same setup as the single-argument constructor, for inflation with layout attributes.
     */
    public KozMacaLevelGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity) activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity) activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1.0);

        initializeGameMissions();
    }

    /**
     * Same setup again, with a default style as well.
     */
    public KozMacaLevelGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity) activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity) activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity) activity).getGame();
        chapter = ((BatakLevelActivity) activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1.0);

        initializeGameMissions();
    }

    /**
     * Clears score, result and card state and sets gameMode and trumpCardType to 2; getGameMode
     * and the trick winner check use these values.
     */
    @Override
    public void resetObjects() {
        overall = 0.0;
        gameScore = 0;
        tryScore = 0;
        gameSuccess = false;
        gameMode = 2;
        trumpCardType = 2;
        bid = 0;
        droppedCardsCount = 0;
        allDroppedCards = new ArrayList<>();
        // competitors and players get new lists because initializePlayers only appends seats to
        // them.
        competitors = new ArrayList<>();
        cards = new ArrayList<>();
        players = new ArrayList<>();
        // Clearing the trump image and bids needs context to be a BatakLevelActivity; if that
        // fails, the error is printed and the rest of the reset still stands.
        try {
            ((BatakLevelActivity) context).clearTrumpImage();
            clearBids();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Credits one trick to the winning seat and shows that seat's new count; for example, whoWon 2
     * updates competitors.get(1).
     */
    public void setPoint(int whoWon) {
        if(whoWon==OWN_TURN){
            me.addPoint();
            ((BatakLevelActivity) context).setPoint(whoWon, me.getCompPoint());
        }else{
            competitors.get(whoWon-1).addPoint();
            ((BatakLevelActivity) context).setPoint(whoWon, competitors.get(whoWon-1).getCompPoint());
        }
    }

    public void setBid(int turn, int bid){
        ((BatakLevelActivity) context).setBid(turn, bid);

    }

    public ArrayList<Player> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;

    }

    /**
     * Returns false until all 52 cards have been dropped. It then adds each seat's
     * calculateCompPointForKozMaca to its running total and counts the player's hand for the bid
     * missions. Next it either ends the level through checkGameOver or schedules an ad and shows
     * the hand ranking. Either way it returns true, which makes startNewMove stop.
     */
    public boolean checkHandOver(){
        if(droppedCardsCount==52){
            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_finished", bundle);
            }

            ownTotalPoint += me.calculateCompPointForKozMaca();
            firstCompTotalPoint += competitors.get(0).calculateCompPointForKozMaca();
            secondCompTotalPoint += competitors.get(1).calculateCompPointForKozMaca();
            thirdCompTotalPoint += competitors.get(2).calculateCompPointForKozMaca();

            // A hand counts toward totalBidCount only if the player scored above 0 in it, and
            // toward needBidCount only if the bid was also at least game.bid; e.g. game.bid 4 with
            // a bid of 5 and a positive score adds one to both.
            if (me.calculateCompPointForKozMaca() > 0) {
                totalBidCount++;
                if (game.bid <= me.getBid()) {
                    needBidCount++;
                }
            }

            // Both missions are checked after every hand, and this method only ever sets them to
            // 1.
            if (game.bid > -1 && needBidCount >= game.needBidCount) {
                bidMission = 1;
            }

            if (game.totalBidCount > 0 && totalBidCount >= game.totalBidCount) {
                totalBidMission = 1;
            }

            // When the level ends here, checkGameOver handles the ad and the final dialog, so the
            // ad and ranking steps below are skipped for that hand.
            if (checkGameOver()) {
                return true;
            }

            // Marks the rate prompt as pending after the first hand when the user has not accepted
            // it before and the app has started more than six times.
            if (handCount == 1 &&
                    !ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) &&
                    ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
                isPending = true;
            }

            // A stored ad interval of 0 is treated as 2, so an ad is tried every second hand; an
            // interval of 3 tries one on hands 3, 6 and 9.
            int count = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            count = count == 0 ? 2 : count;

            if (handCount % count == 0) {
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // shownAdCount caps how many ads are shown in one game. It starts at 0 again
                        // on repeat.
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            if (closeEvents == 0) {
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_2", bundle);
                            }
                            shownAdCount++;
                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            try {
                // Mode 0 shows the between-hands ranking with repeat and next-hand actions.
                RankingDialog.build(context, 0, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, thirdCompTotalPoint, onRepeatGameListener, onNextHandGameListener).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Ends the level when the last hand is done or all four missions are already met. It then sets
     * the order and point-difference missions from the final totals. On success it computes the
     * try bonus, adds the points, advances the saved level count, reports the result and resets
     * the try count; otherwise it only reads the try count for the dialog. It returns true in both
     * cases and false if the level goes on.
     */
    public boolean checkGameOver(){

        if (handCount == totalhandCount || (bidMission != 0 && totalBidMission != 0 && orderMission != 0 && pointDifferenceMission != 0)) {
            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_game_finished", bundle);
            }

            isGameResume = false;

            int pointOrder = getPointOrder();

            // getPointOrder counts the competitors strictly ahead, so order is the player's place
            // from 1 to 4; e.g. game.order 2 is met by finishing first or second.
            int order = pointOrder + 1;
            if (game.order > -1 && game.order >= order) {
                orderMission = 1;
            }

            int difference = getPointDiffrence();

            // The point-difference mission needs first place and a lead of at least
            // game.pointDifference over the closest competitor.
            if (game.pointDifference > 0 && order == 1 && difference >= game.pointDifference) {
                pointDifferenceMission = 1;
            }

            if (bidMission != 0 && totalBidMission != 0 && orderMission != 0 && pointDifferenceMission != 0) {
                tryCount = ProfileInfoSharedPreferences.getTryCount(context);
                tryScore = 0;
                overall = calculateWinChance(tryCount, game.star);

                // Bonus score for finishing the level within few tries
                switch (tryCount) {
                    case 1:
                        tryScore = (int) (game.score * 2.5f);
                        break;

                    case 2:
                        if (game.star > 1) {
                            tryScore = (int) (game.score * 1.8f);
                        }
                        break;

                    case 3:
                        if (game.star > 2) {
                            tryScore = (int) (game.score * 0.8f);
                        }
                        break;

                    case 4:
                        if (game.star > 3) {
                            tryScore = (int) (game.score * 0.5f);
                        }
                        break;

                    case 5:
                        if (game.star > 4) {
                            tryScore = (int) (game.score * 0.3f);
                        }
                        break;
                }

                gameSuccess = true;
                gameScore = game.score;
                // The player's total gets the base score plus the try bonus.
                activity.addPlayerPoint(gameScore + tryScore);
                ProfileInfoSharedPreferences.setLevelCount(context, ProfileInfoSharedPreferences.getLevelCount(context) + 1);
                ProfileInfoSharedPreferences.setIsTryCountAdShownForThisLevel(context, false);
                ((BatakLevelActivity) activity).setGamesToFirebase(tryCount);
                // The saved try count goes back to 0 after a success, so the next level counts
                // from the constructor's increment.
                ProfileInfoSharedPreferences.setTryCount(context, 0);
                ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(overall);
            } else {
                gameSuccess = false;
                tryCount = ProfileInfoSharedPreferences.getTryCount(context);
            }

            // Same ad rule as in checkHandOver; it runs here because checkHandOver returns before
            // its own ad step when the level ends.
            int count = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            count = count == 0 ? 2 : count;

            if (handCount % count == 0) {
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
                            shownAdCount++;
                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            try {
                // Mode 1 shows the final ranking, whose action opens the score table through
                // onShowScoreTableListener.
                RankingDialog.build(context, 1, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, thirdCompTotalPoint, onShowScoreTableListener).show();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }



    /**
     * Deals the cards in rounds of four: in round i, card i*4 goes to me and card i*4+j+1 goes to
     * competitor j, so 52 cards give 13 to each seat. The shared cards list is then emptied and
     * set to null. The result tells the caller whether the player's hand has any card above ten.
     */
    @Override
    public boolean deliverCardsToPlayers() {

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

    /**
     * Marks the game as running and lets the base class start the hand. After HANDLER_DELAY it
     * plays the shuffle sound if that is enabled and shows the player's cards, and after twice
     * that delay it starts bidding. The rules popup appears only while its saved flag is unset,
     * and the flag is saved just before showing it.
     */
    @Override
    protected void startNewHand() {
        isGameResume = true;
        super.startNewHand();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseActivity) context).playShuffingSound();
                }
                me.addCardsToScreen();


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextBid();
                    }
                }, HANDLER_DELAY*2);

            }
        }, HANDLER_DELAY);
        if(!ProfileInfoSharedPreferences.isKozMacaTipsShown(context)){
            ProfileInfoSharedPreferences.setIsKozMacaTipsShown(context, true);
            activity.showKozMacaPopup();
        }

    }

    public Player getMe() {
        return me;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    /**
     * Creates the four seats with turns 0 to 3 and appends them in turn order to competitors and
     * to players, which postDropCard passes to BatakRules.whoWinsTheHand.
     */
    @Override
    public void initializePlayers(){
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
     * Gives every seat the same trumpCardType.
     */
    @Override
    public void passTrumpCardType() {
        me.setTrumpCradType(trumpCardType);

        for (int i = 0; i < competitors.size(); i++) {
            competitors.get(i).setTrumpCradType(trumpCardType);
        }
    }

    /**
     * Drives bidding one seat per call. The player gets a BidSelectionLayout whose listener calls
     * back into this method, and a computer seat bids after a delay and then calls this method
     * again. Bidding stops once tryBidIsOver finds every seat decided.
     */
    private void nextBid() {
        if(tryBidIsOver()){
            return;
        }

        if(getTurn()==OWN_TURN) {
            BidSelectionLayout bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, this,-1,1);
            bidSelectionLayout.show();
        }else{
            isGameResume = true;
            // The turn is captured before the delay, so the bid goes to the seat that was due when
            // the step was posted.
            final int turnIndex = getTurn();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(turnIndex!=0) {
                        // The computer's bid is BidSelectionAI's estimate of how many tricks the
                        // seat can win, taken from that seat's own cards.
                        int bid = BidSelectionAI.hopeHowManyHandYouCanWin(competitors.get(turnIndex - 1).getCards());
                        competitors.get(turnIndex - 1).setBid(bid);
                        setBid(turnIndex, bid);
                        arrowsLayout.setBids(turnIndex, bid + "");
                        competitors.get(turnIndex -1).setDecison(1);
                    }
                    nextTurn();
                    arrowsLayout.nextArrow(getTurn());
                    nextBid();
                }
            }, HANDLER_LONG_DELAY*2);


        }


    }

    /**
     * Called after a seat drops a card; the card view is moved to child index count - 1. After the
     * fourth card, the trick winner is found, credited and animated, and the winner leads the next
     * move after HANDLER_LONG_DELAY. Before that, the turn passes on from the dropping seat.
     */
    @Override
    public void postDropCard(BaseIskambilView droppedCard, int seat) {
        clearAllSaturation();
        droppedCard.setCardType(1);
        int index = indexOfChild(droppedCard);
        int count = getDropCardsCount();
        if(index>0) {
            removeViewAt(index);
            addView(droppedCard, count-1);
        }

        if (count == TOTAL_DROPPED_CARD_PER_HAND) {
            final int winner = BatakRules.whoWinsTheHand(
                    trumpCardType,
                    getDropCards(),
                    players);

            setPoint(winner);


            animateDroppedCards(winner);
            // Turn -1 matches no seat during the delay; the winner gets the turn only when the
            // posted step runs.
            setTurn(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);
        } else {
            nextTurn(seat);
            startNewMove();
        }
    }

    /**
     * Each move first checks whether the hand is over. If not, the arrow moves to the current
     * seat, and either that computer seat plays or the player's unplayable cards are marked, with
     * an automatic drop if that setting is on.
     */
    private void startNewMove(){
        if(!checkHandOver()) {
            arrowsLayout.nextArrow(turn);
            if (getTurn() != OWN_TURN) {
                competitors.get(getTurn()-1).preDropCard();
            } else {
                setCanNotDropCardsColor(me.getCards());
                if (PreferencesUtils.getPreferredAutoDrop(context))
                    autoDropForFirstPlayer();
            }
        }

    }

    /**
     * Runs once bidding is done: it shows the trump image and starts the first move.
     */
    @Override
    protected void afterPassTrumpCardType() {
        super.afterPassTrumpCardType();
        ((BatakLevelActivity) context).setTrumpImage(getTrumpCardType());
        startNewMove();
    }

    public void clearBids(){
        ((BatakLevelActivity) context).clearPointsAndBids();
    }

    /**
     * Ends bidding when no seat is left undecided, hides the bid texts and moves straight into
     * play; it returns true so that nextBid stops.
     */
    private boolean tryBidIsOver(){
        if(findNotDecisionCount()==0){
            arrowsLayout.goneBidTexts();
            arrowsLayout.nextArrow(getTurn());
            afterPassTrumpCardType();
            return true;
        }
        return false;
    }

    /**
     * Counts the seats whose decision is still 0, over the three competitors and the player; a
     * result of 0 means every seat has bid.
     */
    private int findNotDecisionCount(){
        int count = 0;
        for (int index = 0; index<competitors.size(); index++){
           if(competitors.get(index).getDecison()==0){
                count++;
           }
        }
        if(me.getDecison()==0){
            count++;
        }
        return count;
    }

    /**
     * Returns the player's smallest lead over any competitor, which is negative if someone is
     * ahead; e.g. own 10 against 4, 7 and 9 gives 1. The start value of 1000 caps the result when
     * every lead is larger.
     */
    private int getPointDiffrence() {
        ArrayList<Integer> scores = new ArrayList<>();
        scores.add(ownTotalPoint - firstCompTotalPoint);
        scores.add(ownTotalPoint - secondCompTotalPoint);
        scores.add(ownTotalPoint - thirdCompTotalPoint);

        int point = 1000;

        for (int index = 0; index < scores.size(); index++) {
            if (scores.get(index) < point) {
                point = scores.get(index);
            }
        }

        return point;
    }

    /**
     * Counts the competitors with strictly more points. Ties do not count, so own 8 against 8, 5
     * and 3 gives 0, which is first place.
     */
    private int getPointOrder() {

        ArrayList<Integer> scores = new ArrayList<>();
        scores.add(firstCompTotalPoint);
        scores.add(secondCompTotalPoint);
        scores.add(thirdCompTotalPoint);
        int order = 0;
        for (int index = 0; index < scores.size(); index++) {
            if (ownTotalPoint < scores.get(index)) {
                order++;
            }
        }

        return order;
    }
}
