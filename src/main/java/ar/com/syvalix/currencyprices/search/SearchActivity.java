/*
 * Lets the user pick a currency from a searchable list and returns the choice to the calling
 * activity. onCreate loads the currencies, then builds the adapter on that list. The search action
 * view feeds each change in the query text to the adapter's filter. A tapped row comes back
 * through onCurrencySelected, which sets an OK result holding the currency's name with code and
 * closes the screen. Closing with the up arrow sets no result.
 */
package ar.com.syvalix.currencyprices.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.syvalix.currencyprices.Currency;
import ar.com.syvalix.currencyprices.CurrencyPriceSelectedListener;
import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.util.CurrencyUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements CurrencyPriceSelectedListener {

    public static final String TAG = "#CP SearchActivity";

    /**
     * Replaced by fillCurrencyList and later rewritten in place by the adapter's filtering.
     */
    List<Currency> currencies = new ArrayList<>();
    private CurrencyPriceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        setContentView(R.layout.activity_search);
        // Must run before setUpRecyclerView, because the adapter is built from whatever list this
        // field holds at that moment.
        fillCurrencyList();
        setUpRecyclerView();
        // The up arrow leads to onSupportNavigateUp, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void fillCurrencyList() {
        currencies = CurrencyUtil.getCurrencies(this);
    }

    private void setUpRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        // The activity is passed as the selection listener, so row taps arrive at
        // onCurrencySelected.
        adapter = new CurrencyPriceAdapter(this, currencies, this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchViewText = (SearchView) myActionMenuItem.getActionView();
        searchViewText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchViewText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke. Filtering runs asynchronously, and results are
                // published later on the main thread.
                adapter.getFilter().filter(s);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Nothing extra happens on submit, because the list is already filtered by the
                // text-change callback.
                return false;
            }
        });

        myActionMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The up arrow is hidden while the search field is expanded and shown again on
                // collapse. Returning true lets the expand or collapse proceed.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
        return true;
    }

    @Override
    public void onCurrencySelected(String currencyNameWithCode) {
        Log.d(TAG, "onCurrencySelected: " + currencyNameWithCode);
        Intent intent = new Intent();
        // The caller reads the choice from the "item" extra.
        intent.putExtra("item", currencyNameWithCode);
        setResult(RESULT_OK, intent);
        finish();

    }
}
