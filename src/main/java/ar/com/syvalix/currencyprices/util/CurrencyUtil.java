/*
 * Parses a currency list cached in shared preferences into Currency objects, finds currencies by
 * name, computes cross rates and formats prices. updateCurrencies refreshes that cache on a worker
 * thread by downloading the raw list and storing it, then notifies a listener. Nothing is held in
 * memory, so getCurrencies must be called again after a refresh to see the new data.
 */
package ar.com.syvalix.currencyprices.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ar.com.syvalix.currencyprices.CurrenciesUpdatedListener;
import ar.com.syvalix.currencyprices.Currency;
import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyUtil {
    public static final String DATE_FORMAT = "MMMM dd, yyyy HH:mm";
    public static final String TAG = "#CP CurrencyUtil";

    public static List<String> getCurrencyNames(Context context) {
        List<String> result = new ArrayList<>();
        List<Currency> currencies = getCurrencies(context);
        for (Currency currency:currencies) {
            result.add(currency.nameWithCode());
        }
        return result;
    }

    /**
     * Entries are separated by ";" and fields by "_", and the first entry is skipped. Fields 1, 0,
     * 2 and 3 go to the Currency constructor in that order, the third parsed as int and the fourth
     * as float. Entries with fewer than four fields are dropped, and a non-numeric field throws
     * NumberFormatException. With no cached list the string is "", so splitting gives one entry,
     * the loop never runs and the result is an empty list.
     */
    public static List<Currency> getCurrencies(Context ctx) {
        String[] lines = getCurrenciesStringArray(ctx);
        List<Currency> result = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            String[] parts = lines[i].split("_");
            if (parts.length >= 4) {
                Currency currency = new Currency(parts[1], parts[0], Integer.valueOf(parts[2]), Float.valueOf(parts[3]));
                result.add(currency);
            }
        }
        return result;
    }

    private static String[] getCurrenciesStringArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        String currencyList = prefs.getString(SharedPreferenceKeys.CURRENCIES, "");
        return currencyList.split(";");
    }

    public static String getFormatedCurrency(Float price, Currency currency){

        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // java.util.Currency.getInstance throws IllegalArgumentException for a code that is not a
        // known ISO 4217 code.
        format.setCurrency(java.util.Currency.getInstance(currency.code));
        format.setMaximumFractionDigits(getNumberOfFractionDigitsForValue(price));
        return format.format(price);
    }



    /**
     * Returns the ratio of the two priceInUSD values: a source of 2.0 and a target of 0.5 give
     * 0.25. A missing currency or a zero source price yields 0 instead of throwing or dividing by
     * zero.
     */
    public static float getPrice(Currency source, Currency target) {
        if (source == null || target == null) return 0;
        if (source.priceInUSD == 0) return 0;
        return target.priceInUSD / source.priceInUSD;
    }

    /**
     * Matches case-insensitively, returns the first match and returns null when nothing matches.
     */
    public static Currency getCurrencyByName(String name, List<Currency> currencies) {
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).name.equalsIgnoreCase(name)) {
                return currencies.get(i);
            }
        }
        return null;
    }

    /**
     * Compares against nameWithCode with both sides trimmed, so labels from getCurrencyNames find
     * their currency again; name must not be null.
     */
    public static Currency getCurrencyByNameAndCode(String name, List<Currency> currencies) {
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).nameWithCode().trim().equalsIgnoreCase(name.trim())) {
                return currencies.get(i);
            }
        }
        return null;
    }

    public static String getCurrencyNameByCurrencyNameAndCode(String name, List<Currency> currencies) {
        Currency currency = getCurrencyByNameAndCode(name, currencies);
        if (currency == null) return null;
        return currency.name;
    }

    public static String getCurrencyCodeByCurrencyName(String name, List<Currency> currencies) {
        Currency currency = getCurrencyByName(name, currencies);
        if (currency == null) return null;
        return currency.code;
    }


    public static <T extends Context & CurrenciesUpdatedListener>void updateCurrencies(T context) {
        Log.d(TAG, "updateCurrencies: ");
        updateCurrencies(context, context);
    }

    /**
     * The listener is called on the new background thread, not on the caller's thread. An
     * exception thrown before the write leaves the cache unchanged. Any exception, even one from
     * onLoadedFinished, ends in onLoadedFinishedWithError.
     */
    public static void updateCurrencies(final Context context, final CurrenciesUpdatedListener listener) {
        Log.d(TAG, "updateCurrencies: ");
        new Thread() {
            public void run() {
                try {
                    SharedPreferences prefs = context.getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
                    // The base URL comes from preferences, with a built-in fallback, and the file
                    // part comes from a string resource.
                    String result = SyvalixHTTP.getSynchronous(prefs.getString(SharedPreferenceKeys.RATES_SERVICE_URL, "https://rates-service.example/api/") + context.getString(R.string.update_file));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(SharedPreferenceKeys.CURRENCIES, result);
                    editor.putLong(SharedPreferenceKeys.CURRENCIES_UPDATE_TIME, System.currentTimeMillis());
                    editor.apply();
                    Log.d(TAG, "updateCurrencies: onLoadedFinished");
                    listener.onLoadedFinished();
                } catch (Exception e) {
                    Log.d(TAG, "updateCurrencies: Exception " + e.getLocalizedMessage());
                    listener.onLoadedFinishedWithError(e);
                }
            }
        }.start();
    }



    /**
     * Thresholds are strict: 250 gives 2 digits, 1 gives 4, 0.05 gives 6, and exactly 100 gives 4.
     */
    public static int getNumberOfFractionDigitsForValue (float value) {
        if (value > 100000) return 0;
        if (value > 100) return 2;
        if (value > 0.1) return 4;
        if (value > 0.001) return 6;
        if (value > 0.00001) return 8;
        return 10;
    }



}
