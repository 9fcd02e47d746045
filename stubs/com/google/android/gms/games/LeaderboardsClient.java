// Stand-in for the Play Games services v2 client: leaderboards of the in-memory service.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class LeaderboardsClient {

    /** Extras of the leaderboard screen's Intent. */
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_TIME_SPAN = "timeSpan";

    public static class LeaderboardScores {
        private final Leaderboard leaderboard;
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
            this.leaderboard = leaderboard;
            this.scores = scores;
        }

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    LeaderboardsClient() {
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return PlayGames.call(() -> new Intent("PlayGames.SHOW_ALL_LEADERBOARDS"));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId, int timeSpan) {
        return PlayGames.call(() -> new Intent("PlayGames.SHOW_LEADERBOARD")
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId).putExtra(EXTRA_TIME_SPAN, timeSpan));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        return PlayGames.call(() -> {
            PlayGames.keepBest(leaderboardId, PlayGames.player, score);
            return new ScoreSubmissionData(leaderboardId, score);
        });
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        return PlayGames.call(() -> {
            for (LeaderboardScore score : PlayGames.ranked(leaderboardId)) {
                if (score.getScoreHolder().getPlayerId().equals(PlayGames.player.getPlayerId())) {
                    return new AnnotatedData<>(score);
                }
            }
            return new AnnotatedData<>(null);
        });
    }

    /**
     * timeSpan and collection are ignored: all rows of the in-memory board are ranked together,
     * whereas the real client filters by both.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults) {
        return PlayGames.call(() -> page(leaderboardId, 0, maxResults));
    }

    /**
     * pageDirection is ignored, so this always pages forward from the buffer's end; the real
     * client can also page backward.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadMoreScores(LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        return PlayGames.call(() -> page(buffer.getLeaderboardId(), buffer.getEnd(), maxResults));
    }

    private static AnnotatedData<LeaderboardScores> page(String leaderboardId, int start, int maxResults) {
        if (maxResults < 1 || maxResults > 25) {
            throw new IllegalArgumentException("maxResults must be between 1 and 25");
        }
        List<LeaderboardScore> rows = PlayGames.ranked(leaderboardId);
        int from = Math.min(start, rows.size());
        int to = Math.min(from + maxResults, rows.size());
        return new AnnotatedData<>(new LeaderboardScores(new Leaderboard(leaderboardId),
                new LeaderboardScoreBuffer(leaderboardId, rows.subList(from, to), to)));
    }
}
