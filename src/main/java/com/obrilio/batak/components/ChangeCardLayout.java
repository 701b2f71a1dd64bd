/*
 * Puts a single centred button over the activity's content view and calls the listener on each
 * tap. show() and dismiss() attach and detach the button, and setText relabels it while it is
 * shown.
 */
package com.obrilio.batak.components;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obrilio.batak.base.BaseBatakGame;

/*
 *  While the bidder marks the four cards to bury on the board, a button over the board confirms
 *  the choice.
 */
public class ChangeCardLayout {

    public interface OnChangeCardListener {
        void onChanged();
    }

    private Activity activity;
    private Button button;

    public ChangeCardLayout(Activity activity, final OnChangeCardListener listener, BaseBatakGame game, int seat) {
        this.activity = activity;
        button = new Button(activity);
        button.setText("4 kart seçip gömün");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button itself does not count the marked cards, so every tap reaches the
                // listener.
                listener.onChanged();
            }
        });
    }

    public void setText(String text) {
        button.setText(text);
    }

    /**
     * The activity's content container is a FrameLayout, so the gravity in these params centres
     * the button over the board.
     */
    public void show() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
    }

    public void dismiss() {
        // A button that was never shown has no parent, so this call does nothing.
        ViewGroup parent = (ViewGroup) button.getParent();
        if (parent != null) {
            parent.removeView(button);
        }
    }
}
