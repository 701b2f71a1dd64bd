/*
 * Handles the two buttons of the leaderboard selection dialog by loading ranking data into
 * ProfileInfoSharedPreferences and then handing control back to the menu activity. Action 0
 * fetches the overall list from the server when its cached copy is older than an hour or empty,
 * otherwise it reuses the cache; when activity.d() is true and activity.d exists it uses d's
 * all-leaderboards intent instead. Action 1 fetches the level list and then, once that answer
 * arrives, the overall list, with both refreshes sharing one progress dialog. Each branch ends in
 * activity.y0() or activity.x0(uid), whichever way the requests turn out.
 */
package com.obrilio.batak;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.obrilio.batak.base.BaseActivity;
import com.obrilio.batak.components.SelectLeaderboardsDialog;
import com.obrilio.batak.model.User;
import com.obrilio.batak.retrofit.responses.GetUsersRankListResponse;
import com.obrilio.batak.retrofit.services.LevelService;
import com.obrilio.batak.retrofit.services.OverallService;
import com.obrilio.batak.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the menu activity because every path reads its fields, shows or dismisses its progress
 * dialog and calls back into it from the asynchronous Retrofit callbacks.
 */
class LeaderboardsDialogListener implements SelectLeaderboardsDialog.OnLeaderbordsSelectDialogButtonClickListener {

