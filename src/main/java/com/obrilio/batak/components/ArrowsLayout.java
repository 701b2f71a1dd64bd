/*
 * Keeps one FrameLayout with eight TextViews, an arrow and a bid label for each side. show() lays
 * it over the activity's content view and dismiss() takes it off again. Every view starts
 * invisible: nextArrow reveals only the arrow of the seat to move, and setBids fills in and
 * reveals one seat's bid. Seat numbers always pass through side(), so once showForGommeli has run,
 * seat 2 is drawn on the left side. The two partner-arrow methods change only the top arrow's
 * margin.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrilio.batak.base.BaseBatakGame;

/*
 *  Drawn over the board: per seat the turn arrow and the seat's bid. Seats sit at the bottom (0),
 *  right (1), top (2) and left (3); the Gommeli modes use seats 0, 1 and 2, with 2 on the left.
 */
public class ArrowsLayout {

    /**
     * ARROWS and GRAVITIES are both indexed by side, so entry i of each belongs to the same side.
     */
    private static final String[] ARROWS = {"▼", "▶", "▲", "◀"};
    private static final int[] GRAVITIES = {Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
            Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
            Gravity.LEFT | Gravity.CENTER_VERTICAL};

    private Context context;
    private FrameLayout layout;
    private TextView[] arrows = new TextView[4];
    private TextView[] bids = new TextView[4];
    private boolean gommeli;

    public ArrowsLayout(Context context, BaseBatakGame game) {
        this.context = context;
        layout = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (int side = 0; side < 4; side++) {
            // Arrows sit 110dp in from their edge and bids 80dp, so a bid lies nearer the edge
            // than its arrow; with density 2 the margins are 220 and 160 pixels.
            arrows[side] = addText(ARROWS[side], side, (int) (110 * density));
            bids[side] = addText("", side, (int) (80 * density));
        }
    }

    private TextView addText(String text, int side, int margin) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(18);
        // Only the margin toward the view's own edge is set, at half the given margin for right,
        // top and left and 7/4 of it for the bottom; 220 pixels gives 110 at the sides and top and
        // 385 at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITIES[side]);
        // the own hand at the bottom is up to two rows high
        params.setMargins(side == 3 ? margin / 2 : 0, side == 2 ? margin / 2 : 0, side == 1 ? margin / 2 : 0,
                side == 0 ? margin * 7 / 4 : 0);
        view.setVisibility(View.INVISIBLE);
        layout.addView(view, params);
        return view;
    }

    private int side(int turn) {
        // Turns a seat into a screen side: with the gommeli flag set, seat 2 maps to side 3 and
        // the other seats stay as they are.
        return gommeli && turn == 2 ? 3 : turn;
    }

    /**
     * The context must be an Activity, because the layout is added to its android.R.id.content
     * container; the arrow of turn is shown straight away.
     */
    public void show(int turn) {
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(layout);
        nextArrow(turn);
    }

    public void showForGommeli(int turn) {
        // No method here clears the flag, so the gommeli mapping holds for the rest of this
        // object's life.
        gommeli = true;
        show(turn);
    }

    public void dismiss() {
        // Going through the parent makes dismiss harmless on a layout that is not shown, since a
        // detached layout has no parent.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
    }

    public void nextArrow(int turn) {
        for (int side = 0; side < 4; side++) {
            // A negative turn matches no side, so all four arrows are hidden.
            arrows[side].setVisibility(turn >= 0 && side == side(turn) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void nextArrowForGommeli(int turn) {
        nextArrow(turn);
    }

    public void setBids(int turn, String text) {
        // The label stays visible with this text until goneBidTexts hides every bid.
        bids[side(turn)].setText(text);
        bids[side(turn)].setVisibility(View.VISIBLE);
    }

    public void setBidsForGommeli(int turn, String text) {
        setBids(turn, text);
    }

    public void goneBidTexts() {
        for (TextView bid : bids) {
            bid.setVisibility(View.GONE);
        }
    }

    // The partner's opened hand covers the top: its arrow moves below the cards.
    public void setLayoutParamsForPartnerArrow() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrows[2].getLayoutParams();
        // 90dp replaces the 55dp top margin the constructor gave this arrow (110dp halved), which
        // moves it further down from the top edge.
        params.topMargin = (int) (90 * context.getResources().getDisplayMetrics().density);
        arrows[2].setLayoutParams(params);
    }

    public void clearLayoutParamsForPartnerArrow() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrows[2].getLayoutParams();
        // This restores the constructor's 55dp top margin; with density 1.5 both ways work out to
        // 82 pixels.
        params.topMargin = (int) (55 * context.getResources().getDisplayMetrics().density);
        arrows[2].setLayoutParams(params);
    }
}
