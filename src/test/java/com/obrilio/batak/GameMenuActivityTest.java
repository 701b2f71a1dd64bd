/*
 * Checks the main menu on a fresh profile: the profile line shows a point of 0. Each mode button
 * must start BatakActivity with its mode index, and that activity must build the matching board
 * class. The settings button must open SettingsActivity.
 */
package com.obrilio.batak;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obrilio.batak.batak.BatakGame;
import com.obrilio.batak.eslibatak.EsliBatakGame;
import com.obrilio.batak.gommeli.Gommeli358BatakGame;
import com.obrilio.batak.gommeli.GommeliBatakGame;
import com.obrilio.batak.kozmaca.KozMacaGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameMenuActivityTest {

    /**
     * Searches depth first for an exact label and returns the first match, or null; a missing
     * label makes the following performClick throw NullPointerException.
     */
    static Button findButton(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) root).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void menuShowsProfileAndOpensEachModeOnItsBoard() {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        // Walks a fixed path through the menu layout, the content's first child and then its first
        // child's first child, so moving the profile text breaks this lookup.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        TextView profile = (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertTrue(profile.getText().toString().startsWith("Puan: 0"));

        String[] buttons = {"Tekli Batak", "Eşli Batak", "Koz Maça", "Gömmeli Batak", "Gömmeli 3-5-8"};
        Class<?>[] boards = {BatakGame.class, EsliBatakGame.class, KozMacaGame.class, GommeliBatakGame.class,
                Gommeli358BatakGame.class};
        // The button index is asserted as EXTRA_MODE, so both arrays must stay in mode order 0 to
        // 4.
        for (int i = 0; i < buttons.length; i++) {
            findButton(menu.getWindow().getDecorView(), buttons[i]).performClick();
            // getNextStartedActivity removes the intent the click recorded, so each pass sees only
            // its own button's intent.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(i, intent.getIntExtra(BatakActivity.EXTRA_MODE, -1));
            BatakActivity game = Robolectric.buildActivity(BatakActivity.class, intent).setup().get();
            // Compares exact classes, so a subclass of the expected board would fail.
            assertEquals(boards[i], game.batakGame.getClass());
        }
        findButton(menu.getWindow().getDecorView(), "Ayarlar").performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
