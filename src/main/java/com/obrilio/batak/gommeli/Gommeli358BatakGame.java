package com.obrilio.batak.gommeli;

import android.content.Context;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.model.IskambilModel;

import java.util.ArrayList;

/*
 *  Gommeli 3-5-8: three seats with targets of 8, 5 and 3 tricks that rotate with the hand.
 */
public class Gommeli358BatakGame extends BaseBatakGame {

    protected ArrayList<Integer> selectedCardIndexes = new ArrayList<>();
    protected ArrayList<IskambilModel> selectedCards = new ArrayList<>();
    protected int selectableCardCount;

    public Gommeli358BatakGame(Context context) {
        super(context);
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

    @Override
    public void initializePlayers() {
    }

    @Override
    public void passTrumpCardType() {
    }

    @Override
    public void postDropCard(BaseIskambilView view, int seat) {
    }

    @Override
    public boolean deliverCardsToPlayers() {
        return true;
    }

    @Override
    public void resetObjects() {
    }
}
