/*
 * Lazily builds three Retrofit instances, one each for the main API, uploads and downloads, and
 * keeps each in a static field once built. Every getter call then asks the cached instance for a
 * new service proxy, so all proxies of one kind share its base URL and HTTP client. The main
 * instance parses JSON with Gson and posts callbacks to the main thread. Uploads also use Gson but
 * take the default client. Downloads have no converter, so their bodies stay raw.
 */
package com.belbera.sim.game.cash.api;

import android.os.Handler;
import android.os.Looper;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.util.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * 主站服务
     */
    private static Retrofit apiRetrofit;
    /**
     * 上传
     */
    private static Retrofit uploadRetrofit;
    /**
     * 资源下载
     */
    private static Retrofit downloadRetrofit;

    /**
     * Only the first call builds apiRetrofit. Later calls reuse it and only run create, so the
     * settings below are fixed after first use.
     */
    public static ApiService getApiService() {
        if (apiRetrofit == null) {
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(Constants.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.createHttpClient())
                    // Callbacks run on the main thread, as Retrofit runs them on Android.
                    .callbackExecutor(new Executor() {
                        // The handler is bound to the main looper, so enqueue callbacks, such as
                        // the empty ones in RequestHelper, run on the UI thread.
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return apiRetrofit.create(ApiService.class);
    }

    /**
     * Uses the default HTTP client rather than createHttpClient.
     */
    public static UploadService getUploadService() {
        if (uploadRetrofit == null) {
            uploadRetrofit = new Retrofit.Builder()
                    .baseUrl(Constants.UPLOAD_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.createDefaultHttpClient())
                    .build();
        }
        return uploadRetrofit.create(UploadService.class);
    }

    /**
     * With no converter factory added, only return types that Retrofit handles itself, such as
     * ResponseBody, work here; downloadFile uses ResponseBody.
     */
    public static DownloadService getDownloadService() {
        if (downloadRetrofit == null) {
            downloadRetrofit = new Retrofit.Builder()
                    .baseUrl(Constants.DOWNLOAD_BASE_URL)
                    .client(MyApplication.createDefaultHttpClient())
                    .build();
        }
        return downloadRetrofit.create(DownloadService.class);
    }
}
