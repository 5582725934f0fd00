/*
 * Sends named events to Firebase Analytics and writes plain messages to the Android device log.
 * The public log overloads fill missing arguments with null and pass through to one private
 * method. That method normalises the event name, puts any given parameters in a Bundle and sends
 * the event. Timing points are measured against a caller-supplied start time, then written both as
 * an analytics event and as an INFO device log line. Any failure while sending is passed to
 * SafeCrashlytics and is not rethrown.
 */
package ar.com.syvalix.currencyprices.logging;

import android.os.Bundle;
import android.util.Log;

import ar.com.syvalix.currencyprices.CurrencyPriceApp;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEventLogger {
    private static final String TAG = "FirebaseEventLogger";

    /**
     * Does nothing when startTime is null or 0, or when the elapsed time is outside 0 to 30000 ms.
     * For example, a start 1200 ms ago logs event "perf_<point>" with value 1200. Because the
     * private log only attaches positive values, a 0 ms measurement is sent with no value
     * parameter.
     */
    public static void logPerformancePoint(String point, Long startTime) {
        if (startTime != null && startTime != 0) {
            long milliseconds = System.currentTimeMillis() - startTime;
            if (milliseconds >= 0 && milliseconds <= 30000) {
                log("perf_" + point, null, null, milliseconds);
                log(LogLevel.INFO, TAG, "perf_" + point + ": " + milliseconds);
            }
        }
    }

    public static void log(String message) {
        log(message, null, null, null);
    }

    public static void log(String message, String contentType) {
        log(message, contentType, null, null);
    }

    public static void log(String message, String contentType, String content) {
        log(message, contentType, content, null);
    }

    private static void log(String message, String contentType, String content, Long value) {
        try {
            // When this returns null, no event is sent and nothing is reported.
            FirebaseAnalytics firebaseAnalytics = CurrencyPriceApp.getsFirebaseAnalytics();
            if (firebaseAnalytics != null) {
                // Event names are normalised: "Rate Update - OK" becomes "rate_update___ok", since
                // spaces and hyphens each become an underscore before lowercasing.
                String modifiedMessage = message.replace(" ", "_").replace("-", "_").toLowerCase();

                // max 40 characters
                if (modifiedMessage.length() > 40) {
                    modifiedMessage = modifiedMessage.substring(0, 40);
                }

                StringBuilder logString = new StringBuilder(modifiedMessage);
                Bundle bundle = new Bundle();

                if (contentType != null) {
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
                    logString.append(", content_type: ").append(contentType);
                }
                if (content != null) {
                    bundle.putString("content", content);
                    logString.append(", content: ").append(content);
                }
                // Only positive values are attached, so 0 and negatives are dropped and only the
                // name is sent.
                if (value != null && value > 0) {
                    bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
                    logString.append(", value: ").append(value);
                }

                // The Bundle may be empty when every optional argument was null.
                firebaseAnalytics.logEvent(modifiedMessage, bundle);
            }
        } catch (Exception e) {
            // Exceptions such as a null message end here and do not reach the caller.
            SafeCrashlytics.logException(e);
        }
    }

    /**
     * Writes the message to the device log at the given level.
     */
    public static void log(LogLevel logLevel, String tag, String message) {
        switch (logLevel) {
            case VERBOSE:
                Log.v(tag, message);
                break;
            case DEBUG:
                Log.d(tag, message);
                break;
            case INFO:
                Log.i(tag, message);
                break;
            case WARN:
                Log.w(tag, message);
                break;
            case ERROR:
                Log.e(tag, message);
                break;
        }
    }

    /**
     * Each constant maps to the android.util.Log method of the same level in log(LogLevel, String,
     * String).
     */
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }
}
