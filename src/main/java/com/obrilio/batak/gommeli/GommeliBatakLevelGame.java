/*
 * Runs one level of a three-seat Batak game in which four cards are dealt face down, the winning
 * bidder takes them into hand and sets four cards aside, and the level's missions decide success.
 * A hand starts in startNewHand and moves through the delayed nextBid loop. There tryBidIsOver
 * ends bidding and either opens the human's trump and card-exchange dialogs or lets the AI pick
 * trump and discards; afterPassTrumpCardType then starts play. Each postDropCard either passes the
 * turn or, after three cards, scores the trick; checkHandOver then adds up the points, updates the
 * missions and calls checkGameOver. Seat 0 is the human, and seats 1 and 2 map to competitors
 * index seat - 1, an offset every competitor lookup relies on.
 */
package com.obrilio.batak.gommeli;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.Animations;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.BatakLevelActivity;
import com.obrilio.batak.R;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.BidSelectionLayout;
import com.obrilio.batak.components.ChangeCardLayout;
import com.obrilio.batak.components.OwnGommeliIskambilView;
import com.obrilio.batak.components.RankingDialog;
import com.obrilio.batak.components.RateMePopup;
import com.obrilio.batak.components.ReverseCardDialog;
import com.obrilio.batak.components.ScoreInfoDialog;
import com.obrilio.batak.components.TrumpSelectLayout;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.gameplay.CardSelectionAI;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

public class GommeliBatakLevelGame extends BaseBatakGame {

