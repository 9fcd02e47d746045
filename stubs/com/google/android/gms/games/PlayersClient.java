// Stand-in for the Play Games services v2 client: the signed-in player of the in-memory service.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return PlayGames.call(() -> PlayGames.player);
    }
}
