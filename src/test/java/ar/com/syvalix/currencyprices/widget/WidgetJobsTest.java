package ar.com.syvalix.currencyprices.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest extends TestSupport {

    @Test
    public void explore() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(CurrencyPriceWideWidgetProvider.class, R.layout.widget_thin);
        waitFor(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.priceTo)).getText().length() > 0);
        View view = widgets.getViewFor(id);
        System.out.println("priceFrom=" + ((TextView) view.findViewById(R.id.priceFrom)).getText()
                + " priceTo=" + ((TextView) view.findViewById(R.id.priceTo)).getText()
                + " code " + ((TextView) view.findViewById(R.id.currencyToCode)).getText());
        view.findViewById(R.id.pencilIconTitle).performClick();
        Intent next = shadowOf(android.app.Application.class.cast(context)).getNextStartedActivity();
        System.out.println("started " + next);
        view.findViewById(R.id.swapIcon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("broadcasts " + shadowOf(android.app.Application.class.cast(context)).getBroadcastIntents());
        waitFor(() -> "USD".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.currencyToCode)).getText().toString()));
    }
}
