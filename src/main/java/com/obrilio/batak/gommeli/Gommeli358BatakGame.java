/*
 * Runs a three-seat Gommeli 3-5-8 game on the board, hand by hand. startNewHand fixes targets from
 * the seat on turn and shows the deal. It then works through the queue of exchanges planned from
 * the previous hand's surplus, one at a time with a delay. When the queue is empty the 8 seat
 * names trump and lays down four cards, which afterPassTrumpCardType records as dropped before
 * play starts. startNewMove and postDropCard then alternate until every card is down, and
 * checkHandOver turns tricks into surplus, which updates the totals and feeds the next hand's
 * exchanges.
 */
package com.obrilio.batak.gommeli;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.BatakActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.ChangeCardLayout;
import com.obrilio.batak.components.OwnGommeliI358skambilView;
import com.obrilio.batak.components.RankingDialog;
import com.obrilio.batak.components.RateMePopup;
import com.obrilio.batak.components.ReverseCardDialog;
import com.obrilio.batak.components.TrumpSelectLayout;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.gameplay.CardSelectionAI;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

/*
 *  Gommeli 3-5-8: three seats, sixteen cards each and four buried. There is no bidding: the seat
 *  on turn takes the target of 8 tricks, names trump, takes the buried cards and lays four down;
 *  the next seats take 5 and 3. A seat's tricks minus its target is its surplus (or debt), added
 *  to its total. From the second hand on, a seat with surplus gives a seat in debt that many of
 *  its cards and takes as many of the debtor's highest cards back.
 */
public class Gommeli358BatakGame extends BaseBatakGame {

    public static final int TOTAL_PLAYER_COUNT = 3;
    public static final int TOTAL_INVISIBLE_CARD_COUNT = 4;
    public static final int OWN_TURN = 0;
    /**
     * Targets in play order from the 8 seat: the seat on turn gets 8, the next 5 and the one after
     * 3, together the sixteen tricks of a hand.
     */
    public static final int[] TARGETS = {8, 5, 3};

    protected Player me;
    /**
     * Seats 1 and 2, held at list positions 0 and 1; getPlayer maps a seat to them.
     */
    protected ArrayList<Player> competitors = new ArrayList<>();
    /**
     * Marking state for the open ChangeCardLayout, filled through the public add and remove
     * methods. openCardMarking replaces both lists, and the confirm button checks selectedCards
     * against selectableCardCount.
     */
    protected ArrayList<Integer> selectedCardIndexes = new ArrayList<>();
    protected ArrayList<IskambilModel> selectedCards = new ArrayList<>();
    protected int selectableCardCount;
    /**
     * Target tricks indexed by seat.
     */
    protected int[] targets = new int[TOTAL_PLAYER_COUNT];
    // surplus (or debt, negative) of each seat in the last hand
    protected int[] surplus = new int[TOTAL_PLAYER_COUNT];
    /**
     * The four buried cards dealt off the top of the deck; they go to the 8 seat when it names
     * trump.
     */
    private ArrayList<IskambilModel> invisibleCards = new ArrayList<>();
    /**
     * The four cards the 8 seat laid down; they are added to allDroppedCards when play starts.
     */
    private ArrayList<IskambilModel> laidDownCards = new ArrayList<>();
    // pending exchanges: {from, to, count}
    private ArrayList<int[]> exchanges = new ArrayList<>();
    /**
     * Counts redraws of the own hand in the current exchange round. It is passed to incoming card
     * views and reset by planExchanges.
     */
    private int exchangeWave;
    /**
     * Seat holding the 8 target, who names trump and leads the first trick.
     */
    private int eightSeat;
    private ChangeCardLayout changeCardLayout;
    /**
     * Set once a marking is confirmed, so repeated presses of the button do nothing.
     */
    private boolean isChanging;

    public Gommeli358BatakGame(Context context) {
        super(context);
        // Begins the first hand as soon as the board is built.
        startNewHand();
    }

    public ArrayList<Integer> getSelectedCardIndexes() {
        return selectedCardIndexes;
    }

