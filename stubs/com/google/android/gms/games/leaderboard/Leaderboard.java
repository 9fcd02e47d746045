// Stand-in for the Play Games services v2 client: a leaderboard of the in-memory service.
package com.google.android.gms.games.leaderboard;

public class Leaderboard {

    private final String leaderboardId;

    public Leaderboard(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }
}
