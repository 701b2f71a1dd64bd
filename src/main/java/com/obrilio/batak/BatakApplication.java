package com.obrilio.batak;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.model.Game;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/*
 *  Loads the win history and the screen size at start.
 */
public class BatakApplication extends Application {

    public static AppData appData;
    public static boolean isSmallWidth;
    public ArrayList<Chapter> chapters = new ArrayList<>();
    public boolean canTryCountAdShow;

    @Override
    public void onCreate() {
        super.onCreate();
        appData = AppData.loadAppData(this);
        DisplayMetrics metrics = getMetrics(this);
        isSmallWidth = metrics.widthPixels / metrics.density < 360;
        FirebaseAuth.getInstance(this).signInAnonymously();
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(this,
                ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(this) + 1);
        loadChapters();
    }

    /*
     * The levels: assets/levels.json holds the chapters, each with its games in order. A game's
     * level is its chapter's number, and a chapter's lastGameIndex the number of its last game in
     * the whole list, both from 1.
     */
    private void loadChapters() {
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("levels.json"), "UTF-8")) {
            chapters = new Gson().fromJson(reader, new TypeToken<ArrayList<Chapter>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int index = 0;
        for (int i = 0; i < chapters.size(); i++) {
            for (Game game : chapters.get(i).games) {
                game.level = i + 1;
                index++;
            }
            chapters.get(i).lastGameIndex = index;
        }
    }

    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getWidth() {
        return getMetrics(this).widthPixels;
    }

    public int getHeight() {
        return getMetrics(this).heightPixels;
    }

    // the signed-in user's uid, null when there is none
    public String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance(this).getCurrentUser();
        return user == null ? null : user.getUid();
    }
}
