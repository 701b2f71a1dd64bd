package com.obrilio.batak.model;

import android.content.Context;
import android.os.Handler;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.CompetitorOpenIskambilView;
import com.obrilio.batak.components.OwnGommeliI358skambilView;
import com.obrilio.batak.components.OwnGommeliIskambilView;
import com.obrilio.batak.components.OwnIskambilView;
import com.obrilio.batak.gameplay.CardSelectionAI;
import com.obrilio.batak.gommeli.Gommeli358BatakGame;
import com.obrilio.batak.gommeli.Gommeli358BatakLevelGame;
import com.obrilio.batak.gommeli.GommeliBatakGame;
import com.obrilio.batak.gommeli.GommeliBatakLevelGame;

import java.util.ArrayList;

/*
 *  A seat at the table: its hand, the cards it played this hand, its bid decision (0 undecided,
 *  1 bid, 2 pass), its own bid (Koz Maca) and its tricks.
 */
public class Player {

    private Context context;
    private BaseBatakGame game;
    private int seat;
    private ArrayList<IskambilModel> cards = new ArrayList<>();
    private ArrayList<IskambilModel> droppedCards = new ArrayList<>();
    private int decison;
    private int bid;
    private int point;
    private int trumpCardType;

    public Player(Context context, BaseBatakGame game, int seat) {
        this.context = context;
        this.game = game;
        this.seat = seat;
    }

    public int getSeat() {
        return seat;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }

    public void addCard(IskambilModel card) {
        cards.add(card);
    }

    public ArrayList<IskambilModel> getDroppedCards() {
        return droppedCards;
    }

    public int getDecison() {
        return decison;
    }

    public void setDecison(int decison) {
        this.decison = decison;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setTrumpCradType(int trumpCardType) {
        this.trumpCardType = trumpCardType;
    }

    public void addPoint() {
        point++;
    }

    public int getCompPoint() {
        return point;
    }

    public boolean hasAnyCardBiggerThanTen() {
        for (IskambilModel card : cards) {
            if (card.number > 10) {
                return true;
            }
        }
        return false;
    }

    public void addCardsToScreen() {
        addCardsToScreen(true);
    }

    /*
     * Shows the hand: seat 0 as the user's own cards, sorted; another seat as its opened hand.
     */
    public void addCardsToScreen(boolean animate) {
        if (seat == 0) {
            cards = game.sortCards(cards);
        }
        for (int i = 0; i < cards.size(); i++) {
            IskambilModel card = cards.get(i);
            BaseIskambilView view;
            if (seat != 0) {
                view = new CompetitorOpenIskambilView(context, game, card, this, i, cards.size());
            } else if (game instanceof GommeliBatakGame || game instanceof GommeliBatakLevelGame) {
                view = new OwnGommeliIskambilView(context, game, card, 0, i, cards.size(), this, animate, seat, false);
            } else if (game instanceof Gommeli358BatakGame || game instanceof Gommeli358BatakLevelGame) {
                view = new OwnGommeliI358skambilView(context, game, card, 0, i, cards.size(), this, animate, seat, false);
            } else {
                view = new OwnIskambilView(context, game, card, this, i, cards.size(), animate);
            }
            game.addView(view);
        }
    }

    public BaseIskambilView getSelectedIskambilView(int index) {
        return game.getIskambilView(cards.get(index));
    }

    public void removeSelectedOwnCard(IskambilModel card) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).number == card.number && cards.get(i).type == card.type) {
                cards.remove(i);
                return;
            }
        }
    }

    public void removeSelectedOwnCardForGommeli(IskambilModel card) {
        removeSelectedOwnCard(card);
    }

    /*
     * The card is on the table (its view has already taken it out of the hand with
     * removeSelectedOwnCard): it is counted and handed to the board.
     */
    public void dropCard(BaseIskambilView view) {
        IskambilModel card = view.getIskambilModel();
        droppedCards.add(card);
        game.increaseDroppedCardsCount();
        game.addAllDroppedCards(card);
        game.postDropCard(view, seat);
    }

    /*
     * A seat the computer plays: picks a legal card and plays the view that shows it, or a new
     * view coming in from the seat's side when the hand is not opened.
     */
    public void preDropCard() {
        IskambilModel card = CardSelectionAI.selectCardToDrop(seat, game.getTrumpCardType(), game.getDropCards(),
                cards, game.getAllDroppedCards(), game.getGameMode(), game.isKozKesilemeli());
        BaseIskambilView view = game.getIskambilView(card);
        if (view == null) {
            view = new CompetitorOpenIskambilView(context, game, card, this, -1, cards.size());
            game.addView(view);
        }
        final BaseIskambilView dropView = view;
        dropView.setDisableEventListener();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dropView.simulateDropCard();
            }
        }, BaseBatakGame.HANDLER_DELAY);
    }

    private boolean isInBiddingTeam(int whoBid) {
        if (game.getGameMode() == BaseBatakGame.ESLI_MODE) {
            return seat % 2 == whoBid % 2;
        }
        return seat == whoBid;
    }

    /*
     * The hand's score: the bidder (or its team) gets its tricks when it made the bid and loses
     * the bid when it did not; another seat gets its tricks, and loses the bid when it took none.
     */
    public int calculateCompPoint() {
        if (isInBiddingTeam(game.getWhoBid())) {
            return point >= game.getBid() ? point : -game.getBid();
        }
        return point > 0 ? point : -game.getBid();
    }

    /*
     * Koz Maca: every seat against its own bid.
     */
    public int calculateCompPointForKozMaca() {
        return point >= bid ? point : -bid;
    }
}
