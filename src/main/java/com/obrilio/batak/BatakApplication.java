package com.obrilio.batak;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.obrilio.batak.model.Chapter;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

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
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(this,
                ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(this) + 1);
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

    public String getUid() {
        return null;
    }
}
