/*
 * Bridges Google Play Games sign-in, leaderboards and achievements to a native layer. Each public
 * request starts an asynchronous Task, and its listeners report the outcome through a native
 * callback that receives the _googlePlayGSDeputy handle. Authentication state lives in flags
 * shared by authenticatedClientIfNeeded and signInSilently; the leaderboard and achievement
 * clients are created on first use, while the games client appears only after an authentication
 * check succeeds. Paging through a leaderboard depends on the id and buffer stored by the
 * top-scores listener. Submitting a score and then reading back its placement runs as a chain:
 * submit, wait 500 ms on the main looper, then load.
 */
package com.dalbetro.japppipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Objects;

/**
 * Interface to the google play game services.
 */
@SuppressWarnings("unused")
public class ADGooglePlayGameServices {

    /**
     * Ordinals are what the int timeScope parameters are compared against: 0 is today, 1 is week,
     * and 2 or any other int falls back to all-time.
     */
    public enum ADGPGSTimeScope {
        APGameServicesTimeScope_Today,
        APGameServicesTimeScope_Week,
        APGameServicesTimeScope_AllTime
    }

    public enum ADGPGSOnLeftRoomAction {
        ADPGPGSOnLeftRoom_NONE,
        ADPGPGSOnLeftRoom_HOSTMATCH,
        ADPGPGSOnLeftRoom_INVITE,
        ADPGPGSOnLeftRoom_ACCEPTINVITATION,
        ADPGPGSOnLeftRoom_SEEINVITATIONS
    }

    /**
     * Ordinals are sent as the int status of nativeScoreUpdateDidFail and
     * nativeAchievementUnlockDidFail: GENERIC (0) for failed tasks or a missing leaderboards
     * client, NETWORK (1) when no achievements client exists.
     */
    public enum ADGooglePlayGameServicesError {
        GENERIC,
        NETWORK,
        LOGIN_REQUIRED,
        INTERNAL,
        HANDLED
    }

    /**
     * Serves both the first-page request (loadTopScores) and later pages (loadMoreScores). It
     * forwards every score in the result to native code one at a time. When the result is empty,
     * no native callback is made at all.
     */
    private class ADLoadLeaderboardDataOnSuccessListener implements OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> {
        @Override
        public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {

            // Logged for loadMoreScores results too, since both requests share this listener.
            ADLog.i(this, "asapppipe", "_leaderboardsClient.loadTopScores receiving onSuccess");

            LeaderboardsClient.LeaderboardScores leaderboardScores = leaderboardScoresAnnotatedData.get();
            // The leaderboard id and score buffer are kept so that a later loadLeaderboardData
            // call with from other than 1 can page through loadMoreScores on the same leaderboard.
            // Only the buffer that this result replaces is released.
            LeaderboardScoreBuffer previousBuffer = _loadedLdbDataBuffer;
            // requireNonNull throws NullPointerException inside the listener if the result carries
            // no leaderboard, before any score is forwarded.
            _loadedLdbDataId = Objects.requireNonNull(leaderboardScores.getLeaderboard()).getLeaderboardId();
            _loadedLdbDataBuffer = leaderboardScores.getScores();
            // The count is taken from the new buffer, which has already been stored in
            // _loadedLdbDataBuffer, so the loop below reads from the same object.
            int nScores = leaderboardScores.getScores().getCount();
            Log.i(TAG, "onSuccess: ADLoadLeaderboardDataOnSuccessListener nScores" + nScores);
            if (nScores > 0) {
                // lastEntry is true only for the final index; with nScores 3 the flags sent are
                // false, false, true, letting native code know when a page is complete.
                for (int i = 0; i < nScores; i++) {
                    LeaderboardScore leaderboardScore = _loadedLdbDataBuffer.get(i);
                    long score = leaderboardScore.getRawScore();
                    long placement = leaderboardScore.getRank();
                    String displayName = leaderboardScore.getScoreHolderDisplayName();
                    Player scoreHolder = leaderboardScore.getScoreHolder();
                    Log.i(TAG, "onSuccess: ADLoadLeaderboardDataOnSuccessListener " + i + " " + displayName);
                    String playerId = null;
                    // A score with no holder throws here; a holder with a null id is passed on
                    // with playerId null rather than skipped.
                    if (Objects.requireNonNull(scoreHolder).getPlayerId() != null) {
                        playerId = scoreHolder.getPlayerId();
                    }
                    ADLog.i(this, "asapppipe", "calling nativeGPGSDidLoadLeaderboardData for player " + displayName + " playerId " + playerId + " with score " + score + " and placement " + placement);
                    // The argument order is leaderboard id, rank, score; the rank from getRank is
                    // what native code receives as the placement.
                    nativeGPGSDidLoadLeaderboardData(_googlePlayGSDeputy, _loadedLdbDataId, placement, score, displayName, playerId, i == nScores-1);
                }
            }
            if (previousBuffer != null) {
                previousBuffer.release();
            }
        }
    }

