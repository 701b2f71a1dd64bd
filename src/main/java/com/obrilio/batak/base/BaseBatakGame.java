/*
 * Abstract Android board view for trick card games in which turns wrap modulo 4. It builds and
 * shuffles the 52-card deck, starts each hand, tracks whose turn it is and switches card clicks on
 * and off. startNewHand picks the starting turn from the hand count, counts the hand and may
 * schedule an ad load. It then repeats resetObjects, removeAllCardViews, initializePlayers, deck
 * building and deliverCardsToPlayers until dealing succeeds; startPlaying later sets the trump
 * through passTrumpCardType and enables clicks. Card state lives in the child card views (type 0
 * not yet dropped, 1 on the table, 2 being animated away), and the query methods scan the children
 * to read it.
 */
package com.obrilio.batak.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.Animations;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.R;
import com.obrilio.batak.batak.BatakGame;
import com.obrilio.batak.components.ArrowsLayout;
import com.obrilio.batak.components.CompetitorOpenIskambilView;
import com.obrilio.batak.components.OwnGommeliI358skambilView;
import com.obrilio.batak.components.OwnGommeliIskambilView;
import com.obrilio.batak.components.OwnIskambilView;
import com.obrilio.batak.eslibatak.EsliBatakGame;
import com.obrilio.batak.gameplay.CardSelectionAI;
import com.obrilio.batak.gommeli.Gommeli358BatakGame;
import com.obrilio.batak.gommeli.Gommeli358BatakLevelGame;
import com.obrilio.batak.gommeli.GommeliBatakGame;
import com.obrilio.batak.gommeli.GommeliBatakLevelGame;
import com.obrilio.batak.kozmaca.KozMacaGame;
import com.obrilio.batak.kozmaca.KozMacaLevelGame;
import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.Game;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/*
 *  Base view that holds the game board. It handles card dealing, turns and card clicks.
 */
public abstract class BaseBatakGame extends FrameLayout {

