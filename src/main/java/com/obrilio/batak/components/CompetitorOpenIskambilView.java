package com.obrilio.batak.components;

import android.content.Context;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;

/*
 *  A card of a computer seat: an opened hand along the seat's side of the table (myCardsIndex >= 0),
 *  or a single card coming in from that side to be played (myCardsIndex -1). Only the user's
 *  partner's cards (seat 2 of the partnered mode) take the user's taps and drags.
 */
public class CompetitorOpenIskambilView extends BaseIskambilView {

    private int myCardsIndex;

    public CompetitorOpenIskambilView(Context context, BaseBatakGame game, IskambilModel card, Player player,
                                      int myCardsIndex, int handCount) {
        super(context, game, card, player, 0, handCount, player.getSeat(), true);
        this.myCardsIndex = myCardsIndex;
        init(context);
    }

    @Override
    public void initializeLayoutParams() {
        int width = CARD_WIDTH * 4 / 5;
        int height = CARD_HEIGHT * 4 / 5;
        int index = Math.max(myCardsIndex, 0);
        int count = Math.max(handCount, 1);
        int stepX = Math.min(width * 2 / 3, (parentWidth - width) / count);
        int stepY = Math.min(height / 3, (parentHeight / 2) / count);
        switch (side()) {
            case 1:
                placeAt(myCardsIndex < 0 ? parentWidth : parentWidth - width, CARD_HEIGHT / 2 + index * stepY, width, height);
                break;
            case 2:
                placeAt((parentWidth - width - stepX * (count - 1)) / 2 + index * stepX, myCardsIndex < 0 ? -height : 0, width, height);
                break;
            default:
                placeAt(myCardsIndex < 0 ? -width : 0, CARD_HEIGHT / 2 + index * stepY, width, height);
                break;
        }
    }

    @Override
    public void setEventListener() {
        if (game.getGameMode() == BaseBatakGame.ESLI_MODE && seat == 2) {
            super.setEventListener();
        }
    }

    public void simulateDropCardForPartner() {
        simulateDropCard();
    }
}
