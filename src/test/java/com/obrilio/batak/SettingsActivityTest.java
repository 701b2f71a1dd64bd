/*
 * Builds the settings screen under Robolectric, checks that all ten keys have a preference, and
 * sets three list preferences. It then checks that a board created afterwards by GamePlayer
 * follows those settings: three hands, a 13-card own hand grouped by suit and falling in rank, and
 * one own card played. ListPreference.setValue persists each value, so the settings activity and
 * the later board share these settings through stored preferences.
 */
package com.obrilio.batak;

import android.preference.ListPreference;
import android.view.View;

import com.obrilio.batak.base.BaseIskambilView;
import com.obrilio.batak.components.OwnIskambilView;
import com.obrilio.batak.model.IskambilModel;
import com.obrilio.batak.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void everyPreferenceIsEditableAndChangesTheNextBoard() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[] keys = {PreferencesUtils.GAME_VELOCITY, PreferencesUtils.HAND_COUNT, PreferencesUtils.KOZ_OPTION,
                PreferencesUtils.ES_ELI_OYNA, PreferencesUtils.CARD_SORT, PreferencesUtils.SOUND_EFFECT,
                PreferencesUtils.AUTO_DROP, PreferencesUtils.SHOW_GOMULU, PreferencesUtils.CARD_SEQUENCE,
                PreferencesUtils.CARD_MOVING};
        // Each key is also the assertion message, so a missing preference is named in the failure.
        for (String key : keys) {
            assertNotNull(key, settings.findPreference(key));
        }
        ((ListPreference) settings.findPreference(PreferencesUtils.CARD_MOVING)).setValue(SettingsActivity.cardMovingArray[1]);
        ((ListPreference) settings.findPreference(PreferencesUtils.CARD_SORT)).setValue("1");
        ((ListPreference) settings.findPreference(PreferencesUtils.HAND_COUNT)).setValue("3");

        // The flags are set before any play; with stopAfterOwnCard on, playToEnd is then expected
        // to leave exactly one card played by seat 0, as the checks on cardsPlayed and the dropped
        // cards require.
        GamePlayer player = new GamePlayer(0);
        player.drag = false;
        player.stopAfterOwnCard = true;
        assertEquals(3, player.board().getTotalhandCount());
        GamePlayer.idle(1000);
        ArrayList<IskambilModel> hand = new ArrayList<>();
        for (int i = 0; i < player.board().getChildCount(); i++) {
            View child = player.board().getChildAt(i);
            if (child instanceof OwnIskambilView) {
                hand.add(((BaseIskambilView) child).getIskambilModel());
            }
        }
        assertEquals(13, hand.size());
        // Each neighbouring pair must go to a higher suit index, or stay in the same suit with a
        // lower number: (type 0, 14) then (type 0, 3) passes, (type 0, 3) then (type 1, 12)
        // passes, and (type 1, 5) then (type 1, 9) fails.
        for (int i = 1; i < hand.size(); i++) {
            IskambilModel a = hand.get(i - 1);
            IskambilModel b = hand.get(i);
            assertTrue("suits grouped, big to small", a.type < b.type || (a.type == b.type && a.number > b.number));
        }

        assertTrue("a tap plays the card", player.playToEnd(1000));
        assertEquals(1, player.cardsPlayed[0]);
        assertFalse(player.board().getPlayers().get(0).getDroppedCards().isEmpty());
    }
}
