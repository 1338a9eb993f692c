/*
 * Most helpers read keys from the player-prefs file through PreferenceUtil, so they see what Unity
 * last saved there. The others check the clock, the network and installed apps, convert sizes and
 * numbers for display, and create app directories on demand.
 */
package com.belbera.sim.game.cash.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers: the game state Unity keeps in the player prefs, time checks, and small UI and
 * storage helpers.
 */
public class Utility {

    /**
     * The same calendar-day test as AnalyticsHelper's, so a time of 0 is never the same day as now.
     */
    public static boolean isSameDay(long timeA, long timeB) {
        // Only delegates to AnalyticsHelper.
        return AnalyticsHelper.isSameDay(timeA, timeB);
    }

    /** Highest level passed, as the game stores it; 0 before any. */
    public static int getMaxPassedLevel(Context context) {
        // Read from the "max_passed_level" key that the game writes.
        return PreferenceUtil.getInt(context, "max_passed_level", 0);
    }

    /** Failures on the level being played. */
    public static int getCurLevelFailureTimes(Context context) {
        return PreferenceUtil.getInt(context, "cur_level_failure_times", 0);
    }

    /** Time in ms when the game was last left; 0 if never. */
    public static long GetLastQuitTime() {
        return PreferenceUtil.getLong(MyApplication.instance, "last_quit_time");
    }

    /** Name of the fan shown in the next welcome-back greeting. */
    public static String GetNextWelcomeBackMaxFans() {
        return PreferenceUtil.getString(MyApplication.instance, "next_welcome_back_max_fans");
    }

    /**
     * Reads the stored video-comment content as MyJobService does: {likeCnt, replyCnt,
     * lastLikeLevel}. Empty content gives {0, 0, 0}; a failed read keeps what was read before it.
     */
    public static int[] getVideoCommentNotifyInfos(Context context) {
        // Index 0 holds likeCnt, index 1 replyCnt and index 2 lastLikeLevel; all stay 0 until
        // read.
        int[] infos = new int[3];
        String content = PreferenceUtil.getString(context, "video_comment_notify_content");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                infos[1] = object.getInt("replyCnt");
                // The value is discarded, but a missing key still throws. For example,
                // {"replyCnt":2,"likeCnt":5,"lastLikeLevel":9} gives {0, 2, 0}.
                object.getInt("lastReplyLevel");
                infos[0] = object.getInt("likeCnt");
                infos[2] = object.getInt("lastLikeLevel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    /** The signed-in user's id; 0 when there is none. */
    public static int getUserId(Context context) {
        return PreferenceUtil.getInt(context, "user_id", 0);
    }

    /** Whether the local hour now is at least start and before end: (10, 18) is 10:00-17:59. */
    public static boolean isHourInTimePeriod(int start, int end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // A range that wraps past midnight, such as (22, 6), or one where start equals end, never
        // matches.
        return hour >= start && hour < end;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, plus
        // 0.5 is 8.0, cast to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Formats a time given in seconds. */
    public static String formatDate(Context context, long seconds, String pattern) {
        // The context is not used. Seconds are turned into milliseconds, so 1 becomes 1000 ms, and
        // an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** 999 stays as is, 1500 gives 1.5K, 2300000 gives 2.3M; text that is no number stays as is. */
    public static String formatViews(String views) {
        try {
            long count = Long.parseLong(views);
            if (count >= 1000000L) {
                // %.1f rounds, so 999999 gives "1000.0K". Negative numbers come back as they were,
                // and null fails to parse and returns null.
                return String.format(Locale.US, "%.1fM", count / 1000000.0);
            } else if (count >= 1000L) {
                return String.format(Locale.US, "%.1fK", count / 1000.0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return views;
    }

    /** Hands the video to whichever player the device has. */
    public static void playVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no video player installed, nothing happens beyond the log.
            e.printStackTrace();
        }
    }

    /** Safe on any thread; a null context counts as no network. */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftKey(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's window token is used, so the keyboard is
            // still hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKey(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isGooglePlayExist(Context context) {
        // The Play Store's package name.
        return isPackageInstalled(context, "com.android.vending");
    }

    public static boolean isFacebookExist(Context context) {
        // The Facebook app's package name.
        return isPackageInstalled(context, "com.facebook.katana");
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra data; only whether the package is found matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getImageFilePathDir(Context context) {
        // The three file directories live in internal storage. The image cache directory lives
        // under the cache directory, which the system may clear.
        return makeDir(new File(context.getFilesDir(), "image"));
    }

    public static String getVideoFilePathDir(Context context) {
        return makeDir(new File(context.getFilesDir(), "video"));
    }

    public static String getLevelScsImgFilePathDir(Context context) {
        return makeDir(new File(context.getFilesDir(), "level_scs_img"));
    }

    public static String getImageCachePathDir(Context context) {
        return makeDir(new File(context.getCacheDir(), "image_cache"));
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the directory
            // could not be made.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the files in the image cache directory. */
    public static void clearCacheFile(Context context) {
        // getImageCachePathDir creates the directory if it is missing; listFiles returns null on
        // an I/O error.
        File[] files = new File(getImageCachePathDir(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories and their contents are left in place.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
