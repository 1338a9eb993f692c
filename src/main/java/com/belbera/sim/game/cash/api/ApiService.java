/*
 * Main API endpoints, bound by ApiClient.getApiService to the Gson-backed Retrofit, so each reply
 * is parsed into the named model class. Only getAnswerList allows caching, for 180 seconds; every
 * other call sends no-cache. login and commitReview take a ready-made RequestBody, so the caller
 * must serialize the JSON. uploadToken takes text parts such as those from
 * RequestHelper.buildUserParams.
 */
package com.belbera.sim.game.cash.api;

import com.belbera.sim.game.cash.api.model.AnswerListResponse;
import com.belbera.sim.game.cash.api.model.CodeResponse;
import com.belbera.sim.game.cash.api.model.LoginResponse;
import com.belbera.sim.game.cash.api.model.ReviewListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import java.util.Map;

import okhttp3.RequestBody;

public interface ApiService {
    /**
     * The max-age of 180 seconds lets a cached page of answers be reused for three minutes;
     * levelID and page go out as the lvid and page query values.
     */
    @Headers("Cache-Control: public, max-age=180")
    @GET("level/answer/list")
    Call<AnswerListResponse> getAnswerList(@Query("lvid") String levelID,
                                           @Query("page") int page);

    @Headers("Cache-Control: no-cache")
    @Multipart
    @POST("user/upload/token")
    Call<CodeResponse> uploadToken(@PartMap Map<String, RequestBody> partMap);

    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("user/login")
    Call<LoginResponse> login(@Body RequestBody body);

    /**
     * A GET whose query carries the id and type; RequestHelper.sendCounter sends it and drops the
     * reply.
     */
    @Headers("Cache-Control: no-cache")
    @GET("counter/upload")
    Call<CodeResponse> uploadCounter(@Query("id") String id,
                                         @Query("type") int type);

    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("review/commit")
    Call<CodeResponse> commitReview(@Body RequestBody body);

    @Headers("Cache-Control: no-cache")
    @GET("review/lists")
    Call<ReviewListResponse> getReviewList(@Query("objectId") String objectId,
                                                  @Query("page") int page);
}
