/*
 * Positions one card of the user's hand along the bottom edge, spread evenly and centred, and
 * optionally animates it up from below the screen. When the fan setting is on, cards tilt and drop
 * further the farther they are from the middle.
 */
package com.obrilio.batak.components;

import android.content.Context;

import com.obrilio.batak.Animations;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

/*
 *  A card of the user's own hand in the four-seat modes: one row along the bottom, flat or as a
 *  fan (card sequence setting).
 */
public class OwnIskambilView extends BaseIskambilView {

    private int myCardsIndex;
    private boolean animate;

    public OwnIskambilView(Context context, BaseBatakGame game, IskambilModel card, Player player,
                           int myCardsIndex, int handCount, boolean animate) {
        super(context, game, card, player, 0, handCount, player.getSeat(), false);
        this.myCardsIndex = myCardsIndex;
        this.animate = animate;
        init(context);
    }

    @Override
    public void initializeLayoutParams() {
        // The step between cards is at most 2/3 of a card width and shrinks to fit; with width
        // 1000, card 120 and 13 cards, 880/12 gives 73 against 80, so 73.
        int step = handCount > 1 ? Math.min(CARD_WIDTH * 2 / 3, (parentWidth - CARD_WIDTH) / (handCount - 1)) : 0;
        // Continuing that example, the hand starts at (880 - 876) / 2 = 2, so card 5 sits at 2 + 5
        // × 73 = 367; a single card has step 0 and is centred.
        int left = (parentWidth - CARD_WIDTH - step * (handCount - 1)) / 2 + step * myCardsIndex;
        int top = parentHeight - CARD_HEIGHT;
        float middle = (handCount - 1) / 2f;
        if (PreferencesUtils.getPreferredCardSequenceValue(context) == BaseBatakGame.CARD_SEQUENCE_BUKET) {
            // The tilt is 4 degrees per place from the middle card, so in a 13-card hand card 0
            // tilts -24 and card 12 tilts +24.
            rotation = (int) ((myCardsIndex - middle) * 4);
            top += (int) (Math.abs(myCardsIndex - middle) * yStep / 2);
            setRotation(rotation);
        }
        placeAt(left, top, CARD_WIDTH, CARD_HEIGHT);
        if (animate) {
            // The top margin is pushed 100 pixels below the bottom, and the animation then brings
            // it back to restTop.
            cardParams.topMargin = parentHeight + 100;
            Animations.animateTopMarginTranslation(this, restTop, cardParams, 200);
        }
    }
}
