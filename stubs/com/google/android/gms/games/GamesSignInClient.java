// Stand-in for the Play Games services v2 client: sign-in against the in-memory service.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        if (PlayGames.offline) {
            return Tasks.forException(new ApiException(new Status(GamesClientStatusCodes.NETWORK_ERROR_NO_DATA)));
        }
        return Tasks.forResult(new AuthenticationResult(PlayGames.player != null));
    }

    public Task<AuthenticationResult> signIn() {
        // No sign-in screen is shown here, unlike the real client.
        return PlayGames.call(() -> new AuthenticationResult(true));
    }
}
