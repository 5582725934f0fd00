/*
 * Lets the user pick the FROM and TO currencies the widget shows, both when a widget is first
 * placed and when an existing one is edited. The two text views hold the current selection. They
 * start from the saved WIDGET_FROM and WIDGET_TO names and change through the search screen or the
 * swap button. Each change is written straight back to shared preferences, where the widget
 * provider reads it. Pressing setup redraws the widgets; on first placement it also returns
 * RESULT_OK with the widget id so the host keeps the widget.
 */
package ar.com.syvalix.currencyprices.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import ar.com.syvalix.currencyprices.Currency;
import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;
import ar.com.syvalix.currencyprices.util.CurrencySelectorUtil;
import ar.com.syvalix.currencyprices.util.CurrencyUtil;
import ar.com.syvalix.currencyprices.util.FlagUtils;
import ar.com.syvalix.currencyprices.util.TargetCurrency;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public class SettingsWidgetActivity extends Activity {

    /**
     * Constants
     */
    public static final String TAG = "#CP SettngsWdgtActvt";

    /**
     * App Widget Id
     */
    private int mAppWidgetId;

    /**
     * Layout
     */
    private ConstraintLayout mEditLayout;
    private Button mButtonSetupWidget;
    private TextView mTextViewCurrencyFrom;
    private ShapeableImageView mImageViewFlagFrom;
    private TextView mTextViewCurrencyTo;
    private ShapeableImageView mImageViewFlagTo;
    private ImageView mImageViewSwap;
    private ConstraintLayout mEditFrom;
    private ConstraintLayout mEditTo;

    /**
     * Loaded once in onCreate; flag and search-result lookups run against this snapshot.
     */
    private List<Currency> mCurrencies = new ArrayList<>();

    /**
     * True when the activity was started with ACTION_EDIT. In that mode, setup only redraws the
     * widgets and returns no widget id.
     */
    private boolean mIsEditing = false;

    public final static String ACTION_EDIT = "edit";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_settings_activity);
        // ACTION_EDIT switches on edit mode. RESULT_CANCELED is set next, so leaving without
        // pressing setup tells the host not to add a new widget.
        if (getIntent().getAction().equals(ACTION_EDIT)) mIsEditing = true;
        // By default, cancel
        setResult(RESULT_CANCELED);
        mCurrencies = CurrencyUtil.getCurrencies(this);
        initializeViews();
        addListeners();
        // Runs after initializeViews because the flags are found from the names those views now
        // hold.
        showCorrectFlags();
    }

    private void showCorrectFlags() {
        // Flags follow the displayed names, so this must run after every change to either text
        // view.
        final Currency currencyFrom = CurrencyUtil.getCurrencyByName(mTextViewCurrencyFrom.getText().toString(), mCurrencies);
        final Currency currencyTo = CurrencyUtil.getCurrencyByName(mTextViewCurrencyTo.getText().toString(), mCurrencies);
        mImageViewFlagFrom.setBackgroundDrawable(ContextCompat.getDrawable(this, FlagUtils.getImageIdForCurrency(this, currencyFrom)));
        mImageViewFlagTo.setBackgroundDrawable(ContextCompat.getDrawable(this, FlagUtils.getImageIdForCurrency(this, currencyTo)));
    }

    private void addListeners() {
        mButtonSetupWidget.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleSetupWidget();
            }
        });
        mImageViewSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the displayed names and saves them at once, but the widget itself is not
                // redrawn until setup is pressed.
                final String tempFrom = mTextViewCurrencyFrom.getText().toString();
                mTextViewCurrencyFrom.setText(mTextViewCurrencyTo.getText().toString());
                mTextViewCurrencyTo.setText(tempFrom);
                saveCurrentValues();
                showCorrectFlags();

            }
        });
        // Each card launches the search screen with its own request code, which onActivityResult
        // uses to decide which side to fill.
        mEditTo.setOnClickListener(CurrencySelectorUtil.getCurrencyEditClickListener(this, TargetCurrency.TO));
        mEditFrom.setOnClickListener(CurrencySelectorUtil.getCurrencyEditClickListener(this, TargetCurrency.FROM));
    }

    private void initializeViews() {
        View cardFromLayout = findViewById(R.id.cardFrom);
        mTextViewCurrencyFrom = cardFromLayout.findViewById(R.id.textViewCurrencyName);
        mImageViewFlagFrom = cardFromLayout.findViewById(R.id.imageViewFlag);
        View cardToLayout = findViewById(R.id.cardTo);
        mTextViewCurrencyTo = cardToLayout.findViewById(R.id.textViewCurrencyName);
        mImageViewFlagTo = cardToLayout.findViewById(R.id.imageViewFlag);
        mButtonSetupWidget = findViewById(R.id.setupWidget);
        mImageViewSwap = findViewById(R.id.swapIcon);
        mEditFrom = findViewById(R.id.viewFrom);
        mEditTo = findViewById(R.id.viewTo);

        // Uses the same keys and defaults as the widget provider, so the screen opens on what the
        // widget shows.
        final String currencyNameFrom = SharedPreferencesUtil.getString(this, SharedPreferenceKeys.WIDGET_FROM, CurrencySelectorUtil.DEFAULT_VALUE_FROM);
        final String currencyNameTo = SharedPreferencesUtil.getString(this, SharedPreferenceKeys.WIDGET_TO, CurrencySelectorUtil.DEFAULT_VALUE_TO);

        mTextViewCurrencyTo.setText(currencyNameTo);
        mTextViewCurrencyFrom.setText(currencyNameFrom);
        mTextViewCurrencyFrom.setGravity(Gravity.CENTER);
        mTextViewCurrencyTo.setGravity(Gravity.CENTER);
    }

    /**
     *
     * If switch from home shows a new widget
     * if a user wants to edit it it only updates widget with the new values since it doesn't have an app widget Id
     */
    private void handleSetupWidget() {
        // mIsEditing was fixed in onCreate from the intent action.
        if (mIsEditing) {
            callUpdateWidgets();
        } else {
            showAppWidgetFirstTime();
        }

    }

    /**
     * When the widget has to be updated
     */
    private void callUpdateWidgets() {
        // Redraws the widgets from the saved names. finish follows, so the host receives whatever
        // result was set last.
        WidgetHelper.updateWidgets(this);
        finish();
    }

    /**
     * This is for the first time showing the widget
     */
    private void showAppWidgetFirstTime() {
        Log.d(TAG, "showAppWidget: ");
        // First identify your widget
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The host passes the new widget id in the launch extras. Without a valid id, the
            // activity closes with the default RESULT_CANCELED, and without any extras nothing
            // happens.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Log.d(TAG, "showAppWidget: finish");
                finish();
                return;
            }
            Log.d(TAG, "showAppWidget: intent");

            // Then return an intent with its id
            Intent resultValue = new Intent();
            // The result carries the widget id back to the host and is set before
            // callUpdateWidgets calls finish.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            // Then update your widget
            callUpdateWidgets();
        }

    }

    /**
     * Cache the values to SharedPreferences
     */
    private void saveCurrentValues() {
        Log.d(TAG, "saveCurrentValues: from " + mTextViewCurrencyFrom.getText().toString());
        Log.d(TAG, "saveCurrentValues: to " + mTextViewCurrencyTo.getText().toString());
        // updateValuesOntheViews reads these same keys, so the next widget redraw uses these
        // names.
        SharedPreferencesUtil.saveString(this, SharedPreferenceKeys.WIDGET_FROM, mTextViewCurrencyFrom.getText().toString());
        SharedPreferencesUtil.saveString(this, SharedPreferenceKeys.WIDGET_TO, mTextViewCurrencyTo.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        // Returns early when no result intent came back; resultCode is not checked.
        if (data == null) return;
        // The search screen returns its choice under "item" as a name-with-code label. It is
        // mapped back to a plain name because the widget and flag lookups match on name only.
        String result = data.getStringExtra("item");
        // Other request codes are ignored, so nothing is saved for them.
        if (requestCode == TargetCurrency.TO.getCode() || requestCode == TargetCurrency.FROM.getCode()) {
            if (requestCode == TargetCurrency.FROM.getCode()) {
                Log.d(TAG, "onActivityResult: FROM " + result);
                mTextViewCurrencyFrom.setText(CurrencyUtil.getCurrencyNameByCurrencyNameAndCode(result, mCurrencies));
            }
            if (requestCode == TargetCurrency.TO.getCode()) {
                Log.d(TAG, "onActivityResult: TO " + result);
                mTextViewCurrencyTo.setText(CurrencyUtil.getCurrencyNameByCurrencyNameAndCode(result, mCurrencies));
            }
            saveCurrentValues();
            showCorrectFlags();
        }
    }


}
