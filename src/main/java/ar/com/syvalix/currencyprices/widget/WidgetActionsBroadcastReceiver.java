/*
 * Handles the widget's swap button broadcast. When the extras hold ACTION__CLICK_SWAP under
 * ACTION__KEY, matched case-insensitively, it calls WidgetHelper.swapAndUpdateWidgets; any other
 * value is ignored.
 */
package ar.com.syvalix.currencyprices.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WidgetActionsBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "WidgetActionsBR";
    public final static String ACTION__KEY = "action";
    public final static String ACTION__CLICK_SWAP = "android.appwidget.action.APPWIDGET_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");
        // A broadcast with no extras or a null action is dropped without any effect.
        final Bundle extras = intent.getExtras();
        if (extras == null) return;
        if (extras.containsKey(ACTION__KEY)) {
            String action = extras.getString(ACTION__KEY);
            if (action == null) return;
            if (!action.equalsIgnoreCase(ACTION__CLICK_SWAP)) return;
            WidgetHelper.swapAndUpdateWidgets(context);
        }
    }


}
