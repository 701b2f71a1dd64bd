/*
 * A card image that knows its seat, its player and its board, and can fly itself to that seat's
 * spot on the table. The constructor sizes cards from screen density into static fields shared by
 * all cards, and subclasses position themselves in initializeLayoutParams, called from init. Input
 * comes through either onClick or onTouch, chosen by setEventListener from the card moving
 * setting. Both check canBePlayed, which asks BatakRules, before playCard animates the card and
 * then, after the animation time, hands it to the player. simulateDropCard plays the card without
 * any input.
 */
package com.obrilio.batak.base;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrilio.batak.Animations;
import com.obrilio.batak.BatakApplication;
import com.obrilio.batak.SettingsActivity;
import com.obrilio.batak.gameplay.BatakRules;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

/*
 *  A card on the board. cardType: 0 in hand, 1 on the table, 2 leaving the table, -2 selectable
 *  and -1 selected while cards are being picked. The default input handling plays the card on a
 *  tap or a drag to the table, as the card moving setting says; the Gommeli hand views override it.
 */
public abstract class BaseIskambilView extends ImageView implements View.OnTouchListener,
        View.OnClickListener {

    public static final int TRANSITION_DURATION = 300;
    protected static final int SCALE_DURATION = 300;
    /**
     * These sizes are static and rewritten by every constructor, so all cards share one size,
     * taken from the last card made.
     */
    protected static int CARD_WIDTH;
    protected static int CARD_HEIGHT;
    protected static int SMALL_CARD_HEIGHT;
    /**
     * One tenth of a card height. For example, 70 dp at density 2 is 140 px, which gives 14.
     */
    protected static float yStep;

    protected Context context;
    protected BaseBatakGame game;
    protected IskambilModel card;
    protected Player player;
    protected int cardType;
    protected int handCount;
    protected int seat;
    protected boolean isSmall;
    protected FrameLayout.LayoutParams cardParams;
    protected int parentWidth;
    protected int parentHeight;
    protected int rotation;
    /**
     * The spot a card returns to when a drag ends off the table; set by placeAt.
     */
    protected int restLeft;
    protected int restTop;
    /**
     * The finger's offset from the card's top-left at touch down, so the card doesn't jump under
     * the finger.
     */
    private int dragX;
    private int dragY;

    public BaseIskambilView(Context context, BaseBatakGame game, IskambilModel card, Player player,
                            int cardType, int handCount, int seat, boolean isSmall) {
        super(context);
        this.context = context;
        this.game = game;
        this.card = card;
        this.player = player;
        this.cardType = cardType;
        this.handCount = handCount;
        this.seat = seat;
        this.isSmall = isSmall;
        float density = BatakApplication.getMetrics(context).density;
        // Before the board is laid out its size is 0, so the screen size is used instead.
        parentWidth = game.getWidth() > 0 ? game.getWidth() : BatakApplication.getMetrics(context).widthPixels;
        parentHeight = game.getHeight() > 0 ? game.getHeight() : BatakApplication.getMetrics(context).heightPixels;
        CARD_WIDTH = (int) (50 * density);
        CARD_HEIGHT = (int) (70 * density);
        SMALL_CARD_HEIGHT = (int) (56 * density);
        yStep = CARD_HEIGHT / 10f;
    }

    protected void init(Context context) {
        setImageResource(card.image);
        setScaleType(ScaleType.FIT_XY);
        initializeLayoutParams();
    }

    public abstract void initializeLayoutParams();

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public IskambilModel getIskambilModel() {
        return card;
    }

    void setWhiteAndBlackSaturation() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    void clearWhiteAndBlackSaturation() {
        clearColorFilter();
    }

    // Places the card at left/top as its rest position.
    protected void placeAt(int left, int top, int width, int height) {
        cardParams = new FrameLayout.LayoutParams(width, height);
        cardParams.leftMargin = left;
        cardParams.topMargin = top;
        setLayoutParams(cardParams);
        restLeft = left;
        restTop = top;
    }

    // Side of the table the seat sits on: 0 bottom, 1 right, 2 top, 3 left; the three-seat
    // Gommeli modes have seat 2 on the left.
    protected int side() {
        return game.getGameMode() >= BaseBatakGame.GOMMELI_MODE && seat == 2 ? 3 : seat;
    }

    protected int tableLeft() {
        int[] dx = {0, 1, 0, -1};
        // Centres the card, then shifts it two thirds of a card width toward the seat's side. For
        // example, with width 1000, card width 100 and the right side: 500 - 50 + 66 = 516.
        return parentWidth / 2 - CARD_WIDTH / 2 + dx[side()] * CARD_WIDTH * 2 / 3;
    }

    protected int tableTop() {
        int[] dy = {1, 0, -1, 0};
        // Takes the centre, raises it by 40 dp, then shifts a third of a card height toward the
        // side. For the bottom side with height 1600, card height 140 and density 2: 800 - 70 - 80
        // + 46 = 696.
        return parentHeight / 2 - CARD_HEIGHT / 2 - (int) (BatakApplication.getMetrics(context).density * 40)
                + dy[side()] * CARD_HEIGHT / 3;
    }

    protected boolean canBePlayed() {
        // Playable only for a card in hand (type 0), on its own seat's turn, and when BatakRules
        // allows it given the trump, the trick so far, the hand and all played cards.
        return cardType == 0 && game.getTurn() == seat
                && BatakRules.tryCanUseThisCard(context, seat, game.getTrumpCardType(), game.getDropCards(),
                card, player.getCards(), game.getAllDroppedCards(), game.getGameMode(), game.getWhoBid(), handCount);
    }

    // Flies the card to its spot on the table, then hands it to its player.
    protected void playCard() {
        // Listeners come off first, so another tap or drag can't play the same card again while it
        // is moving.
        setDisableEventListener();
        if (PreferencesUtils.getPreferredSoundEffect(context)) {
            ((BaseActivity) context).playDealSound();
        }
        // A card that was never placed has no params to animate, so params are made at its rest
        // spot first.
        if (cardParams == null) {
            placeAt(restLeft, restTop, CARD_WIDTH, CARD_HEIGHT);
        }
        Animations.animateTransitionWithRotationAndScale(this, tableLeft(), tableTop(), 0f,
                (float) SMALL_CARD_HEIGHT / CARD_HEIGHT, cardParams, TRANSITION_DURATION);
        // Waits the same 300 ms as the flight, so the player takes the card once it has landed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player.removeSelectedOwnCard(card);
                player.dropCard(BaseIskambilView.this);
            }
        }, TRANSITION_DURATION);
    }

    @Override
    public void onClick(View v) {
        if (canBePlayed()) {
            // The board is told to pause clicks before this card starts moving.
            game.deactiveClickeventForAMoment();
            playCard();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates minus the margins; each later move subtracts the same
                // offset.
                dragX = x - cardParams.leftMargin;
                dragY = y - cardParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                cardParams.leftMargin = x - dragX;
                cardParams.topMargin = y - dragY;
                setLayoutParams(cardParams);
                break;
            case MotionEvent.ACTION_UP:
                // dropped on the table: the upper part of the board, away from the hand
                if (cardParams.topMargin + CARD_HEIGHT / 2 < parentHeight * 2 / 3 && canBePlayed()) {
                    playCard();
                } else {
                    // Otherwise both margins slide back to the rest spot together.
                    Animations.animateLeftMarginTranslation(this, restLeft, cardParams, TRANSITION_DURATION);
                    Animations.animateTopMarginTranslation(this, restTop, cardParams, TRANSITION_DURATION);
                }
                break;
        }
        // Consumes every event, so this view receives the whole gesture.
        return true;
    }

    public void setDisableEventListener() {
        setOnTouchListener(null);
        setOnClickListener(null);
    }

    public void setEventListener() {
        // cardMovingArray[0] is the drag value; any other stored value, or none at all, gives tap
        // mode.
        if (SettingsActivity.cardMovingArray[0].equals(PreferencesUtils.getPreferredCardMoving(context))) {
            setOnTouchListener(this);
            setOnClickListener(null);
        } else {
            setOnClickListener(this);
            setOnTouchListener(null);
        }
    }

    public void simulateDropCard() {
        // Input is turned off at once, and the card is played 300 ms later.
        setDisableEventListener();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playCard();
            }
        }, TRANSITION_DURATION);
    }
}
