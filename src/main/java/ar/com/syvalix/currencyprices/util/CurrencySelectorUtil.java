/*
 * Builds click listeners that open the currency search screen for a result. Each listener uses the
 * request code of the side being edited, so onActivityResult can tell which side the answer is
 * for.
 */
package ar.com.syvalix.currencyprices.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ar.com.syvalix.currencyprices.search.SearchActivity;

public class CurrencySelectorUtil {

    private static final String TAG = "CurrencySelectorUtil";
    /**
     * Defaults are full currency names. CurrencyUtil.getCurrencyByName matches them
     * case-insensitively when no widget choice has been saved.
     */
    public static final String DEFAULT_VALUE_FROM = "UNITED STATES DOLLAR";
    public static final String DEFAULT_VALUE_TO = "EURO";



    public static View.OnClickListener getCurrencyEditClickListener(final Activity activity, final TargetCurrency targetCurrency) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SearchActivity.class);
                activity.startActivityForResult(intent, targetCurrency.getCode());
            }
        };
    }




}
