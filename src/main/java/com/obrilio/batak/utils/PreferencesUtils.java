/*
 * Typed getters over the app's default shared preferences, with one key constant and one default
 * per setting. Some choices are kept as strings and turned into numbers here.
 */
package com.obrilio.batak.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obrilio.batak.SettingsActivity;

/*
 *  Reads the preferences that SettingsActivity edits; the defaults here are the ones the settings
 *  screen shows.
 */
public class PreferencesUtils {

    public static final String GAME_VELOCITY = "game_velocity";
    public static final String HAND_COUNT = "hand_count";
    public static final String KOZ_OPTION = "koz_option";
    public static final String ES_ELI_OYNA = "es_eli_oyna";
    public static final String CARD_SORT = "card_sort";
    public static final String SOUND_EFFECT = "sound_effect";
    public static final String AUTO_DROP = "auto_drop";
    public static final String SHOW_GOMULU = "show_gomulu";
    public static final String CARD_SEQUENCE = "card_sequence";
    public static final String CARD_MOVING = "card_moving";

    /**
     * Looks up the default preferences on each call; nothing is cached in this class.
     */
    private static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static float getPreferredGameVelocityValue(Context context) {
        // Float.parseFloat throws NumberFormatException if the stored text is not a number; with
        // no value saved the speed is 0.9.
        return Float.parseFloat(getString(context, GAME_VELOCITY, "0.9"));
    }

    public static String getPreferredHandCount(Context context) {
        // Returned as the stored string without parsing; the tests write "1" and "2" under this
        // key to shorten games.
        return getString(context, HAND_COUNT, "5");
    }

    public static boolean getPreferredKozOption(Context context) {
        return getBoolean(context, KOZ_OPTION, true);
    }

    public static boolean getPreferredEsEliOyna(Context context) {
        return getBoolean(context, ES_ELI_OYNA, false);
    }

    public static int getPreferredCardSortValue(Context context) {
        // The sort choice is kept as a numeric string, and Integer.parseInt throws on any other
        // text.
        return Integer.parseInt(getString(context, CARD_SORT, "0"));
    }

    public static boolean getPreferredSoundEffect(Context context) {
        return getBoolean(context, SOUND_EFFECT, true);
    }

    public static boolean getPreferredAutoDrop(Context context) {
        return getBoolean(context, AUTO_DROP, true);
    }

    public static boolean getPreferredShowGomulu(Context context) {
        return getBoolean(context, SHOW_GOMULU, true);
    }

    public static int getPreferredCardSequenceValue(Context context) {
        return Integer.parseInt(getString(context, CARD_SEQUENCE, "0"));
    }

    public static String getPreferredCardMoving(Context context) {
        // The default is the first entry of SettingsActivity.cardMovingArray, so reordering that
        // array changes the default.
        return getString(context, CARD_MOVING, SettingsActivity.cardMovingArray[0]);
    }
}