    public int getSelectableCardCount() {
        return selectableCardCount;
    }

    public void addNewIndex(int index) {
        selectedCardIndexes.add(index);
    }

    public void removeIndex(int index) {
        selectedCardIndexes.remove(Integer.valueOf(index));
    }

    public void addNewSelectedCard(IskambilModel card) {
        selectedCards.add(card);
    }

    public void removeSelectedCard(IskambilModel card) {
        selectedCards.remove(card);
    }

    /**
     * Seat 0 is the user; seats 1 and 2 are competitors 0 and 1.
     */
    private Player getPlayer(int seat) {
        return seat == OWN_TURN ? me : competitors.get(seat - 1);
    }

    @Override
    public void initializePlayers() {
        me = new Player(context, this, OWN_TURN);
        competitors.add(new Player(context, this, 1));
        competitors.add(new Player(context, this, 2));
        players.add(me);
        // Positions in players match seat numbers, which the dealing by i % 3 relies on.
        players.addAll(competitors);
    }

    @Override
    public boolean deliverCardsToPlayers() {
        // The first four deck cards become the buried cards before any dealing.
        for (int i = 0; i < TOTAL_INVISIBLE_CARD_COUNT; i++) {
            invisibleCards.add(cards.remove(0));
        }
        for (int i = 0; i < cards.size(); i++) {
            // Deals round robin: card i goes to seat i % 3.
            players.get(i % TOTAL_PLAYER_COUNT).addCard(cards.get(i));
        }
        // The deck reference is dropped after dealing, and resetObjects creates a fresh list for
        // the next hand.
        cards = null;
        return me.hasAnyCardBiggerThanTen();
    }

