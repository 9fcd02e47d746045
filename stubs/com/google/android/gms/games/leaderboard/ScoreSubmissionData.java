// Stand-in for the Play Games services v2 client: what a submitted score gives back.
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {

    public static class Result {
        public final long rawScore;

        Result(long rawScore) {
            this.rawScore = rawScore;
        }
    }

    private final String leaderboardId;
    private final long rawScore;

    public ScoreSubmissionData(String leaderboardId, long rawScore) {
        this.leaderboardId = leaderboardId;
        this.rawScore = rawScore;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public Result getScoreResult(int timeSpan) {
        return new Result(rawScore);
    }
}
