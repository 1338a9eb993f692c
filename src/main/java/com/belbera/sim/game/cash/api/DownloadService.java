/*
 * Fetches whatever URL the caller passes through @Url and returns the body unparsed.
 */
package com.belbera.sim.game.cash.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface DownloadService {

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
