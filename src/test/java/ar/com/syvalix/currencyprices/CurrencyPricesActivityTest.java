package ar.com.syvalix.currencyprices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyPricesActivityTest extends TestSupport {

    private CurrencyPricesActivity launch() throws Exception {
        CurrencyPricesActivity activity = Robolectric.buildActivity(CurrencyPricesActivity.class).setup().get();
        // Waits for a filled spinner or a visible error, so the same helper serves a running or a
        // stopped rates service.
        waitFor(() -> ((Spinner) activity.findViewById(R.id.spinner2)).getCount() > 0
                || activity.findViewById(R.id.textError).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(CurrencyPricesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePriceOfTheChosenPairAndRemembersIt() throws Exception {
        CurrencyPricesActivity activity = launch();
        Spinner to = activity.findViewById(R.id.spinner2);
        assertEquals(6, to.getCount());
        // Both spinners start on the first item, so the first currency is priced in itself.
        assertEquals("$1.00 = $1.00", text(activity, R.id.textViewPrice));
        assertTrue(text(activity, R.id.textViewUpdateTime).startsWith("Last update: "));

        to.setSelection(1);
        // Waits because the selection listener runs on a later main-looper turn.
        waitFor(() -> "$1.00 = €0.92".equals(text(activity, R.id.textViewPrice)));
        assertEquals("EURO (EUR)", SharedPreferencesUtil.getString(activity, SharedPreferenceKeys.SPINNER_2, null));

        // With the service stopped, the new activity must show the error yet reuse the cached list
        // and the stored picks.
        ratesService.stop();
        CurrencyPricesActivity again = launch();
        assertEquals(View.VISIBLE, again.findViewById(R.id.textError).getVisibility());
        assertEquals("$1.00 = €0.92", text(again, R.id.textViewPrice));
    }
}
