/*
 * Draws one of the local player's cards in the hand and lets the player play it or pick it. The
 * card's slot index chooses a column, a vertical lift and a tilt from parallel arrays; when the
 * card sequence preference is 0 it uses a flat lift table and no tilt. initializeLayoutParams
 * places the card and, when animate is set, slides it up from below the screen. setEventListener
 * wires either dragging (onTouch) or tapping (onClick), and simulateDropCard plays the card with
 * no input; each path ends with player.removeSelectedOwnCard and then player.dropCard. Tapping can
 * also mark up to four cards for burying, and startX/startY hold the resting position that drags
 * and deselection return to.
 */
package com.obrilio.batak.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.obrilio.batak.Animations;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.SettingsActivity;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.gommeli.GommeliBatakGame;
import com.obrilio.batak.gommeli.GommeliBatakLevelGame;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

public class OwnGommeliIskambilView extends BaseIskambilView implements View.OnTouchListener,
        View.OnClickListener {

    /**
     * When true, the card starts below the game view's bottom edge and the deal animation lifts it
     * into its slot.
     */
    private boolean animate;
    /**
     * Lift per slot, in yStep units, for the flat layout: slots 0 to 7 sit 7 steps up and slots 8
     * to 15 sit at the bottom, giving two straight rows of eight.
     */
    private float[] yTransitionMultiplexArrayForDuz = new float[] { 7, 7, 7, 7, 7,
            7, 7, 7, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Lift per slot for the fanned layout: each row of eight rises toward its middle (slot 0 at 5
     * steps, slot 3 at 8), and the second row sits 6 steps lower, so its end slots at -1 hang one
     * step below the bottom alignment.
     */
    private float[] yTransitionMultiplexArray = new float[] { 5, 6.5f, 7.5f, 8, 8, 7.5f,
            6.5f, 5, -1, 0.5f, 1.5f, 2, 2, 1.5f, 0.5f, -1 };
    /**
     * Column per slot, multiplied by X_TRANSITION_STEP; both rows use columns 0 to 7, so slot 8
     * sits under slot 0.
     */
    private float[] xTransitionMultiplexArray = new float[] { 0, 1, 2, 3, 4,
            5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 7 };
    /**
     * Tilt per slot, multiplied by 10 in setOwnCardLayoutParams, so slot 0 gets -35 degrees and
     * slot 7 gets 35.
     */
    private float[] rotateTransitionMultiplexArray = new float[] { -3.5f, -2.5f, -1.5f, -0.5f, 0.5f,
            1.5f, 2.5f, 3.5f, -3.5f, -2.5f, -1.5f, -0.5f, 0.5f,
            1.5f, 2.5f, 3.5f };
    /**
     * Static, so every card shares it and the last computed value wins; it also serves as the
     * distance a card rises when picked for burying.
     */
    private static int X_TRANSITION_STEP;
    /**
     * Offset between the raw touch point and the card's margins, taken at ACTION_DOWN so the card
     * keeps its grab point while it moves.
     */
    private int _xDelta;
    private int _yDelta;
    /**
     * Resting margins of the card; drags snap back here, deselection returns here, and a null
     * cardParams is rebuilt from them.
     */
    private int startX;
    private int startY;
    private int myCardsIndex;

    public OwnGommeliIskambilView(Context context, BaseBatakGame game, IskambilModel iskambilModel, int cardType,
                                  int myCardsIndex, int handCount, Player player, boolean animate, int seat,
                                  boolean isSmall) {
        super(context, game, iskambilModel, player, cardType, handCount, seat, isSmall);
        this.myCardsIndex = myCardsIndex;
        this.animate = animate;
        init(context);
    }

    @Override
    public void initializeLayoutParams() {
        // An index outside the 16 slots leaves the card without layout params, so every handler
        // rebuilds cardParams from startX/startY when it is null.
        if (myCardsIndex >= xTransitionMultiplexArray.length
                || myCardsIndex < 0) {
            return;
        }
        // Column spacing in pixels from screen density: for example, at density 2 a wide screen
        // with sequence value 0 gets 72 px, and a small screen with another value gets 48 px.
        if (BatakApplication.isSmallWidth) {
            if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0) {
                X_TRANSITION_STEP = (int) (BatakApplication.getMetrics(context).density * 30);
            } else {
                X_TRANSITION_STEP = (int) (BatakApplication.getMetrics(context).density * 24);
            }
        } else {
            if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0) {
                X_TRANSITION_STEP = (int) (BatakApplication.getMetrics(context).density * 36);
            } else {
                X_TRANSITION_STEP = (int) (BatakApplication.getMetrics(context).density * 30);
            }
        }
        setOwnCardLayoutParams();
        if (animate) {
            animateInitializeTranslation();
        }
    }

    private void animateInitializeTranslation() {
        // A hardware layer is used only while the deal animation runs; onAnimationEnd switches it
        // back off.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        float[] animationArray;
        if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0) {
            animationArray = yTransitionMultiplexArrayForDuz;
        } else {
            animationArray = yTransitionMultiplexArray;
        }

        // Animates from the off-screen top margin set in setOwnCardLayoutParams to the slot's
        // resting top, parentHeight - CARD_HEIGHT - lift * yStep.
        ValueAnimator anim = ValueAnimator.ofInt(cardParams.topMargin,
                        (int) (parentHeight
                                - CARD_HEIGHT - animationArray[myCardsIndex] * yStep));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // The shared cardParams is changed in place on each frame, so requestLayout is
                // needed for the new margin to show.
                cardParams.topMargin = val;
                requestLayout();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The resting position is only recorded here; until the deal ends, startY still
                // holds the off-screen value.
                startX = cardParams.leftMargin;
                startY = cardParams.topMargin;
                setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Staggered start: slot 5 waits 500 ms, then every card takes 200 ms, so the cards arrive
        // one after another.
        anim.setStartDelay(myCardsIndex*100);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(200);
        anim.start();
    }

    /**
     * A card counts as dropped when its left or right edge lies in a central band CARD_HEIGHT wide
     * and its top or bottom edge lies between CARD_HEIGHT/2 and the vertical middle; for example,
     * with parentWidth 1000 and CARD_HEIGHT 200 the band runs from x 400 to 600.
     */
    private boolean isCardInDropArea() {
        int cardStartX = getLeft();
        int cardEndX = getWidth() + cardStartX;
        int cardStartY = getTop();
        int cardEndY = getHeight() + cardStartY;
        int areaStartX = (parentWidth - CARD_HEIGHT) / 2;
        int areaEndX = (parentWidth + CARD_HEIGHT) / 2;
        int areaStartY = CARD_HEIGHT / 2;
        int areaEndY = parentHeight / 2;
        boolean isCardInAreaXDirection = false;
        boolean isCardInAreaYDirection = false;
        if (cardEndX >= areaStartX && cardEndX <= areaEndX) {
            isCardInAreaXDirection = true;
        }
        if (cardStartX >= areaStartX && cardStartX <= areaEndX) {
            isCardInAreaXDirection = true;
        }
        if (cardEndY >= areaStartY && cardEndY <= areaEndY) {
            isCardInAreaYDirection = true;
        }
        if (cardStartY >= areaStartY && cardStartY <= areaEndY) {
            isCardInAreaYDirection = true;
        }
        // Inside the area on another seat's turn the answer is false, so releasing there snaps the
        // card back instead of playing it.
        if (isCardInAreaXDirection && isCardInAreaYDirection) {
            if (game.getTurn() != seat) {
                return false;
            }
        }
        if (isCardInAreaXDirection && isCardInAreaYDirection) {
            return true;
        } else {
            return false;
        }
    }

    private void setOwnCardLayoutParams() {
        int leftMarginOffset;
        // Centres the eight columns: their span is seven steps plus one card width. With
        // parentWidth 1080, step 60 and CARD_WIDTH 150 the offset is 255, and slot 7's right edge
        // lands at 825, 255 from the right.
        leftMarginOffset = (parentWidth - X_TRANSITION_STEP * 7 - CARD_WIDTH) / 2;
        cardParams = new FrameLayout.LayoutParams(
                CARD_WIDTH, CARD_HEIGHT);
        cardParams.leftMargin = (int) (xTransitionMultiplexArray[myCardsIndex] * X_TRANSITION_STEP) + leftMarginOffset;
        if (animate) {// Initial state below the bottom edge for the deal animation
            // 100 px below the bottom edge of the game view, out of sight until
            // animateInitializeTranslation lifts it.
            cardParams.topMargin = game.getHeight() + 100;
        } else {
            float[] animationArray;
            if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0) {
                animationArray = yTransitionMultiplexArrayForDuz;
            } else {
                animationArray = yTransitionMultiplexArray;
            }
            cardParams.topMargin = (int) (parentHeight
                    - CARD_HEIGHT - animationArray[myCardsIndex] * yStep);
        }
        setLayoutParams(cardParams);
        // The tilt is stored even when it is not applied, because drag and release only rotate
        // back to it when the sequence value is non-zero.
        this.rotation = (int) (rotateTransitionMultiplexArray[myCardsIndex] * 10);
        if(PreferencesUtils.getPreferredCardSequenceValue(context) != 0) {
            setRotation(rotation);
        }
        this.startX = cardParams.leftMargin;
        this.startY = cardParams.topMargin;
    }

    @Override
    public void onClick(View v) {
        // Rebuilds missing params from the resting position before any animation uses cardParams.
        if (cardParams == null) {
            cardParams = new FrameLayout.LayoutParams(
                    CARD_WIDTH, CARD_HEIGHT);
            cardParams.leftMargin = startX;
            cardParams.topMargin = startY;
            this.setLayoutParams(cardParams);
        }
        // card types: 0 playable, -2 selectable for burying, -1 selected for burying
        if (this.cardType == 0) {
            // A tap on the wrong turn, or on a card that BatakRules rejects, is ignored.
            if (this.game.getTurn() == seat) {
                if(BatakRules.tryCanUseThisCard(context, seat, game.getTrumpCardType(),
                                game.getDropCards(), card, player.getCards(),
                                game.getAllDroppedCards(), game.getGameMode(), game.getWhoBid(), handCount)) {
                    if(PreferencesUtils.getPreferredSoundEffect(context)) {
                        ((BaseActivity) context).playDealSound();
                    }
                    if(SettingsActivity.cardMovingArray[1].equals(PreferencesUtils.getPreferredCardMoving(context))) {
                        game.deactiveClickeventForAMoment();
                    }
                    try {
                        // Flies the card to the table centre, 80 dp above the middle plus a
                        // quarter card height, turning it upright and shrinking it to the
                        // small-card height.
                        Animations.animateTransitionWithRotationAndScale(this, parentWidth / 2
                                        - this.getWidth() / 2,
                                parentHeight / 2 + CARD_HEIGHT / 4 - this.getHeight() / 2
                                        - (int) (BatakApplication.getMetrics(context).density * 80),
                                0f, (float) SMALL_CARD_HEIGHT / getHeight(),
                                cardParams, TRANSITION_DURATION);
                    } catch(Exception e) {
                        // A failed animation is only logged; the card is still played below.
                        e.printStackTrace();
                    }
                    // Listeners are removed at once, so the card cannot be played a second time
                    // while the delayed drop is pending.
                    this.setOnTouchListener(null);
                    this.setOnClickListener(null);
                    // The drop waits TRANSITION_DURATION so the flight ends first; the card leaves
                    // the player's selection before dropCard runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            player.removeSelectedOwnCard(getIskambilModel());
                            player.dropCard(OwnGommeliIskambilView.this);
                        }
                    }, TRANSITION_DURATION);
                }
            }
        } else if (this.cardType == -2) {
            if(game instanceof GommeliBatakGame) {
                // At most four cards can be picked; a fifth tap does nothing. A picked card
                // becomes type -1, and its index and card are recorded in the game before it
                // rises.
                if(((GommeliBatakGame) game).getSelectedCardIndexes().size() < 4) {
                    setCardType(-1);
                    ((GommeliBatakGame) game).addNewIndex(myCardsIndex);
                    ((GommeliBatakGame) game).addNewSelectedCard(card);
                    Animations.animateTopMarginTranslation(this,
                            startY - X_TRANSITION_STEP,
                            cardParams, 200);
                }
            } else {
                // Games that are not GommeliBatakGame are handled as GommeliBatakLevelGame with
                // the same four-card limit.
                if(((GommeliBatakLevelGame) game).getSelectedCardIndexes().size() < 4) {
                    setCardType(-1);
                    ((GommeliBatakLevelGame) game).addNewIndex(myCardsIndex);
                    ((GommeliBatakLevelGame) game).addNewSelectedCard(card);
                    Animations.animateTopMarginTranslation(this,
                            startY - X_TRANSITION_STEP,
                            cardParams, 200);
                }
            }
        } else if(this.cardType == -1) {
            // Deselecting reverses the pick: back to type -2, index and card removed from the
            // game, and the card lowered to startY.
            if(game instanceof GommeliBatakGame) {
                setCardType(-2);
                ((GommeliBatakGame) game).removeIndex(myCardsIndex);
                ((GommeliBatakGame) game).removeSelectedCard(card);
                Animations.animateTopMarginTranslation(this, startY, cardParams, 200);
            } else {
                setCardType(-2);
                ((GommeliBatakLevelGame) game).removeIndex(myCardsIndex);
                ((GommeliBatakLevelGame) game).removeSelectedCard(card);
                Animations.animateTopMarginTranslation(this, startY, cardParams, 200);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (cardParams == null) {
            cardParams = new FrameLayout.LayoutParams(
                    CARD_WIDTH, CARD_HEIGHT);
            cardParams.leftMargin = startX;
            cardParams.topMargin = startY;
            this.setLayoutParams(cardParams);
        }
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stores the grab offset so ACTION_MOVE can keep the card under the finger.
                _xDelta = X - cardParams.leftMargin;
                _yDelta = Y - cardParams.topMargin;
                // With the fanned layout, the card turns upright while dragged.
                if(PreferencesUtils.getPreferredCardSequenceValue(context) != 0) {
                    Animations.animateRotation(this, 0, 250);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Both the drop area (which checks the turn) and BatakRules must agree; otherwise
                // the card returns to its slot.
                if (isCardInDropArea() && BatakRules.tryCanUseThisCard(context, seat, game.getTrumpCardType(),
                        game.getDropCards(), card, player.getCards(), game.getAllDroppedCards(),
                        game.getGameMode(), game.getWhoBid(), handCount)) {
                    if(PreferencesUtils.getPreferredSoundEffect(context)) {
                        ((BaseActivity) context).playDealSound();
                    }
                    // Unlike onClick, the drop is recorded at once, while the move and scale
                    // animations are still running.
                    Animations.animateLeftMarginTranslation(this, parentWidth / 2
                            - this.getWidth() / 2, cardParams, TRANSITION_DURATION);
                    Animations.animateTopMarginTranslation(this,
                            parentHeight / 2 + CARD_HEIGHT / 4 - this.getHeight() / 2
                                    - (int) (BatakApplication.getMetrics(context).density * 80),
                            cardParams, TRANSITION_DURATION);
                    Animations.animateScale(view, (float) SMALL_CARD_HEIGHT / getHeight(),
                            SCALE_DURATION);
                    this.setOnTouchListener(null);
                    this.setOnClickListener(null);
                    player.removeSelectedOwnCard(getIskambilModel());
                    player.dropCard(this);
                } else {
                    // Restores the slot's tilt and margins, undoing the straightening done at
                    // ACTION_DOWN.
                    if(PreferencesUtils.getPreferredCardSequenceValue(context) != 0) {
                        Animations.animateRotation(this, rotation, 250);
                    }
                    Animations.animateLeftMarginTranslation(view, startX,
                            cardParams, TRANSITION_DURATION);
                    Animations.animateTopMarginTranslation(view, startY,
                            cardParams, TRANSITION_DURATION);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves the card with the finger by applying the grab offset to the raw
                // coordinates.
                cardParams.leftMargin = X - _xDelta;
                cardParams.topMargin = Y - _yDelta;
                view.setLayoutParams(cardParams);
                break;
        }
        // Runs after every event, including ones that fall outside the handled actions.
        game.invalidate();// invalidate to relaunch draw func
        // Returning true consumes the touch so later MOVE and UP events reach this listener.
        return true;
    }

    public void setDisableEventListener() {
        this.setOnTouchListener(null);
        this.setOnClickListener(null);
    }

    /**
     * The first card-moving option enables dragging only; any other value enables tapping only, so
     * one listener is active at a time.
     */
    public void setEventListener() {
        if (SettingsActivity.cardMovingArray[0].
                equals(PreferencesUtils.getPreferredCardMoving(context))) {
            this.setOnTouchListener(this);
            this.setOnClickListener(null);
        } else {
            this.setOnClickListener(this);
            this.setOnTouchListener(null);
        }
    }

    /**
     * Plays the card without input: it waits TRANSITION_DURATION, flies to the centre, waits
     * again, then shrinks and drops, so dropCard runs twice TRANSITION_DURATION after the call.
     */
    public void simulateDropCard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cardParams == null) {
                    cardParams = new FrameLayout.LayoutParams(
                            CARD_WIDTH, CARD_HEIGHT);
                    cardParams.leftMargin = startX;
                    cardParams.topMargin = startY;
                    OwnGommeliIskambilView.this.setLayoutParams(cardParams);
                }
                if(PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseActivity) context).playDealSound();
                }
                if(PreferencesUtils.getPreferredCardSequenceValue(context) != 0) {
                    Animations.animateRotation(OwnGommeliIskambilView.this, 0, 250);
                }
                Animations.animateTopMarginTranslation(OwnGommeliIskambilView.this,
                        parentHeight / 2 + (CARD_HEIGHT) / 4 - getHeight() / 2
                                - (int) (BatakApplication.getMetrics(context).density * 80),

                        cardParams, TRANSITION_DURATION);
                Animations.animateLeftMarginTranslation(OwnGommeliIskambilView.this,
                        parentWidth / 2 - getWidth() / 2, cardParams, TRANSITION_DURATION);
                // The scale uses the constant CARD_HEIGHT rather than the measured height used by
                // the tap and drag paths.
                final float scale = (float) SMALL_CARD_HEIGHT / CARD_HEIGHT;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animations.animateScale(OwnGommeliIskambilView.this,
                                scale, SCALE_DURATION);
                        // Listeners are removed only at the drop, so user input still reaches the
                        // card during the two delays.
                        OwnGommeliIskambilView.this.setOnTouchListener(null);
                        OwnGommeliIskambilView.this.setOnClickListener(null);
                        player.removeSelectedOwnCard(getIskambilModel());
                        player.dropCard(OwnGommeliIskambilView.this);
                    }
                }, TRANSITION_DURATION);
            }
        }, TRANSITION_DURATION);
    }
}
