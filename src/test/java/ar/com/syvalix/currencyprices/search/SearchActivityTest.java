package ar.com.syvalix.currencyprices.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.TestSupport;
import ar.com.syvalix.currencyprices.widget.SettingsWidgetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends TestSupport {

    @Before
    public void storeTheServiceList() throws Exception {
        // Seeds the cached list straight into the app's preferences file, so the search screen has
        // its six rows at launch.
        context.getSharedPreferences("ar.com.syvalix.currencyprices", 0).edit()
                .putString("currencies", new String(Files.readAllBytes(Paths.get("stubs/rates/currencies.txt")), "UTF-8")).commit();
    }

    @Test
    public void pickFromTheFilteredListFillsTheSlotThatAsked() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsWidgetActivity.class, new Intent(SettingsWidgetActivity.ACTION_EDIT)).setup().get();
        // Clicking the target card asks SearchActivity for a result. The captured intent carries
        // which slot asked.
        settings.findViewById(R.id.viewTo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        assertEquals(6, list.getAdapter().getItemCount());
        search.findViewById(R.id.action_search).performClick();
        ((TextView) search.findViewById(androidx.appcompat.R.id.search_src_text)).setText("ster");
        // Waits for both the adapter count and the laid-out children, because filtering and
        // relayout finish on later looper turns.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        TextView row = list.getChildAt(0).findViewById(R.id.text1);
        assertEquals("Pound Sterling (GBP)", row.getText().toString());
        // Flags load off the main thread, so the background arrives after the text.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.imageViewFlag).getBackground() != null);

        list.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // Hands the result back to the asking screen. The settings card shows the name in capitals
        // without the code.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        TextView to = settings.findViewById(R.id.cardTo).findViewById(R.id.textViewCurrencyName);
        assertEquals("POUND STERLING", to.getText().toString());
        assertNotNull(settings.findViewById(R.id.cardTo).findViewById(R.id.imageViewFlag).getBackground());

        // Even when opened without a requesting intent, the up button finishes the screen.
        SearchActivity closed = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(closed).clickMenuItem(android.R.id.home);
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aRecycledRowShowsOnlyTheFlagOfItsLatestCurrency() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Position 2 is the third row, GBP in the seeded list.
        RecyclerView.ViewHolder gbpRow = list.findViewHolderForAdapterPosition(2);
        View flag = gbpRow.itemView.findViewById(R.id.imageViewFlag);
        waitFor(() -> flag.getBackground() != null);
        Drawable.ConstantState usd = search.getDrawable(R.drawable.flag_usd).getConstantState();
        Drawable.ConstantState eur = search.getDrawable(R.drawable.flag_eur).getConstantState();
        assertNotSame(usd, flag.getBackground().getConstantState());

        // Rebinds the same holder to USD, then EUR. The USD flag load may finish after the EUR one
        // has started.
        adapter.bindViewHolder(gbpRow, 0);
        adapter.bindViewHolder(gbpRow, 1);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            // Runs one task at a time, so any moment showing the USD flag is caught, not just the
            // final state.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                assertNotSame(usd, flag.getBackground().getConstantState());
            }
        }
        // Once the loads settle, only the latest binding's flag shows.
        assertSame(eur, flag.getBackground().getConstantState());
    }
}
