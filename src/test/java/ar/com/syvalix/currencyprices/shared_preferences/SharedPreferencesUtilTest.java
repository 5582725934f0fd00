package ar.com.syvalix.currencyprices.shared_preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {
    private Context context;

    @Before
    public void reload() {
        context = RuntimeEnvironment.getApplication();
        // Reloads against the fresh application context, so values from earlier tests do not leak
        // in.
        SharedPreferencesUtil.reload(context);
    }

    @Test
    public void gettersFallBackToTheDefaultOnAnotherType() {
        SharedPreferencesUtil.saveString(context, "key", "text");
        // A string under the key gives the int default instead of a ClassCastException.
        assertEquals(7, SharedPreferencesUtil.getInt(context, "key", 7));
        SharedPreferencesUtil.saveInt(context, "number", 5);
        assertEquals("5", SharedPreferencesUtil.getIntOrStringAsString(context, "number", "0"));
        SharedPreferencesUtil.saveBoolean(context, "flag", true);
        // A boolean is neither int nor string, so the default comes back.
        assertEquals("3", SharedPreferencesUtil.getIntOrStringAsString(context, "flag", "3"));
    }

    @Test
    public void incrementAndDecrementStartFromZero() {
        assertFalse(SharedPreferencesUtil.contains(context, "count"));
        // A missing key counts as 0: one increment gives 1, then two decrements give -1.
        SharedPreferencesUtil.increment(context, "count");
        assertEquals(1, SharedPreferencesUtil.getInt(context, "count", 0));
        SharedPreferencesUtil.decrement(context, "count");
        SharedPreferencesUtil.decrement(context, "count");
        assertEquals(-1, SharedPreferencesUtil.getInt(context, "count", 0));
        assertTrue(SharedPreferencesUtil.contains(context, "count"));
    }

    @Test
    public void copyTakesEveryType() {
        SharedPreferences from = context.getSharedPreferences("from", Context.MODE_PRIVATE);
        from.edit().putString("s", "a").putInt("i", 1).putLong("l", 2L).putBoolean("b", true).putFloat("f", 3f)
                .putStringSet("set", Collections.singleton("x")).commit();
        SharedPreferences to = context.getSharedPreferences("to", Context.MODE_PRIVATE);
        SharedPreferencesUtil.copySharedPreferences(from, to);
        assertEquals(from.getAll(), to.getAll());
    }
}