    final GameMenuActivity activity;
    LeaderboardsDialogListener(GameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClicked(int action) {
        if (action == 0) {

            // When activity.d() returns false or the field d is null, the cache-and-server path is
            // taken; otherwise the work goes to d's getAllLeaderboardsIntent.
            if (!activity.d() || activity.d == null) {
                final String firebaseUUID = ((BatakApplication) activity.getApplication()).getUid();
                // Without an app uid there is nothing to ask the server for, so a toast is shown
                // and neither the cache nor the deadline is touched.
                if (firebaseUUID == null) {
                    BaseActivity.showToast(activity, "Hata", Toast.LENGTH_LONG);
                    return;
                }

                long now = System.currentTimeMillis();

                ArrayList<User> userList = ProfileInfoSharedPreferences.getLeaderboardsData(activity);

                // Refreshes when the stored deadline has passed or the cache is missing or empty;
                // e.g. with a deadline of 4,600,000 and now at 4,600,001 the request runs, at
                // 4,599,999 with a non-empty cache it does not.
                if (ProfileInfoSharedPreferences.getRankUpdateHour(activity) < now || userList == null || userList.size() == 0) {
                    // güncelle

                    // one hour
                    long newRankUpdateHour = now + (1000 * 60 * 60 * 1);
                    // The deadline is written before the request runs, so a failed request does
                    // not lead to another fetch within the hour unless the cached list is empty.
                    // With now = 1,000,000 the new deadline is 1,000,000 + 3,600,000 = 4,600,000.
                    ProfileInfoSharedPreferences.setRankUpdateHour(activity, newRankUpdateHour);

                    Call<GetUsersRankListResponse> rankListCall = activity.v
                            .create(OverallService.class)
                            .getUsersOverallList(((BatakApplication) activity.getApplication()).getUid());

                    // Cancelling the progress dialog also cancels the pending request.
                    activity.showProgress("Sıralamalar Yükleniyor...", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            activity.dismissProgress();
                            rankListCall.cancel();
                        }
                    });

                    rankListCall.enqueue(new Callback<GetUsersRankListResponse>() {

                        @Override
                        public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                            Log.d("Rank", "leaderboards failed");

                            if (t != null && t.getMessage() != null) {
                                Log.d("Rank", t.getMessage());
                            }

                            activity.dismissProgress();
                            // On failure the cache keeps its earlier contents, and y0() is still
                            // called so the dialog flow continues.
                            activity.y0();
                        }

                        @Override
                        public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                            try {
                                activity.dismissProgress();
                                // A missing body leaves every stored value as it was.
                                if (response == null || response.body() == null) {
                                    activity.y0();
                                    return;
                                }

                                GetUsersRankListResponse rankList = response.body();
                                // Only a positive index counts as a computed rank; it is mirrored
                                // into activity.k and the stored local rank before the profile
                                // view is refreshed.
                                if (rankList.index > 0) {
                                    Log.d("Rank", "rank calculated");
                                    activity.k = rankList.index;
                                    ProfileInfoSharedPreferences.setProfileLocalRank(activity, activity.k);
                                    activity.setProfileInfos();
                                }
                                // A non-empty list replaces the cache; an empty or absent one
                                // keeps the old data. Both branches end in y0().
                                if (rankList.userList != null && rankList.userList.size() > 0) {
                                    ProfileInfoSharedPreferences.setLeaderboardsData(activity, rankList.userList);
                                    activity.y0();
                                }
                                else {
                                    activity.y0();
                                }
                            }
                            catch (Exception e) {
                                // Any exception while handling the body still ends in y0(), so the
                                // user is not left waiting.
                                activity.y0();
                            }
                        }
                    });

                }
                else {
                    // The cache is still fresh and non-empty, so no request is made.
                    activity.y0();
                }
            }
            else {
                // AllLeaderboardsSuccessListener is given this listener and runs only when the
                // task succeeds.
                activity.d.getAllLeaderboardsIntent()
                        .addOnSuccessListener(new AllLeaderboardsSuccessListener(this));
            }

        }
        else if (action == 1) {
            // A non-empty stored player id takes priority over the app uid and marks the request
            // as logged in.
            boolean isLogin = false;
            String firebaseUUID;
            if (!ProfileInfoSharedPreferences.getPlayerId(activity).equals("")) {
                firebaseUUID = ProfileInfoSharedPreferences.getPlayerId(activity);
                isLogin = true;
            }
            else {
                firebaseUUID = ((BatakApplication) activity.getApplication()).getUid();
            }

            // If the login state differs from the one recorded when the level data was last
            // written, both deadlines are set to -1 and both caches are emptied. Since -1 is
            // always below the current time, the next check is forced to refetch under the new
            // identity.
            if (isLogin != ProfileInfoSharedPreferences.isLeaderboardsWriteIsLogin(activity)) {
                ProfileInfoSharedPreferences.setLevelRankUpdateHour(activity, -1);
                ProfileInfoSharedPreferences.setOverallRankUpdateHour(activity, -1);
                ProfileInfoSharedPreferences.setLevelLeaderboardsData(activity, new ArrayList<>());
                ProfileInfoSharedPreferences.setOverallLeaderboardsData(activity, new ArrayList<>());
            }

            final boolean finalIsLogin = isLogin;
            // The reset above runs before this null check, so a missing uid still leaves the
            // caches cleared.
            if (firebaseUUID == null) {
                BaseActivity.showToast(activity, "Hata", Toast.LENGTH_LONG);
                return;
            }

            long now = System.currentTimeMillis();

            ArrayList<User> userList = ProfileInfoSharedPreferences.getLevelLeaderboardsData(activity);

            // The level list has its own deadline and cache, separate from the overall one used by
            // action 0 above.
            if (ProfileInfoSharedPreferences.getLevelRankUpdateHour(activity) < now || userList == null || userList.size() == 0) {
                // güncelle
                // one hour
                long newRankUpdateHour = now + (1000 * 60 * 60 * 1);
                ProfileInfoSharedPreferences.setLevelRankUpdateHour(activity, newRankUpdateHour);
                // The login state is recorded only when a level refresh starts; a mismatch always
                // leads here because the caches were emptied.
                ProfileInfoSharedPreferences.setLeaderboardsWriteIsLogin(activity, finalIsLogin);

                Call<GetUsersRankListResponse> rankListCall = activity.v
                        .create(LevelService.class)
                        .getUsersLevelList(firebaseUUID);

                // The progress dialog stays open after the level answer and is dismissed only by
                // the overall step or the level failure path.
                activity.showProgress("Sıralamalar Yükleniyor...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.dismissProgress();
                        rankListCall.cancel();
                    }
                });

                rankListCall.enqueue(new Callback<GetUsersRankListResponse>() {

                    @Override
                    public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                        Log.d("Rank", "level leaderboards failed");

                        if (t != null && t.getMessage() != null) {
                            Log.d("Rank", t.getMessage());
                        }

                        activity.dismissProgress();
                        // A level failure calls x0 straight away and skips the overall refresh.
                        activity.x0(firebaseUUID);
                    }

                    @Override
                    public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                        try {
                            // A null response or body only skips the writes; exceptions are
                            // printed and the flow still goes on to the overall check below.
                            GetUsersRankListResponse rankList = response.body();
                            if (rankList != null) {
                                if (rankList.index > 0) {
                                    Log.d("Rank", "level rank calculated");
                                    ProfileInfoSharedPreferences.setProfileLevelRank(activity, rankList.index);
                                }
                                if (rankList.userList != null && rankList.userList.size() > 0) {
                                    ProfileInfoSharedPreferences.setLevelLeaderboardsData(activity, rankList.userList);
                                    Log.d("Rank", "level leaderboards wrote");
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        long now = System.currentTimeMillis();

                        ArrayList<User> userList = ProfileInfoSharedPreferences.getOverallLeaderboardsData(activity);

                        // The overall list is checked against its own deadline, the same one that
                        // was set to -1 above on a login change.
                        if (ProfileInfoSharedPreferences.getOverallRankUpdateHour(activity) < now || userList == null || userList.size() == 0) {
                            // güncelle

                            // one hour
                            long newRankUpdateHour = now + (1000 * 60 * 60 * 1);
                            // As with the level list, the deadline moves one hour ahead before the
                            // request runs.
                            ProfileInfoSharedPreferences.setOverallRankUpdateHour(activity, newRankUpdateHour);

                            activity.v
                                    .create(OverallService.class)
                                    .getUsersOverallList(firebaseUUID)
                                    .enqueue(new Callback<GetUsersRankListResponse>() {

                                        @Override
                                        public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                                            Log.d("Rank", "overall leaderboards failed");

                                            if (t != null && t.getMessage() != null) {
                                                Log.d("Rank", t.getMessage());
                                            }

                                            activity.dismissProgress();
                                            activity.x0(firebaseUUID);
                                        }

                                        @Override
                                        public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                                            try {
                                                // This is the last request in the chain, so the
                                                // dialog is dismissed here.
                                                activity.dismissProgress();
                                                GetUsersRankListResponse rankList = response.body();
                                                if (rankList != null) {
                                                    if (rankList.index > 0) {
                                                        Log.d("Rank", "overall rank calculated");
                                                        ProfileInfoSharedPreferences.setProfileOverallRank(activity, rankList.index);
                                                    }
                                                    // Whether or not the list is written, and even when
                                                    // the body is null, x0 is called with the same uid
                                                    // used for both requests.
                                                    if (rankList.userList != null && rankList.userList.size() > 0) {
                                                        ProfileInfoSharedPreferences.setOverallLeaderboardsData(activity, rankList.userList);
                                                        Log.d("Rank", "overall leaderboards wrote");
                                                        activity.x0(firebaseUUID);
                                                    }
                                                    else {
                                                        activity.x0(firebaseUUID);
                                                    }
                                                }
                                                else {
                                                    activity.x0(firebaseUUID);
                                                }
                                            }
                                            catch (Exception e) {
                                                e.printStackTrace();
                                                activity.x0(firebaseUUID);
                                            }
                                        }
                                    });

                        }
                        else {
                            // The overall cache is still valid, so only the dialog is closed
                            // before x0.
                            activity.dismissProgress();
                            activity.x0(firebaseUUID);
                        }
                    }

                });

            }
            else {
                // The level cache is still valid, so neither request runs and no progress dialog
                // is shown.
                activity.x0(firebaseUUID);
            }
        }
    }
}
