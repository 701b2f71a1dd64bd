/*
 * Retrofit endpoint that fetches the overall leaderboard and the caller's rank for a user id.
 */
package com.obrilio.batak.retrofit.services;

import com.obrilio.batak.retrofit.responses.GetUsersRankListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OverallService {

    @GET("overall")
    Call<GetUsersRankListResponse> getUsersOverallList(@Query("uid") String uid);
}
