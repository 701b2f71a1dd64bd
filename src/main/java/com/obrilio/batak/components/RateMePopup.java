package com.obrilio.batak.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/*
 *  Asks the player to rate the app in the store.
 */
public class RateMePopup {

    public static void showRewarded(final BaseActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Bizi Değerlendirin")
                .setMessage("Oyunu beğendiyseniz bize puan verin.")
                .setPositiveButton("Puan Ver", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The flag is saved before the store intent is started, so it is recorded
                        // even if the new activity never opens.
                        ProfileInfoSharedPreferences.setIsRewardedRatePopupPositiveButtonClicked(activity, true);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Daha Sonra", null)
                .show();
    }
}
