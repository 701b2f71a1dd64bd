/*
 * Moves, rotates, scales and removes card views. Position changes don't use view translation:
 * animateMargins runs a ValueAnimator from 0 to 1 and writes interpolated left and top margins
 * into the given FrameLayout.LayoutParams, reapplying them on each frame, so the card's layout
 * position itself moves. Rotation and scale go through the view's own ViewPropertyAnimator.
 * Removal instead translates each card and asks the game to remove it once its animation ends.
 */
package com.obrilio.batak;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.base.BaseIskambilView;

import java.util.ArrayList;

/*
 *  Card movements: margins are animated on the card's FrameLayout.LayoutParams.
 */
public class Animations {

    /**
     * A null left or top keeps that margin where it is. The start values are read when this is
     * called, not when a delayed animation actually begins.
     */
    private static void animateMargins(final View view, final FrameLayout.LayoutParams params, Integer left,
                                       Integer top, int duration, int delay) {
        final int fromLeft = params.leftMargin;
        final int fromTop = params.topMargin;
        final int toLeft = left == null ? fromLeft : left;
        final int toTop = top == null ? fromTop : top;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Linear interpolation, truncated by the cast: from 100 to 300 at f = 0.25 gives
                // 100 + 200 * 0.25 = 150.
                params.leftMargin = (int) (fromLeft + (toLeft - fromLeft) * f);
                params.topMargin = (int) (fromTop + (toTop - fromTop) * f);
                // Reapplying the params requests a new layout, so the changed margins show on
                // every frame.
                view.setLayoutParams(params);
            }
        });
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.start();
    }

    public static void animateTopMarginTranslation(View view, int top, FrameLayout.LayoutParams params, int duration) {
        animateMargins(view, params, null, top, duration, 0);
    }

    public static void animateLeftMarginTranslation(View view, int left, FrameLayout.LayoutParams params, int duration) {
        animateMargins(view, params, left, null, duration, 0);
    }

    /**
     * Same as the other margin moves but with a start delay in milliseconds.
     */
    public static void animateLeftTopTransition(Animator.AnimatorListener listener, View view, int left, int top,
                                                FrameLayout.LayoutParams params, int duration, int delay) {
        animateMargins(view, params, left, top, duration, delay);
    }

    /**
     * Scales both axes about the view's pivot, which by default is its centre.
     */
    public static void animateScale(View view, float scale, int duration) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }

    public static void animateRotation(View view, float rotation, int duration) {
        animateRotation(view, rotation, duration, 0);
    }

    public static void animateRotation(View view, float rotation, int duration, int delay) {
        view.animate().rotation(rotation).setDuration(duration).setStartDelay(delay).start();
    }

    /**
     * The margins move on a ValueAnimator while rotation and scale run on the view's animator.
     * Both get the same duration and start together, so the card arrives already turned and
     * resized.
     */
    public static void animateTransitionWithRotationAndScale(View view, int left, int top, float rotation, float scale,
                                                             FrameLayout.LayoutParams params, int duration) {
        animateMargins(view, params, left, top, duration, 0);
        view.animate().rotation(rotation).scaleX(scale).scaleY(scale).setDuration(duration).start();
    }

    public static void animateRemoveTransitionX(Context context, ArrayList<BaseIskambilView> views, int distance,
                                                BaseBatakGame game, int duration, int delay) {
        animateRemove(views, distance, 0, game, duration, delay);
    }

    public static void animateRemoveTransitionY(Context context, ArrayList<BaseIskambilView> views, int distance,
                                                BaseBatakGame game, int duration, int delay) {
        animateRemove(views, 0, distance, game, duration, delay);
    }

    // Moves the cards off the board one after another, then removes them from it.
    private static void animateRemove(ArrayList<BaseIskambilView> views, int x, int y, final BaseBatakGame game,
                                      int duration, int delay) {
        // Card i starts after delay * i ms, so the cards leave in list order. For example, with a
        // delay of 50 the third card (i = 2) starts at 100 ms.
        for (int i = 0; i < views.size(); i++) {
            final BaseIskambilView view = views.get(i);
            // translationXBy/translationYBy add to the current translation. The layout margins
            // stay put while the card slides off.
            view.animate().translationXBy(x).translationYBy(y).setStartDelay((long) delay * i).setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Each card is taken off the board only after its own slide has
                            // finished.
                            game.removeView(view);
                        }
                    }).start();
        }
    }
}
