package ar.com.syvalix.currencyprices.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void performancePointsOnlyInsideTheirWindow() {
        long now = System.currentTimeMillis();
        // Null, zero, future and 60 s old start times must all log nothing. Only now - 10 yields
        // the single INFO entry.
        FirebaseEventLogger.logPerformancePoint("load", null);
        FirebaseEventLogger.logPerformancePoint("load", 0L);
        FirebaseEventLogger.logPerformancePoint("load", now + 60000);
        FirebaseEventLogger.logPerformancePoint("load", now - 60000);
        FirebaseEventLogger.logPerformancePoint("load", now - 10);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseEventLogger");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertTrue(logs.get(0).msg.startsWith("perf_load: "));
    }

    @Test
    public void crashReportsSurviveWithoutTheService() {
        // Must not throw without crash reporting. The two calls give three entries: index 0 at
        // ERROR, and index 1 holding the plain message.
        SafeCrashlytics.logException(new IllegalStateException("boom"));
        SafeCrashlytics.log("message");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SafeCrashlytics");
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("message", logs.get(1).msg);
    }
}
