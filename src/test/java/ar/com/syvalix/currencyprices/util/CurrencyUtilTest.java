package ar.com.syvalix.currencyprices.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import ar.com.syvalix.currencyprices.Currency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CurrencyUtilTest {
    private static final Currency HALF = new Currency("HALF", "EUR", 1, 0.5f);
    private static final Currency TWO = new Currency("TWO", "GBP", 2, 2f);

    @Test
    public void parsesTheCachedListSkippingTheHeaderAndShortEntries() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("ar.com.syvalix.currencyprices", Context.MODE_PRIVATE).edit()
                .putString("currencies", "USD_HEADER_0_1;USD_UNITED STATES DOLLAR_1_1;EUR_EURO;EUR_EURO_2_0.92").commit();
        assertEquals(Arrays.asList("UNITED STATES DOLLAR (USD)", "EURO (EUR)"), CurrencyUtil.getCurrencyNames(context));
        // Names are stored as given; capitals are applied only for display.
        assertEquals("United States Dollar (USD)", CurrencyUtil.getCurrencies(context).get(0).nameCapitalizedWithCode());
    }

    @Test
    public void lookupsAreTrimmedAndCaseBlind() {
        List<Currency> currencies = Arrays.asList(HALF, TWO);
        // Lookups ignore case. The name-with-code form tolerates surrounding spaces but needs the
        // code.
        assertEquals(TWO, CurrencyUtil.getCurrencyByName("two", currencies));
        assertEquals("HALF", CurrencyUtil.getCurrencyNameByCurrencyNameAndCode(" half (eur) ", currencies));
        assertNull(CurrencyUtil.getCurrencyNameByCurrencyNameAndCode("HALF", currencies));
        assertEquals("GBP", CurrencyUtil.getCurrencyCodeByCurrencyName("Two", currencies));
        assertNull(CurrencyUtil.getCurrencyCodeByCurrencyName("THREE", currencies));
    }

    @Test
    public void priceIsZeroForAMissingOrZeroSource() {
        // Price is to's priceInUSD over from's: 2 / 0.5 = 4.
        assertEquals(4f, CurrencyUtil.getPrice(HALF, TWO), 0);
        // A null source or a zero price gives 0 instead of dividing.
        assertEquals(0f, CurrencyUtil.getPrice(null, TWO), 0);
        assertEquals(0f, CurrencyUtil.getPrice(new Currency("ZERO", "ARS", 3, 0), TWO), 0);
    }

    @Test
    public void smallerValuesGetMoreFractionDigits() {
        // Upper bounds are inclusive: 100000 takes 2 digits, while 100001 takes none.
        assertEquals(0, CurrencyUtil.getNumberOfFractionDigitsForValue(100001));
        assertEquals(2, CurrencyUtil.getNumberOfFractionDigitsForValue(100000));
        assertEquals(4, CurrencyUtil.getNumberOfFractionDigitsForValue(100));
        assertEquals(6, CurrencyUtil.getNumberOfFractionDigitsForValue(0.05f));
        assertEquals(8, CurrencyUtil.getNumberOfFractionDigitsForValue(0.0005f));
        assertEquals(10, CurrencyUtil.getNumberOfFractionDigitsForValue(0.000001f));
        // Six fraction digits show all of 0.001234, and the symbol comes from the code EUR.
        assertEquals("€0.001234", CurrencyUtil.getFormatedCurrency(0.001234f, HALF));
    }
}
