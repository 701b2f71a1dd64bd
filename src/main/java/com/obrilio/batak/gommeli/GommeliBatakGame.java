/*
 * A three-player trick-taking game view that runs a full hand from deal to score. Dealing sets
 * four cards aside as a hidden pile and splits the rest evenly among the human (seat 0) and two
 * computer players (seats 1 and 2). Bidding then chains through nextBid and tryBidIsOver: the
 * human answers a BidSelectionLayout, and computers answer in delayed Handler posts. The contract
 * winner picks trump and swaps four cards with the hidden pile before play moves through
 * startNewMove and postDropCard. When every card is down, checkHandOver and checkGameOver add up
 * points, unlock achievements, may show ads and open a RankingDialog. The shared fields turn, bid,
 * whoBid and isWaiting carry state between these steps, so the callbacks must run in this order.
 */
package com.obrilio.batak.gommeli;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.batak.Animations;
import com.obrilio.batak.AppData;
import com.obrilio.batak.BatakActivity;
import com.obrilio.batak.BatakApplication;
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
import com.obrilio.batak.components.TrumpSelectLayout;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gameplay.BidSelectionAI;
import com.obrilio.batak.gameplay.CardSelectionAI;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class GommeliBatakGame extends BaseBatakGame {

    /**
     * Number of cards on the table that closes a trick; postDropCard compares the drop count
     * against it.
     */
    public static final int TOTAL_PLAYER_COUNT = 3;
    public static final int TOTAL_DROPPED_CARD_PER_HAND = 3;
    /**
     * Size of the hidden pile that deliverCardsToPlayers fills from the front of the deck.
     */
    public static final int TOTAL_INVISIBLE_CARD_COUNT = 4;
    /**
     * A bid that reaches this value ends bidding at once in tryBidIsOver's second branch.
     */
    public static final int TOTAL_CARD_PER_HAND = 16;

    /**
     * Bid recorded when the human chooses the -1 option; it also sets isWaiting, which ends the
     * game after this hand and scores it as ±1000 in checkGameOver.
     */
    public static final int MIN_CIZ_BID = 14;
    /**
     * Contract forced on the player whose turn it is when all three players pass; resetObjects
     * also starts each hand's bid at 7.
     */
    public static final int MIN_BID = 7;

    /**
     * Seat numbers double as turn values; a competitor's index in the competitors list is always
     * its seat minus one.
     */
    public static final int OWN_TURN = 0;
    public static final int FIRST_COMP_TURN = 1;
    public static final int SECOND_COMP_TURN = 2;

    private Context context;
    private Player me;
    private ArrayList<Player> competitors = new ArrayList<>();
    /**
     * The hidden pile; the contract winner's hand absorbs these cards after four cards are chosen
     * to discard.
     */
    private ArrayList<IskambilModel> invisibleCards = new ArrayList<>();
    /**
     * Cards the contract winner discards; card views fill it for the human, and CardSelectionAI
     * replaces it for a computer.
     */
    private ArrayList<IskambilModel> selectedDroppedCards = new ArrayList<>();
    /**
     * Hand positions the human has marked; onChanged accepts the exchange only when exactly four
     * are present.
     */
    private ArrayList<Integer> selectedCardIndexes = new ArrayList<>();

    /**
     * Each constructor calls startNewHand, which schedules the deal display and the first bid
     * through Handler delays.
     */
    public GommeliBatakGame(Context context) {
        super(context);
        this.context = context;
        startNewHand();
    }

    public GommeliBatakGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startNewHand();
    }

    public GommeliBatakGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        startNewHand();
    }

    public void addNewIndex(int index) {
        selectedCardIndexes.add(index);
    }

    public ArrayList<Integer> getSelectedCardIndexes() {
        return selectedCardIndexes;
    }

    /**
     * Wrapping in an Integer makes ArrayList pick remove(Object), which deletes that value rather
     * than the element at that position.
     */
    public void removeIndex(int index) {
        selectedCardIndexes.remove(new Integer(index));
    }

    public void addNewSelectedCard(IskambilModel iskambilModel) {
        selectedDroppedCards.add(iskambilModel);
    }

    public void removeSelectedCard(IskambilModel iskambilModel) {
        selectedDroppedCards.remove(iskambilModel);
    }

    /**
     * Counts players whose decision is 2, the value stored on a pass, across both competitors and
     * the human; the result ranges from 0 to 3.
     */
    private int findPassCount() {
        int count = 0;

        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 2) {
                count++;
            }
        }

        if (this.me.getDecison() == 2) {
            count++;
        }

        return count;
    }

    /**
     * Counts players still at decision 0, meaning no bid or pass recorded in this auction yet;
     * tryBidIsOver needs this to be zero before two passes can end bidding.
     */
    private int findNotDecisionCount() {
        int count = 0;
        for (int i = 0; i < competitors.size(); i++) {
            if (competitors.get(i).getDecison() == 0) {
                count++;
            }
        }
        if (this.me.getDecison() == 0) {
            count++;
        }
        return count;
    }

    /**
     * Advances the turn past every player whose decision is 2 and then points the arrow at the
     * first player still in the auction. The loop stops only when it finds such a player, so it
     * relies on nextBid running tryBidIsOver first, which returns before all three have passed.
     */
    private void jumpThePassedPlayers() {

        while (true) {

            boolean isOnePassedPlayer = false;

            if (this.getTurn() == 0) {
                if (this.me.getDecison() == 2) {
                    isOnePassedPlayer = true;
                }
            } else if (this.competitors.get(this.getTurn() - 1).getDecison() == 2) {
                isOnePassedPlayer = true;
            }

            if (isOnePassedPlayer)
                this.nextTurn();
            else {
                this.arrowsLayout.nextArrowForGommeli(this.getTurn());
                break;
            }

        }

    }

    /**
     * Runs one auction step and chains itself: after each answer the turn advances and nextBid is
     * called again, until tryBidIsOver reports the end. For the human it opens a
     * BidSelectionLayout whose listener continues the chain; for a computer it posts the answer
     * after twice HANDLER_LONG_DELAY.
     */
    private void nextBid() {

        if (tryBidIsOver()) {
            return;
        }

        jumpThePassedPlayers();

        if (this.getTurn() == OWN_TURN) {

            BidSelectionLayout bsl = new BidSelectionLayout(this.context, this.onBidSelectedListener, this,
                    this.bid, 2);
            bsl.show();
        } else {
            // Sets isGameResume before the computer's delayed answer; the human listener sets the
            // same flag.
            this.isGameResume = true;

            // Captures the seat now, because the turn field may change before the delayed Runnable
            // runs.
            final int bidTurn = this.getTurn();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A captured turn of -1 is the value postDropCard sets between tricks; such a
                    // post ends here without bidding or advancing.
                    if (bidTurn == -1) {
                        return;
                    }

                    if (bidTurn != 0) {
                        // The computer raises only when its own estimate for its cards beats the
                        // current bid, and then bids exactly that estimate. For example, with bid
                        // 8 and an estimate of 10 the bid becomes 10; with an estimate of 8 it
                        // passes.
                        int compThinkOfBid = BidSelectionAI.hopeHowManyHandYouCanWin
                                (GommeliBatakGame.this.bid,
                                        GommeliBatakGame.this.competitors.get(bidTurn - 1).getCards(),
                                        GommeliBatakGame.this.getGameMode());

                        if (compThinkOfBid > GommeliBatakGame.this.bid) {
                            GommeliBatakGame.this.bid = compThinkOfBid;
                            GommeliBatakGame.this.whoBid = bidTurn;
                            GommeliBatakGame.this.arrowsLayout.setBidsForGommeli(bidTurn, GommeliBatakGame.this
                                    .bid + "");
                            GommeliBatakGame.this.competitors.get(bidTurn - 1).setDecison(1);
                        } else {
                            competitors.get(bidTurn - 1).setDecison(2);
                            GommeliBatakGame.this.arrowsLayout.setBidsForGommeli(bidTurn,
                                    GommeliBatakGame.this.context.getString(R.string.pass));
                        }
                    }
                    GommeliBatakGame.this.nextTurn();
                    GommeliBatakGame.this.nextBid();
                }
            }, HANDLER_LONG_DELAY * 2);
        }
    }

    /**
     * Decides whether bidding is over and, if so, starts the trump step for the winner; it returns
     * true when bidding has ended. Three endings exist: all three passed, the bid hit
     * TOTAL_CARD_PER_HAND or the human chose the 14 option, or two passed and nobody is still
     * undecided. A human winner gets the trump picker, while a computer winner picks trump and
     * exchanges cards at once.
     */
    private boolean tryBidIsOver() {
        if (this.findPassCount() == 3) {
            // The turn here has already moved on from the third pass, and that player takes the
            // contract at MIN_BID, so no setTurn is needed in this branch.
            this.whoBid = this.getTurn();
            this.bid = MIN_BID;
            this.setBid(whoBid);

            this.arrowsLayout.goneBidTexts();

            this.arrowsLayout.nextArrowForGommeli(this.whoBid);

            // Computer contract path: trump is the suit the winner holds most of, the AI discards,
            // and its hand is rebuilt from the remaining cards plus the hidden pile.
            if (this.whoBid == OWN_TURN) {

                this.openTrumpSelectionLayout();

            } else {
                setTrumpCardType(getCompetitorTrump());

                //Bilgisayar bu kartları bırakıyor
                selectedDroppedCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak
                        (trumpCardType, this.competitors.get(whoBid - 1).getCards());

                //Rakibin yeni kart dağıtımı yapılıyor
                competitors.get(whoBid - 1).setCards(CardSelectionAI
                        .getCompetitorNewCardsForGommeliDroppedCards(selectedDroppedCards,
                                competitors.get(whoBid - 1).getCards(), invisibleCards));

                // When the preference is on, the hidden pile is shown in a ReverseCardDialog after
                // 200 ms, and its done() callback continues to afterPassTrumpCardType. Otherwise
                // play starts immediately.
                if (PreferencesUtils.getPreferredShowGomulu(context)) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Exceptions from building or showing the dialog are only printed,
                                // so play would not continue from this path.
                                ReverseCardDialog dialog = ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener);
                                dialog.show();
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
        } else if (this.bid == GommeliBatakGame.TOTAL_CARD_PER_HAND
                || this.isWaiting) {

            // nextTurn has already moved past the deciding bidder, so the previous seat is the
            // winner. For example, the human at seat 0 bids 16, the turn becomes 1, and
            // getPreviousTurn(1) gives 0.
            this.whoBid = this.getPreviousTurn(this.getTurn());
            this.setBid(whoBid);
            // Unlike the first branch, the turn has passed the winner and must be set back to
            // them.
            this.setTurn(whoBid);

            this.arrowsLayout.goneBidTexts();

            this.arrowsLayout.nextArrowForGommeli(this.whoBid);

            if (this.whoBid == OWN_TURN) {

                this.openTrumpSelectionLayout();

            } else {
                setTrumpCardType(getCompetitorTrump());

                //Bilgisayar bu kartları bırakıyor
                selectedDroppedCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak
                        (trumpCardType, this.competitors.get(whoBid - 1).getCards());

                //Rakibin yeni kart dağıtımı yapılıyor
                competitors.get(whoBid - 1).setCards(CardSelectionAI
                        .getCompetitorNewCardsForGommeliDroppedCards(selectedDroppedCards,
                                competitors.get(whoBid - 1).getCards(), invisibleCards));

                if (PreferencesUtils.getPreferredShowGomulu(context)) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ReverseCardDialog dialog = ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener);
                                dialog.show();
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
        } else if (this.findPassCount() == 2 && findNotDecisionCount() == 0) {

            // whoBid already holds the last raiser, set when that player raised, so only the turn
            // and display are updated.
            this.setBid(whoBid);
            this.setTurn(whoBid);

            this.arrowsLayout.goneBidTexts();

            this.arrowsLayout.nextArrowForGommeli(this.whoBid);

            if (this.whoBid == OWN_TURN) {

                this.openTrumpSelectionLayout();

            } else {
                setTrumpCardType(getCompetitorTrump());

                //Bilgisayar bu kartları bırakıyor
                selectedDroppedCards = CardSelectionAI.getCompetitorDroppedCardsForGommeliBatak
                        (trumpCardType, this.competitors.get(whoBid - 1).getCards());

                //Rakibin yeni kart dağıtımı yapılıyor
                competitors.get(whoBid - 1).setCards(CardSelectionAI
                        .getCompetitorNewCardsForGommeliDroppedCards(selectedDroppedCards,
                                competitors.get(whoBid - 1).getCards(), invisibleCards));

                if (PreferencesUtils.getPreferredShowGomulu(context)) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ReverseCardDialog dialog = ReverseCardDialog.build(activity, invisibleCards, onReverseCardDialogListener);
                                dialog.show();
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
     * Guards against double taps on the bid layout; it is cleared HANDLER_LONG_DELAY after each
     * tap.
     */
    private boolean isBidClicked = false;

    private BidSelectionLayout.OnBidSelectedListener onBidSelectedListener = new BidSelectionLayout
            .OnBidSelectedListener() {

        @Override
        public void onSelected(int selectedBid) {

            GommeliBatakGame.this.isGameResume = true;

            if (!isBidClicked) {

                isBidClicked = true;

                if (selectedBid != 0) {
                    GommeliBatakGame.this.whoBid = GommeliBatakGame.this.getTurn();
                    GommeliBatakGame.this.me.setDecison(1);

                    if (selectedBid == -1) {

                        // isWaiting makes tryBidIsOver end bidding at the next step and makes
                        // checkGameOver end the game after this hand.
                        GommeliBatakGame.this.isWaiting = true;
                        GommeliBatakGame.this.bid = MIN_CIZ_BID;

                        GommeliBatakGame.this.arrowsLayout.setBidsForGommeli
                                (getTurn(), MIN_CIZ_BID + "");
                    } else {
                        GommeliBatakGame.this.bid = selectedBid;
                        GommeliBatakGame.this.arrowsLayout.setBidsForGommeli
                                (getTurn(), selectedBid + "");
                    }

                } else {

                    GommeliBatakGame.this.me.setDecison(2);
                    GommeliBatakGame.this.arrowsLayout.setBidsForGommeli
                            (getTurn(), GommeliBatakGame.this.context.getString(R.string.pass));

                }

                GommeliBatakGame.this.nextTurn();
                GommeliBatakGame.this.nextBid();
            }

            // The reset is posted on every call, including ignored repeat taps, so the guard
            // always clears.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isBidClicked = false;
                }
            }, HANDLER_LONG_DELAY);

        }
    };

    /**
     * Shared start of trick play for both the human and computer contract paths. It records the
     * discards, gives trump to every player, shows the trump icon, enables card clicks and starts
     * the first move. It is reached through the ReverseCardDialog done() callback, or directly
     * when the computer won and the show preference is off.
     */
    @Override
    protected void afterPassTrumpCardType() {

        setDroppedCardsBeforeGameStart();

        passTrumpCardType();

        ((BatakActivity) this.context).setTrumpImage(this.getTrumpCardType());
        this.enableGommeliCardClicks();

        this.startNewMove();
    }

    /**
     * Guards the trump picker against repeated taps; it is cleared HANDLER_LONG_DELAY later.
     */
    private boolean isTrumpCardSelected = false;

    //Burada açılan pencereden bir koz seçilmesi beklenir.
    private TrumpSelectLayout.OnTrumpSelectedListener onTrumpSelectedListener = new
            TrumpSelectLayout.OnTrumpSelectedListener() {

        @Override
        public void onSelected(int trumpCardType) {

            if (!isTrumpCardSelected) {

                isTrumpCardSelected = true;

                GommeliBatakGame.this.setTrumpCardType(trumpCardType);

                GommeliBatakGame.this.passTrumpCardType();
                GommeliBatakGame.this.setTurn(GommeliBatakGame.this.whoBid);
                ((BatakActivity) GommeliBatakGame.this.context).setTrumpImage
                        (GommeliBatakGame.this.getTrumpCardType());

                GommeliBatakGame.this.setClickListenerForOwnCardViews();

                // Kart değişimi buradan başlayacak
                changeCardLayout = new ChangeCardLayout(activity, onChangeCardListener,
                        GommeliBatakGame.this,
                        OWN_TURN);

                changeCardLayout.show();
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTrumpCardSelected = false;
                }
            }, HANDLER_LONG_DELAY);

        }
    };

    /**
     * Only own card views with card type 0 are switched to -2 and made their own click listener,
     * so views with other types keep their current state.
     */
    private void setClickListenerForOwnCardViews() {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof OwnGommeliIskambilView) {
                OwnGommeliIskambilView igv = (OwnGommeliIskambilView) this.getChildAt
                        (i);
                if (igv.getCardType() == 0) {
                    igv.setCardType(-2);
                    igv.setOnClickListener(igv);
                }
            }
        }
    }

    /**
     * Kept as a field so onChanged can dismiss the layout it opened.
     */
    private ChangeCardLayout changeCardLayout;
    private boolean isChangeCardClicked = false;

    private ChangeCardLayout.OnChangeCardListener onChangeCardListener = new
            ChangeCardLayout
            .OnChangeCardListener() {
        @Override
        public void onChanged() {

            if (!isChangeCardClicked) {

                isChangeCardClicked = true;

                if (selectedCardIndexes.size() == 4) {

                    // Burada Yere Kapatılan Kartlar Penceresi Açılacak
                    changeCardLayout.dismiss();

                    // The posted dialog runs after this method finishes, so the hand swap below is
                    // already done when the hidden pile is shown; its done() then starts play.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ReverseCardDialog dialog = ReverseCardDialog.build
                                        (activity, invisibleCards, onReverseCardDialogListener);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);

                    // Burada eski kartlar siliniyor ve yeni kartlar ekleniyor

                    for (int i = 0; i < selectedDroppedCards.size(); i++) {
                        me.removeSelectedOwnCardForGommeli(selectedDroppedCards.get(i));
                    }

                    for (int i = 0; i < invisibleCards.size(); i++) {
                        me.addCard(invisibleCards.get(i));
                    }

                    removeAllGommeliCardViews();

                    // Burada kendi kartları oluşturuldu
                    me.addCardsToScreen(false);

                } else {
                    BaseActivity.showToast(GommeliBatakGame.this.context, GommeliBatakGame.this
                            .context.getString(R.string.selecteCardWarning), 1);
                }
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isChangeCardClicked = false;
                }
            }, HANDLER_LONG_DELAY);

        }
    };

    /**
     * The child count is read once and index moves on only when a child is kept, because each
     * removal shifts later children down. For example, with [A, own, B], A is kept (index 1), own
     * is removed so B moves to 1, and B is kept.
     */
    private void removeAllGommeliCardViews() {
        int index = 0;
        int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            if (this.getChildAt(index) instanceof OwnGommeliIskambilView) {
                this.removeView(this.getChildAt(index));
            } else {
                index++;
            }
        }
    }

    /**
     * Called when the hidden-pile dialog closes; it resets the turn to the contract winner before
     * trick play starts, since that player leads.
     */
    private ReverseCardDialog.OnReverseCardDialogListener onReverseCardDialogListener = new
            ReverseCardDialog.OnReverseCardDialogListener() {
        @Override
        public void done() {
            GommeliBatakGame.this.setTurn(whoBid);
            afterPassTrumpCardType();
        }
    };

    /**
     * Collects own card views with card type -1, sets them to 2, and slides them left by the
     * screen width through Animations.
     */
    private void removeSelectedCardViews() {

        ArrayList<BaseIskambilView> cardViews = new ArrayList<>();

        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof OwnGommeliIskambilView) {

                OwnGommeliIskambilView iv = (OwnGommeliIskambilView) this.getChildAt(i);

                if (iv.getCardType() == -1) {
                    iv.setCardType(2);
                    cardViews.add(iv);
                }
            }
        }

        Animations.animateRemoveTransitionX
                (this.context, cardViews, -BatakApplication.getMetrics
                                (this.context).widthPixels, this,
                        GONE_TRANSITION_DURATION * 2, GONE_TRANSITION_DELAY * 2);

    }

    @Override
    public int getGameMode() {
        return this.gameMode;
    }

    @Override
    public void resetObjects() {
        this.isWaiting = false;
        this.gameMode = 3;
        this.bid = 7;
        // The drop counter starts at 4 rather than 0; checkHandOver compares it with
        // TOTAL_CARD_COUNT.
        this.droppedCardsCount = 4;
        this.invisibleCards = new ArrayList<>();
        this.allDroppedCards = new ArrayList<>();
        this.competitors = new ArrayList<>();
        this.selectedDroppedCards = new ArrayList<>();
        this.selectedCardIndexes = new ArrayList<>();
        this.players = new ArrayList<>();
        this.cards = new ArrayList<>();
        try {
            ((BatakActivity) this.context).clearTrumpImage();
            this.clearBids();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postDropCard(BaseIskambilView cardView, final int seat) {

        this.clearAllSaturation();
        cardView.setCardType(1);
        int index = this.indexOfChild(cardView);
        int cardCount = this.getDropCardsCount();

        if (index > 0) {
            this.removeViewAt(index);
            this.addView(cardView, cardCount - 1);
        }

        if (cardCount == TOTAL_DROPPED_CARD_PER_HAND) {
            final int winner = BatakRules.whoWinsTheHand(this.trumpCardType, this
                    .getDropCards(), this.players);
            this.setPoint(winner);
            this.animateDroppedCards(winner);
            this.setTurn(-1);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTurn(winner);
                    startNewMove();
                }
            }, HANDLER_LONG_DELAY);
        } else {
            // Otherwise the next turn goes to the player after the one given in seat.
            this.nextTurn(seat);
            this.startNewMove();
        }
    }

    @Override
    protected void startNewHand() {
        super.startNewHand();

        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseActivity) context).playShuffingSound();
                }

                me.addCardsToScreen();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextBid();

                        if (!ProfileInfoSharedPreferences
                                .getIsKozKesilmeliMessageShown(context)) {
                            ProfileInfoSharedPreferences.setIsKozKesilmeliMessageShown
                                    (context, true);
                            BaseActivity.showToast(context, "Ayarlardan koz seçeneklerini değiştirebilirsiniz.", 2);
                        }
                    }
                }, HANDLER_DELAY * 2);

            }
        }, HANDLER_DELAY);
    }

    /**
     * Returns true and ends the move chain once droppedCardsCount equals TOTAL_CARD_COUNT;
     * otherwise it returns false and play continues. At hand end it adds each player's hand result
     * to the running totals and checks bid achievements. If the game is over, checkGameOver shows
     * the final dialog; otherwise an ad may be scheduled and the per-hand RankingDialog (type 0)
     * is shown.
     */
    public boolean checkHandOver() {

        if (this.droppedCardsCount == TOTAL_CARD_COUNT) {

            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_hand_finished", bundle);
            }

            this.ownTotalPoint += this.me.calculateCompPoint();
            this.firstCompTotalPoint += this.competitors.get(0).calculateCompPoint();
            this.secondCompTotalPoint += this.competitors.get(1).calculateCompPoint();

            // A made own bid increments madeBidCount, which feeds an achievement in checkGameOver.
            // A failed own bid sets hasLostBid, which blocks that achievement.
            if (this.whoBid == this.myTurn && this.me.calculateCompPoint() > 0) {

                // The threshold checks below are separate ifs, so higher bids also run the lower
                // ones. A made bid of 14 triggers the 14, 13 and 11 achievement calls.
                this.madeBidCount++;

                activity.unlockAchievement(activity.getString(R.string.welcome_batak), 2);

                if (this.bid >= MIN_CIZ_BID) {
                    activity.unlockAchievement(activity.getString(R.string.gommeli_batak_14), 40);
                }

                if (this.bid >= 13) {
                    activity
                            .unlockAndRevealAchievement(activity.getString(R.string
                                            .gommeli_batak_13),
                                    activity.getString(R.string.gommeli_batak_14),
                                    20);
                }

                if (this.bid >= 11) {
                    activity
                            .unlockAndRevealAchievement(activity.getString(R.string
                                            .gommeli_batak_11),
                                    activity.getString(R.string.gommeli_batak_13),
                                    5);
                }

            } else if (this.whoBid == this.myTurn && this.me.calculateCompPoint() < 0) {
                this.hasLostBid = true;
            }

            // When the game is over, checkGameOver has already shown its own final dialog, so the
            // per-hand dialog is skipped.
            if (checkGameOver()) {
                return true;
            }

            // Marks the rate prompt for the first hand only under these stored conditions; the
            // repeat and next-hand listeners show it and clear the flag.
            if (handCount == 1 && !ProfileInfoSharedPreferences
                    .getIsRewardedRatePopupPositiveButtonClicked(context)
                    && ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6) {
                isPending = true;
            }

            int adCount = ProfileInfoSharedPreferences.getAdShowHandCount(this.context);
            // A stored count of 0 is treated as 2, which also keeps the modulo below from dividing
            // by zero. With a count of 3, ads are scheduled on hands 3, 6, 9 and so on.
            if (adCount == 0)
                adCount = 2;

            if (handCount % adCount == 0) {

                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int maxAdShowCount = ProfileInfoSharedPreferences.getAdShowCountInGame(context);

                        // shownAdCount counts ads shown in this game and caps them at
                        // getAdShowCountInGame. The repeat listener sets it back to 0.
                        if (shownAdCount < maxAdShowCount) {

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
                RankingDialog.build(this.context, 0, this.gameMode, this
                        .handCount, this
                        .totalhandCount, this.ownTotalPoint, this.firstCompTotalPoint,
                        this.secondCompTotalPoint,
                        -1,
                        onRepeatGameListener, this.onNextHandGameListener).show();

            } catch (Exception e) {
                e.printStackTrace();
            }


            return true;
        } else {
            return false;
        }

    }

    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog
            .OnRepeatGameListener() {

        @Override
        public void onRepeat() {

            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }

            shownAdCount = 0;

            GommeliBatakGame.this.ownTotalPoint = 0;
            GommeliBatakGame.this.firstCompTotalPoint = 0;
            GommeliBatakGame.this.secondCompTotalPoint = 0;
            GommeliBatakGame.this.handCount = 0;
            GommeliBatakGame.this.startNewHand();
        }
    };

    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog
            .OnNextHandGameListener() {

        @Override
        public void onNext() {

            if (isPending) {
                isPending = false;
                RateMePopup.showRewarded((BaseActivity) context);
            }

            GommeliBatakGame.this.startNewHand();
        }
    };

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public ArrayList<Player> getCompetitors() {
        return this.competitors;
    }

    public Player getMe() {
        return this.me;
    }

    public void setCompetitors(ArrayList<Player> competitors) {
        this.competitors = competitors;
    }

    public void setMe(Player me) {
        this.me = me;
    }

    /**
     * Runs after every trick step. Unless the hand is over, it points the arrow at the current
     * seat. A computer seat is told to play, and for the human, unplayable cards are dimmed and
     * auto-drop runs if enabled.
     */
    private void startNewMove() {
        if (this.checkHandOver() == false) {
            this.arrowsLayout.nextArrowForGommeli(this.turn);

            if (this.getTurn() != OWN_TURN) {

                this.competitors.get(this.getTurn() - 1).preDropCard();

            } else {
                this.setCanNotDropCardsColor(this.me.getCards());

                if (PreferencesUtils.getPreferredAutoDrop(this.context)) {
                    this.autoDropForFirstPlayer();
                }
            }
        }
    }

    @Override
    public void nextTurn(int turn) {
        this.turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    @Override
    public void nextTurn() {
        this.turn = (this.turn + 1) % TOTAL_PLAYER_COUNT;
    }

    @Override
    public int getPreviousTurn(int turn) {
        // Adding the player count before the modulo keeps the result non-negative: seat 0 maps to
        // 2, not -1.
        return (turn - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }

    @Override
    public void initializePlayers() {
        this.me = new Player(context, this, OWN_TURN);
        Player firstComp = new Player(context, this, FIRST_COMP_TURN);
        Player secondComp = new Player(context, this, SECOND_COMP_TURN);

        this.competitors.add(firstComp);
        this.competitors.add(secondComp);

        this.players.add(me);
        this.players.add(firstComp);
        this.players.add(secondComp);
    }

    @Override
    public boolean deliverCardsToPlayers() {

        for (int i = 0; i < TOTAL_INVISIBLE_CARD_COUNT; i++) {
            this.invisibleCards.add(cards.get(0));
            cards.remove(0);
        }

        for (int i = 0; i < this.cards.size() / GommeliBatakGame.TOTAL_PLAYER_COUNT; i++) {
            me.addCard(this.cards.get(i * GommeliBatakGame.TOTAL_PLAYER_COUNT));
            for (int j = 0; j < this.competitors.size(); j++) {
                this.competitors.get(j).addCard(cards.get(i *
                        GommeliBatakGame.TOTAL_PLAYER_COUNT + j + 1));
            }
        }

        this.cards.clear();
        this.cards = null;

        return this.me.hasAnyCardBiggerThanTen();
    }

    /**
     * Gives one trick to the given seat and shows that player's updated count; seats 1 and 2 map
     * to competitors index 0 and 1.
     */
    public void setPoint(int turn) {

        if (turn == 0) {
            this.me.addPoint();
            ((BatakActivity) this.context).setPoint(turn, this.me.getCompPoint());
        } else {
            this.competitors.get(turn - 1).addPoint();
            ((BatakActivity) this.context).setPoint(turn, this.competitors.get(turn - 1)
                    .getCompPoint());
        }
    }

    /**
     * Shows the current bid value next to the given seat.
     */
    public void setBid(int turn) {
        ((BatakActivity) this.context).setBid(turn, this.bid);
    }

    public void clearBids() {
        ((BatakActivity) this.context).clearPointsAndBids();
    }

    /**
     * Counts the competitors whose total is strictly above the human's, so 0 is first and 2 is
     * last. Ties do not lower the place: own 50 against 60 and 50 gives 1.
     */
    private int getPointOrder() {

        ArrayList<Integer> list = new ArrayList<>();

        int ownScore = this.ownTotalPoint;

        list.add(firstCompTotalPoint);
        list.add(secondCompTotalPoint);

        int order = 0;

        for (int i = 0; i < list.size(); i++) {
            if (ownScore < list.get(i)) {
                order++;
            }
        }

        return order;
    }

    public boolean checkGameOver() {

        // The game runs until handCount reaches totalhandCount. A MIN_CIZ_BID choice ends it
        // after that one hand.
        if (this.isWaiting == false) {
            if (this.handCount != this.totalhandCount) {
                return false;
            }
        }

        if (closeEvents == 0) {
            FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_play_game_finished", bundle);
        }

        this.isGameResume = false;


        // Çiz ihalesinde kazanan 1000, kaybeden -1000 puan alır
        if (this.isWaiting && this.whoBid == this.myTurn) {
            if (this.me.calculateCompPoint() > 0) {
                // These values replace the accumulated total rather than adding to it, so the
                // human's final score is exactly ±1000.
                ownTotalPoint = 1000;
            } else {
                ownTotalPoint = -1000;
            }
        }

        int pointOrder = getPointOrder();
        int globalPoint = 0;
        int bidPoint = 0;
        int achievementPoint = 0;

        // Last place resets the consecutive-win count, while second place also resets it below;
        // only first place extends it.
        if (pointOrder == 2) {
            // Last Player
            FirebaseAnalytics.getInstance(context).logEvent("lose", bundle);
            ProfileInfoSharedPreferences.setStrikeCount(this.context, 0);
            activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
        } else {
            FirebaseAnalytics.getInstance(context).logEvent("win", bundle);
            activity.incrementPlayerEvent(activity.getString(R.string.won_event));

            if (pointOrder == 0) {
                // First Player

                bidPoint = ((Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2) * 5;

                // The win streak unlocks rewards at 3, 5 and 10. At 10 it is stored as 0, so a new
                // run counts up from the start again.
                int strikeNumber = ProfileInfoSharedPreferences.getStrikeCount(this.context) + 1;

                if (strikeNumber == 3) {
                    achievementPoint = 15;
                    activity.unlockAchievement(activity.getString(R.string.strike_3));
                } else if (strikeNumber == 5) {
                    achievementPoint = 40;
                    activity.unlockAchievement(activity.getString(R.string.strike_5));
                } else if (strikeNumber == 10) {
                    achievementPoint = 100;
                    activity.unlockAchievement(activity.getString(R.string.strike_10));
                    strikeNumber = 0;
                }

                ProfileInfoSharedPreferences.setStrikeCount(this.context, strikeNumber);

                if (BatakApplication.appData != null) {
                    Calendar cal = Calendar.getInstance();
                    // Daily streak keyed by DAY_OF_YEAR. A win on the next day extends it, another
                    // win on the same day changes nothing, and any gap restarts it. Day 365 or 366
                    // followed by day 1 of the next year is no gap.
                    int day = cal.get(Calendar.DAY_OF_YEAR);
                    Calendar yesterday = (Calendar) cal.clone();
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);

                    ArrayList<Integer> wonDates = BatakApplication.appData.wonDates;
                    if (wonDates != null) {
                        if (wonDates.size() > 0) {
                            int lastWonDay = wonDates.get(wonDates.size() - 1);

                            if (lastWonDay == yesterday.get(Calendar.DAY_OF_YEAR)) {
                                // A finished week is kept until the next day shows whether the
                                // run goes on.
                                if (wonDates.size() == 7) wonDates.clear();
                                wonDates.add(day);

                                // Seven straight days unlock the first achievement and finish the
                                // week. The fourth such week unlocks the second achievement.
                                if (wonDates.size() == 7) {
                                    activity.unlockAchievement(activity.getString(R.string.hastasiyiz_dede),
                                            100);

                                    activity.revealAchievement(activity.getString(R.string
                                            .hastasiyiz_dede_2));

                                    BatakApplication.appData.wonWeekCount++;

                                    if (BatakApplication.appData.wonWeekCount == 4) {
                                        activity.unlockAchievement(activity.getString(R
                                                        .string.hastasiyiz_dede_2),
                                                500);
                                    }
                                }

                            } else if (lastWonDay == day) {
                                // Do nothing
                            } else {
                                BatakApplication.appData.wonWeekCount = 0;
                                wonDates.clear();
                                wonDates.add(day);
                            }
                        } else {
                            wonDates.add(day);
                        }
                        BatakApplication.appData.wonDates = wonDates;
                        AppData.saveAppData(activity);
                    }

                    // The map holds at most today's entry: a win on a new day clears it and stores
                    // 1. On the tenth win of a day the achievement unlocks and the map is cleared,
                    // so the next win stores 1.
                    if (BatakApplication.appData.winCountHashMap != null) {

                        int currentDay = cal.get(Calendar.DAY_OF_YEAR);

                        if (BatakApplication.appData.winCountHashMap.containsKey(currentDay)) {

                            int currentDayWonCount = BatakApplication.appData
                                    .winCountHashMap.get(currentDay) + 1;

                            if (currentDayWonCount == 10) {
                                activity
                                        .unlockAchievement(activity.getString(R.string
                                                        .bugun_benim_gunum),
                                                50);
                                BatakApplication.appData.winCountHashMap.clear();
                            } else {
                                BatakApplication.appData.winCountHashMap.put
                                        (currentDay, currentDayWonCount);
                            }

                        } else {
                            BatakApplication.appData.winCountHashMap.clear();
                            BatakApplication.appData.winCountHashMap.put(currentDay, 1);
                        }

                    }
                }

                activity.incrementAchievement(activity.getString(R.string.batak_benim_isim),
                        40);

                // globalPoint is passed only to the dialog and is not part of the points added to
                // the profile below.
                globalPoint = 5;
            } else {
                ProfileInfoSharedPreferences.setStrikeCount(this.context, 0);
                globalPoint = 2;
                // Second place uses the same hand-count formula with factor 2; for example, "11"
                // gives 12.
                bidPoint = ((Integer.parseInt(PreferencesUtils.getPreferredHandCount(context)) + 1) / 2) * 2;
            }

        }

        // Only bidPoint and achievementPoint reach addPlayerPoint, and only when their sum is
        // positive.
        int totalPoint = bidPoint + achievementPoint;

        if (totalPoint > 0)
            activity.addPlayerPoint(totalPoint);

        activity.revealBonusAchievements();

        // Needs at least four made own bids in this game and no failed one. madeBidCount is reset
        // here for the next game.
        if (this.hasLostBid == false) {
            if (this.madeBidCount >= 4) {
                activity.unlockAchievement(activity.getString(R.string.ihale_benim_isim),
                        20);
            }
        }

        madeBidCount = 0;

        int count = ProfileInfoSharedPreferences.getAdShowHandCount(this.context);

        if (count == 0)
            count = 2;

        // Same ad schedule and cap as at hand end, also using 2 when the stored count is 0.
        if (handCount % count == 0) {

            if (closeEvents == 0) {
                FirebaseAnalytics.getInstance(context).logEvent(internetStatus + "_game_show_ads_1", bundle);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    int maxAdShowCount = ProfileInfoSharedPreferences.getAdShowCountInGame(context);

                    if (shownAdCount < maxAdShowCount) {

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
            RankingDialog.build(context, 1,
                    this.gameMode, this.handCount, this.totalhandCount, this.ownTotalPoint,
                    this.firstCompTotalPoint, this.secondCompTotalPoint, -1,
                    this.onRepeatGameListener, this.onNextHandGameListener, bidPoint,
                    achievementPoint, totalPoint, globalPoint).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Counts the contract winner's cards per suit and returns the suit with the highest count,
     * which becomes the computer's trump.
     */
    private int getCompetitorTrump() {

        int[] array = BidSelectionAI.cardCountsInOneCardType(competitors.get(whoBid - 1)
                .getCards());
        return BidSelectionAI.getTypeWhichIsMaxCount(array);
    }

    /**
     * Copies the chosen trump to all three players, because each player's card logic reads its own
     * copy.
     */
    @Override
    public void passTrumpCardType() {
        this.me.setTrumpCradType(this.trumpCardType);
        for (int i = 0; i < this.competitors.size(); i++) {
            this.competitors.get(i).setTrumpCradType(this.trumpCardType);
        }
    }

    /**
     * Opens the trump picker after HANDLER_LONG_DELAY; its listener continues the human contract
     * path.
     */
    public void openTrumpSelectionLayout() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TrumpSelectLayout cardSelectLayout = new TrumpSelectLayout(GommeliBatakGame.this
                        .context, GommeliBatakGame.this, GommeliBatakGame.this
                        .onTrumpSelectedListener);
                cardSelectLayout.show();
            }
        }, HANDLER_LONG_DELAY);
    }

    /**
     * Appends this hand's discards to allDroppedCards and marks every entry in the list as
     * dropped, including entries already there. The discards come from card-view selections for
     * the human or from CardSelectionAI for a computer.
     */
    private void setDroppedCardsBeforeGameStart() {

        this.allDroppedCards.addAll(this.selectedDroppedCards);

        for (int i = 0; i < this.allDroppedCards.size(); i++) {
            this.allDroppedCards.get(i).isDroppedCard = true;
        }
    }

}
