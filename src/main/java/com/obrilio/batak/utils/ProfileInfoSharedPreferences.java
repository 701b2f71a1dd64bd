/*
 * Static getters and setters over one private preferences file, each tied to a fixed key. Ints,
 * booleans, longs and strings are read with per-key defaults and written with apply, and
 * leaderboard lists are stored as JSON through Gson. Counters are changed by reading and then
 * writing back, as in setTryCount(context, getTryCount(context) + 1), so there is no single
 * increment call.
 */
package com.obrilio.batak.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrilio.batak.model.User;

import java.util.ArrayList;

/*
 *  The player's profile and counters, kept in their own preferences file.
 */
public class ProfileInfoSharedPreferences {

    /**
     * All keys live in this named file, apart from the default preferences that PreferencesUtils
     * reads, so the same key name can be used in both without clashing.
     */
    private static final String NAME = "profile_info";

    /**
     * MODE_PRIVATE keeps the file to this app, and Android hands back the same SharedPreferences
     * instance for the same name within the process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    private static void setInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after the set already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        // Booleans default to false, so flags such as a shown message or tip start unset.
        return prefs(context).getBoolean(key, false);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static long getLong(Context context, String key) {
        // Longs default to -1, which is what the update-hour getters return when no value was ever
        // stored.
        return prefs(context).getLong(key, -1);
    }

    private static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static ArrayList<User> getUsers(Context context, String key) {
        // A missing key gives a new empty list, and any list returned is a fresh copy, so changes
        // to it are kept only after setUsers.
        String json = prefs(context).getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken carries the generic type ArrayList<User> past erasure, so Gson builds User
        // objects instead of maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<User>>() {
        }.getType());
    }

    private static void setUsers(Context context, String key, ArrayList<User> users) {
        // The whole list is serialized and replaces the JSON stored before.
        prefs(context).edit().putString(key, new Gson().toJson(users)).apply();
    }

    public static int getPlayerPoint(Context context) {
        // The point starts at 0 on a fresh profile, which GameMenuActivityTest expects to see in
        // the menu.
        return getInt(context, "player_point", 0);
    }

    public static void setPlayerPoint(Context context, int point) {
        setInt(context, "player_point", point);
    }

    public static int getAdShowHandCount(Context context) {
        // Both ad counts fall back to 2 when their keys were never written.
        return getInt(context, "ad_show_hand_count", 2);
    }

    public static int getAdShowCountInGame(Context context) {
        return getInt(context, "ad_show_count_in_game", 2);
    }

    public static int getCloseEvents(Context context) {
        return getInt(context, "close_events", 0);
    }

    public static int getAppStartCountForRewardedRateApp(Context context) {
        return getInt(context, "app_start_count", 0);
    }

    public static void setAppStartCountForRewardedRateApp(Context context, int count) {
        setInt(context, "app_start_count", count);
    }

    public static boolean getIsRewardedRatePopupPositiveButtonClicked(Context context) {
        return getBoolean(context, "rate_popup_positive");
    }

    public static void setIsRewardedRatePopupPositiveButtonClicked(Context context, boolean clicked) {
        setBoolean(context, "rate_popup_positive", clicked);
    }

    public static boolean getIsKozKesilmeliMessageShown(Context context) {
        return getBoolean(context, "koz_kesilmeli_message_shown");
    }

    public static void setIsKozKesilmeliMessageShown(Context context, boolean shown) {
        setBoolean(context, "koz_kesilmeli_message_shown", shown);
    }

    public static boolean getIsEsEliOynaMessageShown(Context context) {
        return getBoolean(context, "es_eli_oyna_message_shown");
    }

    public static void setIsEsEliOynaMessageShown(Context context, boolean shown) {
        setBoolean(context, "es_eli_oyna_message_shown", shown);
    }

    public static boolean isKozMacaTipsShown(Context context) {
        return getBoolean(context, "koz_maca_tips_shown");
    }

    public static void setIsKozMacaTipsShown(Context context, boolean shown) {
        setBoolean(context, "koz_maca_tips_shown", shown);
    }

    public static int getStrikeCount(Context context) {
        return getInt(context, "strike_count", 0);
    }

    public static void setStrikeCount(Context context, int count) {
        setInt(context, "strike_count", count);
    }

    public static int getTryCount(Context context) {
        // The try count starts at 0; the level board adds 1 at each start or repeat and writes 0
        // after a win.
        return getInt(context, "try_count", 0);
    }

    public static void setTryCount(Context context, int count) {
        setInt(context, "try_count", count);
    }

    public static int getLevelCount(Context context) {
        // The level count starts at 1, not 0, and a level win adds 1.
        return getInt(context, "level_count", 1);
    }

    public static void setLevelCount(Context context, int count) {
        setInt(context, "level_count", count);
    }

    public static boolean isTryCountAdShownForThisLevel(Context context) {
        return getBoolean(context, "try_count_ad_shown");
    }

    public static void setIsTryCountAdShownForThisLevel(Context context, boolean shown) {
        setBoolean(context, "try_count_ad_shown", shown);
    }

    public static ArrayList<User> getLeaderboardsData(Context context) {
        return getUsers(context, "leaderboards_data");
    }

    public static void setLeaderboardsData(Context context, ArrayList<User> users) {
        setUsers(context, "leaderboards_data", users);
    }

    public static ArrayList<User> getLevelLeaderboardsData(Context context) {
        return getUsers(context, "level_leaderboards_data");
    }

    public static void setLevelLeaderboardsData(Context context, ArrayList<User> users) {
        setUsers(context, "level_leaderboards_data", users);
    }

    public static ArrayList<User> getOverallLeaderboardsData(Context context) {
        return getUsers(context, "overall_leaderboards_data");
    }

    public static void setOverallLeaderboardsData(Context context, ArrayList<User> users) {
        setUsers(context, "overall_leaderboards_data", users);
    }

    public static long getRankUpdateHour(Context context) {
        return getLong(context, "rank_update_hour");
    }

    public static void setRankUpdateHour(Context context, long hour) {
        setLong(context, "rank_update_hour", hour);
    }

    public static long getLevelRankUpdateHour(Context context) {
        return getLong(context, "level_rank_update_hour");
    }

    public static void setLevelRankUpdateHour(Context context, long hour) {
        setLong(context, "level_rank_update_hour", hour);
    }

    public static long getOverallRankUpdateHour(Context context) {
        return getLong(context, "overall_rank_update_hour");
    }

    public static void setOverallRankUpdateHour(Context context, long hour) {
        setLong(context, "overall_rank_update_hour", hour);
    }

    public static String getPlayerId(Context context) {
        return prefs(context).getString("player_id", "");
    }

    public static void setPlayerId(Context context, String playerId) {
        prefs(context).edit().putString("player_id", playerId).apply();
    }

    public static boolean isLeaderboardsWriteIsLogin(Context context) {
        return getBoolean(context, "leaderboards_write_is_login");
    }

    public static void setLeaderboardsWriteIsLogin(Context context, boolean isLogin) {
        setBoolean(context, "leaderboards_write_is_login", isLogin);
    }

    public static int getProfileLocalRank(Context context) {
        // Each rank reads 0 until a rank has been stored.
        return getInt(context, "profile_local_rank", 0);
    }

    public static void setProfileLocalRank(Context context, int rank) {
        setInt(context, "profile_local_rank", rank);
    }

    public static int getProfileLevelRank(Context context) {
        return getInt(context, "profile_level_rank", 0);
    }

    public static void setProfileLevelRank(Context context, int rank) {
        setInt(context, "profile_level_rank", rank);
    }

    public static int getProfileOverallRank(Context context) {
        return getInt(context, "profile_overall_rank", 0);
    }

    public static void setProfileOverallRank(Context context, int rank) {
        setInt(context, "profile_overall_rank", rank);
    }
}
