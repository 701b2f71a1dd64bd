/*
 * Runs one game of this mode for a local player in seat 0 and three computer players in seats 1 to
 * 3: dealing, a bidding round, trick play, per-hand scoring and end-of-game rewards. Control moves
 * through chained Handler delays: startNewHand shows the cards and starts nextBid, which loops one
 * seat at a time until tryBidIsOver hands off to afterPassTrumpCardType and startNewMove. Each
 * dropped card comes back through postDropCard, which either passes the turn or settles the trick
 * and calls startNewMove again. startNewMove runs checkHandOver, which adds the hand's points to
 * the running totals and calls checkGameOver, and both open a RankingDialog whose listeners start
 * the next hand. The seat number is shared state throughout: seat n is players index n and
 * competitors index n-1.
 */
package com.obrilio.batak.kozmaca;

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
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class KozMacaGame extends BaseBatakGame {

    /**
     * The local player, always seat OWN_TURN; setPoint and the bidding code treat seat 0 as this
     * object.
     */
    private Player                      me;
    /**
     * The three computer players in seat order, so seat s maps to index s-1; replaced by an empty
     * list in resetObjects and filled again by initializePlayers.
     */
    private ArrayList<Player>           competitors         = new ArrayList<>();

    /**
     * Seat numbers, used both as turn values and as indexes into players.
     */
    public final static int OWN_TURN = 0;
    public final static int FIRST_COMP_TURN = 1;
    public final static int SECOND_COMP_TURN = 2;
    public final static int THIRD_COMP_TURN = 3;

    /**
     * Set while a human bid is being handled so a second tap within HANDLER_LONG_DELAY is ignored.
     */
    private boolean isBidClicked = false;

    private Context context             = null;

    public static final int MIN_BID                = 0;

    /**
     * Every constructor stores the context before calling startNewHand, because the hand setup and
     * the delayed runnables read this.context.
     */
    public KozMacaGame(Context context) {
        super(context);
        this.context = context;
        startNewHand();
    }

    public KozMacaGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startNewHand();
    }

    public KozMacaGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        startNewHand();
    }

    /**
     * Counts seats whose decision is still 0, the local player included; setDecison(1) is called
     * after each bid, so a result of 0 means every seat has bid.
     */
    private int findNotDecisionCount(){
        int count = 0;
        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 0){
                count++;
            }
        }
        if (me.getDecison() == 0) {
            count++;
        }
        return count;
    }

    /**
     * Returns how many competitors have a strictly higher total than the local player, so 0 means
     * first place and 3 means last; ties do not count against the player. Example: own 12 against
     * 15, 12 and 8 gives 1.
     */
    private int getPointOrder(){
        int count = 0;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(firstCompTotalPoint);
        list.add(secondCompTotalPoint);
        list.add(thirdCompTotalPoint);
        for (int i = 0; i < list.size(); i++){
            if (ownTotalPoint < list.get(i)){
                count++;
            }
        }
        return count;
    }

    /**
     * Drives the bidding one seat at a time: it stops once every seat has decided, opens the bid
     * picker on the local player's turn, and otherwise schedules a computer bid that ends by
     * calling nextBid again.
     */
    private void nextBid(){
        if (tryBidIsOver()){
            return;
        }
        if (getTurn() == OWN_TURN){
            // The loop pauses here until onBidSelectedListener receives the local player's choice
            // and calls nextBid itself.
            BidSelectionLayout bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, this, -1, 1);
            bidSelectionLayout.show();
        }else{
            isGameResume = true;
            // The seat is captured when the runnable is posted, so the bid is applied to that seat
            // even if the turn changes before it runs.
            final int bidderTurn = getTurn();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        if (bidderTurn != OWN_TURN){
                            // Seat bidderTurn is competitors index bidderTurn-1; the computer's
                            // bid is an estimate of how many tricks its cards can win.
                            int bid = BidSelectionAI.hopeHowManyHandYouCanWin(competitors.get(bidderTurn-1).getCards());
                            competitors.get(bidderTurn-1).setBid(bid);
                            setBid(bidderTurn,bid);
                            arrowsLayout.setBids(bidderTurn,bid+"");
                            // Marking the seat as decided lowers findNotDecisionCount, which is
                            // what finally ends the loop in tryBidIsOver.
                            competitors.get(bidderTurn-1).setDecison(1);
                        }
                        nextTurn();
                        arrowsLayout.nextArrow(getTurn());
                        // Each computer bid is spaced HANDLER_LONG_DELAY * 2 apart, because the
                        // recursion happens inside the posted runnable.
                        nextBid();
                }
            }, HANDLER_LONG_DELAY * 2);

        }
    }

    /**
     * Receives the local player's bid and advances the round the same way a computer bid does.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(int bid) {
            isGameResume = true;
            // Only the first selection inside the guard window is applied; a repeat would
            // otherwise record the bid twice and call nextBid twice, advancing the turn past a
            // seat.
            if (!isBidClicked){
                isBidClicked = true;
                me.setBid(bid);
                setBid(getTurn(),bid);
                arrowsLayout.setBids(getTurn(),bid+"");
                me.setDecison(1);
                nextTurn();
                arrowsLayout.nextArrow(getTurn());
                nextBid();
            }
            // The guard is cleared after HANDLER_LONG_DELAY on every call, including ignored ones.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBidClicked = false;
                }
            }, HANDLER_LONG_DELAY);
        }
    };

    /**
     * When no seat is undecided it hides the bid labels, points the arrow at the current turn and
     * starts play through afterPassTrumpCardType; returns true so nextBid stops.
     */
    private boolean tryBidIsOver(){
            if (findNotDecisionCount() == 0){
                arrowsLayout.goneBidTexts();
                arrowsLayout.nextArrow(getTurn());
                afterPassTrumpCardType();
                return true;
            }
        return false;
    }

    /**
     * Starts one move unless the hand has ended: a computer seat picks and drops its own card,
     * while for the local player the unplayable cards are marked and, if the auto-drop preference
     * is on, a card is played automatically.
     */
    private void startNewMove(){
        if (!checkHandOver()) {
            arrowsLayout.nextArrow(turn);
            if (getTurn() != 0) {
                competitors.get(getTurn() - 1).preDropCard();
            } else {
                setCanNotDropCardsColor(me.getCards());
                if (PreferencesUtils.getPreferredAutoDrop(context)){
                    autoDropForFirstPlayer();
                }
            }
        }
    }

    /**
     * Restarts a whole game: it shows a pending rate prompt first, then clears the ad counter, all
     * four totals and handCount before dealing.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            if (isPending){ // şimdi puan verme zamanı
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }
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
     * Moves on to the next hand and keeps the totals and handCount.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            if (isPending){ // şimdi puan verme zamanı
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }
            startNewHand();
        }
    };

    /**
     * Returns true once handCount reaches totalhandCount, after awarding rank-based points,
     * streaks and achievements and showing the final ranking; any other hand returns false and
     * changes nothing.
     */
    public boolean checkGameOver(){
        if (handCount == totalhandCount){
            if (closeEvents == 0){
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_play_game_finished", bundle);
            }
            int xp = 0;
            int totalScore = 0;
            int result = 0;
            isGameResume = false;
            // Order 3 means every competitor finished strictly ahead, which is the only loss; the
            // strike counter is reset for it here.
            int order = getPointOrder();
            if (order == 3){
                FirebaseAnalytics.getInstance(context).logEvent("lose", bundle);
                ProfileInfoSharedPreferences.setStrikeCount(context,0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
            }else{
                FirebaseAnalytics.getInstance(context).logEvent("win", bundle);
                activity.incrementPlayerEvent(activity.getString(R.string.won_event));
            }
            // Rank points scale with half the preferred hand count rounded up: with a preference
            // of "11", first place gives (12/2)*5 = 30, second (12/2)*2 = 12 and third 6; last
            // place keeps 0.
            if (order == 0){
                result = 5;
                totalScore = (((Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2) * 5);
                int strikeCount = ProfileInfoSharedPreferences.getStrikeCount(context);
                strikeCount++;
                // Only exact streak values pay a bonus: 3 wins in a row give 15 xp, 5 give 40, and
                // the 10th gives 100 and resets the counter to 0 so a new run starts.
                switch (strikeCount){
                    case 10:
                        xp += 100;
                        activity.unlockAchievement(activity.getString(R.string.strike_10));
                        strikeCount = 0;
                        break;
                    case 5:
                        xp += 40;
                        activity.unlockAchievement(activity.getString(R.string.strike_5));
                        break;
                    case 3:
                        xp += 15;
                        activity.unlockAchievement(activity.getString(R.string.strike_3));
                        break;
                }
                ProfileInfoSharedPreferences.setStrikeCount(context,strikeCount);
                if (BatakApplication.appData != null) {

                    Calendar calendar = Calendar.getInstance();
                    int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR) ;
                    Calendar yesterday = (Calendar) calendar.clone();
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    // wonDates holds a run of consecutive day-of-year values with wins. A win the
                    // day after the last entry extends the run. A win on the same day leaves it
                    // unchanged. Any gap restarts the run with today and resets wonWeekCount.
                    // Seven days in a row count one week; that run is cleared the next day if
                    // it goes on.
                    ArrayList<Integer> wonDates = BatakApplication.appData.wonDates;
                    if (wonDates != null) {
                        if (wonDates.size() > 0) {
                            int lastDate = wonDates.get(wonDates.size() - 1);
                            if (lastDate == yesterday.get(Calendar.DAY_OF_YEAR)) {
                                if (wonDates.size() == 7) wonDates.clear();
                                wonDates.add(dayOfYear);
                                if (wonDates.size() == 7) {
                                    activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede),100);
                                    activity.revealAchievement(activity.getString(R.string.hastasiyiz_dede_2));
                                    BatakApplication.appData.wonWeekCount ++;
                                    if (BatakApplication.appData.wonWeekCount==4){
                                        activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede_2),500);
                                    }
                                }
                            } else {
                                if (lastDate != dayOfYear) {
                                    BatakApplication.appData.wonWeekCount = 0;
                                    wonDates.clear();
                                    wonDates.add(dayOfYear);
                                }
                            }
                        } else {
                            wonDates.add(dayOfYear);
                        }
                        BatakApplication.appData.wonDates = wonDates;
                        AppData.saveAppData(activity);
                    }
                    // winCountHashMap keeps only today's win count: a new day clears it and stores
                    // 1, and the 10th win on the same day unlocks the achievement and clears the
                    // map, so the next win starts again at 1.
                    if (BatakApplication.appData.winCountHashMap != null) {
                        int day = calendar.get(Calendar.DAY_OF_YEAR);
                        if (BatakApplication.appData.winCountHashMap.containsKey(day)){
                            int count = BatakApplication.appData.winCountHashMap.get(day);
                            count++;
                            if (count == 10){
                                activity.unlockAchievement(activity.getString(R.string.bugun_benim_gunum),50);
                                BatakApplication.appData.winCountHashMap.clear();
                            }else {
                                BatakApplication.appData.winCountHashMap.put(day,count);
                            }
                        }else {
                            BatakApplication.appData.winCountHashMap.clear();
                            BatakApplication.appData.winCountHashMap.put(day,1);
                        }
                    }
                }
                activity.incrementAchievement(activity.getString(R.string.batak_benim_isim),40*1);
            }else if (order == 1){
                result =2;
                totalScore = (((Integer.parseInt(PreferencesUtils.getPreferredHandCount(context))+1)/2)*2);
                ProfileInfoSharedPreferences.setStrikeCount(context,0);
            }else if (order != 3){
                result = 1;
                totalScore = (((Integer.parseInt(PreferencesUtils.getPreferredHandCount(context))+1)/2)*1);
                ProfileInfoSharedPreferences.setStrikeCount(context,0);
            }
            // The score before the streak xp is kept separately so the dialog can show the rank
            // points, the xp and their sum.
            int savedTotalScore = totalScore;
            totalScore += xp;
            // Points are only added to the profile when something was earned, so a last place adds
            // nothing.
            if (totalScore > 0){
                activity.addPlayerPoint(totalScore);
            }
            activity.revealBonusAchievements();
            // Ads are offered every adShowRate-th hand, and a stored 0 falls back to every second hand.
            // Inside the delayed check, shownAdCount counts ads already shown in this game, capped
            // by getAdShowCountInGame.
            int adShowRate = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if (adShowRate == 0){
                adShowRate = 2;
            }
            if (handCount % adShowRate == 0){
                if (closeEvents == 0){
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_1", bundle);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int count = ProfileInfoSharedPreferences.getAdShowCountInGame(context);
                        if (shownAdCount < count){
                            if (closeEvents == 0){
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_2",bundle);
                            }
                            shownAdCount++;
                            activity.showMaxAd();
                        }
                    }
                },1000);
            }
            // A failure while building or showing the dialog is only logged, and the game is still
            // reported as over.
            try {
                RankingDialog.build(context, 1, gameMode, handCount, totalhandCount, ownTotalPoint,
                        firstCompTotalPoint, secondCompTotalPoint,
                        thirdCompTotalPoint, onRepeatGameListener,onNextHandGameListener,savedTotalScore,xp,totalScore,result).show();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Runs when every card of the hand has been dropped: it adds each seat's hand score to its
     * total, grants bid achievements, then either ends the game or shows the per-hand ranking;
     * returns false while cards remain.
     */
    public boolean checkHandOver(){
        if (droppedCardsCount == TOTAL_CARD_COUNT) {
            if (closeEvents == 0){
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_play_hand_finished", bundle);
            }
            // Totals must be updated before checkGameOver, which ranks the players on them.
            ownTotalPoint = ownTotalPoint + me.calculateCompPointForKozMaca();
            firstCompTotalPoint = firstCompTotalPoint + competitors.get(0).calculateCompPointForKozMaca();
            secondCompTotalPoint = secondCompTotalPoint + competitors.get(1).calculateCompPointForKozMaca();
            thirdCompTotalPoint = thirdCompTotalPoint + competitors.get(2).calculateCompPointForKozMaca();
            if (me.calculateCompPointForKozMaca() > 0){
                activity.unlockAchievement(activity.getString(R.string.welcome_batak),2);
                // The bid thresholds are checked separately, so a made bid of 11 also counts for
                // the 10 and 8 achievements.
                if (me.getBid() >= 11){
                    activity.incrementAchievement(activity.getString(R.string.koz_maca_batak_efendisi),100*10);
                }
                if (me.getBid() >= 10){
                    activity.unlockAchievement(activity.getString(R.string.koz_maca_10),40);
                }
                if (me.getBid() >= 8){
                    activity.unlockAndRevealAchievement(activity.getString(R.string.koz_maca_8),
                            activity.getString(R.string.koz_maca_10),5);
                    activity.incrementAchievement(activity.getString(R.string.koz_maca_benim_isim),40*4);
                }
            }else if (me.calculateCompPointForKozMaca() < 0){
                hasLostBid = true;
            }

            // On the last hand checkGameOver shows the final dialog, so the per-hand dialog and ad
            // check below are skipped.
            if (checkGameOver()){
                return true;
            }
            // After the first hand, if the rate prompt was never accepted and the app has started
            // more than 6 times, the prompt is queued and shown by the dialog listeners.
            if (handCount == 1) {
                if (!ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context)) {
                    int appStartCount = ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context);
                    if (appStartCount > 6){
                        isPending = true;
                    }
                }
            }

            // Same ad schedule as in checkGameOver, applied to hands that do not end the game.
            int adShowRate = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if (adShowRate == 0){
                adShowRate = 2;
            }
            if (handCount % adShowRate == 0){
                if (closeEvents == 0){
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_1",bundle);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int count = ProfileInfoSharedPreferences.getAdShowCountInGame(context);
                        if (shownAdCount < count) {
                            if (closeEvents == 0){
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_2",bundle);
                            }
                            shownAdCount++;
                            activity.showMaxAd();
                        }
                    }
                },1000);
            }
            // The dialog built with 0 and no score arguments is the between-hands ranking; an
            // error while showing it is only logged.
            try{
                RankingDialog.build(context, 0, gameMode, handCount, totalhandCount, ownTotalPoint,
                        firstCompTotalPoint, secondCompTotalPoint,
                        thirdCompTotalPoint, onRepeatGameListener,onNextHandGameListener).show();
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Deals the cards to the players.
     *
     * @return boolean true if the first player has any card bigger than ten
     */
    @Override
    public boolean deliverCardsToPlayers(){
        // Deals in rounds of four consecutive cards: card i*4 goes to the local player and cards
        // i*4+1 to i*4+3 to the competitors in seat order. With 8 cards, cards 0 and 4 go to seat
        // 0 and cards 3 and 7 to seat 3; any remainder after the last full round is not dealt.
        for (int i = 0; i < (cards.size()/4); i++) {
            me.addCard(cards.get((i*4)));
            for (int j = 0; j < competitors.size(); j++) {
                competitors.get(j).addCard(cards.get((i*4) + (j + 1)));
            }
        }
        // The deck is emptied and set to null after dealing, so it must be recreated before the
        // next deal.
        cards.clear();
        cards = null;
        return me.hasAnyCardBiggerThanTen();
    }


    @Override
    protected void startNewHand() {
        // After HANDLER_DELAY the shuffle sound plays and the local cards appear; bidding starts
        // HANDLER_DELAY * 2 later so it begins after the cards are on screen.
        super.startNewHand();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseActivity) context).playShuffingSound();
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
        // The tips popup appears only once, because the flag is saved before it is shown.
        if (!ProfileInfoSharedPreferences.isKozMacaTipsShown(context)){
            ProfileInfoSharedPreferences.setIsKozMacaTipsShown(context,true);
            activity.showKozMacaPopup();
        }
    }


    @Override
    public void initializePlayers() {
        // Each Player is built with its seat number, and players is filled in seat order so that a
        // seat value, such as the trick winner, can index it directly.
        me = new Player(this.context, this, OWN_TURN);
        Player firstComp = new Player(this.context, this, FIRST_COMP_TURN);
        Player secondComp = new Player(this.context, this, SECOND_COMP_TURN);
        Player thirdComp = new Player(this.context, this, THIRD_COMP_TURN);

        competitors.add(firstComp);
        competitors.add(secondComp);
        competitors.add(thirdComp);

        players.add(me);
        players.add(firstComp);
        players.add(secondComp);
        players.add(thirdComp);
    }


    @Override
    public void passTrumpCardType() {
        // Gives the current trump type to all four seats.
        me.setTrumpCradType(trumpCardType);

        for (int i = 0; i < competitors.size(); i++) {
            competitors.get(i).setTrumpCradType(trumpCardType);
        }
    }


    @Override
    public void postDropCard(BaseIskambilView view, int seat) {
        // Handles each dropped card: it clears the card highlighting, moves the card's view, and
        // either passes the turn or settles the trick once TOTAL_DROPPED_CARD_PER_HAND cards are
        // down.
        clearAllSaturation();
        view.setCardType(1);
        int index = indexOfChild(view);
        int dropCount = getDropCardsCount();
        // The dropped view is moved to child position dropCount-1, so dropped cards occupy the
        // first child positions in the order they were played.
        if (index > 0){
            removeViewAt(index);
            addView(view,dropCount-1);
        }
        // The trick goes to the seat returned by BatakRules, which is credited and then leads the
        // next move.
        if (dropCount == TOTAL_DROPPED_CARD_PER_HAND){
            final int winner = BatakRules.whoWinsTheHand(trumpCardType, getDropCards(), players);
            setPoint(winner);
            animateDroppedCards(winner);
            // No seat holds the turn while the trick is animated; after HANDLER_LONG_DELAY the
            // winner gets it and startNewMove runs, which also detects the end of the hand.
            setTurn(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);
        }else{
            // Within a trick the turn passes on from the seat that just played.
            nextTurn(seat);
            startNewMove();
        }
    }


    @Override
    public void resetObjects() {
        // Resets per-hand state to this mode's fixed game mode and trump type, clears the dropped
        // card list and creates empty lists for players and the deck.
        gameMode = 2;
        trumpCardType = 2;
        bid = 0;
        droppedCardsCount = 0;
        allDroppedCards = new ArrayList<>();
        // competitors and players start empty here, so initializePlayers has to run before any
        // seat is used.
        competitors = new ArrayList<>();
        cards = new ArrayList<>();
        players = new ArrayList<>();
        // The activity calls are guarded because the cast to BatakActivity or clearing the bids
        // may throw; a failure is only logged.
        try{
            ((BatakActivity)this.context).clearTrumpImage();
            this.clearBids();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Adds one trick to the seat's player, seat 0 being the local player and seat s competitors
     * index s-1, and shows the new count.
     */
    public void setPoint(int turn){
        if (turn == 0){
            me.addPoint();
            ((BatakActivity)context).setPoint(turn,me.getCompPoint());
        }else{
            competitors.get(turn-1).addPoint();
            ((BatakActivity)context).setPoint(turn,competitors.get(turn-1).getCompPoint());
        }
    }


    @Override
    protected void afterPassTrumpCardType() {
        // Once the trump is set, the trump image is updated and the first move of the hand starts.
        super.afterPassTrumpCardType();
        ((BatakActivity)this.context).setTrumpImage(getTrumpCardType());
        startNewMove();
    }

    public void clearBids(){
        ((BatakActivity)context).clearPointsAndBids();
    }

    public void setBid(int turn, int bid){
        ((BatakActivity)context).setBid(turn, bid);
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect the seat mapping.
     */
    public ArrayList<Player> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;
    }

    public Player getMe() {
        return me;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    @Override
    public int getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(int mode) {
        this.gameMode = mode;
    }

}
