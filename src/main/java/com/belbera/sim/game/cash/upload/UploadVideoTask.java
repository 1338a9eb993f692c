/*
 * Uploads a recorded level video as a multipart request and reports progress through
 * UploadCallback. Running the task first signals onStart on the UI thread. doInBackground then
 * checks the file and enqueues a Retrofit call to the upload service with the video id, level,
 * stage, rank and stored user_id. The response callback deletes the local file on success and logs
 * a vup_f analytics event on failure. Results reach the caller through onSuccess or onFailure,
 * always with 1 as the total.
 */
package com.belbera.sim.game.cash.upload;

import android.content.Context;

import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.api.ApiClient;
import com.belbera.sim.game.cash.util.FileHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import android.os.AsyncTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadVideoTask extends AsyncTask<Void, Void, Boolean> {

    private File videoFile;
    UploadCallback callback;
    Context context;

    private String filePath;
    private String videoId;
    private int level, stage, rank;
    boolean succeeded = true;

    /**
     * callback may be null; each use checks it first.
     */
    public UploadVideoTask(Context context, String filePath, String videoId, int level, int stage, int rank, UploadCallback callback) {
        this.context = context;
        this.filePath = filePath;
        this.videoId = videoId;

        this.level = level;
        this.stage = stage;
        this.rank = rank;

        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart(0, null);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            videoFile = new File(filePath);
            // A missing file reports onFailure(1) straight from the background thread, before any
            // request is made.
            if (!videoFile.exists()) {
                if (callback != null) {
                    callback.onFailure(1);
                }
                return false;
            }

            // The file part is named from videoId and level, so videoId "abc" with level 12
            // uploads as "abc_12.mp4". 0 is passed as user_id's fallback.
            Call<ResponseBody> call = ApiClient.getUploadService().saveAnswers(
                    MultipartBody.Part.createFormData("file", videoId + "_" + level + ".mp4",
                            RequestBody.create(MediaType.parse("multipart/form-data"), videoFile)),
                    1, PreferenceUtil.getInt(context, "user_id", 0),
                    RequestBody.create(MediaType.parse("text/plain"), videoId), level, stage, rank);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.isSuccessful()) {
                        succeeded = true;
                        // The local copy is deleted only after a successful response, so a failed
                        // upload leaves the file on disk.
                        FileHelper.deleteFile(filePath, context);

                        if (callback != null) {
                            callback.onSuccess(1);
                        }
                    }else {
                        // Records the HTTP status code and the error body's toString as the vup_f
                        // event before reporting the failure.
                        AnalyticsHelper.sendEvents("vup_f",
                                String.valueOf(response.code()), response.errorBody() != null ? response.errorBody().toString() : "");
                        succeeded = false;
                        if (callback != null) {
                            callback.onFailure(1);
                        }
                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    succeeded = false;
                    AnalyticsHelper.sendEvents("vup_f", t.getMessage(), "");
                    if (callback != null) {
                        callback.onFailure(1);
                    }
                    call.cancel();
                }
            });

            // The vup event is sent as soon as the request is enqueued, without waiting for its
            // result.
            AnalyticsHelper.sendEvents("vup", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succeeded;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
    }

    /**
     * Implementations receive 0 and null in onStart, and 1 as the total in both result callbacks.
     */
    public interface UploadCallback {
        void onSuccess(int total);
        void onStart(int index, List<String> file);
        void onFailure(int total);
    }
}
