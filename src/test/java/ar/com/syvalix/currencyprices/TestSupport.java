package ar.com.syvalix.currencyprices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import ratesservice.RatesServiceStub;

/** Starts the rates stand-in, points the app's rates setting at it and clears the cached prefs. */
public abstract class TestSupport {
    protected Context context;
    protected RatesServiceStub ratesService;

    @Before
    public void startRatesService() throws Exception {
        // Clears SharedPreferencesUtil's static cache by reflection. Each test's fresh application
        // then gets its own preferences instead of the previous test's instance. Renaming that
        // field breaks every test here.
        Field cached = SharedPreferencesUtil.class.getDeclaredField("sSharedPreferences");
        cached.setAccessible(true);
        cached.set(null, null);
        context = RuntimeEnvironment.getApplication();
        ratesService = new RatesServiceStub();
        // Saved after the reset, so the app downloads from this test's service address.
        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.RATES_SERVICE_URL, ratesService.baseUrl());
    }

    @After
    public void stopRatesService() {
        ratesService.stop();
    }

    /** Runs the main looper until the condition holds (downloads finish on their own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 25 ms is about 5 s, matching the error text.
        for (int i = 0; i < 200; i++) {
            // Runs posted work, such as runOnUiThread callbacks, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in 5 s");
    }
}
