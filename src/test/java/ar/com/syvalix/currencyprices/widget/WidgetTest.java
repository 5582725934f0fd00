package ar.com.syvalix.currencyprices.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.com.syvalix.currencyprices.CurrencyPricesActivity;
import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.TestSupport;
import ar.com.syvalix.currencyprices.shared_preferences.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest extends TestSupport {
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUpWidgets() {
        manager = AppWidgetManager.getInstance(context);
        widgets = shadowOf(manager);
    }

    /** Places a widget as the host does and waits until it is drawn showing FROM's code. */
    private int placeWidget(Class<? extends CurrencyPriceWidgetProvider> provider, String fromCode) throws Exception {
        // Starts from the thin layout; the provider's own update then redraws it.
        int id = widgets.createWidget(provider, R.layout.widget_thin);
        // The code text appears before the redraw completes, so drawn() is awaited as well.
        waitForText(id, R.id.currencyFromCode, fromCode);
        waitFor(() -> drawn(id));
        return id;
    }

    /** The download thread applies a redraw to the view; its round flag is set last. */
    private boolean drawn(int id) {
        Bitmap flag = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.flagTo)).getDrawable()).getBitmap();
        // A transparent corner means the round flag has been set, the last step of a redraw.
        return flag.getPixel(0, 0) == Color.TRANSPARENT;
    }

    /** Resizes as the host does, then waits for the large layout. */
    private void resizeToLarge(int id, Class<? extends CurrencyPriceWidgetProvider> provider) throws Exception {
        Bundle wide = new Bundle();
        // 251 dp is the smallest width isLarge accepts.
        wide.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 251);
        manager.updateAppWidgetOptions(id, wide);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setClass(context, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, wide));
        // The info row turns horizontal only in the large layout.
        waitFor(() -> ((LinearLayout) widgets.getViewFor(id).findViewById(R.id.layoutInfo)).getOrientation() == LinearLayout.HORIZONTAL && drawn(id));
    }

    private TextView text(int id, int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private void waitForText(int id, int viewId, String expected) throws Exception {
        waitFor(() -> expected.equals(text(id, viewId).getText().toString()));
    }

    private Intent startedBy(int id, int viewId) {
        widgets.getViewFor(id).findViewById(viewId).performClick();
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void placeReturnsTheIdAndDrawsTheWidget() throws Exception {
        int id = placeWidget(CurrencyPriceWideWidgetProvider.class, "USD");
        // Saved after placing, so the settings screen must read it and show YEN in the from card.
        SharedPreferencesUtil.saveString(context, "widget_default_from", "YEN");
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity settings = Robolectric.buildActivity(SettingsWidgetActivity.class, configure).setup().get();
        TextView from = settings.findViewById(R.id.cardFrom).findViewById(R.id.textViewCurrencyName);
        assertEquals("YEN", from.getText().toString());
        assertTrue(settings.findViewById(R.id.cardTo).findViewById(R.id.imageViewFlag).getBackground() != null);

        // The host keeps a newly configured widget only on RESULT_OK carrying its id. The widget
        // then redraws with JPY.
        settings.findViewById(R.id.setupWidget).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(settings.isFinishing());
        waitForText(id, R.id.currencyFromCode, "JPY");

        // Without a widget id, the screen still finishes but cancels.
        Intent noId = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra("other", 1);
        Activity unplaced = Robolectric.buildActivity(SettingsWidgetActivity.class, noId).setup().get();
        unplaced.findViewById(R.id.setupWidget).performClick();
        assertTrue(unplaced.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unplaced).getResultCode());
    }

    @Test
    public void drawShowsOneUnitOfFromInToByWidthAndTheErrorWhenTheDownloadFails() throws Exception {
        int id = placeWidget(CurrencyPriceThinWidgetProvider.class, "USD");
        assertEquals("$1.00", text(id, R.id.priceFrom).getText().toString());
        assertEquals("€0.92", text(id, R.id.priceTo).getText().toString());
        assertEquals("EUR", text(id, R.id.currencyToCode).getText().toString());
        LinearLayout info = widgets.getViewFor(id).findViewById(R.id.layoutInfo);
        assertEquals(LinearLayout.VERTICAL, info.getOrientation());
        Bitmap flag = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.flagTo)).getDrawable()).getBitmap();
        // The centre holds the flag's colour while the corner is transparent, so the circle crop
        // was applied.
        assertEquals(Color.rgb(0x15, 0x65, 0xC0), flag.getPixel(flag.getWidth() / 2, flag.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, flag.getPixel(0, 0));

        resizeToLarge(id, CurrencyPriceThinWidgetProvider.class);
        // The large layout hides the title pencil; pencilIcon is used there instead.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.pencilIconTitle).getVisibility());

        ratesService.stop();
        // Forces a redraw that downloads again. The failure hides the info row and shows the
        // error.
        WidgetHelper.updateWidgets(context);
        waitFor(() -> text(id, R.id.textError).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.layoutInfo).getVisibility());
    }

    @Test
    public void swapIconSwapsTheStoredPairAndRedrawsEveryWidget() throws Exception {
        int thin = placeWidget(CurrencyPriceThinWidgetProvider.class, "USD");
        int wide = placeWidget(CurrencyPriceWideWidgetProvider.class, "USD");
        // An unknown action must change nothing, not even write a default pair.
        context.sendBroadcast(new Intent(context, WidgetActionsBroadcastReceiver.class).putExtra(WidgetActionsBroadcastReceiver.ACTION__KEY, "other"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(SharedPreferencesUtil.contains(context, "widget_default_from"));

        // One tap stores the swapped pair and redraws both the thin and the wide widget.
        widgets.getViewFor(thin).findViewById(R.id.swapIcon).performClick();
        waitForText(thin, R.id.currencyFromCode, "EUR");
        waitForText(wide, R.id.currencyToCode, "USD");
        assertEquals("EURO", SharedPreferencesUtil.getString(context, "widget_default_from", null));
    }

    @Test
    public void pencilOpensTheSettingsToEditAndSetupUpdatesEveryWidget() throws Exception {
        int wide = placeWidget(CurrencyPriceWideWidgetProvider.class, "USD");
        int thin = placeWidget(CurrencyPriceThinWidgetProvider.class, "USD");
        resizeToLarge(wide, CurrencyPriceWideWidgetProvider.class);
        // The thin widget opens settings from the title pencil with ACTION_EDIT. The large wide
        // one opens them from pencilIcon.
        assertEquals(SettingsWidgetActivity.ACTION_EDIT, startedBy(thin, R.id.pencilIconTitle).getAction());
        Intent edit = startedBy(wide, R.id.pencilIcon);
        assertEquals(SettingsWidgetActivity.class.getName(), edit.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SettingsWidgetActivity.class, edit).setup().get();
        // The swap is saved at once. Setup then redraws every placed widget, not only the one
        // being edited.
        settings.findViewById(R.id.swapIcon).performClick();
        assertEquals("EURO", SharedPreferencesUtil.getString(context, "widget_default_from", null));
        settings.findViewById(R.id.setupWidget).performClick();
        assertTrue(settings.isFinishing());
        waitForText(wide, R.id.currencyFromCode, "EUR");
        waitForText(thin, R.id.currencyFromCode, "EUR");
    }

    @Test
    public void topBarAndCurrencyAreasOpenTheApp() throws Exception {
        int id = placeWidget(CurrencyPriceThinWidgetProvider.class, "USD");
        // Each of these areas launches the main activity.
        for (int area : new int[]{R.id.widgetTopBar, R.id.currencyFromArea, R.id.currencyToArea}) {
            assertEquals(CurrencyPricesActivity.class.getName(), startedBy(id, area).getComponent().getClassName());
        }
    }

    @Test
    public void largeFromFourCellsUp() {
        // 110 dp is one cell and 111 dp two. Large starts above 250 dp.
        assertEquals(1, WidgetHelper.getCellsForSize(110));
        assertEquals(2, WidgetHelper.getCellsForSize(111));
        assertFalse(WidgetHelper.isLarge(250));
        assertTrue(WidgetHelper.isLarge(251));
    }
}
