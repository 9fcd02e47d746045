// Stand-in for the Play Games services v2 client: keeps the popups' gravity.
package com.google.android.gms.games;

public class GamesClient {

    int gravity;

    GamesClient() {
    }

    public void setGravityForPopups(int gravity) {
        this.gravity = gravity;
    }

    /** Stand-in call: the gravity last set. */
    public int getGravityForPopups() {
        return gravity;
    }
}
