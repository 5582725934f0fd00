package ar.com.syvalix.currencyprices;

import android.app.Application;

import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CurrencyPriceApp extends Application {
    private static FirebaseAnalytics sFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity or receiver starts, so SharedPreferencesUtil is ready
        // everywhere.
        SharedPreferencesUtil.initialize(this);
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static FirebaseAnalytics getsFirebaseAnalytics() {
        return sFirebaseAnalytics;
    }
}
