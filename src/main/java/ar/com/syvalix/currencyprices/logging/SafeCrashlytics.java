/*
 * Wraps Firebase Crashlytics calls for exceptions, breadcrumb messages and integer custom keys.
 * When Crashlytics itself throws, the failure goes to the device log at ERROR level through
 * FirebaseEventLogger.
 */
package ar.com.syvalix.currencyprices.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/*
    This class catches exceptions thrown by Crashlytics so they don't crash the app.
 */
public class SafeCrashlytics {
    private static final String TAG = "SafeCrashlytics";

    public static void logException(Throwable throwable) {
        logException(throwable, true);
    }

    /**
     * The capture flag is accepted but not read, so both overloads behave the same.
     */
    public static void logException(Throwable throwable, boolean capture) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            // The device log receives the stack trace of the Crashlytics failure, not the
            // throwable passed in.
            FirebaseEventLogger.log(FirebaseEventLogger.LogLevel.ERROR, TAG, ThrowableUtil.getCompleteStackTrace(e));
        }
    }

    public static void log(String message) {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            // Both the lost breadcrumb and the reason it failed are written, so the message is not
            // lost.
            FirebaseEventLogger.log(FirebaseEventLogger.LogLevel.ERROR, TAG, message);
            FirebaseEventLogger.log(FirebaseEventLogger.LogLevel.ERROR, TAG, e.getLocalizedMessage());
        }
    }

    public static void setInt(String key, int i) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey(key, i);
        } catch (Exception e) {
            FirebaseEventLogger.log(FirebaseEventLogger.LogLevel.ERROR, TAG, e.getLocalizedMessage());
        }
    }
}
