/*
 * Retrofit endpoint that fetches the level leaderboard and the caller's rank for a user id.
 */
package com.obrilio.batak.retrofit.services;

import com.obrilio.batak.retrofit.responses.GetUsersRankListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LevelService {

    @GET("level")
    Call<GetUsersRankListResponse> getUsersLevelList(@Query("uid") String uid);
}
