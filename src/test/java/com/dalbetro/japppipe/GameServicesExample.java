/*
 * Runs every services call once, in an order a game might use them, against the in-memory
 * PlayGames service and prints what comes back; nothing is asserted. After each call, step
 * advances the main looper by 500 ms, which is enough for the delayed placement load. It then
 * prints only the lines recorded since the last step. state prints the sign-in view, and screen
 * closes each started screen as cancelled.
 */
package com.dalbetro.japppipe;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The start: Robolectric launches ADMainActivity, and this example does the native side's part
 * with the native stand-in, calling each job once and printing the callbacks that come back.
 * Run with: mvn -B test -Dtest=GameServicesExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesExample {

    private NativeGameServices services;
    /**
     * Index of the first recorded line not yet printed; it only grows, so each line is printed
     * once.
     */
    private int printed = 0;

    private void step(String job) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("== " + job);
        for (; printed < services.calls.size(); printed++) {
            System.out.println("   " + services.calls.get(printed));
        }
    }

    private void state() {
        System.out.println("   isSignedIn=" + services.isSignedIn() + " playerLoggedIn=" + services.playerLoggedIn()
                + " playerId=" + services.playerId() + " playerName=" + services.playerName());
    }

    private void screen(ShadowActivity activity) {
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        System.out.println("   started " + started.intent + " " + started.intent.getExtras() + " requestCode " + started.requestCode);
        // Closing a started screen sends the result back through onActivityResult with its request
        // code, so a dismiss line follows in the next step.
        activity.receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void run() {
        ActivityController<ADMainActivity> controller = Robolectric.buildActivity(ADMainActivity.class).setup();
        ShadowActivity activity = shadowOf(controller.get());
        // The reset comes after setup, which works because the services object is only created
        // below.
        PlayGames.reset();
        PlayGames.setPlayer("p1", "Ada");
        PlayGames.putScore("board", "p2", "Bob", 900);
        PlayGames.defineAchievement(new Achievement("first", "First steps", "Play a game", Achievement.TYPE_STANDARD, Achievement.STATE_REVEALED, 0));
        PlayGames.defineAchievement(new Achievement("secret", "Secret room", "Find it", Achievement.TYPE_INCREMENTAL, Achievement.STATE_HIDDEN, 3));

        services = new NativeGameServices();
        step("created: authenticated, signed in, player fetched");
        state();
        services.setGameServicesDeputy(1);
        step("setGameServicesDeputy(1)");
        services.login();
        step("login()");
        state();
        controller.pause();
        step("activity paused");
        controller.resume();
        step("activity resumed");
        services.showLeaderboards();
        step("showLeaderboards()");
        screen(activity);
        step("leaderboards screen closed");
        services.showLeaderboard("board", 1);
        step("showLeaderboard(board, 1)");
        screen(activity);
        step("leaderboard screen closed");
        services.showAchievements();
        step("showAchievements()");
        screen(activity);
        step("achievements screen closed");
        // Cancelling player selection is reported as a failed find-match.
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SELECT_PLAYERS, Activity.RESULT_CANCELED, null);
        step("select players cancelled");
        services.loadPlayerScore("board", 2);
        // Ada has no score yet, so this loads as 0, 0.
        step("loadPlayerScore(board, 2) before any score");
        services.sendScore("board", 700);
        step("sendScore(board, 700)");
        // 1200 beats Bob's 900, so placement 1 arrives within this step's 500 ms.
        services.sendScoreAndLoadPlacement("board", 1200, 2);
        step("sendScoreAndLoadPlacement(board, 1200, 2)");
        services.loadPlayerScore("board", 2);
        step("loadPlayerScore(board, 2)");
        // One row, Ada's best of 1200 at rank 1; the next page then holds Bob's 900 at rank 2.
        services.loadLeaderboardData("board", 2, 1, 1);
        step("loadLeaderboardData(board, 2, 1, 1)");
        services.loadLeaderboardData("board", 2, 2, 25);
        step("loadLeaderboardData(board, 2, 2, 25): the next page");
        // The hidden secret becomes revealed with no callback.
        services.revealAchievement("secret");
        step("revealAchievement(secret): no callback");
        services.unlockAchievement("first");
        step("unlockAchievement(first)");
        services.loadAchievementsData();
        step("loadAchievementsData()");
        services.setPopupBottom();
        step("setPopupBottom(): gravity " + PlayGames.getGamesClient(controller.get()).getGravityForPopups());
        // The reconnect code disconnects at once, so the next state line shows signed out.
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SHOW_LEADERBOARD, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        step("RESULT_RECONNECT_REQUIRED: disconnected");
        state();
        services.startSignInIntent();
        step("startSignInIntent()");
        state();
        services.logout();
        step("logout()");
        state();
    }
}
