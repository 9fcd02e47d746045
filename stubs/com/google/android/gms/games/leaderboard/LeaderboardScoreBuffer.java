// Stand-in for the Play Games services v2 client: a page of a leaderboard's rows; once released
// it holds no rows and can't be paged from.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {

    private final String leaderboardId;
    private List<LeaderboardScore> scores;
    private final int end;
    private boolean released;

    public LeaderboardScoreBuffer(String leaderboardId, List<LeaderboardScore> scores, int end) {
        this.leaderboardId = leaderboardId;
        this.scores = scores;
        this.end = end;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    /** Where on the leaderboard the row after this page stands. */
    public int getEnd() {
        if (released) {
            throw new IllegalStateException("The score buffer was released");
        }
        return end;
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    public void release() {
        scores = new ArrayList<>();
        released = true;
    }
}
