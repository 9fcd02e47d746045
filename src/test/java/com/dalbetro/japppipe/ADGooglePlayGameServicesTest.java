/*
 * Checks ADGooglePlayGameServices end to end against the in-memory PlayGames service, through
 * NativeGameServices, which records each callback to the native side as a text line. Each test
 * starts from a reset service with the account p1, Ada, and a running ADMainActivity. start()
 * creates the services with handle 1 and drains the main looper so the asynchronous sign-in
 * finishes. Results arrive only when the looper is drained, so each call is followed by idle()
 * before its recorded lines are compared. Long-score mode is a static flag, so it is switched off
 * after every test.
 */
package com.dalbetro.japppipe;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Gravity;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADGooglePlayGameServicesTest {

    private ActivityController<ADMainActivity> controller;
    private ShadowActivity activity;

    @Before
    public void setUp() {
        // PlayGames keeps its accounts, scores and achievements in static state shared by every
        // test, so it is reset before the account is set.
        PlayGames.reset();
        PlayGames.setPlayer("p1", "Ada");
        // setup() takes the activity through onCreate to onResume, so getMainActivity() is already
        // set when a test creates its services.
        controller = Robolectric.buildActivity(ADMainActivity.class).setup();
        activity = shadowOf(controller.get());
    }

    @After
    public void tearDown() {
        // The flag is static, so leaving it on would make later tests divide submitted scores and
        // multiply loaded ones.
        ADMainActivity.OO_DEBUG_LONG_SCORES = false;
    }

    private static void idle() {
        // Runs only tasks already due on the main looper, where the services' results arrive;
        // delayed work needs idleFor instead, as the placement tests show.
        shadowOf(getMainLooper()).idle();
    }

    /** The native side's start: create the services object and hand it handle 1. */
    private static NativeGameServices start() {
        NativeGameServices services = new NativeGameServices();
        // Handle 1 appears as the first argument of every recorded line, and being non-zero it
        // also registers the services with the activity.
        services.setGameServicesDeputy(1);
        idle();
        return services;
    }

    private static List<String> lines(String... lines) {
        return Arrays.asList(lines);
    }

    /** Signed in as the given player, or, with a null id, signed out and no player. */
    private static void assertPlayer(NativeGameServices services, String playerId, String playerName) {
        assertEquals(playerId != null, services.isSignedIn());
        assertEquals(playerId != null, services.playerLoggedIn());
        assertEquals(playerId, services.playerId());
        assertEquals(playerName, services.playerName());
    }

    private int startedRequestCode() {
        // Removes and returns the oldest screen started for a result, so each call checks one
        // started screen.
        return activity.getNextStartedActivityForResult().requestCode;
    }

    @Test
    public void creatingAuthenticatesSignsInAndFetchesThePlayer() {
        NativeGameServices services = new NativeGameServices();
        // Authentication has not run before the looper is drained, so a new object starts signed
        // out.
        assertFalse(services.isSignedIn());
        idle();
        assertPlayer(services, "p1", "Ada");
    }

    @Test
    public void aNonZeroHandleRegistersWithTheActivityAndZeroDoesNot() {
        NativeGameServices unregistered = new NativeGameServices();
        unregistered.setGameServicesDeputy(0);
        // The handle-0 object was never registered, so pausing records nothing for it.
        controller.pause();
        assertEquals(lines(), unregistered.calls);
        NativeGameServices services = start();
        controller.resume();
        // The services from start() were registered after the pause, so they hear only the resume.
        assertEquals(lines("nativeGPGSDidResume(1)"), services.calls);
    }

    @Test
    public void pauseAndResumeReachTheNativeSideAndResumeSignsInAgain() {
        NativeGameServices services = start();
        controller.pause();
        // Switching the account while paused shows that resuming signs in again and fetches the
        // new player instead of keeping p1.
        PlayGames.setPlayer("p2", "Bob");
        controller.resume();
        idle();
        assertEquals(lines("nativeGPGSDidPause(1)", "nativeGPGSDidResume(1)"), services.calls);
        assertEquals("p2", services.playerId());
    }

    @Test
    public void activityResultsOfThePlayGamesScreens() {
        NativeGameServices services = start();
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SHOW_ACHIEVEMENTS, Activity.RESULT_OK, null);
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SHOW_LEADERBOARD, Activity.RESULT_OK, null);
        // Choosing players reports a failed find-match whether it ends OK or cancelled, and
        // closing the invitations screen reports nothing, so five results give four lines.
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SELECT_PLAYERS, Activity.RESULT_OK, null);
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SELECT_PLAYERS, Activity.RESULT_CANCELED, null);
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_SEE_INVITATIONS, Activity.RESULT_CANCELED, null);
        assertEquals(lines("nativeAchievementsDidDismiss(1)", "nativeLeaderboardDidDismiss(1)",
                "nativeGPGSDidFailDuringFindMatch(1)", "nativeGPGSDidFailDuringFindMatch(1)"), services.calls);
    }

    @Test
    public void reconnectRequiredDisconnectsAndTheNextCallAuthenticatesAgain() {
        NativeGameServices services = start();
        // The reconnect code signs out at once, with no looper run; the next call, a score load,
        // authenticates again once the looper is drained.
        activity.callOnActivityResult(ADGooglePlayGameServices.AD_GPGS_RC_UNUSED, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertFalse(services.isSignedIn());
        services.loadPlayerScore("board", 2);
        idle();
        assertTrue(services.isSignedIn());
    }

    @Test
    public void signInAnswersFromTheAccountAndWithoutOneStaysOut() {
        // Without an account neither start nor login signs anyone in, but startSignInIntent does
        // once an account exists.
        PlayGames.setPlayer(null, null);
        NativeGameServices services = start();
        services.login();
        idle();
        assertPlayer(services, null, null);
        PlayGames.setPlayer("p1", "Ada");
        services.startSignInIntent();
        idle();
        assertPlayer(services, "p1", "Ada");
    }

    @Test
    public void logoutForgetsThePlayerAndTellsTheNativeSide() {
        NativeGameServices services = start();
        // Logout needs no looper run: the player is cleared and the native side told at once.
        services.logout();
        assertPlayer(services, null, null);
        assertEquals(lines("nativePlayerDidLogout(1)"), services.calls);
    }

    @Test
    public void showLeaderboardsStartsTheScreen() {
        start().showLeaderboards();
        idle();
        assertEquals(ADGooglePlayGameServices.AD_GPGS_RC_SHOW_LEADERBOARD, startedRequestCode());
    }

    @Test
    public void showLeaderboardMapsTheTimeScope() {
        NativeGameServices services = start();
        // Pairs of scope passed in and time span expected on the screen's Intent: 0, 1 and 2 pass
        // through, and 7 falls back to 2.
        int[][] scopeToSpan = {{0, 0}, {1, 1}, {2, 2}, {7, 2}};
        for (int[] mapping : scopeToSpan) {
            services.showLeaderboard("board", mapping[0]);
            idle();
            ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
            assertEquals(ADGooglePlayGameServices.AD_GPGS_RC_SHOW_LEADERBOARD, started.requestCode);
            assertEquals("board", started.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
            assertEquals(mapping[1], started.intent.getIntExtra(LeaderboardsClient.EXTRA_TIME_SPAN, -1));
        }
    }

    @Test
    public void showAchievementsStartsTheScreen() {
        start().showAchievements();
        idle();
        assertEquals(ADGooglePlayGameServices.AD_GPGS_RC_SHOW_ACHIEVEMENTS, startedRequestCode());
    }

    @Test
    public void loadPlayerScoreGivesScoreAndPlacement() {
        PlayGames.putScore("board", "p1", "Ada", 500);
        PlayGames.putScore("board", "p2", "Bob", 900);
        NativeGameServices services = start();
        // Ada's 500 ranks below Bob's 900, so the load reports her score 500 and placement 2.
        services.loadPlayerScore("board", 2);
        idle();
        assertEquals(lines("nativePlayerScoreDidLoad(1, board, 500, 2)"), services.calls);
    }

    @Test
    public void loadPlayerScoreReadsNoScoreOtherHolderAndNoDataAsLoadsAndSignInRequiredAsFailure() {
        PlayGames.putScore("board", "p2", "Bob", 900);
        NativeGameServices services = start();
        services.loadPlayerScore("board", 2);
        idle();
        // The account switches to Bob without the services signing in again, so the score found
        // belongs to a holder other than the cached p1 and still reads as 0, 0.
        PlayGames.setPlayer("p2", "Bob");
        services.loadPlayerScore("board", 2);
        idle();
        // Offline, the no-data failure is still reported as a load, with score 0 and placement -1.
        PlayGames.setOffline(true);
        services.loadPlayerScore("board", 2);
        idle();
        PlayGames.setOffline(false);
        // With no account the load needs sign-in and is reported as a failure.
        PlayGames.setPlayer(null, null);
        services.loadPlayerScore("board", 2);
        idle();
        assertEquals(lines("nativePlayerScoreDidLoad(1, board, 0, 0)", "nativePlayerScoreDidLoad(1, board, 0, 0)",
                "nativePlayerScoreDidLoad(1, board, 0, -1)", "nativePlayerScoreDidFailToLoad(1)"), services.calls);
    }

    @Test
    public void sendScoreReportsTheSubmittedScoreOrFails() {
        NativeGameServices services = start();
        services.sendScore("board", 700);
        idle();
        // Online the submission echoes 700 with placement -1; offline it fails and reports status
        // 0.
        PlayGames.setOffline(true);
        services.sendScore("board", 800);
        idle();
        assertEquals(lines("nativeScoreDidUpdate(1, board, 700, -1)", "nativeScoreUpdateDidFail(1, 0)"), services.calls);
    }

    @Test
    public void sendScoreAndLoadPlacementReportsTheRankHalfASecondLater() {
        PlayGames.putScore("board", "p2", "Bob", 900);
        NativeGameServices services = start();
        services.sendScoreAndLoadPlacement("board", 1200, 2);
        idle();
        assertEquals(lines(), services.calls);
        // The submission succeeds at once, but the placement load runs half a second later; then
        // 1200 outranks Bob's 900 for placement 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(lines("nativeScoreDidUpdate(1, board, 1200, 1)"), services.calls);
    }

    @Test
    public void placementIsUnknownWhenTheStoredScoreDiffersOrTheLoadFails() {
        PlayGames.putScore("board", "p1", "Ada", 2000);
        NativeGameServices services = start();
        services.sendScoreAndLoadPlacement("board", 1200, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        PlayGames.setOffline(true);
        // Ada's stored 2000 differs from the submitted 1200, so placement is -1; offline, the load
        // for the reported 1500 fails and also gives -1.
        services.loadReportedPlayerScore("board", 2, 1500);
        idle();
        assertEquals(lines("nativeScoreDidUpdate(1, board, 1200, -1)", "nativeScoreDidUpdate(1, board, 1500, -1)"), services.calls);
    }

    @Test
    public void loadLeaderboardDataReportsEachRowAndMarksTheLast() {
        PlayGames.putScore("board", "p1", "Ada", 500);
        PlayGames.putScore("board", "p2", "Bob", 900);
        PlayGames.putScore("board", "p3", "Cy", 100);
        NativeGameServices services = start();
        // Rows come in rank order, 900, 500, 100, and only the third, the last row of the batch,
        // is marked last, although 10 were asked for.
        services.loadLeaderboardData("board", 2, 1, 10);
        idle();
        assertEquals(lines("nativeGPGSDidLoadLeaderboardData(1, board, 1, 900, Bob, p2, false)",
                "nativeGPGSDidLoadLeaderboardData(1, board, 2, 500, Ada, p1, false)",
                "nativeGPGSDidLoadLeaderboardData(1, board, 3, 100, Cy, p3, true)"), services.calls);
    }

    @Test
    public void loadLeaderboardDataCapsToAndPagesOnlyOnTheLoadedLeaderboard() {
        for (int i = 1; i <= 30; i++) {
            PlayGames.putScore("board", "p" + i, "P" + i, i);
        }
        NativeGameServices services = start();
        // A count of 40 is cut to 25 rows.
        services.loadLeaderboardData("board", 2, 1, 40);
        idle();
        assertEquals(25, services.calls.size());
        services.calls.clear();
        // A count of 0 is raised to one row, which is then also the last.
        services.loadLeaderboardData("board", 2, 1, 0);
        idle();
        assertEquals(lines("nativeGPGSDidLoadLeaderboardData(1, board, 1, 30, P30, p30, true)"), services.calls);
        services.calls.clear();
        // 'other' was never loaded, so paging it from start 2 returns nothing.
        services.loadLeaderboardData("other", 2, 2, 2);
        idle();
        assertEquals(lines(), services.calls);
        // Start 2 with count 2 pages on from the last load of board, giving ranks 2 and 3 and
        // marking 3 last.
        services.loadLeaderboardData("board", 2, 2, 2);
        idle();
        assertEquals(lines("nativeGPGSDidLoadLeaderboardData(1, board, 2, 29, P29, p29, false)",
                "nativeGPGSDidLoadLeaderboardData(1, board, 3, 28, P28, p28, true)"), services.calls);
        services.calls.clear();
        // Start 4 with count 40 gives 25 rows beginning at rank 4, score 27.
        services.loadLeaderboardData("board", 2, 4, 40);
        idle();
        assertEquals(25, services.calls.size());
        assertEquals("nativeGPGSDidLoadLeaderboardData(1, board, 4, 27, P27, p27, false)", services.calls.get(0));
    }

    @Test
    public void loadLeaderboardDataFailureReachesTheNativeSide() {
        NativeGameServices services = start();
        PlayGames.setOffline(true);
        services.loadLeaderboardData("board", 2, 1, 10);
        idle();
        assertEquals(lines("nativeGPGSDidFailToLoadLeaderboardData(1)"), services.calls);
    }

    @Test
    public void loadAchievementsDataReportsEachAchievementAndNoneWithoutHandle() {
        PlayGames.defineAchievement(new Achievement("a1", "First", "Play", Achievement.TYPE_STANDARD, Achievement.STATE_UNLOCKED, 0));
        PlayGames.defineAchievement(new Achievement("a2", "Second", "Win", Achievement.TYPE_INCREMENTAL, Achievement.STATE_REVEALED, 2));
        NativeGameServices services = start();
        // The last argument is true only for the unlocked a1, not the revealed a2; once the handle
        // is 0 the same load reports nothing.
        services.loadAchievementsData();
        idle();
        assertEquals(lines("nativeGPGSDidLoadAchievementData(1, a1, First, Play, true)",
                "nativeGPGSDidLoadAchievementData(1, a2, Second, Win, false)"), services.calls);
        services.calls.clear();
        services.setGameServicesDeputy(0);
        services.loadAchievementsData();
        idle();
        assertEquals(lines(), services.calls);
    }

    @Test
    public void unlockAchievementUnlocksOrFails() {
        PlayGames.defineAchievement(new Achievement("a1", "First", "Play", Achievement.TYPE_STANDARD, Achievement.STATE_REVEALED, 0));
        NativeGameServices services = start();
        services.unlockAchievement("a1");
        idle();
        PlayGames.setOffline(true);
        services.unlockAchievement("a1");
        idle();
        assertEquals(lines("nativeAchievementDidUnlock(1, a1)", "nativeAchievementUnlockDidFail(1, a1, 0)"), services.calls);
        PlayGames.setOffline(false);
        // The failed offline unlock leaves the first unlock in place.
        assertEquals(Achievement.STATE_UNLOCKED, PlayGames.getAchievementsClient(controller.get()).load(true).getResult().get().get(0).getState());
    }

    @Test
    public void revealAchievementRevealsAHiddenOneWithoutCallback() {
        PlayGames.defineAchievement(new Achievement("a1", "First", "Play", Achievement.TYPE_STANDARD, Achievement.STATE_HIDDEN, 0));
        NativeGameServices services = start();
        // Revealing reports nothing to the native side; the stored state shows that it worked.
        services.revealAchievement("a1");
        idle();
        assertEquals(lines(), services.calls);
        assertEquals(Achievement.STATE_REVEALED, PlayGames.getAchievementsClient(controller.get()).load(true).getResult().get().get(0).getState());
    }

    @Test
    public void setPopupBottomActsOnlyOnceAuthenticated() {
        NativeGameServices services = new NativeGameServices();
        // Before the looper runs, authentication is unfinished, so the call leaves gravity at 0;
        // after idle() it sets bottom and centre.
        services.setPopupBottom();
        assertEquals(0, PlayGames.getGamesClient(controller.get()).getGravityForPopups());
        idle();
        services.setPopupBottom();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, PlayGames.getGamesClient(controller.get()).getGravityForPopups());
    }

    @Test
    public void longScoreDebugFlagDividesSubmittedAndMultipliesLoadedScores() {
        ADMainActivity.OO_DEBUG_LONG_SCORES = true;
        NativeGameServices services = start();
        // 7 × 1000 + 3 is sent as 7, integer division dropping the 3, and the stored 7 loads back
        // as 7000 with placement 1.
        services.sendScore("board", 7 * ADMainActivity.OO_LONGSCORE_MULTIPLIER + 3);
        idle();
        services.loadPlayerScore("board", 2);
        idle();
        assertEquals(lines("nativeScoreDidUpdate(1, board, 7, -1)",
                "nativePlayerScoreDidLoad(1, board, " + 7 * ADMainActivity.OO_LONGSCORE_MULTIPLIER + ", 1)"), services.calls);
    }
}
