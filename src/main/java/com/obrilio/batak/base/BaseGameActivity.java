/*
 * Wraps the games service for the boards: unlocking, revealing and incrementing achievements and
 * bumping events all go straight to PlayGames. Player points are kept in the profile preferences
 * and raised by addPlayerPoint. The class also loads and shows one interstitial ad and remembers
 * once one has been shown. It reports whether the network is connected and shows the Koz Maça
 * rules popup.
 */
package com.obrilio.batak.base;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.games.PlayGames;
import com.obrilio.batak.R;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

/*
 *  An activity that hosts a board: achievements and events of the games service, the player's
 *  points, ads and the tips popup.
 */
public class BaseGameActivity extends BaseActivity {

    private MaxInterstitialAd interstitialAd;
    private boolean adShown = false;

    public void unlockAchievement(String id) {
        PlayGames.unlock(id);
    }

    // point is the achievement's worth on the games service; the boards add the player's own points
    public void unlockAchievement(String id, int point) {
        PlayGames.unlock(id);
    }

    public void unlockAndRevealAchievement(String id, String nextId, int point) {
        PlayGames.unlock(id);
        PlayGames.reveal(nextId);
    }

    public void incrementAchievement(String id, int count) {
        PlayGames.increment(id, count);
    }

    public void revealAchievement(String id) {
        PlayGames.reveal(id);
    }

    // the streak achievements, which give bonus points
    public void revealBonusAchievements() {
        PlayGames.reveal(getString(R.string.strike_3));
        PlayGames.reveal(getString(R.string.strike_5));
        PlayGames.reveal(getString(R.string.strike_10));
    }

    public void incrementPlayerEvent(String id) {
        // Each call counts one occurrence of the event.
        PlayGames.incrementEvent(id, 1);
    }

    public void addPlayerPoint(int point) {
        // Read-modify-write of the stored total: 120 stored plus 30 saves 150.
        ProfileInfoSharedPreferences.setPlayerPoint(this, ProfileInfoSharedPreferences.getPlayerPoint(this) + point);
    }

    String getHasInternetString() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network and a network that is not connected both count as offline.
        return info != null && info.isConnected() ? "online" : "offline";
    }

    boolean isAdShown() {
        return adShown;
    }

    void loadAds() {
        // The ad object is made once and reused; later calls only ask it to load another ad.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd("batak_interstitial", this);
        }
        interstitialAd.loadAd();
    }

    public void showMaxAd() {
        // Shows nothing unless an ad has finished loading. Once one is shown, adShown stays true
        // for the life of the activity.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            adShown = true;
        }
    }

    public void showKozMacaPopup() {
        new AlertDialog.Builder(this)
                .setTitle("Koz Maça")
                .setMessage("Koz her zaman maçadır. Herkes kaç el alacağını söyler: söylediğin kadar el alırsan aldığın el kadar puan kazanırsın, alamazsan söylediğin kadar puan kaybedersin.")
                .setPositiveButton("Tamam", null)
                .show();
    }
}