    /**
     * Seat numbers double as turn values; turn cycles 0, 1, 2, and competitor seats map to
     * competitors.get(seat - 1).
     */
    public static final int OWN_TURN = 0;
    public static final int FIRST_COMP_TURN = 1;
    public static final int SECOND_COMP_TURN = 2;
    /**
     * A trick is complete when this many cards are on the table, one per seat.
     */
    public static final int TOTAL_DROPPED_CARD_PER_HAND = 3;
    public static final int TOTAL_PLAYER_COUNT = 3;
    public static final int TOTAL_CARD_PER_HAND = 16;
    /**
     * Bid forced on a player when all three pass; the human's "ciz" choice instead jumps straight
     * to 14 and sets isWaiting.
     */
    public static final int MIN_BID = 7;
    public static final int MIN_CIZ_BID = 14;
    /**
     * Cards taken from the top of the deck before dealing and kept in invisibleCards for the
     * winning bidder.
     */
    public static final int TOTAL_INVISIBLE_CARD_COUNT = 4;
    private ChangeCardLayout changeCardLayout;
    private Player me;
    private ArrayList<Player> competitors = new ArrayList<>();
    /**
     * The face-down cards of the current hand; they are shown through ReverseCardDialog and merged
     * into the bidder's hand.
     */
    private ArrayList<IskambilModel> invisibleCards = new ArrayList<>();
    /**
     * Cards the bidder sets aside. For the human they come through addNewSelectedCard; for an AI
     * bidder they are replaced by CardSelectionAI's choice. In both cases they are added to
     * allDroppedCards before play.
     */
    private ArrayList<IskambilModel> selectedDroppedCards = new ArrayList<>();
    /**
     * Child indexes of the human's selected card views; onChanged only goes ahead when exactly
     * four are present.
     */
    private ArrayList<Integer> selectedCardIndexes = new ArrayList<>();
    /**
     * Debounce flag: a second tap within HANDLER_LONG_DELAY of an accepted one is ignored.
     */
    private boolean isBidClicked = false;
    /**
     * Receives the human's bid: 0 means pass, -1 means "ciz", and any other value is the bid
     * itself.
     */
    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout.OnBidSelectedListener() {
        @Override
        public void onSelected(int selectedBid) {
            isGameResume = true;
            if (!isBidClicked) {
                isBidClicked = true;
                if (selectedBid != 0) {
                    whoBid = getTurn();
                    // Decision codes are shared by all players: 0 undecided, 1 has bid, 2 passed;
                    // findPassCount and findNotDecisionCount count them.
                    me.setDecison(1);
                    if (selectedBid == -1) { //ciz
                        // isWaiting makes tryBidIsOver end bidding at once and makes checkGameOver
                        // end the level after this hand.
                        isWaiting = true;
                        bid = 14;
                        arrowsLayout.setBidsForGommeli(getTurn(), "14");
                    } else {
                        bid = selectedBid;
                        arrowsLayout.setBidsForGommeli(getTurn(), selectedBid + "");
                    }
                } else {
                    me.setDecison(2);
                    arrowsLayout.setBidsForGommeli(getTurn(), context.getString(R.string.pass));
                }
                // The turn moves past the human before nextBid, so tryBidIsOver can recover the
                // bidder with getPreviousTurn.
                nextTurn();
                nextBid();
            }
            // The flag is cleared after the delay whether or not this tap was accepted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBidClicked = false;
                }
            }, HANDLER_LONG_DELAY);
        }
    };
    private boolean isTrumpCardSelected = false;
    /**
     * Receives the human's trump suit after they win the bid, then opens the card exchange.
     */
    private TrumpSelectLayout.OnTrumpSelectedListener onTrumpSelectedListener = new TrumpSelectLayout.OnTrumpSelectedListener() {
        @Override
        public void onSelected(int trumpType) {
            if (!isTrumpCardSelected) {
                isTrumpCardSelected = true;
                setTrumpCardType(trumpType);
                passTrumpCardType();
                setTurn(whoBid);
                ((BatakLevelActivity) context).setTrumpImage(getTrumpCardType()); //Aşağıda selection açılınca tekrar setlenyor zaten.
                // Own card views of type 0 become type -2 with their own click listener before
                // ChangeCardLayout is shown.
                setClickListenerForOwnCardViews();

                changeCardLayout = new ChangeCardLayout(activity, onChangeCardListener, GommeliBatakLevelGame.this,0);
                changeCardLayout.show();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTrumpCardSelected = false;
                }
            }, HANDLER_LONG_DELAY);
        }
    };

    private boolean isChangeCardClicked = false;
    /**
     * Confirms the human's four discards: those cards leave the hand, the face-down cards join it,
     * the hand views are rebuilt, and the face-down cards are then shown.
     */
    private ChangeCardLayout.OnChangeCardListener onChangeCardListener = new ChangeCardLayout.OnChangeCardListener() {
        @Override
        public void onChanged() {
            if (!isChangeCardClicked) {
                isChangeCardClicked = true;
                // Exactly four selections are needed, the same number as the face-down cards taken
                // in, so the hand size stays the same; otherwise a warning toast is shown and
                // nothing changes.
                if (selectedCardIndexes.size() == 4) {
                    changeCardLayout.dismiss();
                    // The dialog is posted 200 ms later, so the hand below is already rebuilt when
                    // it appears; a failure to show it is only printed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);

                    for (int i = 0; i < selectedDroppedCards.size(); i++) {
                        me.removeSelectedOwnCardForGommeli(selectedDroppedCards.get(i));
                    }
                    for (int i = 0; i < invisibleCards.size(); i++) {
                        me.addCard(invisibleCards.get(i));
                    }

                    // Every own card view is removed and redrawn from the updated hand, rather
                    // than patching single views.
                    removeAllGommeliCardViews();
                    me.addCardsToScreen(false);

                } else {
                    BaseActivity.showToast(context, context.getString(R.string.selecteCardWarning), Toast.LENGTH_LONG);
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isChangeCardClicked = false;
                }
            }, HANDLER_LONG_DELAY);
        }
    };
    /**
     * Called once the face-down cards have been viewed; gives the turn to the bidder and starts
     * play.
     */
    private ReverseCardDialog.OnReverseCardDialogListener onReverseCardDialogListener = new ReverseCardDialog.OnReverseCardDialogListener() {
        @Override
        public void done() {

            setTurn(whoBid);
            afterPassTrumpCardType();
        }
    };

    /**
     * Restarts the whole level: totals, hand and bid counters and result fields go back to zero,
     * and a new attempt is counted.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void onRepeat() {
            // isPending is set by checkHandOver after the first hand; the rewarded rate popup is
            // shown once and the flag is cleared.
            if(isPending){
                isPending = false;
                RateMePopup.showRewarded((BaseActivity)context);
            }
            shownAdCount = 0;
            //Prepare the game
            ownTotalPoint = 0;
            firstCompTotalPoint = 0;
            secondCompTotalPoint = 0;
            handCount = 0;
            totalBidCount = 0;
            needBidCount = 0;
            gameSuccess = false;
            gameScore = 0;
            tryScore = 0;
            overall = 0;
            setTryCountAdShown(false);

            // Each replay counts as one more attempt; checkGameOver uses this count to pick the
            // bonus.
            ProfileInfoSharedPreferences.setTryCount(context,ProfileInfoSharedPreferences.getTryCount(context) + 1);

            ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(-1);

            initializeGameMissions();
            startNewHand();
        }
    };

    /**
     * Continues the same level with the next hand and keeps the running totals.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void onNext() {
            if(isPending){
                isPending = false;
                RateMePopup.showRewarded((BaseActivity)context);
            }
            startNewHand();
        }
    };

    /**
     * Counts players still undecided (decision 0) across both competitors and the human.
     */
    private int findNotDecisionCount() {
        int number = 0;
        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 0) {
                number++;
            }
        }
        if (me.getDecison() == 0) {
            number++;
        }
        return number;
    }

    /**
     * Counts players who passed (decision 2); a value of 3 means nobody bid.
     */
    private int findPassCount() {
        int number = 0;
        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 2) {
                number++;
            }
        }
        if (me.getDecison() == 2) {
            number++;
        }
        return number;
    }

    public ArrayList<Player> getCompetitors() {
        return competitors;
    }

    @Override
    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public Player getMe() {
        return me;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;
    }

    private int getCompetitorTrump() {
        // Picks the suit with the most cards in the bidding competitor's hand; whoBid must be 1 or
        // 2 here.
        return (BidSelectionAI.getTypeWhichIsMaxCount(BidSelectionAI.cardCountsInOneCardType((competitors.get(whoBid - 1).getCards()))));
    }

    /**
     * Returns the smaller of the human's leads over each competitor. For example, totals 30, 20
     * and 25 give leads 10 and 5 and a result of 5. The starting value of 1000 caps the result, so
     * two leads above 1000 still give 1000.
     */
    private int getPointDiffrence() {
        ArrayList<Integer> pointDifferences = new ArrayList<>();
        pointDifferences.add(ownTotalPoint - firstCompTotalPoint);
        pointDifferences.add(ownTotalPoint - secondCompTotalPoint);
        int pointDiff = 1000;
        for (int i = 0; i < pointDifferences.size(); i++) {
            if (pointDifferences.get(i) < pointDiff) {
                pointDiff = pointDifferences.get(i);
            }
        }
        return pointDiff;
    }

    /**
     * Counts competitors with a strictly higher total. Ties do not lower the human's place, and
     * the place is this count plus one.
     */
    private int getPointOrder() {
        ArrayList<Integer> firstPlaceChecker = new ArrayList<>();
        int myPoint = ownTotalPoint;
        firstPlaceChecker.add(firstCompTotalPoint);
        firstPlaceChecker.add(secondCompTotalPoint);
        int result = 0;
        for (int i = 0; i < firstPlaceChecker.size(); i++) {
            if (myPoint < firstPlaceChecker.get(i)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Moves the turn past every player whose decision is 2. At least one player must not have
     * passed, or this loop would not end. nextBid calls tryBidIsOver first, and that call ends
     * bidding when all three have passed.
     */
    private void jumpThePassedPlayers() {
        boolean isPassedPlayer = true;
        while (isPassedPlayer) {
            if (getTurn() == OWN_TURN) {
                if (me.getDecison() == 2) {
                    nextTurn();
                    isPassedPlayer = true;
                } else {
                    isPassedPlayer = false;
                }
            } else {
                if (competitors.get(getTurn() - 1).getDecison() == 2) {
                    nextTurn();
                    isPassedPlayer = true;
                } else {
                    isPassedPlayer = false;
                }
            }
        }
        arrowsLayout.nextArrowForGommeli(getTurn());
    }

    /**
     * One step of the bidding loop. It ends bidding if tryBidIsOver says so. Otherwise it asks the
     * human through BidSelectionLayout, or, after a delay, lets the AI bid and runs again through
     * the handler.
     */
    private void nextBid() {
        if (tryBidIsOver()) {
            return;
        }
        jumpThePassedPlayers();
        int bidder = getTurn();
        if (bidder == 0) {
            // The current bid is passed to the layout; the answer comes back through
            // onBidSelectedListener.
            BidSelectionLayout bidSelectionLayout = new BidSelectionLayout(context, onBidSelectedListener, this, bid, 2);
            bidSelectionLayout.show();
        } else {
            isGameResume = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bidder == -1) {
                        return;
                    } else {
                        if (bidder != 0) {    // 0 ise teklif sıram vurdu. 1 - 2 ise bilgisayarlar
                            // The AI raises only if its estimate of winnable tricks beats the
                            // current bid; an equal or lower estimate counts as a pass.
                            int howManyHandYouCanWin = BidSelectionAI.hopeHowManyHandYouCanWin(bid, competitors.get(bidder - 1).getCards(), getGameMode());
                            if (howManyHandYouCanWin > bid) {
                                bid = howManyHandYouCanWin;
                                whoBid = bidder;
                                arrowsLayout.setBidsForGommeli(bidder, bid + "");
                                competitors.get(bidder - 1).setDecison(1);
                            } else {
                                competitors.get(bidder - 1).setDecison(2);
                                arrowsLayout.setBidsForGommeli(bidder, context.getString(R.string.pass));
                            }
                        }
                    }
                    // Both an AI bid and an AI pass advance the turn before the next step, which
                    // the bid-end checks in tryBidIsOver rely on.
                    nextTurn();
                    nextBid();
                }
            }, HANDLER_LONG_DELAY * 2);
        }
    }

    /**
     * onChanged checks the size of selectedCardIndexes but removes the cards held in
     * selectedDroppedCards, so both lists have to be kept in step by the callers of these methods.
     */
    public void addNewSelectedCard(IskambilModel iskambilModel) {
        selectedDroppedCards.add(iskambilModel);
    }

    public void removeSelectedCard(IskambilModel iskambilModel) {
        selectedDroppedCards.remove(iskambilModel);
    }

    public void addNewIndex(int index) {
        selectedCardIndexes.add(index);
    }

    public void removeIndex(int index) {
        // Boxing the index makes remove(Object) drop the matching value rather than the element at
        // that position.
        selectedCardIndexes.remove(new Integer(index));
    }

    public ArrayList<Integer> getSelectedCardIndexes() {
        return selectedCardIndexes;
    }

    /**
     * Removes every own card view. i only moves past views that stay, because removeView shifts
     * later children down. For example, children A, G1, G2, B end as A, B after four passes, with
     * i at 1 for both removals.
     */
    private void removeAllGommeliCardViews() {
        int childCount = getChildCount();
        for (int i = 0, track = 0; track < childCount; track++) {
            if (getChildAt(i) instanceof OwnGommeliIskambilView) {
                removeView(getChildAt(i));
            } else {
                i++;
            }
        }
    }

    private void removeSelectedCardViews() {
        ArrayList<BaseIskambilView> hideItems = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliIskambilView) {
                OwnGommeliIskambilView iv = (OwnGommeliIskambilView) getChildAt(i);
                if (iv.getCardType() == -1) {
                    iv.setCardType(2);
                    hideItems.add(iv);
                }
            }
        }
        Animations.animateRemoveTransitionX(context, hideItems, -BatakApplication.getMetrics(context).widthPixels, GommeliBatakLevelGame.this, 2 * GONE_TRANSITION_DURATION, 2 * GONE_TRANSITION_DELAY);
    }

    /**
     * Marks own card views of type 0 as type -2 and makes each its own click listener; views of
     * other types are left as they are.
     */
    private void setClickListenerForOwnCardViews() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OwnGommeliIskambilView) {
                OwnGommeliIskambilView iv = (OwnGommeliIskambilView) getChildAt(i);
                if (iv.getCardType() == 0) {
                    iv.setCardType(-2);
                    iv.setOnClickListener(iv);
                }
            }
        }
    }

    /**
     * Sends the given seat and the current bid to the activity for display.
     */
    public void setBid(int whoBid) {
        ((BatakLevelActivity) context).setBid(whoBid, bid);
    }

    @Override
    public void initializePlayers() {

        // Seats are fixed here; players holds them in seat order 0, 1, 2, and that list is given
        // to BatakRules.whoWinsTheHand with the table cards.
        me = new Player(context, this, OWN_TURN);
        Player competitor1 = new Player(context, this, FIRST_COMP_TURN);
        Player competitor2 = new Player(context, this, SECOND_COMP_TURN);
        competitors.add(competitor1);
        competitors.add(competitor2);
        players.add(me);
        players.add(competitor1);
        players.add(competitor2);

    }

    @Override
    public void nextTurn() {
        turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    @Override
    public int getPreviousTurn(int turn) {
        // Adding TOTAL_PLAYER_COUNT keeps the modulo non-negative: seat 0 gives 2, and seat 2
        // gives 1.
        return ((turn - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT);
    }

    /**
     * The trump layout opens after HANDLER_LONG_DELAY; its choice arrives in
     * onTrumpSelectedListener.
     */
    public void openTrumpSelectionLayout() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new TrumpSelectLayout(context, GommeliBatakLevelGame.this, onTrumpSelectedListener).show();
            }
        }, HANDLER_LONG_DELAY);
    }

    /**
     * Copies the chosen trump suit into every player.
     */
    @Override
    public void passTrumpCardType() {
        this.me.setTrumpCradType(trumpCardType);
        for (int i = 0; i < competitors.size(); i++) {
            this.competitors.get(i).setTrumpCradType(trumpCardType);
        }
    }

    /**
     * Handles a card that has just reached the table from the given seat. It marks the card type 1
     * and moves its view in the child list, then either passes the turn or scores the trick.
     */
    @Override
    public void postDropCard(BaseIskambilView cardView, int seat) {
        this.clearAllSaturation();
        cardView.setCardType(1);
        int currentIndex = indexOfChild(cardView);
        int dropCardCount = getDropCardsCount();
        // The view is moved only when it is not already the first child.
        if (currentIndex > 0) {
            removeViewAt(currentIndex);
            addView(cardView, dropCardCount - 1);
        }
        // With three cards down the trick is decided. The turn is -1 during the collection delay
        // and then goes to the winner, who leads the next trick.
        if (dropCardCount == TOTAL_DROPPED_CARD_PER_HAND) {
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
            }, HANDLER_LONG_DELAY);
        } else {
            // Mid-trick, the turn goes to the seat after the one that dropped, not the seat after
            // the stored turn.
            nextTurn(seat);
            startNewMove();
        }
    }

    /**
     * Gives the move to the current seat unless the hand is over. A competitor plays through
     * preDropCard. For the human, unplayable cards are marked, and the auto-drop preference may
     * play a card for them.
     */
    private void startNewMove() {
        if (!checkHandOver()) {
            arrowsLayout.nextArrowForGommeli(turn);
            if (getTurn() != 0) {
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
     * Decides whether bidding has ended and, if so, fixes the bidder and starts trump selection.
     * Three endings are checked in order: everyone passed, a bid of 16 or "ciz", or two passes
     * with nobody undecided. A true result stops nextBid.
     */
    private boolean tryBidIsOver() {
        // All passed: each pass moves the turn on by one, so the turn is back at the seat that
        // opened bidding, and that seat is forced to play at MIN_BID.
        if (findPassCount() == 3) {
            bid = MIN_BID;
            whoBid = getTurn();
            setBid(whoBid);
            arrowsLayout.goneBidTexts();
            arrowsLayout.nextArrowForGommeli(whoBid);
            if (whoBid == OWN_TURN) {
                openTrumpSelectionLayout();
            } else {
                // An AI bidder picks the trump and its discards and takes the face-down cards into
                // its hand.
                setTrumpCardType(getCompetitorTrump());
                selectedDroppedCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(trumpCardType, competitors.get(whoBid - 1).getCards());
                competitors.get(whoBid - 1).setCards(CardSelectionAI.getCompetitorNewCardsForGommeliDroppedCards(selectedDroppedCards, competitors.get(whoBid - 1).getCards(), invisibleCards));
                // With this preference on, afterPassTrumpCardType runs only when the reverse-card
                // dialog reports done; otherwise it runs at once.
                if(PreferencesUtils.getPreferredShowGomulu(context)){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                } else {
                    afterPassTrumpCardType();
                }


            }
            return true;
        } else if (bid == 16 || isWaiting) {
            whoBid = getPreviousTurn(getTurn());
            setBid(whoBid);
            setTurn(whoBid);
            arrowsLayout.goneBidTexts();
            arrowsLayout.nextArrowForGommeli(whoBid);
            if (whoBid == OWN_TURN) {
                openTrumpSelectionLayout();
            } else {
                setTrumpCardType(getCompetitorTrump());
                selectedDroppedCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(trumpCardType, competitors.get(whoBid - 1).getCards());
                competitors.get(whoBid - 1).setCards(CardSelectionAI.getCompetitorNewCardsForGommeliDroppedCards(selectedDroppedCards, competitors.get(whoBid - 1).getCards(), invisibleCards));
                if(PreferencesUtils.getPreferredShowGomulu(context)){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                } else {
                    afterPassTrumpCardType();
                }


            }
            return true;
        } else if ((findPassCount() == 2) && (findNotDecisionCount() == 0)) {
            setBid(whoBid);
            setTurn(whoBid);
            arrowsLayout.goneBidTexts();
            arrowsLayout.nextArrowForGommeli(whoBid);
            if (whoBid == OWN_TURN) {
                //Koz secmek icin ekran acilacak.
                openTrumpSelectionLayout();
            } else {
                //Kozu yapay zeka belirleyecek.
                setTrumpCardType(getCompetitorTrump());
                selectedDroppedCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak(trumpCardType,competitors.get(whoBid - 1).getCards());
                competitors.get(whoBid - 1).setCards(CardSelectionAI.getCompetitorNewCardsForGommeliDroppedCards(selectedDroppedCards, competitors.get(whoBid - 1).getCards(), invisibleCards));
                if(PreferencesUtils.getPreferredShowGomulu(context)){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);
                } else {
                    afterPassTrumpCardType();
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Ends the level when "ciz" was played, the planned hand count was reached, or all four
     * missions are met. It then checks the place and point-lead missions, awards points on success
     * and shows the final ranking. Returns true when the level ended.
     */
    public boolean checkGameOver() {
        if (isWaiting || (handCount == totalhandCount) || (bidMission != 0 && totalBidMission != 0 && orderMission != 0 && pointDifferenceMission != 0)) {
            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_play_game_finished", bundle);
            }
            isGameResume = false;
            // After a human "ciz", the human's total is replaced by 1000 or -1000, depending on
            // whether this hand's point is above zero.
            if (isWaiting && whoBid == myTurn) {
                if (me.calculateCompPoint() > 0) {
                    ownTotalPoint = 1000;
                } else {
                    ownTotalPoint = -1000;
                }
            }

            // Place is 1-based and is 1 when no competitor is strictly ahead. orderMission needs a
            // place no worse than game.order, and the point-lead mission is checked only in first
            // place.
            int order = getPointOrder() + 1;
            if (game.order > -1) {
                if (game.order >= order) {
                    orderMission = 1;
                }
            }
            if (game.pointDifference > 0 && order == 1) {
                if (getPointDiffrence() >= game.pointDifference) {
                    pointDifferenceMission = 1;
                }
            }

            if (bidMission != 0 && totalBidMission != 0 && orderMission != 0 && pointDifferenceMission != 0) {
                tryCount = ProfileInfoSharedPreferences.getTryCount(context);
                tryScore = 0;
                // Bonus on top of game.score, by attempt: first try 2.5 times, second 1.8, third
                // 0.8, fourth 0.5, fifth 0.3. Each try after the first pays only when game.star is
                // at least the try number; later tries get nothing. For example, score 100 on the
                // first try adds 350 points in all.
                overall = calculateWinChance(tryCount, game.star);

                switch (tryCount) {
                    case 1:
                        tryScore = (int) ((0.50f * 5f) * game.score);
                        break;
                    case 2:
                        if (game.star > 1) {
                            tryScore = (int) (1.80f * game.score);
                        }
                        break;
                    case 3:
                        if (game.star > 2) {
                            tryScore = (int) (0.80f * game.score);
                        }
                        break;
                    case 4:
                        if (game.star > 3) {
                            tryScore = (int) (0.50f * game.score);
                        }
                        break;
                    case 5:
                        if (game.star > 4) {
                            tryScore = (int) (0.30f * game.score);
                        }
                        break;
                }

                gameSuccess = true;
                gameScore = game.score;
                activity.addPlayerPoint(game.score + tryScore);

                // A won level raises the level count and sets the try count to zero, so the next
                // level counts attempts from the start.
                ProfileInfoSharedPreferences.setLevelCount(context, ProfileInfoSharedPreferences.getLevelCount(context) + 1);
                ProfileInfoSharedPreferences.setIsTryCountAdShownForThisLevel(context, false);

                ((BatakLevelActivity) activity).setGamesToFirebase(tryCount);
                ProfileInfoSharedPreferences.setTryCount(context, 0);
                ((BatakLevelActivity) activity).setLevelOverallAndTryCountToFirebase(overall);

            } else {
                // On failure the try count is only read for the score dialog; it grows again when
                // the level is replayed.
                tryCount = ProfileInfoSharedPreferences.getTryCount(context);
                gameSuccess = false;
            }

            // A stored value of 0 falls back to 2, which also keeps the modulo below from dividing
            // by zero; with 2, ads are considered after even-numbered hands.
            int adFreq = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if (adFreq == 0) {
                adFreq = 2;
            }

            if (handCount % adFreq == 0) {
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_1", bundle);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // shownAdCount counts ads shown in this game and caps them at
                        // getAdShowCountInGame. onRepeat resets it to 0.
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            if (closeEvents == 0) {
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_2", bundle);
                            }
                            shownAdCount++;
                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }



            // Type 1 is used for the final ranking and gets onShowScoreTableListener, which opens
            // ScoreInfoDialog; display errors are only printed.
            try {
                RankingDialog.build(context, 1, gameMode, handCount, totalhandCount,
                        ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, -1, onShowScoreTableListener
                ).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Runs only once droppedCardsCount reaches TOTAL_CARD_COUNT. It adds each player's hand points
     * to their total, updates the bid missions, then either ends the level or shows the
     * between-hands ranking. Returns true in both cases.
     */
    public boolean checkHandOver() {
        if (droppedCardsCount == TOTAL_CARD_COUNT) {

            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_play_hand_finished", bundle);
            }
            ownTotalPoint += me.calculateCompPoint();
            firstCompTotalPoint += competitors.get(0).calculateCompPoint();
            secondCompTotalPoint += competitors.get(1).calculateCompPoint();

            // A hand counts toward the bid missions only if the human was the bidder and their
            // hand point is positive; it also counts toward needBidCount when the bid reached
            // game.bid.
            if (whoBid == myTurn && me.calculateCompPoint() > 0) {
                totalBidCount++;
                if (game.bid <= bid) {
                    needBidCount++;
                }
            }
            if (game.bid > -1) {
                if (needBidCount >= game.needBidCount) {
                    bidMission = 1;
                }
            }
            if (game.totalBidCount > 0) {
                if (totalBidCount >= game.totalBidCount) {
                    totalBidMission = 1;
                }
            }

            if (checkGameOver()) {
                return true;
            }

            // After the first hand, a user who has not accepted the rate popup and has started the
            // app more than six times gets it on the next repeat or next-hand tap.
            if(handCount == 1 && !ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) &&
                    ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6){
                isPending = true;
            }

            // Same ad pacing as at the end of the level: a stored 0 falls back to 2, and the ad
            // cap per game is checked when the delayed task runs.
            int adFreq = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if (adFreq == 0) {
                adFreq = 2;
            }
            if (handCount % adFreq == 0) {
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_1", bundle);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shownAdCount < ProfileInfoSharedPreferences.getAdShowCountInGame(context)) {
                            if (closeEvents == 0) {
                                FirebaseAnalytics.getInstance(context).logEvent(internetStatus+"_game_show_ads_2", bundle);
                            }
                            shownAdCount++;
                            activity.showMaxAd();
                        }
                    }
                }, 1000);
            }

            // Type 0 is the between-hands ranking, with listeners to replay the level or play the
            // next hand.
            try {
                RankingDialog.build(context, 0, gameMode, handCount, totalhandCount,
                        ownTotalPoint, firstCompTotalPoint, secondCompTotalPoint, -1, onRepeatGameListener, onNextHandGameListener
                ).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    /**
     * Keeps the first four deck cards as the face-down pile, then deals the rest round-robin;
     * returns the result of the human's hasAnyCardBiggerThanTen check.
     */
    @Override
    public boolean deliverCardsToPlayers() {
        // İlk 4 kart gomulu icin ayrılıyor
        for (int j = 0; j < TOTAL_INVISIBLE_CARD_COUNT; j++) {
            invisibleCards.add(cards.get(0));
            cards.remove(0);
        }

        // Card i*3 goes to the human, and cards i*3+1 and i*3+2 go to the competitors; with 48
        // cards left, each seat gets 16.
        for (int i = 0; i < cards.size() / TOTAL_PLAYER_COUNT; i++) {
            me.addCard(cards.get(i * TOTAL_PLAYER_COUNT));    //0 - 3 - 6 - 9 ... 45
            for (int j = 0; j < competitors.size(); j++) {
                competitors.get(j).addCard(cards.get(i * TOTAL_PLAYER_COUNT + j + 1));
            }
        }
        // The deck is released after dealing; resetObjects creates a new list for the next hand.
        cards.clear();
        cards = null;
        return me.hasAnyCardBiggerThanTen();
    }

    @Override
    protected void afterPassTrumpCardType() {
        setDroppedCardsBeforeGameStart();
        passTrumpCardType();
        ((BatakLevelActivity)context).setTrumpImage(getTrumpCardType());
        enableGommeliCardClicks();
        startNewMove();
    }

    @Override
    public void nextTurn(int turn) {
        // Sets the turn relative to the given seat, not the stored turn.
        this.turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    @Override
    protected void startNewHand() {
        isGameResume = true;
        super.startNewHand();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(PreferencesUtils.getPreferredSoundEffect(context)){
                    ((BaseActivity)context).playShuffingSound();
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
    public void resetObjects() {
        overall = 0;
        gameScore = 0;
        tryScore = 0;
        gameSuccess = false;

        isWaiting = false;
        gameMode = 3;
        bid = MIN_BID;
        // Starts at 4 rather than 0, the same count as the cards the bidder sets aside before
        // play; checkHandOver compares it with TOTAL_CARD_COUNT.
        droppedCardsCount = 4;
        invisibleCards = new ArrayList<>();
        allDroppedCards = new ArrayList<>();
        // competitors and players are fresh lists, so they stay empty until initializePlayers
        // fills them.
        competitors = new ArrayList<>();
        selectedDroppedCards = new ArrayList<>();
        selectedCardIndexes = new ArrayList<>();
        players = new ArrayList<>();
        cards = new ArrayList<>();

        // Errors from these activity calls, including a failed cast, are printed so the reset
        // still completes.
        try {
            ((BatakLevelActivity) context).clearTrumpImage();
            clearBids();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearBids() {
        ((BatakLevelActivity) context).clearPointsAndBids();
    }

    /**
     * Credits the trick to the winning seat and shows that player's updated point on the activity.
     */
    public void setPoint(int whoWin) {
        if (whoWin == 0) {
            me.addPoint();
            ((BatakLevelActivity) context).setPoint(whoWin, me.getCompPoint());
        } else {
            competitors.get(whoWin - 1).addPoint();
            ((BatakLevelActivity) context).setPoint(whoWin, competitors.get(whoWin - 1).getCompPoint());
        }
    }

    /**
     * Adds the bidder's discards to allDroppedCards and flags every card in that list as dropped.
     */
    private void setDroppedCardsBeforeGameStart(){
        allDroppedCards.addAll(selectedDroppedCards);
        for(int i = 0; i < allDroppedCards.size(); i++){
            allDroppedCards.get(i).isDroppedCard = true;
        }
    }

    /**
     * Opens ScoreInfoDialog with the mission results. startIndex is 0 for level 1; otherwise it is
     * the lastGameIndex of chapters.get(level - 2), so level 3 reads index 1.
     */
    private RankingDialog.OnShowScoreTableListener onShowScoreTableListener = new RankingDialog.OnShowScoreTableListener() {
        @Override
        public void show() {
            int startIndex = 0;
            if(game.level == 1){
                startIndex = 0;
            } else {
                startIndex = ((BatakApplication)((Activity) context).getApplication()).chapters.get(game.level - 2).lastGameIndex;
            }

            try {
                ScoreInfoDialog.build(context, game, chapter, startIndex,
                        onNextGameListener, onRepeatGameListener, getBidMission(), getTotalBidMission(), getOrderMission(), getPointDifferenceMission(),
                        gameSuccess, gameScore, tryScore, tryCount, overall
                ).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Moves on by having the activity set up a new game.
     */
    private ScoreInfoDialog.OnNextGameListener onNextGameListener = new ScoreInfoDialog.OnNextGameListener() {

        @Override
        public void onNext() {
            ((BatakLevelActivity)activity).initializeGame();
        }
    };

    /**
     * Set right after the super call; listeners and the casts to BatakLevelActivity read it.
     */
    private Context context;

    /**
     * Starts the first hand, then reads the level, its hand count and its chapter from the
     * activity, counts a new attempt and sets up the missions. All three constructors repeat these
     * steps, so a change to one belongs in all three.
     */
    public GommeliBatakLevelGame(Context context) {
        super(context);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity)activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity)activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity)activity).getGame();
        chapter = ((BatakLevelActivity)activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context,ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity)activity).setLevelOverallAndTryCountToFirebase(-1);

        initializeGameMissions();
    }

    /**
     * Same setup as the one-argument constructor, for inflation from layout XML.
     */
    public GommeliBatakLevelGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity)activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity)activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity)activity).getGame();
        chapter = ((BatakLevelActivity)activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context,ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity)activity).setLevelOverallAndTryCountToFirebase(-1);

        initializeGameMissions();
    }

    /**
     * Same setup again, with a default style attribute.
     */
    public GommeliBatakLevelGame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        startNewHand();
        totalhandCount = ((BatakLevelActivity)activity).getGame().handCount;
        kozKesilemeli = ((BatakLevelActivity)activity).getGame().kozKesilmeli;
        game = ((BatakLevelActivity)activity).getGame();
        chapter = ((BatakLevelActivity)activity).getChapter();

        ProfileInfoSharedPreferences.setTryCount(context, ProfileInfoSharedPreferences.getTryCount(context) + 1);
        ((BatakLevelActivity)activity).setLevelOverallAndTryCountToFirebase(-1);

        initializeGameMissions();
    }
}
