// Stand-in for the game's native side: no native library exists here, so this subclass implements
// the callbacks that ADGooglePlayGameServices makes by recording each one as a line (its name and
// arguments) and logging it.
package com.dalbetro.japppipe;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NativeGameServices extends ADGooglePlayGameServices {

    public final List<String> calls = new ArrayList<>();

    private void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(line.append(')').toString());
        Log.i("NativeGameServices", line.toString());
    }

    @Override
    public void nativeGPGSDidFailDuringFindMatch(long deputy) {
        record("nativeGPGSDidFailDuringFindMatch", deputy);
    }

    @Override
    public void nativePlayerDidLogout(long deputy) {
        record("nativePlayerDidLogout", deputy);
    }

    @Override
    public void nativePlayerScoreDidLoad(long deputy, String leaderboardId, long score, long placement) {
        record("nativePlayerScoreDidLoad", deputy, leaderboardId, score, placement);
    }

    @Override
    public void nativePlayerScoreDidFailToLoad(long deputy) {
        record("nativePlayerScoreDidFailToLoad", deputy);
    }

    @Override
    public void nativeScoreDidUpdate(long deputy, String leaderboardId, long score, long placement) {
        record("nativeScoreDidUpdate", deputy, leaderboardId, score, placement);
    }

    @Override
    public void nativeScoreUpdateDidFail(long deputy, int status) {
        record("nativeScoreUpdateDidFail", deputy, status);
    }

    @Override
    public void nativeAchievementDidUnlock(long deputy, String achievementId) {
        record("nativeAchievementDidUnlock", deputy, achievementId);
    }

    @Override
    public void nativeAchievementUnlockDidFail(long deputy, String achievementId, int status) {
        record("nativeAchievementUnlockDidFail", deputy, achievementId, status);
    }

    @Override
    public void nativeGPGSDidLoadAchievementData(long deputy, String achievementId, String name, String description, boolean unlocked) {
        record("nativeGPGSDidLoadAchievementData", deputy, achievementId, name, description, unlocked);
    }

    @Override
    public void nativeGPGSDidLoadLeaderboardData(long deputy, String leaderboardId, long rank, long score, String displayName, String playerId, boolean lastEntry) {
        record("nativeGPGSDidLoadLeaderboardData", deputy, leaderboardId, rank, score, displayName, playerId, lastEntry);
    }

    @Override
    public void nativeGPGSDidFailToLoadLeaderboardData(long deputy) {
        record("nativeGPGSDidFailToLoadLeaderboardData", deputy);
    }

    @Override
    public void nativeGPGSDidPause(long deputy) {
        record("nativeGPGSDidPause", deputy);
    }

    @Override
    public void nativeGPGSDidResume(long deputy) {
        record("nativeGPGSDidResume", deputy);
    }

    @Override
    public void nativeAchievementsDidDismiss(long deputy) {
        record("nativeAchievementsDidDismiss", deputy);
    }

    @Override
    public void nativeLeaderboardDidDismiss(long deputy) {
        record("nativeLeaderboardDidDismiss", deputy);
    }
}
