// Stand-in for the Play Games services v2 client: one in-memory service for the process, no server.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGames {

    static Player player;
    static boolean offline;
    /** Each leaderboard's best score per player id; the three time spans share one board. */
    static final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();
    static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    static final GamesClient gamesClient = new GamesClient();

    private PlayGames() {
    }

    /**
     * The activity argument is ignored in this stub, while the real PlayGames ties the client it
     * returns to the given activity.
     */
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static GamesClient getGamesClient(Activity activity) {
        return gamesClient;
    }

    // Stand-in calls, for the example and the tests.

    public static void reset() {
        player = null;
        offline = false;
        boards.clear();
        achievements.clear();
        gamesClient.gravity = 0;
    }

    /** The device's signed-in player, or none with a null id. */
    public static void setPlayer(String playerId, String displayName) {
        player = playerId == null ? null : new Player(playerId, displayName);
    }

    public static void setOffline(boolean isOffline) {
        offline = isOffline;
    }

    /** Puts another player's score on a board. */
    public static void putScore(String leaderboardId, String playerId, String displayName, long score) {
        keepBest(leaderboardId, new Player(playerId, displayName), score);
    }

    public static void defineAchievement(Achievement achievement) {
        achievements.put(achievement.getAchievementId(), achievement);
    }

    static void keepBest(String leaderboardId, Player holder, long score) {
        Map<String, LeaderboardScore> board = boards.computeIfAbsent(leaderboardId, id -> new HashMap<>());
        LeaderboardScore kept = board.get(holder.getPlayerId());
        // A higher score always counts as better in this stub, whereas a real leaderboard can be
        // set up so that a lower score wins.
        if (kept == null || kept.getRawScore() < score) {
            board.put(holder.getPlayerId(), new LeaderboardScore(holder, score, 0));
        }
    }

    /** The board's scores, best first, ranked 1, 2, ... */
    static List<LeaderboardScore> ranked(String leaderboardId) {
        List<LeaderboardScore> sorted = new ArrayList<>(boards.getOrDefault(leaderboardId, new HashMap<>()).values());
        sorted.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        List<LeaderboardScore> rows = new ArrayList<>();
        for (LeaderboardScore score : sorted) {
            rows.add(new LeaderboardScore(score.getScoreHolder(), score.getRawScore(), rows.size() + 1));
        }
        return rows;
    }

    interface Call<T> {
        T run() throws ApiException;
    }

    /** Runs a call of a signed-in player on the service, as a completed task. */
    static <T> Task<T> call(Call<T> call) {
        try {
            if (offline) {
                throw new ApiException(new Status(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA));
            }
            if (player == null) {
                throw new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            }
            // The task is already complete when it is returned, while the real client's tasks
            // complete later, after the service answers.
            return Tasks.forResult(call.run());
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }
}
