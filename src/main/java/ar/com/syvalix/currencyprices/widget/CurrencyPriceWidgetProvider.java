/*
 * Draws the home-screen currency widget. On each update or resize, every widget id picks a large
 * or thin layout from its current minimum width and starts its own rate download through
 * CurrencyUtil.updateCurrencies. When the download ends, the callback either fills the views from
 * the refreshed cache and the saved FROM and TO names or shows the error text. It then pushes the
 * RemoteViews to AppWidgetManager. Clicks are wired to pending intents for the settings screen,
 * the main screen and a swap broadcast handled by WidgetActionsBroadcastReceiver.
 */
package ar.com.syvalix.currencyprices.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import ar.com.syvalix.currencyprices.CurrenciesUpdatedListener;
import ar.com.syvalix.currencyprices.Currency;
import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.logging.SafeCrashlytics;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;
import ar.com.syvalix.currencyprices.util.CurrencySelectorUtil;
import ar.com.syvalix.currencyprices.util.CurrencyUtil;
import ar.com.syvalix.currencyprices.util.FlagUtils;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class CurrencyPriceWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "#CP CurrnPrcWidgetPrdr";




    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.d(TAG, "onUpdate: ");
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // These sizes come from the host's current options for this particular widget.
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            updateAppWidget(context, appWidgetManager, appWidgetId, minWidth, minHeight);
        }
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId, int minWidth, int minHeight) {
        Log.d(TAG, "Update app widget, loading");
        AppWidgetManager appWidgetManagerCurrent = AppWidgetManager.getInstance(context);
        // The width is read again from a fresh AppWidgetManager, so the layout choice uses the
        // host's current options rather than the minWidth passed in.
        Bundle options = appWidgetManagerCurrent.getAppWidgetOptions(appWidgetId);
        minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        // WidgetHelper.isLarge decides the layout. A new RemoteViews is built on each call, so
        // nothing from a previous draw carries over.
        WidgetType widgetType = WidgetHelper.isLarge(minWidth)?WidgetType.LARGE:WidgetType.THIN;
        RemoteViews views = new RemoteViews(context.getPackageName(), widgetType == WidgetType.LARGE? R.layout.widget_large:R.layout.widget_thin);
        callUpdatedOnTheServer(context, appWidgetManager, appWidgetId, views, widgetType);
    }

    private void callUpdatedOnTheServer(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final RemoteViews views,final WidgetType widgetType) {
        Log.d(TAG, "callUpdatedOnTheServer: ");
        // Both callbacks run on the download thread. One download is started per widget id, even
        // when several widgets update together.
        CurrencyUtil.updateCurrencies(context, new CurrenciesUpdatedListener() {
            @Override
            public void onLoadedFinished() {
                Log.d(TAG, "onLoadedFinished: ");
                updateValuesOntheViews(context, views, widgetType);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

            @Override
            public void onLoadedFinishedWithError(Exception e) {
                Log.d(TAG, "onLoadedFinishedWithError: ");
                // Only visibility changes on error: the widget shows textError and hides the price
                // block.
                updateValuesOntheViewsWithError(views);
                appWidgetManager.updateAppWidget(appWidgetId, views);
                SafeCrashlytics.logException(e);
            }
        });
    }

    private void updateValuesOntheViewsWithError(RemoteViews views) {
        views.setViewVisibility(R.id.layoutInfo, View.GONE);
        views.setViewVisibility(R.id.textError, View.VISIBLE);
    }

    private void updateValuesOntheViews(Context context, RemoteViews views, WidgetType widgetType) {
        views.setViewVisibility(R.id.layoutInfo, View.VISIBLE);
        views.setViewVisibility(R.id.textError, View.GONE);
        // Prices come from the cached list, which updateCurrencies has just replaced.
        List<Currency> currencies = CurrencyUtil.getCurrencies(context);
        String currencyNameFrom = SharedPreferencesUtil.getString(context, SharedPreferenceKeys.WIDGET_FROM, CurrencySelectorUtil.DEFAULT_VALUE_FROM);
        String currencyNameTo = SharedPreferencesUtil.getString(context, SharedPreferenceKeys.WIDGET_TO, CurrencySelectorUtil.DEFAULT_VALUE_TO);
        Log.d(TAG, "updateValuesOntheViews: from " + currencyNameFrom);
        Log.d(TAG, "updateValuesOntheViews: to " + currencyNameTo);
        // getCurrencyByName is case-insensitive, so saved names such as the defaults match
        // regardless of case.
        Currency currencyFrom = CurrencyUtil.getCurrencyByName(currencyNameFrom, currencies);
        Currency currencyTo = CurrencyUtil.getCurrencyByName(currencyNameTo, currencies);
        // Shows one unit of FROM and its value in TO. With a rate of 0.9, priceFrom is 1 and
        // priceTo is 0.9, which getFormatedCurrency prints with at most four fraction digits.
        Float rate = CurrencyUtil.getPrice(currencyFrom, currencyTo);
        Float priceFrom = 1f;
        Float priceTo = rate * priceFrom;
        views.setTextViewText(R.id.priceFrom, CurrencyUtil.getFormatedCurrency(priceFrom, currencyFrom));
        views.setTextViewText(R.id.priceTo, CurrencyUtil.getFormatedCurrency(priceTo, currencyTo));
        views.setTextViewText(R.id.currencyFromCode, currencyFrom.code);
        views.setTextViewText(R.id.currencyToCode, currencyTo.code);
        views.setViewVisibility(R.id.textError, View.GONE);

        // The large layout hides the title and uses the pencil icon as the settings button. The
        // thin layout shows the title and makes the title the settings button.
        if (widgetType==WidgetType.LARGE) {
            views.setViewVisibility(R.id.pencilIconTitle, View.GONE);
            views.setOnClickPendingIntent(R.id.pencilIcon, WidgetHelper.getPendingIntentToSettingsWidget(context));
        } else {
            views.setViewVisibility(R.id.pencilIconTitle, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.pencilIconTitle, WidgetHelper.getPendingIntentToSettingsWidget(context));
        }
        // Tapping the top bar or either currency area opens the main screen.
        views.setOnClickPendingIntent(R.id.widgetTopBar, WidgetHelper.getPendingIntentToMainScreen(context));
        views.setOnClickPendingIntent(R.id.currencyFromArea, WidgetHelper.getPendingIntentToMainScreen(context));
        views.setOnClickPendingIntent(R.id.currencyToArea, WidgetHelper.getPendingIntentToMainScreen(context));

        // define click on swap
        Bundle extras = new Bundle();
        // The receiver only acts when this key holds ACTION__CLICK_SWAP.
        extras.putString(WidgetActionsBroadcastReceiver.ACTION__KEY, WidgetActionsBroadcastReceiver.ACTION__CLICK_SWAP);

        Intent intent = new Intent(context, WidgetActionsBroadcastReceiver.class);
        intent.putExtras(extras);

        // Request code 0 and FLAG_UPDATE_CURRENT mean every widget shares one swap PendingIntent,
        // which each redraw keeps valid. The receiver does not need a widget id, because swapping
        // updates all widgets.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.swapIcon, pendingIntent);

        // Flag bitmaps are optional. A null bitmap leaves the layout's own image, and any
        // exception is only logged, so the prices still show.
        try {
            Bitmap bm = FlagUtils.getCircleBitmap(context, currencyFrom);
            if (bm != null) {
                views.setImageViewBitmap(R.id.flagFrom, bm);
            }
            Bitmap bmTo = FlagUtils.getCircleBitmap(context, currencyTo);
            if (bmTo != null) {
                views.setImageViewBitmap(R.id.flagTo, bmTo);
            }
        } catch (Exception e) {
            SafeCrashlytics.logException(e);
        }
    }

    /**
     * A resize can cross the width at which the layout switches between large and thin. The widget
     * is therefore rebuilt with a possibly different layout, which also starts a new download.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        updateAppWidget(context, appWidgetManager, appWidgetId, minWidth, minHeight);

    }


    /**
     * Chosen per widget from its minimum width in updateAppWidget.
     */
    public enum WidgetType {
        LARGE,
        THIN
    }


}
