/*
 * Robolectric smoke test that builds GameMenuActivity through setup and prints the text of every
 * TextView under the content view, depth first. It asserts nothing, so it fails only if the
 * activity cannot be created.
 */
package com.obrilio.batak;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
 *  Starts the launcher activity in Robolectric and prints what the menu shows (README: start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Buttons extend TextView, so their labels print too; a TextView's own children are not
     * visited.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        print(Robolectric.buildActivity(GameMenuActivity.class).setup().get().findViewById(android.R.id.content));
    }
}