    public static final float SLOW = 1.2f;
    public static final int TOTAL_PLAYER_COUNT = 4;
    public static final int TOTAL_CARD_PER_HAND = 13;
    public static final int TOTAL_CARD_COUNT = 52;
    /**
     * Also sizes the per-suit buckets in sortCards, where card.type (0 to 3) indexes them
     * directly.
     */
    public static final int TOTAL_DROPPED_CARD_PER_HAND = 4;
    // delays in milliseconds, scaled by the preferred game velocity in the constructors
    public static int HANDLER_DELAY;
    /**
     * Each constructor sets this to 750 ms times the game speed preference, and HANDLER_DELAY to
     * 500 ms times it. Both are static, so the most recently constructed board decides them for
     * every instance.
     */
    public static int HANDLER_LONG_DELAY;
    /**
     * animateDroppedCards maps these to its first two cases: 0 moves the played cards down along
     * Y, 1 moves them along X. It also handles 2 and 3.
     */
    public static final int CARD_DIRECTION_DUZ = 0;
    public static final int CARD_DIRECTION_TERS = 1;
    public static final int CARD_SEQUENCE_DUZ = 0;
    public static final int CARD_SEQUENCE_BUKET = 1;
    /**
     * sortCards compares the card sort preference with this value; any other value sorts big to
     * small.
     */
    public static final int SMALL_TO_BIG = 0;
    public static final int BIG_TO_SMALL = 1;
    public static final float CARD_BIG_SIZE_MULTIPLEXER = 1.22f;
    public static final float CARD_NORMAL_SIZE_MULTIPLEXER = 1.07f;
    /**
     * startPlaying checks only ESLI_MODE, together with whoBid, to decide whether the own cards
     * become clickable.
     */
    public static final int SINGLE_MODE = 0;
    public static final int ESLI_MODE = 1;
    public static final int KOZ_MACA = 2;
    public static final int GOMMELI_MODE = 3;
    public static final int GOMMELI_358_MODE = 4;
    /**
     * initializeGameMissions gives each mission one of these three states, based on whether the
     * current Game defines that target.
     */
    public static final int MISSION_NOT_AVALIABLE = -1;
    public static final int MISSION_NOT_COMPLETED = 0;
    public static final int MISSION_COMPLETED = 1;
    /**
     * Non-final: 40 ms is used only until a constructor rescales it by the game speed preference.
     */
    public static int GONE_TRANSITION_DELAY = 40;
    public static final float NORMAL = 0.9f;
    public static final float FAST = 0.7f;
    public static int GONE_TRANSITION_DURATION = 150;
    // card drawables ordered by number, then by suit
    public static final int[] cardDrawables = {R.drawable.two_of_clubs, R.drawable.two_of_diamonds, R.drawable.two_of_spades, R.drawable.two_of_hearts, R.drawable.three_of_clubs, R.drawable.three_of_diamonds, R.drawable.three_of_spades, R.drawable.three_of_hearts, R.drawable.four_of_clubs, R.drawable.four_of_diamonds, R.drawable.four_of_spades, R.drawable.four_of_hearts, R.drawable.five_of_clubs, R.drawable.five_of_diamonds, R.drawable.five_of_spades,
            R.drawable.five_of_hearts, R.drawable.six_of_clubs, R.drawable.six_of_diamonds, R.drawable.six_of_spades, R.drawable.six_of_hearts, R.drawable.seven_of_clubs, R.drawable.seven_of_diamonds, R.drawable.seven_of_spades, R.drawable.seven_of_hearts, R.drawable.eight_of_clubs, R.drawable.eight_of_diamonds, R.drawable.eight_of_spades, R.drawable.eight_of_hearts, R.drawable.nine_of_clubs, R.drawable.nine_of_diamonds, R.drawable.nine_of_spades,
            R.drawable.nine_of_hearts, R.drawable.ten_of_clubs, R.drawable.ten_of_diamonds, R.drawable.ten_of_spades, R.drawable.ten_of_hearts, R.drawable.jack_of_clubs, R.drawable.jack_of_diamonds, R.drawable.jack_of_spades, R.drawable.jack_of_hearts, R.drawable.queen_of_clubs, R.drawable.queen_of_diamonds, R.drawable.queen_of_spades, R.drawable.queen_of_hearts, R.drawable.king_of_clubs, R.drawable.king_of_diamonds, R.drawable.king_of_spades,
            R.drawable.king_of_hearts, R.drawable.ace_of_clubs, R.drawable.ace_of_diamonds, R.drawable.ace_of_spades, R.drawable.ace_of_hearts};
    /**
     * Read from preferences in the constructors and passed to CardSelectionAI, so it affects which
     * cards count as playable.
     */
    protected boolean kozKesilemeli;
    protected int madeBidCount = 0;
    /**
     * The deck for the current hand. buildDeck or prepareCards replace it on every setup pass of
     * startNewHand.
     */
    protected ArrayList<IskambilModel> cards;
    /**
     * Cards played so far, kept without duplicates by addAllDroppedCards and passed to
     * CardSelectionAI as the play history.
     */
    protected ArrayList<IskambilModel> allDroppedCards;
    protected ArrayList<Player> players;
    protected boolean isWaiting = false;
    protected int droppedCardsCount = 0;
    /**
     * The seat used as reference when calculateRelativeTurn converts an absolute seat into a
     * relative one.
     */
    protected int myTurn;
    protected int trumpCardType;
    protected int gameMode;
    protected int bid;
    /**
     * startPlaying compares this with 2 in ESLI_MODE to decide whether the own card clicks follow
     * the preference.
     */
    protected int whoBid;
    /**
     * -1 acts as "unset": getRelativeTurn replaces it with defaultRelativeTurn on first read.
     */
    protected int relativeTurn = 0;
    /**
     * The default of 5 is overwritten in every constructor by parsing the hand count preference
     * string.
     */
    public int totalhandCount = 5;
    public ArrowsLayout arrowsLayout;
    public boolean isGameResume;
    protected boolean hasLostBid = false;
    protected int ownTotalPoint = 0;
    protected int firstCompTotalPoint = 0;
    protected int secondCompTotalPoint = 0;
    protected int thirdCompTotalPoint = 0;
    /**
     * Absolute seat whose move it is. startNewHand sets it from handCount, and nextTurn wraps it
     * from 3 back to 0.
     */
    protected int turn;
    protected int shownAdCount = 0;
    protected boolean isPending = false;
    protected boolean canWatchVideoAwardsAd = false;
    protected Chapter chapter;
    protected boolean gameSuccess = false;
    protected boolean tryCountAdShown = false;
    protected int bidMission;
    protected int totalBidMission;
    protected int orderMission;
    protected int pointDifferenceMission;
    protected int totalBidCount;
    protected int needBidCount;
    protected int gameScore;
    protected int tryScore;
    protected Game game;
    /**
     * Prefix for every analytics event name logged in startNewHand, taken from the activity at
     * construction.
     */
    protected String internetStatus = "";
    protected Context context;
    protected BaseGameActivity activity;
    protected Bundle bundle;
    protected int tryCount;
    protected double overall;
    protected int defaultRelativeTurn = 0;
    protected int closeEvents;
    /**
     * Hands started so far, exposed through getHandCount and setHandCount.
     */
    protected int handCount = 0;
    /**
     * Adds FILTER_BITMAP_FLAG and clears no flags, so card bitmaps drawn at a scaled size are
     * filtered; dispatchDraw and onDraw install it on every canvas.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

    /**
     * Recycles the bitmap behind a card view's BitmapDrawable; other drawable types and null are
     * left alone. A recycled bitmap cannot be drawn again, so the view must get a new image or
     * stop being shown. Any exception is printed and swallowed.
     */
    public static void clearBitmap(BaseIskambilView iskambilView) {
        Drawable drawable = iskambilView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            try {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Creates a full deck of Card objects (hearts, diamonds, spades, and clubs)
     * and adds them to cards ArrayList; two random high cards are put at fixed positions
     */
    protected void buildDeck() {
        // special holds the two cards placed by hand; bes holds the pool they are drawn from.
        ArrayList<IskambilModel> special = new ArrayList<IskambilModel>();
        ArrayList<IskambilModel> bes = new ArrayList<IskambilModel>();
        cards = new ArrayList<IskambilModel>();

        for (int i = 0; i < cardDrawables.length; i++) {
            IskambilModel card = new IskambilModel();
            card.image = cardDrawables[i];
            // Index i maps to number i / 4 + 2 and type i % 4; for example index 41 gives number
            // 12, type 1, matching the drawable at that position.
            card.number = (i / 4) + 2;
            card.type = (i % 4);

            // Indexes 0 to 39 are numbers 2 to 11 and go straight into the deck; indexes 40 to 51,
            // numbers 12 to 14, go to bes.
            if (i < 10 * 4) {
                cards.add(card);
            } else {
                bes.add(card);
            }
        }
        long seed = System.nanoTime();
        // Only the 12 high cards are shuffled here, so the two cards picked next are random among
        // numbers 12 to 14.
        Collections.shuffle(bes, new Random(seed));
        special.add(bes.get(0));
        special.add(bes.get(1));
        // Removing index 0 twice drops the first two entries, the ones just copied into special.
        bes.remove(0);
        bes.remove(0);
        // The 10 remaining high cards join the other 40, so cards holds 50 entries before the
        // second shuffle.
        cards.addAll(bes);
        bes.clear();

        Log.d("KAGIT", special.get(0).number + " " + special.get(0).type);
        Log.d("KAGIT", special.get(1).number + " " + special.get(1).type);

        seed = System.nanoTime();
        // A new nanoTime seed is taken so this shuffle does not reuse the first one's sequence.
        Collections.shuffle(cards, new Random(seed));

        if (this instanceof GommeliBatakGame
                || this instanceof Gommeli358BatakGame
                || this instanceof GommeliBatakLevelGame
                || this instanceof Gommeli358BatakLevelGame) {
            // The later insert lies past the earlier one, so it never shifts it: the final deck of
            // 52 has special cards at 10 and 13 here, and at 8 and 12 in the other branch.
            cards.add(10, special.get(0));
            cards.add(13, special.get(1));
        } else {
            cards.add(8, special.get(0));
            cards.add(12, special.get(1));
        }
    }

    /**
     * Compares by number and type, not by object, so a second model of the same card is ignored. A
     * list with at most 52 cards keeps the linear scan short.
     */
    public void addAllDroppedCards(IskambilModel iskambilModel) {
        // The empty case skips the loop and adds directly; the result is the same as the loop
        // finding no match.
        if (allDroppedCards.size() != 0) {
            boolean flag = false;
            for (int i = 0; i < allDroppedCards.size(); i++) {
                IskambilModel card = allDroppedCards.get(i);
                if (card.number == iskambilModel.number && card.type == iskambilModel.type) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                allDroppedCards.add(iskambilModel);
            }
        } else {
            allDroppedCards.add(iskambilModel);
        }
    }

    /*
     * For KozMacaLevelGame it builds a plain shuffled full deck,
     * otherwise it calls buildDeck.
     */
    protected void prepareCards() {

        if (this instanceof KozMacaLevelGame) {

            // No cards are held back or placed at fixed positions, so all 52 positions come from a
            // single shuffle.
            cards = new ArrayList<IskambilModel>();

            for (int i = 0; i < cardDrawables.length; i++) {
                IskambilModel card = new IskambilModel();
                card.image = cardDrawables[i];
                card.number = (i / 4) + 2;
                card.type = (i % 4);

                cards.add(card);
            }
            long seed = System.nanoTime();
            Collections.shuffle(cards, new Random(seed));

        } else {
            buildDeck();
        }

    }

    // Removes all white overlay from iskambils
    protected void clearAllSaturation() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof BaseIskambilView) {
                ((BaseIskambilView) childView).clearWhiteAndBlackSaturation();
            }
        }
    }

    /**
     * Maps relativeTurn as an absolute seat into a seat relative to myTurn. With myTurn 2, seat 2
     * becomes 0 and seat 1 becomes 3.
     */
    public void calculateRelativeTurn() {
        relativeTurn = 4 - myTurn + relativeTurn;
        // Java % keeps the sign of the left operand; adding 4 first keeps the result in 0 to 3 for
        // sums down to -4.
        relativeTurn = (relativeTurn + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }

    /**
     * Same mapping, but from the given seat instead of the current relativeTurn: myTurn 1 and turn
     * 0 give 4 - 1 + 0 = 3.
     */
    public void calculateRelativeTurn(int turn) {
        relativeTurn = 4 - myTurn + turn;
        relativeTurn = (relativeTurn + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }

    /**
     * Recycles the bitmaps of every card view on the board. It must only run when those views will
     * no longer be drawn. A failure on one view is printed and the loop moves on.
     */
    public void clearAllBitmap() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof BaseIskambilView) {
                try {
                    BaseIskambilView iskambilView = (BaseIskambilView) childView;
                    if (iskambilView != null) {
                        clearBitmap(iskambilView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dismisses any previous arrows layout first, so repeated calls, such as each setup pass of
     * startNewHand, leave one layout. The Gommeli variants use showForGommeli for the current
     * turn.
     */
    public void createArrowsLayout() {
        if (arrowsLayout != null) {
            arrowsLayout.dismiss();
        }
        arrowsLayout = new ArrowsLayout(context, this);
        if(this instanceof Gommeli358BatakGame 
                || this instanceof GommeliBatakGame
                || this instanceof GommeliBatakLevelGame
                || this instanceof Gommeli358BatakLevelGame){
            arrowsLayout.showForGommeli(getTurn());
        }else{
            arrowsLayout.show(getTurn());
        }
    }

    /**
     * Returns null for a null or empty hand. Otherwise it asks CardSelectionAI, with the cards on
     * the table and the play history, for a list parallel to the hand. Callers treat an entry
     * greater than 0 as playable.
     */
    protected ArrayList<Integer> findSuitableCards(ArrayList<IskambilModel> cards) {
        if (cards == null || cards.size() == 0) {
            return null;
        }
        return CardSelectionAI.findSuitableCardsForMe(context, getTurn(), trumpCardType, getDropCards(), cards, getAllDroppedCards(), getGameMode(), getWhoBid(), isKozKesilemeli());
    }

    /**
     * Turns off clicks for every kind of card view, then turns them back on after 1.5 times
     * BaseIskambilView.TRANSITION_DURATION. The enable methods only touch card type 0, so cards
     * dropped in the meantime stay off. new Handler() binds to the calling thread's Looper, so
     * this must run on the UI thread.
     */
    public void deactiveClickeventForAMoment() {
        disableOwnCardClicks();
        disableCompetitorCardClicks();
        disableGommeliCardClicks();
        disableGommeli358CardClicks();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enableOwnCardClicks();
                enableCompetitorCardClicks();
                enableGommeliCardClicks();
                enableGommeli358CardClicks();
            }
        }, (int) (BaseIskambilView.TRANSITION_DURATION * 1.5f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Installed before super.dispatchDraw so the child card views are drawn with bitmap
        // filtering.
        if (paintFlagsDrawFilter != null)
            canvas.setDrawFilter(paintFlagsDrawFilter);
        super.dispatchDraw(canvas);
    }

    /**
     * Returns the hand index of the only playable card, or -1 when no list comes back or zero or
     * several cards are playable. For suitability [0, 1, 0] it returns 1; for [1, 0, 1] it returns
     * -1.
     */
    protected int findOnlyValidCardIndex(ArrayList<IskambilModel> cards) {
        ArrayList<Integer> iskambilsSuitable = findSuitableCards(cards);
        if (iskambilsSuitable == null || iskambilsSuitable.size() == 0) {
            return -1;
        }
        int drop_card_count = 0;
        int drop_card_index = -1;
        for (int i = 0; i < iskambilsSuitable.size(); i++) {
            if (iskambilsSuitable.get(i) > 0) {
                drop_card_count++;
                drop_card_index = i;
            }
        }

        // only one playable card: return its index
        if (drop_card_count == 1) {
            return drop_card_index;
        }
        return -1;
    }

    /*
     * Returns 1.0 when n >= p, otherwise a value that decreases linearly
     * with the difference p - n, never below 0.0
     */
    protected double calculateWinChance(int p, int n) {
        if (n >= p) {
            return 1.0;
        } else {
            double result = 1.0 - (p - n) * (1.0 / (5 + n));
            if (result < 0.0) {
                return 0.0;
            } else {
                return result;
            }
        }
    }

    protected void startNewHand() {

        // The same bundle is sent with both analytics events.
        Bundle params = new Bundle();
        params.putString("game", "game");
        // handCount is still the count before this hand, so the game-started event is logged only
        // for the first hand.
        if (this.handCount == 0) {
            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_game_started", params);
        }
        FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_started", params);

        if (this instanceof GommeliBatakGame || this instanceof Gommeli358BatakGame
                || this instanceof GommeliBatakLevelGame || this instanceof Gommeli358BatakLevelGame) {
            // The starting turn rotates with the number of hands already started: 0 to 2 for the
            // Gommeli variants, 0 to 3 otherwise. It is read before handCount is incremented, so
            // the first hand starts at turn 0.
            turn = handCount % 3;
        } else {
            turn = handCount % 4;
        }

        this.handCount += 1;

        // A stored rate of 0 falls back to 2.
        int adShowRate = ProfileInfoSharedPreferences.getAdShowHandCount(context);
        if (adShowRate == 0) {
            adShowRate = 2;
        }
        // handCount has already been incremented here. With a rate of 2, an ad load is scheduled
        // on the 2nd, 4th, 6th hand and so on, 4000 ms later.
        if ((this.handCount) % (adShowRate) == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.loadAds();
                }
            }, 4 * 1000);
        }

        boolean isSuccess = false;
        // Setup is repeated as a whole until deliverCardsToPlayers returns true. Each pass clears
        // state, removes every view, recreates the players and builds a new deck. turn and
        // handCount are set once above, so a retry neither changes turn nor counts another hand.
        do {
            // resetObjects must run before the views and players are rebuilt, so each retry starts
            // from cleared state.
            resetObjects();
            removeAllCardViews();

            initializePlayers();

            // These five classes always call buildDeck directly. Any other subclass goes through
            // prepareCards, which also calls buildDeck except for KozMacaLevelGame.
            if (this instanceof BatakGame
                    || this instanceof EsliBatakGame
                    || this instanceof KozMacaGame
                    || this instanceof GommeliBatakGame
                    || this instanceof Gommeli358BatakGame) {
                buildDeck();
            } else {
                prepareCards();
            }

            // A false result repeats the whole pass: a fresh reset, new players and a newly
            // shuffled deck.
            isSuccess = deliverCardsToPlayers();

            // Runs on failed passes as well; createArrowsLayout dismisses the previous layout each
            // time.
            createArrowsLayout();
        } while (!isSuccess);
    }

    public ArrayList<IskambilModel> getAllDroppedCards() {
        return allDroppedCards;
    }

    public int getBid() {
        return bid;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public int getFirstCompTotalPoint() {
        return firstCompTotalPoint;
    }

    public Game getGame() {
        return game;
    }

    public int getGameMode() {
        return gameMode;
    }

    public int getGameScore() {
        return gameScore;
    }

    public int getHandCount() {
        return handCount;
    }

    public int getMyTurn() {
        return myTurn;
    }

    public int getNeedBidCount() {
        return needBidCount;
    }

    public double getOverall() {
        return overall;
    }

    public int getOwnTotalPoint() {
        return ownTotalPoint;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    /**
     * Steps one seat back modulo 4; the + 4 keeps Java's % from returning -1, so seat 0 goes to 3.
     */
    public int getPreviousTurn(int turn) {
        turn = (turn - 1 + 4) % 4;
        return turn;
    }

    public int getBidMission() {
        return bidMission;
    }

    public int getTotalBidMission() {
        return totalBidMission;
    }

    public int getOrderMission() {
        return orderMission;
    }

    public int getPointDifferenceMission() {
        return pointDifferenceMission;
    }

    public int getSecondCompTotalPoint() {
        return secondCompTotalPoint;
    }

    public int getThirdCompTotalPoint() {
        return thirdCompTotalPoint;
    }

    public int getTotalBidCount() {
        return totalBidCount;
    }

    public int getTotalhandCount() {
        return totalhandCount;
    }

    public int getTrumpCardType() {
        return trumpCardType;
    }

    public int getTryCount() {
        return tryCount;
    }

    public int getTryScore() {
        return tryScore;
    }

    public int getTurn() {
        return turn;
    }

    public int getWhoBid() {
        return whoBid;
    }

    /**
     * Called on every setup pass of startNewHand, after resetObjects and removeAllCardViews and
     * before the deck is built, so players must be created from scratch each time.
     */
    public abstract void initializePlayers();

    /*
     * If the first player has only one playable card, drops it automatically
     * after a short delay
     */
    protected void autoDropForFirstPlayer() {

        final int onlyValidCardIndex = findOnlyValidCardIndex(players.get(0).getCards());

        if (onlyValidCardIndex > -1) {

            final BaseIskambilView iskambilView = players.get(0).getSelectedIskambilView(onlyValidCardIndex);

            if (iskambilView != null) {
                iskambilView.setOnClickListener(null);
                iskambilView.setOnTouchListener(null);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (iskambilView instanceof OwnIskambilView) {
                            ((OwnIskambilView) iskambilView).simulateDropCard();
                        } else if (iskambilView instanceof OwnGommeliIskambilView) {
                            ((OwnGommeliIskambilView) iskambilView).simulateDropCard();
                        } else if (iskambilView instanceof OwnGommeliI358skambilView) {
                            ((OwnGommeliI358skambilView) iskambilView).simulateDropCard();
                        } else if (iskambilView instanceof CompetitorOpenIskambilView) {
                            ((CompetitorOpenIskambilView) iskambilView).simulateDropCardForPartner();
                        }

                    }
                }, HANDLER_DELAY);
            }

        }
    }

    /*
     * If the given player has only one playable card, drops it automatically
     * after a short delay
     */
    protected void autoDropForPlayer(Player player) {

        final int onlyValidCardIndex = findOnlyValidCardIndex(player.getCards());

        if (onlyValidCardIndex > -1) {

            final BaseIskambilView iskambilView = player.getSelectedIskambilView(onlyValidCardIndex);
            if (iskambilView != null) {
                iskambilView.setOnClickListener(null);
                iskambilView.setOnTouchListener(null);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (iskambilView instanceof OwnIskambilView) {
                            ((OwnIskambilView) iskambilView).simulateDropCard();
                        } else if (iskambilView instanceof OwnGommeliIskambilView) {
                            ((OwnGommeliIskambilView) iskambilView).simulateDropCard();
                        } else if (iskambilView instanceof OwnGommeliI358skambilView) {
                            ((OwnGommeliI358skambilView) iskambilView).simulateDropCard();
                        } else if (iskambilView instanceof CompetitorOpenIskambilView) {
                            ((CompetitorOpenIskambilView) iskambilView).simulateDropCardForPartner();
                        }
                    }
                }, HANDLER_DELAY);
            }
        }
    }

    public void increaseDroppedCardsCount() {
        droppedCardsCount += 1;
    }

    public boolean isCanWatchVideoAwardsAd() {
        return canWatchVideoAwardsAd;
    }

    public boolean isGameResume() {
        return isGameResume;
    }

    public boolean isGameSuccess() {
        return gameSuccess;
    }

    /**
     * game must be set through setGame first. bid and order count as defined from 0 upward (> -1),
     * while totalBidCount and pointDifference need a positive value. A Game with order 0 therefore
     * gets an open order mission, but pointDifference 0 leaves that mission unavailable.
     */
    public void initializeGameMissions() {

        if (game.bid > -1) {
            this.bidMission = MISSION_NOT_COMPLETED;
        } else {
            this.bidMission = MISSION_NOT_AVALIABLE;
        }

        if (game.totalBidCount > 0) {
            this.totalBidMission = MISSION_NOT_COMPLETED;
        } else {
            this.totalBidMission = MISSION_NOT_AVALIABLE;
        }

        if (game.order > -1) {
            this.orderMission = MISSION_NOT_COMPLETED;
        } else {
            this.orderMission = MISSION_NOT_AVALIABLE;
        }

        if (game.pointDifference > 0) {
            this.pointDifferenceMission = MISSION_NOT_COMPLETED;
        } else {
            this.pointDifferenceMission = MISSION_NOT_AVALIABLE;
        }
    }

    public boolean isKozKesilemeli() {
        return kozKesilemeli;
    }

    public boolean isTryCountAdShown() {
        return tryCountAdShown;
    }

    /**
     * startPlaying calls this before enabling any clicks, so the trump is in place before the
     * first card can be played.
     */
    public abstract void passTrumpCardType();

    public abstract void postDropCard(BaseIskambilView iskambilView, final int seat);

    /**
     * Collects every card with type 1 and marks it type 2 before animating, so getDropCards and
     * getDropCardsCount stop counting it during the animation. Direction 0 moves by the screen
     * height, 1 by the width, 2 by minus the width for Gommeli variants and minus the height
     * otherwise, and 3 by minus the width. Any other value still marks the cards without animating
     * them.
     */
    protected void animateDroppedCards(int direction) {

        ArrayList<BaseIskambilView> all_card_view_dropped = new ArrayList<BaseIskambilView>();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) childView;

                if (iskambilView.getCardType() == 1) {
                    iskambilView.setCardType(2);
                    all_card_view_dropped.add(iskambilView);
                }
            }
        }

        switch (direction) {
            case CARD_DIRECTION_DUZ:
                Animations.animateRemoveTransitionY(context, all_card_view_dropped, ((BatakApplication) activity.getApplication()).getHeight(), this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);

                break;
            case CARD_DIRECTION_TERS:
                Animations.animateRemoveTransitionX(context, all_card_view_dropped, ((BatakApplication) activity.getApplication()).getWidth(), this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);

                break;
            case 2:
                if (this instanceof GommeliBatakGame || this instanceof Gommeli358BatakGame
                        || this instanceof GommeliBatakLevelGame || this instanceof Gommeli358BatakLevelGame) {
                    Animations.animateRemoveTransitionX(context, all_card_view_dropped, -((BatakApplication) activity.getApplication()).getWidth(), this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                } else {
                    Animations.animateRemoveTransitionY(context, all_card_view_dropped, -((BatakApplication) activity.getApplication()).getHeight(), this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                }
                break;
            case 3:
                Animations.animateRemoveTransitionX(context, all_card_view_dropped, -((BatakApplication) activity.getApplication()).getWidth(), this, GONE_TRANSITION_DURATION, GONE_TRANSITION_DELAY);
                break;
            default:
                break;
        }

    }

    /*
     * Disables click from all own iskambilViews
     */
    protected void disableOwnCardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnIskambilView) {
                OwnIskambilView iskambilView = ((OwnIskambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setDisableEventListener();
                }
            }
        }
    }

    /*
     * Disables click from all own Iskambil Views For Gommeli358 Game
     */
    protected void disableGommeli358CardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliI358skambilView) {
                OwnGommeliI358skambilView iskambilView = ((OwnGommeliI358skambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setDisableEventListener();
                }
            }
        }
    }

    /*
     * Disables click from all own Iskambil Views For Gommeli Game
     */
    protected void disableGommeliCardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliIskambilView) {
                OwnGommeliIskambilView iskambilView = ((OwnGommeliIskambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setDisableEventListener();
                }
            }
        }
    }

    /*
     * Disables click from all Competitor iskambilViews
     */
    protected void disableCompetitorCardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CompetitorOpenIskambilView) {
                CompetitorOpenIskambilView iskambilView = ((CompetitorOpenIskambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setDisableEventListener();
                }
            }
        }
    }

    /**
     * Returning false makes startNewHand reset the objects, rebuild the players and deck, and deal
     * again.
     */
    public abstract boolean deliverCardsToPlayers();

    /**
     * Advances one seat and wraps from 3 to 0.
     */
    public void nextRelativeTurn() {
        relativeTurn = (relativeTurn + 1) % 4;
    }

    /**
     * Sets the relative seat to the one after the given seat and ignores the current value.
     */
    public void nextRelativeTurn(int turn) {
        relativeTurn = (turn + 1) % 4;
    }

    /**
     * Wraps from 3 to 0 for every mode, including the Gommeli variants.
     */
    public void nextTurn() {
        turn = (turn + 1) % 4;
    }

    /**
     * Sets turn to the seat after the given one, whatever the current turn is.
     */
    public void nextTurn(int turn) {
        this.turn = (turn + 1) % 4;
    }

    /*
     * Enables click from all own iskambilViews
     */
    protected void enableOwnCardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnIskambilView) {
                OwnIskambilView iskambilView = ((OwnIskambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setEventListener();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Applies the same filter to this layout's own drawing.
        if (paintFlagsDrawFilter != null)
            canvas.setDrawFilter(paintFlagsDrawFilter);
        super.onDraw(canvas);
    }

    /*
     * Enables click from all own iskambilViews for Gommeli358 Game
     */
    protected void enableGommeli358CardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliI358skambilView) {
                OwnGommeliI358skambilView iskambilView = ((OwnGommeliI358skambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setEventListener();
                }
            }
        }
    }

    /**
     * Steps back one relative seat; the + 4 keeps 0 from turning into -1 and maps it to 3.
     */
    public void previousRelativeTurn() {
        relativeTurn = (relativeTurn - 1 + 4) % 4;
    }

    /*
     * Enables click from all own Iskambil Views for Gommeli Game
     */
    protected void enableGommeliCardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliIskambilView) {
                OwnGommeliIskambilView iskambilView = ((OwnGommeliIskambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setEventListener();
                }
            }
        }
    }

    /*
     * Enables click from all Competitor iskambilViews
     */
    protected void enableCompetitorCardClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CompetitorOpenIskambilView) {
                CompetitorOpenIskambilView iskambilView = ((CompetitorOpenIskambilView) getChildAt(i));
                if (iskambilView.getCardType() == 0) {
                    iskambilView.setEventListener();
                }
            }
        }
    }

    /*
     * Puts all own Gommeli358 iskambilViews back to card type 0
     */
    protected void resetGommeli358CardTypes() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliI358skambilView) {
                OwnGommeliI358skambilView iskambilView = ((OwnGommeliI358skambilView) getChildAt(i));
                if (iskambilView != null) {
                    iskambilView.setCardType(0);
                }
            }
        }
    }

    /*
     * Loads an ad after the first hand if none was shown, passes the trump card type
     * and enables the card clicks of the players who may play
     */
    protected void startPlaying() {
        // handCount is incremented in startNewHand, so 1 here means the first hand. If no ad has
        // been shown yet, an ad load is scheduled 4000 ms later.
        if (handCount == 1 && !activity.isAdShown()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.loadAds();
                }
            }, 4 * 1000);
        }
        // The trump must be passed before clicks are enabled; otherwise a card could be played
        // with no trump set.
        passTrumpCardType();
        // In ESLI_MODE with whoBid 2, the own cards are clickable only when the preference allows
        // it. In all other cases they are enabled. Competitor cards are enabled either way.
        if (gameMode == ESLI_MODE && whoBid == 2) {
            if (!PreferencesUtils.getPreferredEsEliOyna(context)) {
                disableOwnCardClicks();
            } else {
                enableOwnCardClicks();
            }
        } else {
            enableOwnCardClicks();
        }
        enableCompetitorCardClicks();
    }

    /**
     * First step of every setup pass in startNewHand; it must clear whatever state a failed deal
     * left behind.
     */
    public abstract void resetObjects();

    /*
     * Called once the trump is known: play starts
     */
    protected void afterPassTrumpCardType() {
        startPlaying();
    }

    /*
     * Removes all child views from the board
     */
    public void removeAllCardViews() {

        removeAllViews();

    }

    /*
     * Clears the overlay on cards that can be dropped and greys out the others
     */
    protected void setCanNotDropCardsColor(ArrayList<IskambilModel> iskambilModels) {
        ArrayList<Integer> iskambilsWillNotDrop = findSuitableCards(iskambilModels);

        if (iskambilsWillNotDrop == null || iskambilsWillNotDrop.size() == 0) {
            return;
        } else {
            for (int i = 0; i < iskambilsWillNotDrop.size(); i++) {
                // The loop bound is the AI list's size, so it relies on that list pairing index i
                // with model i.
                IskambilModel iskambilModel = iskambilModels.get(i);
                BaseIskambilView iskambilView = getIskambilView(iskambilModel);
                if (iskambilView != null) {
                    if (iskambilsWillNotDrop.get(i) > 0) {
                        iskambilView.clearWhiteAndBlackSaturation();
                    } else {
                        iskambilView.setWhiteAndBlackSaturation();
                    }
                }
            }
        }

    }

    /**
     * Counts only type 1, so cards moved to type 2 by animateDroppedCards are excluded even while
     * they are still children.
     */
    public int getDropCardsCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof BaseIskambilView) {
                if (((BaseIskambilView) view).getCardType() == 1) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Returns the table cards in child order. This is the list CardSelectionAI receives as the
     * current drop cards.
     */
    public ArrayList<IskambilModel> getDropCards() {
        ArrayList<IskambilModel> iskambils = new ArrayList<IskambilModel>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) view;
                if (iskambilView.getCardType() == 1) {
                    iskambils.add(iskambilView.getIskambilModel());
                }
            }
        }
        return iskambils;
    }

    /**
     * Matches by number and type and returns the first child found, or null when no card view has
     * that card.
     */
    public BaseIskambilView getIskambilView(IskambilModel iskambilModel) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) view;
                if (iskambilView.getIskambilModel().number == iskambilModel.number
                        && iskambilView.getIskambilModel().type == iskambilModel.type) {
                    return iskambilView;
                }
            }
        }
        return null;
    }

    /**
     * Scans every child, so the result holds type 0 cards from all players' hands, not from one
     * player.
     */
    public ArrayList<IskambilModel> getNotDropCards() {
        ArrayList<IskambilModel> notDropCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) view;
                if (iskambilView.getCardType() == 0) {
                    notDropCards.add(iskambilView.getIskambilModel());
                }
            }
        }
        return notDropCards;
    }

    public int getNotDropCardsCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof BaseIskambilView) {
                BaseIskambilView iskambilView = (BaseIskambilView) view;
                if (iskambilView.getCardType() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The -1 sentinel is replaced and stored, so later reads return defaultRelativeTurn without
     * this check.
     */
    public int getRelativeTurn() {
        if (relativeTurn == -1) {
            relativeTurn = defaultRelativeTurn;
        }
        return relativeTurn;
    }

    public void setAllDroppedCards(ArrayList<IskambilModel> allDroppedCards) {
        this.allDroppedCards = allDroppedCards;
    }

    public void setBidMission(int bidMission) {
        this.bidMission = bidMission;
    }

    public void setCanWatchVideoAwardsAd(boolean canWatchVideoAwardsAd) {
        this.canWatchVideoAwardsAd = canWatchVideoAwardsAd;
    }

    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }

    public void setFirstCompTotalPoint(int firstCompTotalPoint) {
        this.firstCompTotalPoint = firstCompTotalPoint;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public void setGameResume(boolean isGameResume) {
        this.isGameResume = isGameResume;
    }

    public void setGameScore(int gameScore) {
        this.gameScore = gameScore;
    }

    public void setGameSuccess(boolean gameSuccess) {
        this.gameSuccess = gameSuccess;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public void setKozKesilemeli(boolean kozKesilemeli) {
        this.kozKesilemeli = kozKesilemeli;
    }

    public void setMyTurn(int myTurn) {
        this.myTurn = myTurn;
    }

    public void setNeedBidCount(int needBidCount) {
        this.needBidCount = needBidCount;
    }

    public void setOrderMission(int orderMission) {
        this.orderMission = orderMission;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setOwnTotalPoint(int ownTotalPoint) {
        this.ownTotalPoint = ownTotalPoint;
    }

    public void setRelativeTurn(int relativeTurn) {
        this.relativeTurn = relativeTurn;
    }

    public void setPointDifferenceMission(int pointDifferenceMission) {
        this.pointDifferenceMission = pointDifferenceMission;
    }

    public void setSecondCompTotalPoint(int secondCompTotalPoint) {
        this.secondCompTotalPoint = secondCompTotalPoint;
    }

    public void setThirdCompTotalPoint(int thirdCompTotalPoint) {
        this.thirdCompTotalPoint = thirdCompTotalPoint;
    }

    public void setTotalBidCount(int totalBidCount) {
        this.totalBidCount = totalBidCount;
    }

    public void setTotalBidMission(int totalBidMission) {
        this.totalBidMission = totalBidMission;
    }

    public void setTrumpCardType(int trumpCardType) {
        this.trumpCardType = trumpCardType;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void setTryCountAdShown(boolean tryCountAdShown) {
        this.tryCountAdShown = tryCountAdShown;
    }

    public void setTryScore(int tryScore) {
        this.tryScore = tryScore;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    /**
     * Buckets the cards by type 0 to 3 and outputs the buckets in that order, each sorted by
     * number. With SMALL_TO_BIG, [5 type 2, 3 type 0, 9 type 2] becomes [3 type 0, 5 type 2, 9
     * type 2]. A new list is returned and the input list keeps its order. null returns null, and
     * every type must lie in 0 to 3.
     */
    public ArrayList<IskambilModel> sortCards(ArrayList<IskambilModel> cards) {
        if (cards != null) {
            @SuppressWarnings("unchecked")
            ArrayList<IskambilModel>[] sameValues = new ArrayList[TOTAL_DROPPED_CARD_PER_HAND];
            ArrayList<IskambilModel> sortedIskambils = new ArrayList<IskambilModel>();
            // sort all cards by suit, then by value
            for (int i = 0; i < sameValues.length; i++)
                sameValues[i] = new ArrayList<IskambilModel>();
            for (int i = 0; i < cards.size(); i++) {
                IskambilModel card = cards.get(i);
                sameValues[card.type].add(card);
            }
            for (int i = 0; i < TOTAL_DROPPED_CARD_PER_HAND; i++) {
                // The sort preference is read again for each of the four buckets.
                Collections.sort(sameValues[i], PreferencesUtils.getPreferredCardSortValue(context) == SMALL_TO_BIG ? new SortSmallToBigNumberComparator() : new SortBigToSmallNumberComparator());
                sortedIskambils.addAll(sameValues[i]);
            }
            return sortedIskambils;
        } else {
            return null;
        }
    }

    /**
     * Orders by number, highest first. With card numbers from 2 to 14 the subtraction cannot
     * overflow.
     */
    public static class SortBigToSmallNumberComparator implements Comparator<IskambilModel> {
        @Override
        public int compare(IskambilModel iskambil_first, IskambilModel iskambil_second) {
            return iskambil_second.number - iskambil_first.number;
        }
    }

    /**
     * Orders by number, lowest first; 3 before 9 because 3 - 9 is negative.
     */
    public static class SortSmallToBigNumberComparator implements Comparator<IskambilModel> {
        @Override
        public int compare(IskambilModel iskambil_first, IskambilModel iskambil_second) {
            return iskambil_first.number - iskambil_second.number;
        }
    }

    /**
     * The context must be a BaseGameActivity, or the cast throws. The static delays are rescaled
     * from the speed preference, so a speed of 2 gives 1000, 1500, 80 and 300 ms. The hand count
     * preference is parsed as an integer, which throws on a non-numeric string.
     */
    public BaseBatakGame(Context context) {
        super(context);
        this.context = context;
        this.activity = (BaseGameActivity) context;
        HANDLER_DELAY = (int) ((500) * PreferencesUtils.getPreferredGameVelocityValue(context));
        HANDLER_LONG_DELAY = (int) ((750) * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DELAY = (int) ((40) * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DURATION = (int) ((150) * PreferencesUtils.getPreferredGameVelocityValue(context));

        // Replaces the default of 5.
        totalhandCount = Integer.parseInt(PreferencesUtils.getPreferredHandCount(context));
        kozKesilemeli = PreferencesUtils.getPreferredKozOption(context);

        internetStatus = activity.getHasInternetString();
        closeEvents = ProfileInfoSharedPreferences.getCloseEvents(context);

        cards = new ArrayList<IskambilModel>();
        allDroppedCards = new ArrayList<IskambilModel>();
        players = new ArrayList<Player>();
        bundle = new Bundle();
        bundle.putString("game", "game");
    }

    /**
     * Constructor used for inflation from XML. It repeats the full setup of the one-argument
     * constructor, so any change to that setup must be made in all three constructors.
     */
    public BaseBatakGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (BaseGameActivity) context;
        HANDLER_DELAY = (int) ((500) * PreferencesUtils.getPreferredGameVelocityValue(context));
        HANDLER_LONG_DELAY = (int) ((750) * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DELAY = (int) ((40) * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DURATION = (int) ((150) * PreferencesUtils.getPreferredGameVelocityValue(context));

        totalhandCount = Integer.parseInt(PreferencesUtils.getPreferredHandCount(context));
        kozKesilemeli = PreferencesUtils.getPreferredKozOption(context);

        internetStatus = activity.getHasInternetString();
        closeEvents = ProfileInfoSharedPreferences.getCloseEvents(context);

        cards = new ArrayList<IskambilModel>();
        allDroppedCards = new ArrayList<IskambilModel>();
        players = new ArrayList<Player>();

        bundle = new Bundle();
        bundle.putString("game", "game");
    }

    /**
     * Same setup again for inflation with a default style attribute.
     */
    public BaseBatakGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.activity = (BaseGameActivity) context;
        HANDLER_DELAY = (int) ((500) * PreferencesUtils.getPreferredGameVelocityValue(context));
        HANDLER_LONG_DELAY = (int) ((750) * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DELAY = (int) ((40) * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DURATION = (int) ((150) * PreferencesUtils.getPreferredGameVelocityValue(context));

        totalhandCount = Integer.parseInt(PreferencesUtils.getPreferredHandCount(context));
        kozKesilemeli = PreferencesUtils.getPreferredKozOption(context);

        internetStatus = activity.getHasInternetString();
        closeEvents = ProfileInfoSharedPreferences.getCloseEvents(context);

        cards = new ArrayList<IskambilModel>();
        allDroppedCards = new ArrayList<IskambilModel>();
        players = new ArrayList<Player>();

        bundle = new Bundle();
        bundle.putString("game", "game");

    }
}
