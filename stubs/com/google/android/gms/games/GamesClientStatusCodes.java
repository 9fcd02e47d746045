// Stand-in for the Play Games services v2 client: status codes of its failures.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {

    public static final int NETWORK_ERROR_NO_DATA = 26504;

    private GamesClientStatusCodes() {
    }
}