    /**
     * Used for failures of both loadTopScores and loadMoreScores, and reports them without detail.
     * The stored id and buffer are left as they were, so a later page request keeps paging from
     * the last good buffer.
     */
    private class ADLoadLeaderboardDataOnFailureListener implements OnFailureListener {
        @Override
        public void onFailure(Exception e) {
            Log.i(TAG, "onFailure: " + e);
            ADLog.i(this, "asapppipe", "_leaderboardsClient.loadTopScores receiving onFailure");
            nativeGPGSDidFailToLoadLeaderboardData(_googlePlayGSDeputy);
        }
    }

    /**
     * Request codes compared in onActivityResult; showLeaderboards, showLeaderboard and
     * showAchievements launch their screens with SHOW_LEADERBOARD or SHOW_ACHIEVEMENTS.
     */
    public static final int AD_GPGS_RC_SIGN_IN = 9001;
    public static final int AD_GPGS_RC_RESOLVE = 9002;
    public static final int AD_GPGS_RC_UNUSED = 9003;
    public static final int AD_GPGS_RC_SHOW_LEADERBOARD = 9004;
    public static final int AD_GPGS_RC_SHOW_ACHIEVEMENTS = 9005;
    public static final int AD_GPGS_RC_WAITING_ROOM = 9006;
    public static final int AD_GPGS_RC_SELECT_PLAYERS = 9007;
    public static final int AD_GPGS_RC_SEE_INVITATIONS = 9008;
    private static final int RC_SIGN_IN = AD_GPGS_RC_SIGN_IN;
    private static final int RC_UNUSED = 5001;

    private static final String TAG = "ADGooglePlayServices";
    private final int MIN_ROOM_PLAYERS_FOR_UI = Integer.MAX_VALUE;
    private final int MIN_PLAYERS = 2;
    // Client used for getting games related information
    private GamesClient _gamesClient;
    /**
     * Opaque handle passed as the first argument of every native callback. It stays 0 until
     * setGameServicesDeputy is called. Only loadAchievementsData skips its native calls while the
     * handle is 0.
     */
    protected long _googlePlayGSDeputy = 0;
    /**
     * Created in the constructor; authenticatedClientIfNeeded dereferences it without a null
     * check.
     */
    private GamesSignInClient _gamesSignInClient = null;
    /**
     * Prevents a second signIn task from starting while one is pending; cleared when that task
     * completes, whatever the result.
     */
    private boolean	_signInProgress = false;
    /**
     * Prevents overlapping isAuthenticated checks; cleared in that task's completion listener.
     */
    private boolean	_authenticationInProgress = false;
    /**
     * Set to true by a successful authentication check or a successful signIn, and set to false by
     * disconnectClient or a failed check. Once true, authenticatedClientIfNeeded stops
     * re-checking.
     */
    private boolean	_isAuthenticated = false;
    private AchievementsClient _achievementsClient = null;
    private LeaderboardsClient _leaderboardsClient = null;
    /**
     * Filled by fetchPlayerId after a successful signIn and cleared by signOut; while it is null,
     * playerLoggedIn returns false.
     */
    private String _playerId = null;
    private String _playerDisplayName = null;

    /**
     * A member variable to store whether this device is the host for the match round. Locally used.
     */
    boolean _hostPlayer = false;

    boolean _matchStarted = false;

    boolean _invitationReceived = false;

    String _myParticipantId = null;

    /**
     * Reset to null by clearInvitationData.
     */
    String _invitationId = null;

    /**
     * Paging state written by ADLoadLeaderboardDataOnSuccessListener; loadLeaderboardData reuses
     * this buffer only while _loadedLdbDataId matches the requested leaderboard.
     */
    LeaderboardScoreBuffer _loadedLdbDataBuffer = null;
    String _loadedLdbDataId = null;

    /**
     * Requires ADMainActivity.getMainActivity() to already return the activity, because both the
     * sign-in client and the first authentication check depend on it. Results may arrive before
     * setGameServicesDeputy supplies a handle.
     */
    public ADGooglePlayGameServices() {
        _gamesSignInClient = PlayGames.getGamesSignInClient(ADMainActivity.getMainActivity());
        // Let's make sure that Google Play Games client to be connected
        authenticatedClientIfNeeded();
    }

