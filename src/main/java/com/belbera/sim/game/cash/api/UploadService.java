/*
 * Multipart upload to save/answers, reached through ApiClient.getUploadService with the default
 * HTTP client. Besides the unnamed file part, the ints go out as parts named type, userid, finish,
 * ink and star, and levelID goes out as a prebuilt body under "level". The reply comes back
 * unparsed.
 */
package com.belbera.sim.game.cash.api;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface UploadService {

    @Multipart
    @POST("save/answers")
    Call<ResponseBody> saveAnswers(
            @Part MultipartBody.Part part,
            @Part("type") int type,
            @Part("userid") int userid,
            @Part("level") RequestBody levelID,
            @Part("finish") int finish,
            @Part("ink") int inkTime,
            @Part("star") int star);
}
