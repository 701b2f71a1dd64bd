package com.obrilio.batak;

import android.preference.PreferenceManager;

import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BatakGameTest {

    @Test
    public void tekliGameIsPlayedThroughFromTheMenu() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("hand_count", "2").commit();
        GamePlayer player = new GamePlayer(0);

        assertTrue("game over", player.playToEnd(3000));

        assertEquals(1, player.handResults.size());
        assertTrue(player.handResults.get(0), player.handResults.get(0).startsWith("El 1 / 2"));
        assertTrue(player.gameOverText, player.gameOverText.startsWith("El 2 / 2"));
        assertTrue(player.cardsPlayed[0] > 0);
        int earned = Integer.parseInt(player.gameOverText.replaceAll("(?s).*Kazanılan: (-?\\d+).*", "$1"));
        assertEquals(earned, ProfileInfoSharedPreferences.getPlayerPoint(player.activity));
    }
}