    /**
     * Does nothing while a check is pending or once authenticated. Otherwise it asks the sign-in
     * client whether the player is authenticated. On a yes it creates any missing clients and then
     * starts signInSilently to fetch the player id.
     */
    private void authenticatedClientIfNeeded() {
        if ((_authenticationInProgress == false) && (_isAuthenticated == false)) {
            _authenticationInProgress = true;
            _gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
                _authenticationInProgress = false;
                // The && short-circuits, so getResult is read only from a successful task; a
                // failed task counts as not authenticated.
                boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                _isAuthenticated = isAuthenticated;
                if (isAuthenticated) {
                    if (_leaderboardsClient == null) {
                        _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
                    }
                    if (_achievementsClient == null) {
                        _achievementsClient = PlayGames.getAchievementsClient(ADMainActivity.getMainActivity());
                    }
                    if (_gamesClient == null) {
                        _gamesClient = PlayGames.getGamesClient(ADMainActivity.getMainActivity());
                    }
                    // signInSilently calls back into this method, which returns at once because
                    // _isAuthenticated is already true, and then starts signIn.
                    signInSilently();
                }
            });
        }
    }

    private boolean playerSignedIn() {
        return _isAuthenticated;
    }

    /**
     * Between signIn completing and getCurrentPlayer completing, this is false even though
     * isSignedIn is true.
     */
    public boolean playerLoggedIn() {
        return playerSignedIn() && _playerId != null;
    }

    /**
     * A zero handle is stored, but only a non-zero handle registers this object with the main
     * activity.
     */
    public void setGameServicesDeputy(long deputy) {
        _googlePlayGSDeputy = deputy;
        if (0 != deputy) {
            ADMainActivity.getMainActivity().setGooglePlayGameServices(this);
        }
    }

    /**
     * Returns before logging when ADMainActivity.AD_DEBUG is set; otherwise it only logs.
     */
    public void onStart(boolean accountEnabled) {
        if (ADMainActivity.AD_DEBUG) {
            return;
        }
        ADLog.i(this, "asapppipe", "onStart called with account enabled " + accountEnabled);
    }

    protected void onStop() {
        ADLog.i(this, "asapppipe", "onStop called");
    }

    /**
     * Forwards the pause to native code even when the handle is still 0.
     */
    protected void onPause() {
        ADLog.i(this, "asapppipe", "onPause called");
        nativeGPGSDidPause(_googlePlayGSDeputy);
    }

    /**
     * The order is sign-in request, onStart, then the native resume callback. Because signIn is
     * asynchronous, native code is told of the resume before any sign-in result arrives.
     */
    protected void onResume(boolean accountEnabled) {
        ADLog.i(this, "asapppipe", "onResume called");
        // Since the state of the signed in user can change when the activity is stopped
        // we need to sign in the user on resume.
        signInSilently();
        onStart(accountEnabled);
        nativeGPGSDidResume(_googlePlayGSDeputy);
    }

    // Process results of the launched game services activities
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {

        // The achievements and leaderboard screens report their dismissal and then fall through,
        // rewritten to AD_GPGS_RC_UNUSED, to the reconnect check. Player selection and invitations
        // return early and report failure on any result other than RESULT_OK. For example, request
        // 9004 with RESULT_RECONNECT_REQUIRED calls nativeLeaderboardDidDismiss; the request code
        // becomes 9003, which differs from 9002, so disconnectClient clears authentication.
        ADLog.i(this, "asapppipe", "onActivityResult reqCode = " + requestCode + " and respCode = " + responseCode + " for Intent " + data);

        if (AD_GPGS_RC_SHOW_ACHIEVEMENTS == requestCode) {
            nativeAchievementsDidDismiss(_googlePlayGSDeputy);
            requestCode = AD_GPGS_RC_UNUSED;
        } else if (AD_GPGS_RC_SHOW_LEADERBOARD == requestCode) {
            nativeLeaderboardDidDismiss(_googlePlayGSDeputy);
            requestCode = AD_GPGS_RC_UNUSED;
        } else if (AD_GPGS_RC_SELECT_PLAYERS == requestCode) {
            if (Activity.RESULT_OK != responseCode) {
                nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
            }
            return;
        } else if (AD_GPGS_RC_SEE_INVITATIONS == requestCode) {
            if (Activity.RESULT_OK != responseCode) {
                nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
            }
            return;
        }

        // Only a RESOLVE request is exempt from clearing authentication on
        // RESULT_RECONNECT_REQUIRED.
        if (AD_GPGS_RC_RESOLVE != requestCode) {
            if (GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED == responseCode) {
                disconnectClient();
            }
        }
    }

    /**
     * login and startSignInIntent both go through signInSilently and share its in-progress guard.
     */
    public void login() {
        signInSilently();
    }

    public void logout() {
        signOut();
    }

    public boolean isSignedIn() {
        return _isAuthenticated;
    }

    /**
     * Clears local state only and makes no call to the Play Games service. The next
     * authenticatedClientIfNeeded runs a fresh check, because _isAuthenticated is now false.
     */
    public void signOut() {
        disconnectClient();
        _playerId = null;
        _playerDisplayName = null;
        nativePlayerDidLogout(_googlePlayGSDeputy);
    }

    public void startSignInIntent() {
        signInSilently();
    }

    /**
     * Only the flag is cleared; cached clients stay, so the show and load methods still use them.
     */
    private void disconnectClient() {
        _isAuthenticated = false;
    }

    private void onConnected(GoogleSignInAccount account) {
    }

    private void onDisconnected() {
    }

    /**
     * On failure the id and name keep their previous values, which are null after a sign-out or
     * before the first success.
     */
    private void fetchPlayerId() {

        PlayGames.getPlayersClient(ADMainActivity.getMainActivity()).getCurrentPlayer()
        .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                _playerId = task.getResult().getPlayerId();
                _playerDisplayName = task.getResult().getDisplayName();
            }
        });
    }

    /**
     * Runs the authentication check first, then starts signIn if none is pending. Success marks
     * the player authenticated and fetches the player id. Failure only clears the in-progress flag
     * and leaves _isAuthenticated unchanged.
     */
    public void signInSilently() {
        authenticatedClientIfNeeded();
        if (_gamesSignInClient != null && _signInProgress == false) {
            _signInProgress = true;
            _gamesSignInClient.signIn().addOnCompleteListener(task -> {
                _signInProgress = false;
                if (task.isSuccessful()) {
                    _isAuthenticated = true;
                    fetchPlayerId();
                }
            });
        }
    }

    /**
     * The screen's result comes back to onActivityResult under AD_GPGS_RC_SHOW_LEADERBOARD. A
     * failure to get the intent clears authentication without any native callback.
     */
    public void showLeaderboards() {
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient leaderboardsClient = _leaderboardsClient;
        if (leaderboardsClient == null) {
            return;
        }
        if (leaderboardsClient != null) {
        leaderboardsClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        ADMainActivity.getMainActivity().startActivityForResult(intent, AD_GPGS_RC_SHOW_LEADERBOARD);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        ADLog.e(this, "asapppipe", "showLeaderboards having exception " + e.getMessage());
                        disconnectClient();
                    }
                });
        }
    }

    /**
     * Opens the screen for one leaderboard and time span. The dismissal is reported by
     * onActivityResult, and a failure only clears authentication.
     */
    public void showLeaderboard(String leaderboardId, int timeScope) {
        Log.i(TAG, "showLeaderboard: called");
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient leaderboardsClient = _leaderboardsClient;
        if (leaderboardsClient == null) {
            return;
        }
        if (leaderboardsClient != null) {
            // Example mapping: timeScope 0 gives TIME_SPAN_DAILY, 1 gives TIME_SPAN_WEEKLY, and 2
            // or an out-of-range value such as 7 keeps TIME_SPAN_ALL_TIME.
            int playGamesTimeScope = LeaderboardVariant.TIME_SPAN_ALL_TIME;
            if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_WEEKLY;
            } else if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_DAILY;
            }
            leaderboardsClient.getLeaderboardIntent(leaderboardId, playGamesTimeScope)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            Log.i(TAG, "show leader board onSuccess: " + leaderboardId);
                            ADMainActivity.getMainActivity().startActivityForResult(intent, AD_GPGS_RC_SHOW_LEADERBOARD);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.i(TAG, "show leader board onFailure: " + e.toString());
                            ADLog.e(this, "asapppipe", "showLeaderboard " + leaderboardId + " having exception " + e.getMessage());
                            disconnectClient();
                        }
                    });
        }
    }

    /**
     * The result returns under AD_GPGS_RC_SHOW_ACHIEVEMENTS, which triggers
     * nativeAchievementsDidDismiss; a failure only logs and clears authentication.
     */
    public void showAchievements() {
        if (_achievementsClient == null)
            _achievementsClient = PlayGames.getAchievementsClient(ADMainActivity.getMainActivity());
        AchievementsClient client = _achievementsClient;
        if (client != null) {
            client.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            ADMainActivity.getMainActivity().startActivityForResult(intent, AD_GPGS_RC_SHOW_ACHIEVEMENTS);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ADLog.e(this, "asapppipe", "showAchievements failed with exception " + e.getMessage());
                            disconnectClient();
                        }
                    });
        }
    }

    /**
     * Cached value from fetchPlayerId; it is not refreshed here.
     */
    public String playerId() {
        return _playerId;
    }

    public String playerName() {
        return _playerDisplayName;
    }

    public void loadOpponentNormalPhoto() {
    }

    public void loadOpponentSmallPhoto() {
    }

    public void loadPlayerNormalPhoto() {
    }

    public void loadPlayerSmallPhoto() {
    }

    /**
     * Sends exactly one native result per request. Success gives nativePlayerScoreDidLoad with the
     * raw score and rank. An ApiException with NETWORK_ERROR_NO_DATA gives score 0 and placement
     * -1. Any other failure, or a missing client, gives nativePlayerScoreDidFailToLoad.
     */
    public void loadPlayerScore(String leaderboardId, int timeScope) {
        authenticatedClientIfNeeded();
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient client = _leaderboardsClient;
        if (client == null) {
            nativePlayerScoreDidFailToLoad(_googlePlayGSDeputy);
            return;
        }
        if (client != null) {
            ADLog.i(this, "asapppipe", "loadPlayerScore called with leaderboardId " + leaderboardId + " timeScope " + timeScope);
            int playGamesTimeScope = LeaderboardVariant.TIME_SPAN_ALL_TIME;
            if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_WEEKLY;
            } else if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_DAILY;
            }
            _leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId, playGamesTimeScope, 0)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                            LeaderboardScore leaderboardScore = leaderboardScoreAnnotatedData.get();
                            ADLog.i(this, "asapppipe", "_leaderboardsClient.loadCurrentPlayerLeaderboardScore onSuccess");
                            long score = 0;
                            long placement = 0;
                            // Found player score
                            if (leaderboardScore != null && Objects.requireNonNull(leaderboardScore.getScoreHolder()).getPlayerId().equals(playerId())) {
                                score = leaderboardScore.getRawScore();
                                placement = leaderboardScore.getRank();
                            }
                            // This mirrors the division in sendScore and
                            // sendScoreAndLoadPlacement. Integer division truncates, so with a
                            // multiplier of 1000 a sent 7500 is submitted as 7 and loaded back as
                            // 7000.
                            if (ADMainActivity.OO_DEBUG_LONG_SCORES) {
                                score = score * ADMainActivity.OO_LONGSCORE_MULTIPLIER;
                            }
                            nativePlayerScoreDidLoad(_googlePlayGSDeputy, leaderboardId, score, placement);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                    // Only this status is treated as "no score recorded yet" rather than as an
                    // error.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        int statusCode = apiException.getStatusCode();
                        Log.i(TAG, "onFailure: ");
                        if (GamesClientStatusCodes.NETWORK_ERROR_NO_DATA == statusCode) {
                            ADLog.i(this, "asapppipe", "_leaderboardsClient.loadCurrentPlayerLeaderboardScore with _playerScoreLeaderboardId " + leaderboardId + " receiving onFailure with status NETWORK_ERROR_NO_DATA");
                            nativePlayerScoreDidLoad(_googlePlayGSDeputy, leaderboardId, 0, -1);
                            return;
                        }
                    }

                        ADLog.i(this, "asapppipe", "_leaderboardsClient.loadCurrentPlayerLeaderboardScore with _playerScoreLeaderboardId " + leaderboardId + " receiving onFailure");
                        Log.i(TAG, "onFailure: " + e);
                        nativePlayerScoreDidFailToLoad(_googlePlayGSDeputy);
                        }
                    });
        }
    }


    /**
     * Always reports the reportedScore argument rather than the loaded score; the load only
     * decides the placement. For example, with reported 120 and loaded 120 at rank 4 the placement
     * is 4; a loaded 100 gives -1, as does any failure. With no entry or a different holder the
     * placement stays 0, and without a client no callback is made.
     */
    public void loadReportedPlayerScore(String leaderboardId, int timeScope, long reportedScore) {
        authenticatedClientIfNeeded();
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient client = _leaderboardsClient;
        if (client == null) {
            return;
        }
        if (client != null) {
            ADLog.i(this, "asapppipe", "loadReportedPlayerScore called with leaderboardId " + leaderboardId + " timeScope " + timeScope);
            int playGamesTimeScope = LeaderboardVariant.TIME_SPAN_ALL_TIME;
            if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_WEEKLY;
            } else if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_DAILY;
            }
            _leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId, playGamesTimeScope, 0)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                        @Override
                        public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                            LeaderboardScore leaderboardScore = leaderboardScoreAnnotatedData.get();
                            ADLog.i(this, "asapppipe", "_leaderboardsClient.loadCurrentPlayerLeaderboardScore onSuccess");
                            long score = 0;
                            long placement = 0;
                            // Found player score
                            if (leaderboardScore != null && Objects.requireNonNull(leaderboardScore.getScoreHolder()).getPlayerId().equals(playerId())) {
                                score = leaderboardScore.getRawScore();
                                placement = leaderboardScore.getRank();
                                ADLog.i(this, "asapppipe", "LoadReportedPlayerCenteredScoresCallback receiving rawScore " + score + " and placement " + placement + " _scoreReported " + reportedScore);
                                if (score != reportedScore) {
                                    // score has not recorded yet.
                                    placement = -1;
                                }
                            }
                            ADLog.i(this, "asapppipe", "LoadReportedPlayerCenteredScoresCallback notifying  score " + reportedScore + " and placement " + placement);
                            nativeScoreDidUpdate(_googlePlayGSDeputy, leaderboardId, reportedScore, placement);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ADLog.i(this, "asapppipe", "LoadReportedPlayerCenteredScoresCallback with _playerScoreLeaderboardId " + leaderboardId + " receiving onFailure");
                            nativeScoreDidUpdate(_googlePlayGSDeputy, leaderboardId, reportedScore, -1);
                        }
                    });
        }
    }

    /**
     * from is only checked for 1: 1 starts a fresh top-scores load, and any other value loads the
     * next page after the stored buffer. That page load happens only when the buffer exists and
     * belongs to the same leaderboard; otherwise nothing is requested and no native callback is
     * made. to is used as a page size, not an end position.
     */
    public void loadLeaderboardData(String leaderboardId, int timeScope, int from, int to) {
        Log.i(TAG, "loadLeaderboardData: time scope "+timeScope);
        authenticatedClientIfNeeded();
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient client = _leaderboardsClient;
        if (client == null) {
            return;
        }
        if (client != null) {
            ADLog.i(this, "asapppipe", "loadLeaderboardData called with leaderboardId " + leaderboardId + " timeScope " + timeScope + " start " + from + " length " + to);
            int playGamesTimeScope = LeaderboardVariant.TIME_SPAN_ALL_TIME;
            if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_WEEKLY;
            } else if (timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal()) {
                playGamesTimeScope = LeaderboardVariant.TIME_SPAN_DAILY;
            }
            // Number of scores to load, kept between 1 and 25
            int maxResults = to < 1 ? 1 : 25 < to ? 25 : to;
            if (1 == from) {
                _leaderboardsClient.loadTopScores(leaderboardId, playGamesTimeScope, 0, maxResults)
                        .addOnSuccessListener(new ADLoadLeaderboardDataOnSuccessListener())
                        .addOnFailureListener(new ADLoadLeaderboardDataOnFailureListener());
            } else if (_loadedLdbDataBuffer != null && _loadedLdbDataId != null) {
                if (_loadedLdbDataId.equals(leaderboardId)) {
                    // Paging loads the same capped maxResults as the top-scores path.
                    _leaderboardsClient.loadMoreScores(_loadedLdbDataBuffer, maxResults, 0)
                            .addOnSuccessListener(new ADLoadLeaderboardDataOnSuccessListener())
                            .addOnFailureListener(new ADLoadLeaderboardDataOnFailureListener());
                }
            }
        }
    }

    /**
     * Submits at once. Success reports the all-time raw score from the submission result with
     * placement -1, because no rank is loaded. A failure or missing client reports a GENERIC
     * error.
     */
    public void sendScore(String leaderboardId, long score) {
        authenticatedClientIfNeeded();
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient client = _leaderboardsClient;
        if (client == null) {
            nativeScoreUpdateDidFail(_googlePlayGSDeputy, ADGooglePlayGameServicesError.GENERIC.ordinal());
            return;
        }
        if (client != null) {
            if (ADMainActivity.OO_DEBUG_LONG_SCORES) {
                score = score / ADMainActivity.OO_LONGSCORE_MULTIPLIER;
            }
            _leaderboardsClient.submitScoreImmediate(leaderboardId, score)
                    .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                        @Override
                        public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
                            // getScoreResult is read for the all-time span whatever span the
                            // caller has in mind, so the score reported is the all-time submission
                            // result.
                            nativeScoreDidUpdate(_googlePlayGSDeputy, scoreSubmissionData.getLeaderboardId(), scoreSubmissionData.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).rawScore, -1);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ADLog.i(this, "asapppipe", "_leaderboardsClient.submitScoreImmediate receiving onFailure");
                            nativeScoreUpdateDidFail(_googlePlayGSDeputy, ADGooglePlayGameServicesError.GENERIC.ordinal());
                        }
                    });
        }
    }

    /**
     * Submits like sendScore but leaves the success report to loadReportedPlayerScore, which adds
     * a placement. The timeScope is passed through to that delayed load, and the leaderboard id is
     * taken from the submission result.
     */
    public void sendScoreAndLoadPlacement(String leaderboardId, long score, int timeScope) {
        if (_leaderboardsClient == null)
            _leaderboardsClient = PlayGames.getLeaderboardsClient(ADMainActivity.getMainActivity());
        LeaderboardsClient client = _leaderboardsClient;
        if (client == null) {
            nativeScoreUpdateDidFail(_googlePlayGSDeputy, ADGooglePlayGameServicesError.GENERIC.ordinal());
            return;
        }
        if (client != null) {
            if (ADMainActivity.OO_DEBUG_LONG_SCORES) {
                score = score / ADMainActivity.OO_LONGSCORE_MULTIPLIER;
            }
            _leaderboardsClient.submitScoreImmediate(leaderboardId, score)
                    .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                        @Override
                        public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
                            // This is the value as submitted, after any division, and it is what
                            // loadReportedPlayerScore compares against the loaded raw score.
                            long scoreReported = scoreSubmissionData.getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).rawScore;
                            String ldbId = scoreSubmissionData.getLeaderboardId();
                            // wait the score is recorded on Play Game Center. Timed to 0.5 sec here.
                            Handler handler = new Handler(Looper.getMainLooper()); // UI Thread
                            // 500 ms is the only wait; if the new record is not visible by then,
                            // the comparison fails and placement -1 is reported.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    loadReportedPlayerScore(ldbId, timeScope, scoreReported);
                                }
                            }, 500);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ADLog.i(this, "asapppipe", "_leaderboardsClient.submitScoreImmediate receiving onFailure");
                            nativeScoreUpdateDidFail(_googlePlayGSDeputy, ADGooglePlayGameServicesError.GENERIC.ordinal());
                        }
                    });
        }
    }

    /**
     * Forces a reload and forwards each achievement with its unlocked flag. Native calls are
     * skipped while the handle is 0, but the buffer is released either way. A failure is only
     * logged and native code gets no notice.
     */
    public void loadAchievementsData() {
        if (_achievementsClient == null)
            _achievementsClient = PlayGames.getAchievementsClient(ADMainActivity.getMainActivity());
        AchievementsClient client = _achievementsClient;
        if (client != null) {
            client.load(true)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                            AchievementBuffer buffer = achievementBufferAnnotatedData.get();
                            int nItems = Objects.requireNonNull(buffer).getCount();
                            for (int i=0; i < nItems; i++) {
                                Achievement achievement = buffer.get(i);
                                String identifier = achievement.getAchievementId();
                                // Only STATE_UNLOCKED counts as unlocked; revealed and hidden
                                // achievements both report false.
                                boolean unlocked = achievement.getState() == Achievement.STATE_UNLOCKED;

                                if (Achievement.TYPE_INCREMENTAL == achievement.getType()) {
                                    achievement.getCurrentSteps();
                                }
                                if (0 != _googlePlayGSDeputy) {
                                    nativeGPGSDidLoadAchievementData(_googlePlayGSDeputy, identifier, achievement.getName(), achievement.getDescription(), unlocked);
                                }
                            }
                            buffer.release();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            ADLog.i(this, "asapppipe", "Loading achievements failed with exception " + e.getLocalizedMessage());
                        }
                    });
        }
    }

    /**
     * Success calls nativeAchievementDidUnlock. A task failure reports GENERIC (ordinal 0), and a
     * missing client reports NETWORK (ordinal 1).
     */
    public void unlockAchievement(String achievementIdentifier) {
        if (_achievementsClient == null) {
            _achievementsClient = PlayGames.getAchievementsClient(ADMainActivity.getMainActivity());
        }
        AchievementsClient client = _achievementsClient;
        if (client != null) {
            client.unlockImmediate(achievementIdentifier)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            nativeAchievementDidUnlock(_googlePlayGSDeputy, achievementIdentifier);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            nativeAchievementUnlockDidFail(_googlePlayGSDeputy, achievementIdentifier, ADGooglePlayGameServicesError.GENERIC.ordinal());
                        }
                    });
        } else {
            nativeAchievementUnlockDidFail(_googlePlayGSDeputy, achievementIdentifier, ADGooglePlayGameServicesError.NETWORK.ordinal());
        }
    }

    /**
     * No listener is attached, so native code gets no result for a reveal.
     */
    public void revealAchievement(String achievementIdentifier) {
        if (_achievementsClient == null) {
            _achievementsClient = PlayGames.getAchievementsClient(ADMainActivity.getMainActivity());
        }
        if (_achievementsClient != null) {
            _achievementsClient.revealImmediate(achievementIdentifier);
        }
    }

    private void clearInvitationData() {

        _invitationId = null;
    }

    /**
     * _gamesClient is created only after a successful authentication check, so a call before that
     * does nothing.
     */
    public void setPopupBottom() {
        GamesClient client = _gamesClient;
        if (client != null) {
            client.setGravityForPopups(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Callbacks into the native layer; each takes the deputy handle as its first argument.
     */
    public native void nativeGPGSDidAcceptInvitation(long deputy);

    public native void nativeGPGSDidFailDuringFindMatch(long deputy);

    public native void nativeGPGSDidFindMatch(long deputy);

    public native void nativePlayerDidLogin(long deputy);

    public native void nativePlayerLoginDidFail(long deputy, int errorStatus);

    public native void nativePlayerDidLogout(long deputy);

    public native void nativeGPGSDidReceiveInvitation(long deputy, String invitationId);

    public native void nativeGPGSOpponentDidDisconnect(long deputy);

    public native void nativeGPGSMatchDidStart(long deputy, boolean host);

    public native void nativeGPGSMatchDidFail(long deputy);

    public native void nativeGPGSWaitingRoomWillShow(long deputy);

    public native void nativeGPGSWaitingRoomDidDismiss(long deputy);

    public native void nativeGPGSDidReceiveDataFromOpponent(long deputy, byte[] data);

    public native void nativeGPGSSendDataDidFail(long deputy);

    public native void nativeGPGSDidLoadPlayerSmallPhoto(long deputy, Bitmap image);
    public native void nativeGPGSDidLoadPlayerNormalPhoto(long deputy, Bitmap image);
    public native void nativeGPGSDidLoadOpponentSmallPhoto(long deputy, Bitmap image);
    public native void nativeGPGSDidLoadOpponentNormalPhoto(long deputy, Bitmap image);

    /**
     * The placement is -1 when the service has no score data for the player, and 0 when a loaded
     * entry belongs to another holder.
     */
    public native void nativePlayerScoreDidLoad(long deputy, String leaderboardId, long score, long placement);
    public native void nativePlayerScoreDidFailToLoad(long deputy);

    public native void nativeScoreDidUpdate(long deputy, String leaderboardId, long score, long placement);
    /**
     * status is an ADGooglePlayGameServicesError ordinal.
     */
    public native void nativeScoreUpdateDidFail(long deputy, int status);

    public native void nativeAchievementDidUnlock(long deputy, String achievementId);
    public native void nativeAchievementUnlockDidFail(long deputy, String achievementId, int status);
    /**
     * unlocked is true only for STATE_UNLOCKED achievements.
     */
    public native void nativeGPGSDidLoadAchievementData(long deputy, String achievementId, String name, String description, boolean unlocked);

    /**
     * Called once per score in a page; lastEntry marks the final score of that page.
     */
    public native void nativeGPGSDidLoadLeaderboardData(long deputy, String leaderboardId, long rank, long score, String displayName, String playerId, boolean lastEntry);

    public native void nativeGPGSDidFailToLoadLeaderboardData(long deputy);

    public native void nativeGPGSDidPause(long deputy);

    public native void nativeGPGSDidResume(long deputy);

    /**
     * Called from onActivityResult when the achievements or leaderboard screen returns.
     */
    public native void nativeAchievementsDidDismiss(long deputy);
    public native void nativeLeaderboardDidDismiss(long deputy);
}
