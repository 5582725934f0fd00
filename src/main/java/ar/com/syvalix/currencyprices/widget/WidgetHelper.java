/*
 * Helper for the two currency widget providers. It collects every placed widget id from both
 * provider classes and, when any exist, fires update broadcasts to each provider. It also builds
 * the pending intents that widget taps use to open the main screen or widget settings, swaps the
 * stored source and destination currencies before refreshing, and converts a dp width into
 * home-screen cells to choose a layout.
 */
package ar.com.syvalix.currencyprices.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ar.com.syvalix.currencyprices.CurrencyPricesActivity;
import ar.com.syvalix.currencyprices.logging.FirebaseEventLogger;
import ar.com.syvalix.currencyprices.logging.SafeCrashlytics;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferenceKeys;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;
import ar.com.syvalix.currencyprices.util.CurrencySelectorUtil;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetHelper {

    private static final String TAG = "#SA WidgetHelper";

    public static void updateWidgets(Context context) {
        Log.i(TAG, "updateWidgetFromDatabase: ");
        //get all currency widgets added by the user
        List<Integer> allWidgetIds = getAllWidgetsIds(context);
        // Skips the analytics event and broadcasts entirely when the user has no widgets placed.
        if (isNeedUpdateWidget(allWidgetIds)){
            Log.i(TAG, "updateWidgetFromDatabase: isNeedUpdateWidget YES");
            FirebaseEventLogger.log("widgets_update_manually_triggered");
            sendIntentForAllProviders(context, allWidgetIds);
        }
    }

    public static PendingIntent getPendingIntentToMainScreen(Context context) {
        Log.i(TAG, "getPendingIntentToMainScreen: ");
        Intent mainIntent = new Intent(context, CurrencyPricesActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TOP with SINGLE_TOP brings an existing activity instance forward instead of
        // stacking a new one; FLAG_UPDATE_CURRENT replaces the extras of an existing pending
        // intent with request code 0.
        return PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPendingIntentToSettingsWidget(Context context) {
        Log.i(TAG, "getPendingIntentToSettingsWidget: ");
        Intent optionClick = new Intent(context, SettingsWidgetActivity.class);
        optionClick.setAction(SettingsWidgetActivity.ACTION_EDIT);
        optionClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, optionClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static List<Class> getAllProviders() {
        List<Class> allProviders = new ArrayList<>();
        allProviders.add(CurrencyPriceWideWidgetProvider.class);
        allProviders.add(CurrencyPriceThinWidgetProvider.class);
        return allProviders;
    }


    /**
     * Concatenates ids in provider order (wide first, then thin), so the list mixes widgets of
     * both types.
     */
    private static List<Integer> getAllWidgetsIds(Context context) {
        List<Integer> allWidgetIds = new ArrayList<>();
        for (Class provider : getAllProviders()) {
            for (int widgetId : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, provider))) {
                allWidgetIds.add(widgetId);
            }
        }
        return allWidgetIds;
    }

    /**
     * Send a Broadcast Intent for update all existing currency widgets
     */
    private static void sendIntentForAllProviders(Context context, List<Integer> allWidgetIds) {
        int[] widgetIds = ArrayUtils.toPrimitiveArray(allWidgetIds);

        // Each provider receives one broadcast per widget id, and every broadcast carries the full
        // id array from both providers.
        for (Class provider : getAllProviders()) {
            Log.i(TAG, "sendIntentForAllProviders: ");
            Intent updateIntent = new Intent(context, provider);
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            for (int widgetId : widgetIds) {
                //add the ids of the widgets to the intent
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                // Using the widget id as the request code keeps one distinct pending intent per
                // id; FLAG_UPDATE_CURRENT refreshes its extras with the current id array.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId,
                        updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // The empty fill-in intent adds nothing, so the broadcast goes out exactly as
                    // built above.
                    pendingIntent.send(context, 0, new Intent());
                    Log.i(TAG, "sendIntentForAllProviders: TRY");
                } catch (PendingIntent.CanceledException e) {
                    SafeCrashlytics.logException(e);
                }
            }
        }
    }

    /**
     * Swap the default source and destination currencies and update the currency widgets.
     */
    public static void swapAndUpdateWidgets(Context context) {
        Log.d(TAG, "swapAndUpdateWidgets: ");
        // Both values are read before either is written; writing first would overwrite one side
        // and lose it. Missing keys fall back to the selector defaults, so a fresh install swaps
        // the defaults.
        String sourceCurrency = SharedPreferencesUtil.getString(context, SharedPreferenceKeys.WIDGET_FROM, CurrencySelectorUtil.DEFAULT_VALUE_FROM);
        String destinationCurrency = SharedPreferencesUtil.getString(context, SharedPreferenceKeys.WIDGET_TO, CurrencySelectorUtil.DEFAULT_VALUE_TO);
        Log.d(TAG, "swapAndUpdateWidgets: from " + sourceCurrency + " to" + destinationCurrency);

        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.WIDGET_TO, sourceCurrency);
        SharedPreferencesUtil.saveString(context, SharedPreferenceKeys.WIDGET_FROM, destinationCurrency);

        updateWidgets(context);
    }


    public static boolean isLarge(int minWidth) {
        // True only when the width yields four or more cells, which happens for any minWidth above
        // 250.
        return getCellsForSize(minWidth) > 3;
    }

    private static boolean isNeedUpdateWidget(List<Integer> allWidgetIds) {
       return !allWidgetIds.isEmpty();
    }


    // number of home screen cells that fit in the given size in dp
    public static int getCellsForSize(int size) {
        int cells = 2;
        // Each step adds 70 dp, starting at 110 dp for two cells. Example: size 180 passes 110 <
        // 180, then stops at 180 < 180, returning 2; any size of 110 or less returns 1.
        while (70 * cells - 30 < size) {
            ++cells;
        }
        return cells - 1;
    }

}
