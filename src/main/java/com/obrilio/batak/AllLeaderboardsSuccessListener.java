/*
 * Starts the games service's all-leaderboards screen when its Intent arrives. It is launched from
 * the activity held by the given LeaderboardsDialogListener under request code 9004, so that
 * activity receives the result.
 */
package com.obrilio.batak;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

/*
 *  Opens the games service's all-leaderboards screen.
 */
public class AllLeaderboardsSuccessListener implements OnSuccessListener<Intent> {

    private static final int RC_LEADERBOARD_UI = 9004;
    private final LeaderboardsDialogListener listener;

    AllLeaderboardsSuccessListener(LeaderboardsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Intent intent) {
        listener.activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
    }
}