    @Override
    public void resetObjects() {
        isWaiting = false;
        gameMode = GOMMELI_358_MODE;
        // the four cards laid down count as dropped: the hand ends at 4 + 16 tricks of 3
        droppedCardsCount = TOTAL_INVISIBLE_CARD_COUNT;
        // A new allDroppedCards means the master-card checks of the computer seats start each hand
        // from an empty history.
        allDroppedCards = new ArrayList<>();
        invisibleCards = new ArrayList<>();
        laidDownCards = new ArrayList<>();
        competitors = new ArrayList<>();
        players = new ArrayList<>();
        cards = new ArrayList<>();
        selectedCardIndexes = new ArrayList<>();
        selectedCards = new ArrayList<>();
        // Clearing the header views is best effort: any failure there is printed and the reset
        // goes on.
        try {
            ((BatakActivity) context).clearTrumpImage();
            ((BatakActivity) context).clearPointsAndBids();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTurn() {
        // Seats wrap modulo three, so seat 2 is followed by seat 0.
        turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    @Override
    public void nextTurn(int turn) {
        this.turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    @Override
    public int getPreviousTurn(int turn) {
        // Adding the seat count first keeps the result non-negative, so seat 0 gives 2.
        return (turn - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }

    @Override
    protected void startNewHand() {
        super.startNewHand();
        // the seat on turn takes the 8, the next ones the 5 and the 3
        eightSeat = getTurn();
        // whoBid is set to the 8 seat, since this mode has no bidding.
        whoBid = eightSeat;
        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            // Example: eightSeat 2 gives targets[2] = 8, targets[0] = 5 and targets[1] = 3.
            targets[(eightSeat + i) % TOTAL_PLAYER_COUNT] = TARGETS[i];
        }
        // Showing the hand and targets waits HANDLER_DELAY, and planning exchanges waits twice
        // that again, so the deal is on screen before any exchange begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseActivity) context).playShuffingSound();
                }
                me.addCardsToScreen();
                for (int seat = 0; seat < TOTAL_PLAYER_COUNT; seat++) {
                    arrowsLayout.setBidsForGommeli(seat, targets[seat] + "");
                    ((BatakActivity) context).setBid(seat, targets[seat]);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        planExchanges();
                        nextExchange();
                    }
                }, HANDLER_DELAY * 2);
            }
        }, HANDLER_DELAY);
    }

    /*
     * Pairs each seat with surplus with the seats in debt, from the last hand.
     */
    private void planExchanges() {
        // The queue and wave counter are reset every hand, so no exchange carries over.
        exchanges = new ArrayList<>();
        exchangeWave = 0;
        // While handCount is below 2 there is no previous hand. The queue stays empty and
        // nextExchange goes straight to naming trump.
        if (handCount < 2) {
            return;
        }
        int[] debt = new int[TOTAL_PLAYER_COUNT];
        for (int seat = 0; seat < TOTAL_PLAYER_COUNT; seat++) {
            // Debt is the deficit as a positive number; seats with surplus get 0.
            debt[seat] = Math.max(0, -surplus[seat]);
        }
        // Givers are matched greedily in seat order, each count capped by what the giver has left
        // and what the debtor still owes. Example: surplus {3,-1,-2} gives debt {0,1,2} and the
        // exchanges {0,1,1} then {0,2,2}.
        for (int from = 0; from < TOTAL_PLAYER_COUNT; from++) {
            int left = surplus[from];
            for (int to = 0; to < TOTAL_PLAYER_COUNT && left > 0; to++) {
                int count = Math.min(left, debt[to]);
                if (count > 0) {
                    exchanges.add(new int[]{from, to, count});
                    left -= count;
                    debt[to] -= count;
                }
            }
        }
    }

    private void nextExchange() {
        // An empty queue ends the exchange round and moves on to trump.
        if (exchanges.isEmpty()) {
            nameTrump();
            return;
        }
        // The exchange is removed before it runs, so each one is done once and the chain advances.
        final int[] exchange = exchanges.remove(0);
        if (exchange[0] == OWN_TURN) {
            // the user marks the cards to give
            arrowsLayout.nextArrowForGommeli(OWN_TURN);
            // The listener runs only after exactly exchange[2] cards are confirmed. It schedules
            // the next exchange itself, so the chain waits for the user.
            openCardMarking(exchange[2], exchange[2] + " kart seçip verin", new ChangeCardLayout.OnChangeCardListener() {
                @Override
                public void onChanged() {
                    exchange(exchange[0], exchange[1], new ArrayList<>(selectedCards));
                    nextExchangeLater();
                }
            });
        } else {
            // A computer giver hands over its lowest cards by number.
            exchange(exchange[0], exchange[1], lowest(getPlayer(exchange[0]).getCards(), exchange[2]));
            nextExchangeLater();
        }
    }

    /**
     * Each step waits HANDLER_LONG_DELAY so the moved cards can be seen.
     */
    private void nextExchangeLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextExchange();
            }
        }, HANDLER_LONG_DELAY);
    }

    /*
     * from gives the cards to to, and takes as many of to's highest cards back.
     */
    protected void exchange(int from, int to, ArrayList<IskambilModel> given) {
        Player giver = getPlayer(from);
        Player debtor = getPlayer(to);
        // The debtor's highest cards are picked before the given ones arrive, so it never hands
        // back a card it has just received.
        ArrayList<IskambilModel> taken = highest(debtor.getCards(), given.size());
        for (IskambilModel card : given) {
            giver.removeSelectedOwnCard(card);
            debtor.addCard(card);
        }
        for (IskambilModel card : taken) {
            debtor.removeSelectedOwnCard(card);
            giver.addCard(card);
        }
        // Only an exchange touching the user redraws the own hand. When the user gave, the
        // incoming cards are those taken from the debtor; when the user was the debtor, they are
        // the given cards.
        if (from == OWN_TURN) {
            redrawOwnCards(taken, to);
        } else if (to == OWN_TURN) {
            redrawOwnCards(given, from);
        }
    }

    /**
     * Sorts a copy with SortSmallToBigNumberComparator, leaving the caller's list untouched.
     */
    private static ArrayList<IskambilModel> sortedByNumber(ArrayList<IskambilModel> cards) {
        ArrayList<IskambilModel> sorted = new ArrayList<>(cards);
        Collections.sort(sorted, new SortSmallToBigNumberComparator());
        return sorted;
    }

    /**
     * count must not exceed the list size, or subList throws IndexOutOfBoundsException.
     */
    static ArrayList<IskambilModel> lowest(ArrayList<IskambilModel> cards, int count) {
        return new ArrayList<>(sortedByNumber(cards).subList(0, count));
    }

    static ArrayList<IskambilModel> highest(ArrayList<IskambilModel> cards, int count) {
        ArrayList<IskambilModel> sorted = sortedByNumber(cards);
        // Takes the last count cards of the sorted copy. Example: numbers {3,9,12,14} with count 2
        // give 12 and 14.
        return new ArrayList<>(sorted.subList(sorted.size() - count, sorted.size()));
    }

    private void removeOwnCardViews() {
        // Walks backwards so that removing a view does not shift the indexes still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof OwnGommeliI358skambilView) {
                removeViewAt(i);
            }
        }
    }

    /*
     * Draws the own hand again; the cards that came in arrive from the side of the seat they came
     * from, in this exchange's wave.
     */
    private void redrawOwnCards(ArrayList<IskambilModel> incoming, int fromSeat) {
        removeOwnCardViews();
        // The hand is re-sorted with sortCards before layout, so each view's index matches its
        // place.
        me.setCards(sortCards(me.getCards()));
        ArrayList<IskambilModel> hand = me.getCards();
        for (int i = 0; i < hand.size(); i++) {
            IskambilModel card = hand.get(i);
            // Cards in incoming get the arrival arguments: the current wave and the seat they came
            // from.
            if (incoming.contains(card)) {
                addView(new OwnGommeliI358skambilView(context, this, card, 0, i, hand.size(), me, true, exchangeWave,
                        fromSeat, false));
            } else {
                addView(new OwnGommeliI358skambilView(context, this, card, 0, i, hand.size(), me, false, OWN_TURN, false));
            }
        }
        // The wave grows after each redraw, so a later exchange is told apart from an earlier one.
        exchangeWave++;
    }

    /*
     * Own cards become selectable (card type -2); the layout's button confirms exactly count of them.
     */
    private void openCardMarking(final int count, String text, final ChangeCardLayout.OnChangeCardListener onDone) {
        // Each opening starts an empty selection for exactly count cards.
        selectableCardCount = count;
        selectedCardIndexes = new ArrayList<>();
        selectedCards = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliI358skambilView) {
                OwnGommeliI358skambilView view = (OwnGommeliI358skambilView) getChildAt(i);
                view.setCardType(-2);
                // The touch listener is removed and the view itself set as click listener, so taps
                // go to its click handling instead.
                view.setOnTouchListener(null);
                view.setOnClickListener(view);
            }
        }
        isChanging = false;
        changeCardLayout = new ChangeCardLayout(activity, new ChangeCardLayout.OnChangeCardListener() {
            @Override
            public void onChanged() {
                if (isChanging) {
                    return;
                }
                // A wrong count shows a message and leaves the layout open for another try.
                if (selectedCards.size() != count) {
                    BaseActivity.showToast(context, count + " kart seçmelisiniz.", 1);
                    return;
                }
                // The guard is set before dismissing, and card types and clicks are restored
                // before onDone, so the callback sees a closed, frozen selection.
                isChanging = true;
                changeCardLayout.dismiss();
                resetGommeli358CardTypes();
                disableGommeli358CardClicks();
                onDone.onChanged();
            }
        }, this, OWN_TURN);
        changeCardLayout.setText(text);
        changeCardLayout.show();
    }

    private void nameTrump() {
        // Control goes back to the 8 seat for naming trump.
        setTurn(eightSeat);
        arrowsLayout.nextArrowForGommeli(eightSeat);
        if (eightSeat == OWN_TURN) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new TrumpSelectLayout(context, Gommeli358BatakGame.this, new TrumpSelectLayout.OnTrumpSelectedListener() {
                        @Override
                        public void onSelected(int trumpCardType) {
                            // The user's trump is set before burying, so the marking happens with
                            // trump known.
                            setTrumpCardType(trumpCardType);
                            ((BatakActivity) context).setTrumpImage(trumpCardType);
                            buryOwnCards();
                        }
                    }).show();
                }
            }, HANDLER_LONG_DELAY);
        } else {
            Player bidder = getPlayer(eightSeat);
            // A computer 8 seat takes its longest suit as trump, with ties going to the lower suit
            // index.
            setTrumpCardType(BidSelectionAI.getTypeWhichIsMaxCount(BidSelectionAI.cardCountsInOneCardType(bidder.getCards())));
            // It lays down four cards from its hand before the buried cards are added, then keeps
            // the rest together with all four buried cards.
            laidDownCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(trumpCardType, bidder.getCards());
            bidder.setCards(CardSelectionAI.getCompetitorNewCardsForGommeliDroppedCards(laidDownCards,
                    bidder.getCards(), invisibleCards));
            // The buried cards are shown only when that preference is on; either path ends in
            // afterPassTrumpCardType.
            if (PreferencesUtils.getPreferredShowGomulu(context)) {
                showBuriedCards();
            } else {
                afterPassTrumpCardType();
            }
        }
    }

    private void buryOwnCards() {
        openCardMarking(TOTAL_INVISIBLE_CARD_COUNT, "4 kart seçip gömün", new ChangeCardLayout.OnChangeCardListener() {
            @Override
            public void onChanged() {
                // A copy is kept, so later changes to the selection list do not alter the
                // laid-down cards.
                laidDownCards = new ArrayList<>(selectedCards);
                for (IskambilModel card : laidDownCards) {
                    me.removeSelectedOwnCardForGommeli(card);
                }
                // The buried cards join the hand only after the four marked ones are removed.
                for (IskambilModel card : invisibleCards) {
                    me.addCard(card);
                }
                // The whole hand is redrawn from the player's cards.
                removeOwnCardViews();
                me.addCardsToScreen(false);
                showBuriedCards();
            }
        });
    }

    private void showBuriedCards() {
        try {
            // Play starts only from the dialog's done callback.
            ReverseCardDialog.build(activity, invisibleCards, new ReverseCardDialog.OnReverseCardDialogListener() {
                @Override
                public void done() {
                    afterPassTrumpCardType();
                }
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void passTrumpCardType() {
        // Every seat is told the trump, including the user.
        for (Player player : players) {
            player.setTrumpCradType(trumpCardType);
        }
    }

    @Override
    protected void afterPassTrumpCardType() {
        // Marking the laid-down cards as dropped lets the computer seats count them as gone when
        // they look for master cards.
        for (IskambilModel card : laidDownCards) {
            card.isDroppedCard = true;
            allDroppedCards.add(card);
        }
        passTrumpCardType();
        ((BatakActivity) context).setTrumpImage(trumpCardType);
        // The 8 seat leads the first trick.
        setTurn(eightSeat);
        enableGommeli358CardClicks();
        startNewMove();
    }

    private void startNewMove() {
        // Each move first checks whether the hand has ended, which also scores it.
        if (checkHandOver()) {
            return;
        }
        arrowsLayout.nextArrowForGommeli(turn);
        if (getTurn() != OWN_TURN) {
            competitors.get(getTurn() - 1).preDropCard();
        } else {
            // On the user's turn, cards that cannot be played are coloured, and with auto drop
            // preferred the board plays for the user.
            setCanNotDropCardsColor(me.getCards());
            if (PreferencesUtils.getPreferredAutoDrop(context)) {
                autoDropForFirstPlayer();
            }
        }
    }

    @Override
    public void postDropCard(BaseIskambilView view, int seat) {
        clearAllSaturation();
        view.setCardType(1);
        int index = indexOfChild(view);
        int cardCount = getDropCardsCount();
        // The played view moves to child index cardCount - 1, so dropped views sit at the bottom
        // of the drawing order in the order they were played.
        if (index > 0) {
            removeViewAt(index);
            addView(view, cardCount - 1);
        }
        // The third card completes the trick.
        if (cardCount == TOTAL_PLAYER_COUNT) {
            final int winner = BatakRules.whoWinsTheHand(trumpCardType, getDropCards(), players);
            getPlayer(winner).addPoint();
            ((BatakActivity) context).setPoint(winner, getPlayer(winner).getCompPoint());
            animateDroppedCards(winner);
            // During the delay no seat is on turn; afterwards the winner leads the next trick.
            setTurn(-1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);
        } else {
            // Otherwise the seat after the one that just played is next.
            nextTurn(seat);
            startNewMove();
        }
    }

    protected boolean checkHandOver() {
        // The hand ends once dropped cards reach TOTAL_CARD_COUNT, counting the four laid down.
        if (droppedCardsCount != TOTAL_CARD_COUNT) {
            return false;
        }
        if (closeEvents == 0) {
            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_finished", bundle);
        }
        for (int seat = 0; seat < TOTAL_PLAYER_COUNT; seat++) {
            // Example: target 5 with 7 tricks gives +2, and target 8 with 6 tricks gives -2. These
            // values stay in surplus for the next hand's exchanges.
            surplus[seat] = getPlayer(seat).getCompPoint() - targets[seat];
        }
        ownTotalPoint += surplus[0];
        firstCompTotalPoint += surplus[1];
        secondCompTotalPoint += surplus[2];
        handScored();
        // After the last hand, checkGameOver shows the final ranking instead of the hand ranking.
        if (checkGameOver()) {
            return true;
        }
        // After the first hand the rating popup is queued under these conditions, and the
        // next-hand listener shows it.
        if (handCount == 1 && !ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context)
                && ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
            isPending = true;
        }
        try {
            // Ranking of type 0 between hands; its listeners start the next hand or restart the
            // game.
            RankingDialog.build(context, 0, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint,
                    secondCompTotalPoint, -1, onRepeatGameListener, onNextHandGameListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true tells startNewMove to stop.
        return true;
    }

    // what a level board counts after each hand
    protected void handScored() {
    }

    // Seats with a higher total than the user's: 0 is first, 2 is last.
    protected int getPointOrder() {
        int order = 0;
        // Only strictly higher totals count, so a tie leaves the user ahead. Example: own 3, first
        // 5, second 3 gives 1.
        if (firstCompTotalPoint > ownTotalPoint) {
            order++;
        }
        if (secondCompTotalPoint > ownTotalPoint) {
            order++;
        }
        return order;
    }

    protected boolean checkGameOver() {
        if (handCount != totalhandCount) {
            return false;
        }
        isGameResume = false;
        int order = getPointOrder();
        // Example: a preferred hand count of "5" gives (5 + 1) / 2 = 3, so first place earns 15,
        // second 6 and last 0.
        int handCountPoint = (Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2;
        int earned = order == 0 ? handCountPoint * 5 : order == 1 ? handCountPoint * 2 : 0;
        // Any place but last is logged as a win.
        FirebaseAnalytics.getInstance(context).logEvent(order == 2 ? "lose" : "win", bundle);
        activity.incrementPlayerEvent(activity.getString(order == 2 ? R.string.lost_event : R.string.won_event));
        if (earned > 0) {
            activity.addPlayerPoint(earned);
        }
        try {
            RankingDialog.build(context, 1, gameMode, handCount, totalhandCount, ownTotalPoint, firstCompTotalPoint,
                    secondCompTotalPoint, -1, onRepeatGameListener, onNextHandGameListener, 0, 0, earned,
                    order == 0 ? 5 : order == 1 ? 2 : 0).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected void restart() {
        ownTotalPoint = 0;
        firstCompTotalPoint = 0;
        secondCompTotalPoint = 0;
        // Clearing surplus means a restarted game plans no exchanges from the old one.
        surplus = new int[TOTAL_PLAYER_COUNT];
        handCount = 0;
        startNewHand();
    }

    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            restart();
        }
    };

    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            // A pending rating popup is shown once, before the next hand starts.
            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }
            startNewHand();
        }
    };
}
