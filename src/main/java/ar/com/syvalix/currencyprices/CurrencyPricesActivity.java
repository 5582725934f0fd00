package ar.com.syvalix.currencyprices;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.com.syvalix.currencyprices.logging.SafeCrashlytics;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;
import ar.com.syvalix.currencyprices.util.CurrencyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CurrencyPricesActivity extends AppCompatActivity implements CurrenciesUpdatedListener {

    private Spinner mSpinner1;
    private Spinner mSpinner2;
    private TextView mTextViewPrice;
    private TextView mTextViewUpdateTime;
    private TextView mTextViewError;
    private List<Currency> mCurrencies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_prices);
        mSpinner1 = findViewById(R.id.spinner1);
        mSpinner2 = findViewById(R.id.spinner2);
        mTextViewPrice = findViewById(R.id.textViewPrice);
        mTextViewUpdateTime = findViewById(R.id.textViewUpdateTime);
        mTextViewError = findViewById(R.id.textError);
        // The result arrives through one of the two listener methods below. A failure still
        // reaches showCurrencies, through the error path.
        CurrencyUtil.updateCurrencies(this);
    }

    /**
     * Called on the download thread, so the views are filled on the UI thread.
     */
    @Override
    public void onLoadedFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewError.setVisibility(View.GONE);
                showCurrencies();
            }
        });
    }

    /**
     * Shows the error and whatever list is still cached.
     */
    @Override
    public void onLoadedFinishedWithError(Exception e) {
        // Logged before switching threads. The last cached list is still shown, so a failed
        // download keeps the previous prices on screen.
        SafeCrashlytics.logException(e);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewError.setVisibility(View.VISIBLE);
                showCurrencies();
            }
        });
    }

    private void showCurrencies() {
        // Reloaded on every callback, so the spinners and showPrice resolve names against the same
        // list.
        mCurrencies = CurrencyUtil.getCurrencies(this);
        List<String> names = CurrencyUtil.getCurrencyNames(this);
        setUpSpinner(mSpinner1, names, SharedPreferenceKeys.SPINNER_1);
        setUpSpinner(mSpinner2, names, SharedPreferenceKeys.SPINNER_2);
        long updateTime = SharedPreferencesUtil.getLong(this, SharedPreferenceKeys.CURRENCIES_UPDATE_TIME, 0);
        // 0 means no update time was ever saved, and the label then keeps its layout text.
        if (updateTime != 0) {
            String date = new SimpleDateFormat(CurrencyUtil.DATE_FORMAT, Locale.getDefault()).format(new Date(updateTime));
            mTextViewUpdateTime.setText(getString(R.string.last_update, date));
        }
    }

    /**
     * Selects the name stored under key (the first one when none) and stores each new pick there.
     */
    private void setUpSpinner(Spinner spinner, final List<String> names, final String key) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf gives -1 for a null stored name or one no longer in the list, which leaves the
        // adapter's first item selected.
        int position = names.indexOf(SharedPreferencesUtil.getString(this, key, null));
        if (position >= 0) spinner.setSelection(position);
        // The spinner also reports its initial selection here. That is what first draws the price,
        // as the test expects "$1.00 = $1.00" without any pick.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display text, so a later list without that name falls back to the
                // first item.
                SharedPreferencesUtil.saveString(CurrencyPricesActivity.this, key, names.get(position));
                showPrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The price of one unit of the first spinner's currency in the second one's.
     */
    private void showPrice() {
        Currency from = CurrencyUtil.getCurrencyByNameAndCode(String.valueOf(mSpinner1.getSelectedItem()), mCurrencies);
        Currency to = CurrencyUtil.getCurrencyByNameAndCode(String.valueOf(mSpinner2.getSelectedItem()), mCurrencies);
        // A spinner may be empty, or hold a name missing from mCurrencies. The previous price text
        // then stays.
        if (from == null || to == null) return;
        mTextViewPrice.setText(CurrencyUtil.getFormatedCurrency(1f, from) + " = "
                + CurrencyUtil.getFormatedCurrency(CurrencyUtil.getPrice(from, to), to));
    }
}
