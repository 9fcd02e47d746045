/*
 * Hosts the game and relays its lifecycle to the ADGooglePlayGameServices object that registered
 * itself. onCreate stores the current instance in a static field for getMainActivity. Each
 * lifecycle callback and activity result first runs the superclass version, then passes the event
 * on if an object is registered.
 */
package com.dalbetro.japppipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's Activity. The native side creates ADGooglePlayGameServices, which reaches this
 * activity through getMainActivity() and registers itself to hear the activity's lifecycle.
 */
public class ADMainActivity extends Activity {

    public static boolean AD_DEBUG = false;
    /**
     * When true, scores are divided by OO_LONGSCORE_MULTIPLIER when sent and multiplied by it when
     * loaded, as the tests check: with 1000, sending 7003 reports 7, which loads back as 7000.
     */
    public static boolean OO_DEBUG_LONG_SCORES = false;
    public static long OO_LONGSCORE_MULTIPLIER = 1000;

    private static ADMainActivity _mainActivity = null;
    private ADGooglePlayGameServices _googlePlayGameServices = null;

    public static ADMainActivity getMainActivity() {
        return _mainActivity;
    }

    public void setGooglePlayGameServices(ADGooglePlayGameServices googlePlayGameServices) {
        _googlePlayGameServices = googlePlayGameServices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned on every onCreate, so a recreated activity replaces the old one; before any
        // onCreate, getMainActivity returns null.
        _mainActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (_googlePlayGameServices != null) {
            _googlePlayGameServices.onStart(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_googlePlayGameServices != null) {
            _googlePlayGameServices.onStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_googlePlayGameServices != null) {
            _googlePlayGameServices.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_googlePlayGameServices != null) {
            _googlePlayGameServices.onResume(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_googlePlayGameServices != null) {
            _googlePlayGameServices.onActivityResult(requestCode, resultCode, data);
        }
    }
}
