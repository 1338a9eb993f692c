/*
 * Chooses which free-reward type the next reward notification advertises, avoiding an immediate
 * repeat of the previous type. A single helper instance holds the application context and a fixed
 * pool of types 5, 4 and 1. nextType reads the show counter and coin preferences.
 * incrementShowCount advances that counter, which moves nextType from its first-show rule to
 * random picks from the pool.
 */
package com.belbera.sim.game.cash.notification.reward;

import android.content.Context;

import com.belbera.sim.game.cash.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 免费奖励类型选择
 * 5.  免费领宝箱
 * 4.  免费拉霸
 * 3.  免费砸金蛋
 * 2.  免费刮刮卡
 * 1.  免费领金币
 */

public class RewardNotificationHelper {

    private static RewardNotificationHelper instance;

    /**
     * Stores the application context rather than the caller's context, so the singleton does not
     * hold on to an Activity.
     */
    public static RewardNotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RewardNotificationHelper();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private Context context;
    private List<Integer> rewardTypes;

    private RewardNotificationHelper() {
        rewardTypes = new ArrayList<>();
        rewardTypes.add(5);
        rewardTypes.add(4);
        rewardTypes.add(1);
    }

    public int nextType(int preType) {
        int type = 1;
        int lastCoinVolume = PreferenceUtil.getInt(context, "last_coin_volume", 0);
        int showCount = PreferenceUtil.getInt(context, "show_reward_notification_count", 0);
        // First show, while the count is 0: the result is 4 or 5 at 50% each if preType is 1, the
        // last coin volume is at least 300, or is_cost_coin is false. Otherwise it stays 1. For
        // example, preType 2, volume 120 and is_cost_coin true give 1.
        if (showCount < 1) {
            if (preType == 1 || lastCoinVolume >= 300 || !PreferenceUtil.getBoolean(context, "is_cost_coin", false)) {
                if (new Random().nextInt(2) == 1) {
                    type = 4;
                } else {
                    type = 5;
                }
            }
        } else {
            // The pool is copied so that removing preType never shrinks the shared list. For
            // example, preType 4 leaves [5, 1] and each is picked at 50%, while preType 2 leaves
            // all three at one third each.
            List<Integer> temp = new ArrayList<>(rewardTypes);
            if (temp != null && temp.size() != 0) {
                if (temp.contains(preType)) {
                    // The Integer cast makes remove delete by value. With an int it would remove
                    // by index, and for example 5 would go out of bounds.
                    temp.remove((Integer) preType);
                }
                type = temp.get(new Random().nextInt(temp.size()));
            } else {
                type = 0;
            }
        }
        return type;
    }

    /**
     * Any type other than 1 to 5 maps to an empty string.
     */
    public static String typeName(int type) {
        String typeName = "";
        switch (type) {
            case 1:
                typeName = "coin";
                break;
            case 2:
                typeName = "scratcherCard";
                break;
            case 3:
                typeName = "ball";
                break;
            case 4:
                typeName = "spin";
                break;
            case 5:
                typeName = "chest";
                break;
        }
        return typeName;
    }

    public static void incrementShowCount(Context context) {
        int showCount = PreferenceUtil.getInt(context, "show_reward_notification_count", 0);
        // The counter stops at 2, so 0 becomes 1, 1 becomes 2, and 2 stays 2. nextType only tests
        // for a count below 1.
        if (showCount <= 1) {
            showCount++;
            PreferenceUtil.putInt(context, "show_reward_notification_count", showCount);
        }
    }

}
