/*
 * Builds the main menu in code: a profile line, one button per game mode that opens BatakActivity
 * with that mode in the intent, and buttons for levels, settings and leaderboards. onCreate also
 * sets up v, a Retrofit client whose callbacks are posted to the main thread. It takes the
 * games-service leaderboards client into d when d() reports a sign-in, and stores the player id.
 * The profile line is rebuilt from stored profile preferences on every onResume. y0 and x0 show
 * the stored leaderboard lists in dialogs.
 */
package com.obrilio.batak;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.games.PlayGames;
import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.base.BaseBatakGame;
import com.obrilio.batak.components.SelectLeaderboardsDialog;
import com.obrilio.batak.model.User;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 *  The launcher: a button per game mode, levels, settings and leaderboards, and the profile.
 */
public class GameMenuActivity extends BaseActivity {

    // leaderboard service
    Retrofit v;
    // games service leaderboards, while signed in
    PlayGames.LeaderboardsClient d;
    // local rank
    int k;
    /**
     * Rewritten on each onResume and again from x0.
     */
    private TextView profileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        v = new Retrofit.Builder()
                .baseUrl(getString(R.string.leaderboard_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        // d stays null if no one was signed in when the menu was created, so any use of it must
        // allow for null.
        if (d()) {
            d = PlayGames.getLeaderboardsClient(this);
        }
        // the games service's player id marks the leaderboard lists as fetched while logged in
        ProfileInfoSharedPreferences.setPlayerId(this, PlayGames.getPlayerId());

        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        profileText = new TextView(this);
        menu.addView(profileText);
        // Each mode button puts its constant in the intent. BatakActivity falls back to
        // SINGLE_MODE when the extra is missing.
        addModeButton(menu, "Tekli Batak", BaseBatakGame.SINGLE_MODE);
        addModeButton(menu, "Eşli Batak", BaseBatakGame.ESLI_MODE);
        addModeButton(menu, "Koz Maça", BaseBatakGame.KOZ_MACA);
        addModeButton(menu, "Gömmeli Batak", BaseBatakGame.GOMMELI_MODE);
        addModeButton(menu, "Gömmeli 3-5-8", BaseBatakGame.GOMMELI_358_MODE);
        addButton(menu, "Seviyeler", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No mode extra is passed here, because the level screen takes its level and mode
                // from the stored level count.
                startActivity(new Intent(GameMenuActivity.this, BatakLevelActivity.class));
            }
        });
        addButton(menu, "Ayarlar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GameMenuActivity.this, SettingsActivity.class));
            }
        });
        addButton(menu, "Sıralamalar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the leaderboard choice, with a LeaderboardsDialogListener built around
                // this activity.
                new SelectLeaderboardsDialog(GameMenuActivity.this,
                        new LeaderboardsDialogListener(GameMenuActivity.this)).show();
            }
        });
        // The menu sits in a ScrollView so every button stays reachable on short screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(menu);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, so points and ranks changed by a game or another screen show
        // on return.
        setProfileInfos();
    }

    private void addButton(LinearLayout menu, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        menu.addView(button);
    }

    /**
     * mode is final so the click listener can capture it, and each button keeps its own value.
     */
    private void addModeButton(LinearLayout menu, String text, final int mode) {
        addButton(menu, text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GameMenuActivity.this, BatakActivity.class)
                        .putExtra(BatakActivity.EXTRA_MODE, mode));
            }
        });
    }

    // signed in to the games service
    boolean d() {
        return PlayGames.isSignedIn();
    }

    void setProfileInfos() {
        // The points and all three ranks come from stored profile preferences; nothing is fetched
        // from the network here.
        profileText.setText("Puan: " + ProfileInfoSharedPreferences.getPlayerPoint(this)
                + "\nSıra: " + rankText(ProfileInfoSharedPreferences.getProfileLocalRank(this))
                + "  Seviye sırası: " + rankText(ProfileInfoSharedPreferences.getProfileLevelRank(this))
                + "  Genel sıra: " + rankText(ProfileInfoSharedPreferences.getProfileOverallRank(this)));
    }

    private String rankText(int rank) {
        // Ranks of 0 or below show as "-".
        return rank > 0 ? String.valueOf(rank) : "-";
    }

    /**
     * Numbers the list from 1, one user per line. The value "level" shows each user's level and
     * any other value shows their points; for example, two users give "1. A  12" and "2. B  9".
     */
    private String listText(ArrayList<User> users, String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            text.append(i + 1).append(". ").append(user.name).append("  ")
                    .append("level".equals(value) ? user.level : user.point).append('\n');
        }
        return text.toString();
    }

    // the overall list
    void y0() {
        // Shows the list stored under getLeaderboardsData, with each user's points.
        new AlertDialog.Builder(this).setTitle("Sıralamalar")
                .setMessage(listText(ProfileInfoSharedPreferences.getLeaderboardsData(this), "point"))
                .setPositiveButton("Tamam", null).show();
    }

    // the level and overall lists with the player's ranks
    void x0(String uid) {
        // the level choice stores the ranks without refreshing the profile
        setProfileInfos();
        // The level list shows levels and the overall list shows points, each under the player's
        // stored rank for that list.
        new AlertDialog.Builder(this).setTitle("Sıralamalar")
                .setMessage("Seviye sırası: " + rankText(ProfileInfoSharedPreferences.getProfileLevelRank(this)) + "\n"
                        + listText(ProfileInfoSharedPreferences.getLevelLeaderboardsData(this), "level")
                        + "\nGenel sıra: " + rankText(ProfileInfoSharedPreferences.getProfileOverallRank(this)) + "\n"
                        + listText(ProfileInfoSharedPreferences.getOverallLeaderboardsData(this), "point"))
                .setPositiveButton("Tamam", null).show();
    }
}
