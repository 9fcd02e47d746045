// Stand-in for the Play Games services v2 client: achievements of the in-memory service.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class AchievementsClient {

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return PlayGames.call(() -> new Intent("PlayGames.SHOW_ACHIEVEMENTS"));
    }

    /**
     * forceReload is ignored: this stub always lists the in-memory achievements, whereas the real
     * client uses it to decide whether to drop its local cache and fetch from the server.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return PlayGames.call(() -> new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(PlayGames.achievements.values()))));
    }

    public Task<Void> unlockImmediate(String achievementId) {
        return setState(achievementId, Achievement.STATE_UNLOCKED);
    }

    public Task<Void> revealImmediate(String achievementId) {
        return setState(achievementId, Achievement.STATE_REVEALED);
    }

    /** States only move on from hidden to revealed to unlocked, whose constants go down. */
    private static Task<Void> setState(String achievementId, int state) {
        return PlayGames.call(() -> {
            Achievement a = PlayGames.achievements.get(achievementId);
            if (a == null) {
                throw new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "no achievement " + achievementId));
            }
            if (state < a.getState()) {
                PlayGames.achievements.put(achievementId, new Achievement(achievementId, a.getName(), a.getDescription(),
                        a.getType(), state, a.getCurrentSteps()));
            }
            return null;
        });
    }
}
