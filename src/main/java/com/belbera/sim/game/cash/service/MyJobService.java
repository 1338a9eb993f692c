/*
 * Runs the jobs scheduled by MyFirebaseMessagingService and turns a message payload into a video
 * comment notification. onStartJob parses the notify and message extras with Gson. For a logged-in
 * user it either shows the notification between hours 10 and 18, subject to a 12-hour and new-day
 * throttle, or stores the content for later. handleVideoComment reads the counts from the
 * content's JSON, calls VideoCommentNotifier.show and stores the like level on
 * UnityPlayerActivity. All work finishes within onStartJob.
 */
package com.belbera.sim.game.cash.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.api.model.EmptyResponse;
import com.belbera.sim.game.cash.api.model.ObjectResponse;
import com.belbera.sim.game.cash.notification.VideoCommentNotifier;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.belbera.sim.game.cash.util.Utility;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Bundle bundle = job.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("notify")) {
                String notify = bundle.getString("notify");
                if (!TextUtils.isEmpty(notify)) {
                    try {
                        // A malformed notify payload only prints a stack trace and does not stop
                        // the message handling below.
                        EmptyResponse emptyResponse = new Gson().fromJson(notify, EmptyResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ObjectResponse objectRsp = null;
            if (bundle.containsKey("message")) {
                String message = bundle.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    try {
                        objectRsp = new Gson().fromJson(message, ObjectResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Nothing is shown or stored unless the user id is positive, and the object's string
            // must be non-null.
            if (Utility.getUserId(this) > 0) {
                if (objectRsp != null && objectRsp.getObject() != null) {
                    if (Utility.isHourInTimePeriod(10, 18)) {
                        long lastShowTime = PreferenceUtil.getLong(this, "last_show_video_comment_notify_time");
                        // Both conditions must hold. If the last show was yesterday at 17:00, a
                        // message today at 10:30 is 17.5 hours later on a new day and is shown. If
                        // the last show was today at 10:30, a message at 17:00 is the same day and
                        // is skipped.
                        if ((System.currentTimeMillis() - lastShowTime) > 12 * DateUtils.HOUR_IN_MILLIS && !Utility.isSameDay(lastShowTime, System.currentTimeMillis())) {
                            handleVideoComment(this, objectRsp.getObject());
                        }
                    } else {
                        // outside the allowed hours the content is kept for later
                        PreferenceUtil.putString(this, "video_comment_notify_content", objectRsp.getObject());
                    }
                }
            }
        }
        // Returning false tells the dispatcher the work is complete and nothing runs in the
        // background.
        return false;
    }

    /**
     * Empty content shows nothing. If a read throws JSONException, values read before it are kept
     * and the rest stay 0. A missing replyCnt therefore shows the title with no summary.
     */
    private void handleVideoComment(Context context, String content) {
        int replyCount = 0;
        int likeCount = 0;
        int likeRecommendLevel = 0;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                replyCount = object.getInt("replyCnt");
                // This read still matters: if lastReplyLevel is missing, the exception skips
                // likeCnt and lastLikeLevel, so both stay 0.
                object.getInt("lastReplyLevel");
                likeCount = object.getInt("likeCnt");
                likeRecommendLevel = object.getInt("lastLikeLevel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoCommentNotifier.show(context, likeCount, replyCount);
            // The level is stored after the notification is posted.
            UnityPlayerActivity.mVideoLikeRecommendLevel = likeRecommendLevel;
        }
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false asks the dispatcher not to retry a stopped job.
        return false;
    }
}
