package com.obrilio.batak;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/*
 *  Win history behind the streak achievements: the days of the year of the current run of won
 *  days, the count of completed weeks and today's win count. Saved as JSON in preferences.
 */
public class AppData {

    private static final String PREFS = "app_data";

    public ArrayList<Integer> wonDates = new ArrayList<>();
    public int wonWeekCount;
    public HashMap<Integer, Integer> winCountHashMap = new HashMap<>();

    public static AppData loadAppData(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("data", null);
        return json == null ? new AppData() : new Gson().fromJson(json, AppData.class);
    }

    public static void saveAppData(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("data", new Gson().toJson(BatakApplication.appData)).apply();
    }
}
