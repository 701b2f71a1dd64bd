/*
 * Shows one of the local player's sixteen hand cards, places it in a two-row layout taken from
 * per-slot offset tables, and lets the player pick or play it by dragging or tapping.
 * initializeLayoutParams sets the shared horizontal step, then either puts the card in the
 * player's hand (seat 0, optionally sliding it up from below) or flies it in from the right (seat
 * 1) or left (seat 2). startX and startY keep the card's resting spot, which rejected drags,
 * deselection and putBackAnimation return to. cardType -2 and -1 switch the card in and out of the
 * game's selected set, while cardType 0 plays it once BatakRules.tryCanUseThisCard accepts it,
 * handing it to player.dropCard after the move.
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
import com.obrilio.batak.gommeli.Gommeli358BatakGame;
import com.obrilio.batak.gommeli.Gommeli358BatakLevelGame;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.model.Player;
import com.obrilio.batak.utils.PreferencesUtils;

public class OwnGommeliI358skambilView extends BaseIskambilView implements View.OnTouchListener,
        View.OnClickListener
{
	/**
	 * Vertical offsets in yStep units for card sequence preference 0: slots 0–7 sit 7 steps above
	 * the bottom row and slots 8–15 rest on it, giving two flat rows.
	 */
	private float[]								yTransitionMultiplexArrayForDuz	= { 7, 7, 7, 7, 7, 7,
			7, 7, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Offsets for any other sequence preference bend each row into an arc that peaks in the
	 * middle; the -1 ends of the second row sit one yStep below the bottom-aligned position.
	 */
	private float[]								yTransitionMultiplexArray		= { 5, 6.5f, 7.5f,
			8, 8, 7.5f, 6.5f, 5, -1, 0.5f, 1.5f, 2, 2, 1.5f, 0.5f, -1 };

	/**
	 * Column within a row; slots 0–7 and 8–15 share the same columns, multiplied by
	 * X_TRANSITION_STEP for the left margin.
	 */
	private float[]								xTransitionMultiplexArray		= { 0, 1, 2, 3, 4, 5,
			6, 7, 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Multiplied by 10 to give the card's rotation in degrees, so slot 0 gets -35 and slot 7 gets
	 * 35; applied only for non-zero sequence preferences.
	 */
	private float[]								rotateTransitionMultiplexArray	= { -3.5f,
			-2.5f, -1.5f, -0.5f, 0.5f, 1.5f, 2.5f, 3.5f, -3.5f, -2.5f, -1.5f, -0.5f, 0.5f, 1.5f,
			2.5f, 3.5f								};

	/**
	 * Static, so every card view shares it and each initializeLayoutParams call overwrites it;
	 * with density 2 on a wide screen and preference 0 it is 72 px.
	 */
	private static int								X_TRANSITION_STEP;

	/**
	 * Offset between the finger's raw position and the card's margins, taken on ACTION_DOWN so the
	 * card does not jump under the finger while dragged.
	 */
	private int										_xDelta;
	private int										_yDelta;

	/**
	 * Resting margins of the card in the hand; written after layout or the intro animation and
	 * used to return the card there.
	 */
	private int										startY;
	private int										startX;

	/**
	 * Slot 0–15 indexing all four offset tables; any other value makes initializeLayoutParams do
	 * nothing.
	 */
	private int										myCardsIndex;

	/**
	 * Centres the eight columns: they span seven steps plus one card width, e.g. (1080 - 7*72 -
	 * 150) / 2 = 213.
	 */
	private int										leftMarginOffset;

	private boolean									animate;

	/**
	 * Each unit delays the fly-in by 1000 ms; the shorter constructor leaves it at 0.
	 */
	private int										animationIndex;

	public OwnGommeliI358skambilView(Context context, BaseBatakGame game,
			IskambilModel iskambilModel, int cardType, int myCardsIndex, int handCount,
			Player player, boolean animate, int animationIndex, int seat, boolean isSmall)
	{
		super(context, game, iskambilModel, player, cardType, handCount, seat, isSmall);
		this.myCardsIndex = myCardsIndex;
		this.animate = animate;
		this.animationIndex = animationIndex;
		init(context);
	}

	public OwnGommeliI358skambilView(Context context, BaseBatakGame game,
			IskambilModel iskambilModel, int cardType, int myCardsIndex, int handCount,
			Player player, boolean animate, int seat, boolean isSmall)
	{
		super(context, game, iskambilModel, player, cardType, handCount, seat, isSmall);
		this.myCardsIndex = myCardsIndex;
		this.animate = animate;
		init(context);
	}

	@Override
	public void initializeLayoutParams()
	{
		// Out-of-range slots would index past the offset tables, so they are laid out not at all.
		if (myCardsIndex < xTransitionMultiplexArray.length && myCardsIndex >= 0)
		{
			if (BatakApplication.isSmallWidth)
			{
				if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
				{
					X_TRANSITION_STEP = (int) (30 * BatakApplication.getMetrics(context).density);
				}
				else
				{
					X_TRANSITION_STEP = (int) (24 * BatakApplication.getMetrics(context).density);
				}
			}
			else
			{
				if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
				{
					X_TRANSITION_STEP = (int) (36 * BatakApplication.getMetrics(context).density);
				}
				else
				{
					X_TRANSITION_STEP = (int) (30 * BatakApplication.getMetrics(context).density);
				}
			}

			// Seats 1 and 2 only choose the entry direction; seat is then set to 0 so later turn
			// checks treat the card as the local player's.
			if (this.seat == 0)
			{
				setOwnCardLayoutParams();
				if (animate)
				{
					animateInitializeTranslation();
				}
			}
			else if (this.seat == 1)
			{
				this.seat = 0;
				animateInitializeTranslationForFirstComp();
			}
			else if (this.seat == 2)
			{
				this.seat = 0;
				animateInitializeTranslationForSecondComp();
			}
		}
	}

	/**
	 * Slides topMargin from the off-screen start set in setOwnCardLayoutParams up to the slot's
	 * row, staggered 100 ms per slot with a 200 ms linear run.
	 */
	private void animateInitializeTranslation()
	{
		// A hardware layer is kept only while the card moves and is dropped in onAnimationEnd.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		float[] multiplexArr;

		if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
		{
			multiplexArr = yTransitionMultiplexArrayForDuz;
		}
		else
		{
			multiplexArr = yTransitionMultiplexArray;
		}

		// E.g. parentHeight 1600, CARD_HEIGHT 200, multiplier 7, yStep 20 gives a target top
		// margin of 1260.
		ValueAnimator animator = ValueAnimator.ofInt(cardParams.topMargin, (int) ((parentHeight
				- CARD_HEIGHT - (multiplexArr[myCardsIndex] * BaseIskambilView.yStep))));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				cardParams.topMargin = (Integer) animation.getAnimatedValue();
				requestLayout();

			}
		});
		animator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The resting position is known only after the slide ends, so drag and return
				// logic must not rely on startX/startY before then.
				startX = cardParams.leftMargin;
				startY = cardParams.topMargin;

				setLayerType(View.LAYER_TYPE_NONE, null);
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}
		});
		animator.setStartDelay(myCardsIndex * 100);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(200);
		animator.start();
	}

	/**
	 * Places the card past the right edge at one sixth of the game height, then moves it to its
	 * slot over 900 ms; the arc rotation starts 500 ms after the move's delay.
	 */
	private void animateInitializeTranslationForFirstComp()
	{
		this.leftMarginOffset = (parentWidth - X_TRANSITION_STEP * 7 - CARD_WIDTH) / 2;

		this.cardParams = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
		this.cardParams.leftMargin = game.getWidth();
		this.cardParams.leftMargin += 80;
		this.cardParams.topMargin = game.getHeight() / 6;

		setLayoutParams(this.cardParams);

		this.rotation = (int) (rotateTransitionMultiplexArray[myCardsIndex] * 10);
		if (PreferencesUtils.getPreferredCardSequenceValue(context) != 0)
		{
			Animations.animateRotation(this, rotation, 250, 500 + animationIndex * 1000);
		}
		float[] multiplexArr;

		if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
		{
			multiplexArr = yTransitionMultiplexArrayForDuz;
		}
		else
		{
			multiplexArr = yTransitionMultiplexArray;
		}
		// startX/startY are set to the target before the move starts, so they hold the resting
		// spot even while the card is still flying in.
		this.startX = (int) (xTransitionMultiplexArray[myCardsIndex] * X_TRANSITION_STEP)
				+ this.leftMarginOffset;
		this.startY = (int) (parentHeight - CARD_HEIGHT - (multiplexArr[myCardsIndex] * BaseIskambilView.yStep));

		Animations.animateLeftTopTransition(null, this, startX, startY, this.cardParams, 900,
				animationIndex * 1000);
	}

	/**
	 * Same as the right-side entry but starts one card width plus 80 px past the left edge.
	 */
	private void animateInitializeTranslationForSecondComp()
	{
		this.leftMarginOffset = (parentWidth - X_TRANSITION_STEP * 7 - CARD_WIDTH) / 2;

		this.cardParams = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
		this.cardParams.leftMargin = (-CARD_WIDTH);
		this.cardParams.leftMargin -= 80;
		this.cardParams.topMargin = game.getHeight() / 6;

		setLayoutParams(this.cardParams);

		this.rotation = (int) (rotateTransitionMultiplexArray[myCardsIndex] * 10);
		if (PreferencesUtils.getPreferredCardSequenceValue(context) != 0)
		{
			Animations.animateRotation(this, rotation, 250, 500 + animationIndex * 1000);
		}
		float[] multiplexArr;

		if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
		{
			multiplexArr = yTransitionMultiplexArrayForDuz;
		}
		else
		{
			multiplexArr = yTransitionMultiplexArray;
		}
		this.startX = (int) (xTransitionMultiplexArray[myCardsIndex] * X_TRANSITION_STEP)
				+ this.leftMarginOffset;
		this.startY = (int) (parentHeight - CARD_HEIGHT - (multiplexArr[myCardsIndex] * BaseIskambilView.yStep));

		Animations.animateLeftTopTransition(null, this, startX, startY, this.cardParams, 900,
				animationIndex * 1000);
	}

	public int getMyCardsIndex()
	{
		return this.myCardsIndex;
	}

	/**
	 * Drop window is CARD_HEIGHT wide around the horizontal centre and runs from half a card
	 * height down to mid-screen; the card counts as inside if either of its x edges and either of
	 * its y edges fall in it. E.g. parentWidth 1080, CARD_HEIGHT 200 gives x from 440 to 640.
	 */
	private boolean isCardInDropArea()
	{
		int x1 = this.getLeft();

		int x2 = getWidth() + x1;

		int y1 = this.getTop();

		int y2 = getHeight() + y1;

		int minx = (parentWidth - CARD_HEIGHT) / 2;

		int maxx = (parentWidth + CARD_HEIGHT) / 2;

		int miny = CARD_HEIGHT / 2;
		int maxy = parentHeight / 2;

		boolean isXcontained = false;
		boolean isYcontained = false;

		if (x2 >= minx && x2 <= maxx)
		{
			isXcontained = true;
		}

		if (x1 >= minx && x1 <= maxx)
		{
			isXcontained = true;
		}

		if (y2 >= miny && y2 <= maxy)
		{
			isYcontained = true;
		}

		if (y1 >= miny && y1 <= maxy)
		{
			isYcontained = true;
		}

		// A card over the window still cannot be dropped when it is not this seat's turn.
		if (isXcontained && isYcontained && game.getTurn() != seat)
		{
			return false;
		}

		return isXcontained && isYcontained;
	}

	/**
	 * Builds the slot's layout params; with animate the card starts 100 px below the game so
	 * animateInitializeTranslation can slide it up.
	 */
	private void setOwnCardLayoutParams()
	{
		this.leftMarginOffset = (parentWidth - X_TRANSITION_STEP * 7 - CARD_WIDTH) / 2;

		this.cardParams = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
		this.cardParams.leftMargin = (int) (xTransitionMultiplexArray[myCardsIndex] * X_TRANSITION_STEP)
				+ this.leftMarginOffset;
		if (animate)
		{
			this.cardParams.topMargin = game.getHeight() + 100;
		}
		else
		{
			float[] multiplexArr;

			if (PreferencesUtils.getPreferredCardSequenceValue(context) == 0)
			{
				multiplexArr = yTransitionMultiplexArrayForDuz;
			}
			else
			{
				multiplexArr = yTransitionMultiplexArray;
			}
			this.cardParams.topMargin = (int) (parentHeight - CARD_HEIGHT - (multiplexArr[myCardsIndex] * BaseIskambilView.yStep));
		}

		setLayoutParams(cardParams);

		// Rotation is computed for every card but only applied to the view for the arc layout.
		this.rotation = (int) (rotateTransitionMultiplexArray[myCardsIndex] * 10);
		
		if (PreferencesUtils.getPreferredCardSequenceValue(context) != 0)
		{
			setRotation(rotation);
		}
		
		startX = cardParams.leftMargin;
		startY = cardParams.topMargin;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Params may be missing if no layout path ran, so they are rebuilt from the resting
		// position before any margin is changed.
		if (cardParams == null)
		{
			cardParams = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
			cardParams.leftMargin = startX;
			cardParams.topMargin = startY;
			setLayoutParams(cardParams);
		}

		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				_xDelta = X - cardParams.leftMargin;
				_yDelta = Y - cardParams.topMargin;

				if (PreferencesUtils.getPreferredCardSequenceValue(context) != 0)
				{
					Animations.animateRotation(this, 0, 250);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release only plays the card when it is in the drop area and the rules allow
				// it; otherwise control falls through to the return-to-hand code below.
				if (isCardInDropArea())
				{
					if (BatakRules.tryCanUseThisCard(context, seat, game.getTrumpCardType(),
							game.getDropCards(), card, player.getCards(),
							game.getAllDroppedCards(), game.getGameMode(), game.getWhoBid(),
							handCount))
					{
						if (PreferencesUtils.getPreferredSoundEffect(context))
						{
							((BaseActivity) context).playDealSound();
						}

						// Centres the card horizontally and puts it 80 dp above a point a quarter
						// card below mid-screen, shrinking it to table size.
						Animations.animateLeftMarginTranslation(this, parentWidth / 2 - getWidth()
								/ 2, this.cardParams, TRANSITION_DURATION);
						Animations.animateTopMarginTranslation(this, parentHeight / 2 + CARD_HEIGHT
								/ 4 - getHeight() / 2 - (int) (80 *
								BatakApplication.getMetrics(context).density), this.cardParams,
								TRANSITION_DURATION);

						Animations.animateScale(view, (float) SMALL_CARD_HEIGHT / getHeight(), SCALE_DURATION);

						// Listeners are removed so the card cannot be grabbed again while it moves
						// to the table.
						setOnTouchListener(null);
						setOnClickListener(null);

						player.removeSelectedOwnCard(getIskambilModel());
						player.dropCard(OwnGommeliI358skambilView.this);
						// This break leaves the switch only on a successful play, skipping the
						// return-to-hand code.
						break;
					}
				}

				// Not droppable: move the card back to its place in the hand
				if (PreferencesUtils.getPreferredCardSequenceValue(context) != 0)
				{
					Animations.animateRotation(this, rotation, 250);
				}
				
				// Both margins return to startX/startY, and the arc rotation is restored.
				Animations.animateLeftMarginTranslation(view, startX, this.cardParams,
						TRANSITION_DURATION);
				Animations.animateTopMarginTranslation(view, startY, this.cardParams,
						TRANSITION_DURATION);
				break;
			case MotionEvent.ACTION_MOVE:
				// Margins follow the finger minus the ACTION_DOWN offset, updated on every move
				// event.
				cardParams.leftMargin = X - _xDelta;
				cardParams.topMargin = Y - _yDelta;
				view.setLayoutParams(cardParams);
				break;
		}
		// The game is redrawn after every touch event, whatever its action.
		game.invalidate();
		return true;
	}

	/**
	 * Marks the card unselected again and lowers it back to its resting top margin.
	 */
	public void putBackAnimation()
	{
		this.setCardType(-2);
		Animations.animateTopMarginTranslation(this, startY, cardParams, 200);
	}

	public void setDisableEventListener()
	{
		setOnTouchListener(null);
		setOnClickListener(null);
	}

	/**
	 * Exactly one listener is active: the first card-moving option means drag, any other means
	 * tap.
	 */
	public void setEventListener()
	{
		if (SettingsActivity.cardMovingArray[0].equals(PreferencesUtils
				.getPreferredCardMoving(context)))
		{
			setOnTouchListener(this);
			setOnClickListener(null);
		}
		else
		{
			setOnClickListener(this);
			setOnTouchListener(null);
		}
	}

	/**
	 * Plays the card without input: after one TRANSITION_DURATION it moves to the table, and after
	 * a second it shrinks and is handed to the player's drop logic. The scale uses CARD_HEIGHT
	 * rather than the current height.
	 */
	public void simulateDropCard()
	{

		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{

				if (cardParams == null)
				{
					cardParams = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
					cardParams.leftMargin = startX;
					cardParams.topMargin = startY;
					setLayoutParams(cardParams);
				}

				if (PreferencesUtils.getPreferredSoundEffect(context))
				{
					((BaseActivity) context).playDealSound();
				}

				if (PreferencesUtils.getPreferredCardSequenceValue(context) != 0)
				{
					Animations.animateRotation(OwnGommeliI358skambilView.this, 0, 250);
				}

				Animations.animateTopMarginTranslation(OwnGommeliI358skambilView.this,
						parentHeight / 2 + CARD_HEIGHT / 4 - getHeight() / 2 - (int) (80 *
								BatakApplication.getMetrics(context).density), cardParams,
						TRANSITION_DURATION);
				Animations.animateLeftMarginTranslation(OwnGommeliI358skambilView.this, parentWidth
						/ 2 - getWidth() / 2, cardParams, TRANSITION_DURATION);
				final float scale = (float) SMALL_CARD_HEIGHT / CARD_HEIGHT;

				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						Animations.animateScale(OwnGommeliI358skambilView.this,
								scale, SCALE_DURATION);
						setOnTouchListener(null);

						setOnClickListener(null);

						player.removeSelectedOwnCard(getIskambilModel());

						player.dropCard(OwnGommeliI358skambilView.this);
					}
				}, TRANSITION_DURATION);

			}
		}, TRANSITION_DURATION);

	}

	/**
	 * cardType 0 plays the card, -2 selects it and -1 deselects it; other values do nothing.
	 */
	@Override
	public void onClick(View v)
	{
		if (cardParams == null)
		{
			cardParams = new FrameLayout.LayoutParams(CARD_WIDTH, CARD_HEIGHT);
			cardParams.leftMargin = startX;
			cardParams.topMargin = startY;
			setLayoutParams(cardParams);
		}
		if (cardType == 0)
		{
			if (game.getTurn() != seat)
			{
				return;
			}

			if (BatakRules.tryCanUseThisCard(context, seat, game.getTrumpCardType(),
					game.getDropCards(), card, player.getCards(), game.getAllDroppedCards(),
					game.getGameMode(), game.getWhoBid(), handCount))
			{

				if (PreferencesUtils.getPreferredSoundEffect(context))
				{
					((BaseActivity) context).playDealSound();
				}

				if (SettingsActivity.cardMovingArray[1].equals(PreferencesUtils
						.getPreferredCardMoving(context)))
				{
					// With the second card-moving option, game clicks are paused briefly so
					// another tap does not land during this play.
					game.deactiveClickeventForAMoment();
				}
				
				// An animation failure is only printed; the card is still removed and dropped.
				try
				{
					Animations.animateTransitionWithRotationAndScale(this, parentWidth / 2
							- getWidth() / 2, parentHeight / 2 + CARD_HEIGHT / 4 - getHeight() / 2 - (int) (80 *
									BatakApplication.getMetrics(context).density), 0,
							(float) SMALL_CARD_HEIGHT / getHeight(), this.cardParams,
							TRANSITION_DURATION);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				setOnTouchListener(null);

				setOnClickListener(null);

				// The card leaves the player's hand only after the move has had
				// TRANSITION_DURATION to finish.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						player.removeSelectedOwnCard(getIskambilModel());

						player.dropCard(OwnGommeliI358skambilView.this);
					}
				}, TRANSITION_DURATION);

			}
		}
		else if (cardType == -2)
		{
			if (game instanceof Gommeli358BatakGame)
			{
				// A card is selected only while fewer cards than getSelectableCardCount are
				// chosen; it is lifted by the horizontal step, reused here as the vertical lift.
				if (((Gommeli358BatakGame) game).getSelectedCardIndexes().size() < ((Gommeli358BatakGame) game)
						.getSelectableCardCount())
				{
					this.setCardType(-1);
					((Gommeli358BatakGame) game).addNewIndex(myCardsIndex);
					((Gommeli358BatakGame) game).addNewSelectedCard(card);
					Animations.animateTopMarginTranslation(this, startY - X_TRANSITION_STEP,
							this.cardParams, 200);
				}
			}
			else
			{
				if (((Gommeli358BatakLevelGame) game).getSelectedCardIndexes().size() < ((Gommeli358BatakLevelGame) game)
						.getSelectableCardCount())
				{
					this.setCardType(-1);
					((Gommeli358BatakLevelGame) game).addNewIndex(myCardsIndex);
					((Gommeli358BatakLevelGame) game).addNewSelectedCard(card);
					Animations.animateTopMarginTranslation(this, startY - X_TRANSITION_STEP,
							this.cardParams, 200);
				}

			}
		}
		else if (cardType == -1)
		{
			// Deselecting removes the slot and card from the game's selection and lowers the card
			// to startY.
			if (game instanceof Gommeli358BatakGame)
			{
				this.setCardType(-2);
				((Gommeli358BatakGame) game).removeIndex(myCardsIndex);
				((Gommeli358BatakGame) game).removeSelectedCard(card);
				Animations.animateTopMarginTranslation(this, startY, this.cardParams, 200);
			}
			else
			{
				this.setCardType(-2);
				((Gommeli358BatakLevelGame) game).removeIndex(myCardsIndex);
				((Gommeli358BatakLevelGame) game).removeSelectedCard(card);
				Animations.animateTopMarginTranslation(this, startY, this.cardParams, 200);

			}
		}
	}

}
