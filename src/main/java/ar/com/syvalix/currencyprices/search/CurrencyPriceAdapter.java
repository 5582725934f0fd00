/*
 * Shows a searchable list of currencies in a RecyclerView. Each row shows the currency's name with
 * its code and a flag. The flag is loaded on a background thread and applied on the main thread.
 * Filter results replace the contents of the displayed list, while an unfiltered copy made at
 * construction is the source for every search. A row tap passes the currency's name with code to
 * the listener.
 */
package ar.com.syvalix.currencyprices.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ar.com.syvalix.currencyprices.Currency;
import ar.com.syvalix.currencyprices.CurrencyPriceSelectedListener;
import ar.com.syvalix.currencyprices.R;
import ar.com.syvalix.currencyprices.util.FlagUtils;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public class CurrencyPriceAdapter extends RecyclerView.Adapter<CurrencyPriceAdapter.CurrencyViewHolder>
        implements Filterable {

    /**
     * Lets background flag threads hand their results back to the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unfiltered copy that every query searches. Later changes to the caller's list are not
     * reflected here.
     */
    private List<Currency> mCurrencyListFull;
    /**
     * The same list object the caller passed in, so filtering rewrites the caller's list in place.
     */
    private List<Currency> mCurrencyListFiltered;
    private Context mContext;
    private CurrencyPriceSelectedListener mListener;

    CurrencyPriceAdapter(Context context, List<Currency> currencyList, CurrencyPriceSelectedListener listener) {
        this.mContext = context;
        this.mCurrencyListFiltered = currencyList;
        mCurrencyListFull = new ArrayList<>(currencyList);
        this.mListener = listener;
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new CurrencyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, int position) {
        // The position indexes the filtered list, which matches getItemCount.
        Currency currency = mCurrencyListFiltered.get(position);
        holder.textView1.setText(currency.nameCapitalizedWithCode());
        loadDrawable(holder, currency);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives nameWithCode, not the capitalised text shown in the row.
                mListener.onCurrencySelected(currency.nameWithCode());
            }
        });
    }

    /**
     * Loads the flag on a new thread, one per bind. The holder remembers the currency of its latest
     * bind, so a thread from an earlier bind that finishes later does not show its flag.
     */
    private void loadDrawable(CurrencyViewHolder holder, Currency currency) {
        // Set before the thread starts, so a thread from an earlier bind of this recycled holder
        // fails the check in showDrawable.
        holder.currency = currency;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The resource lookup and drawable load run off the main thread.
                Drawable drawable = ContextCompat.getDrawable(mContext,
                        FlagUtils.getImageIdForCurrency(mContext, currency));
                showDrawable(drawable, holder, currency);
            }
        }).start();
    }

    private void showDrawable(final Drawable drawable, final CurrencyViewHolder holder, final Currency currency) {
        mainHandler.post(new Runnable() {
            public void run() {
                // Reference comparison: the flag is applied only if the holder has not been
                // rebound to another currency meanwhile.
                if (holder.currency == currency) {
                    holder.imageViewFlag.setBackgroundDrawable(drawable);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCurrencyListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return currencyFilter;
    }

    private Filter currencyFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            List<Currency> filteredList = new ArrayList<>();

            // An empty or null query restores the full list.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(mCurrencyListFull);
            } else {
                // Matching ignores case and surrounding spaces. A query of "  EUR " becomes "eur"
                // and keeps every currency whose name with code contains "eur". A query of only
                // spaces trims to "", which every name contains, so it also shows all currencies.
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (Currency currency : mCurrencyListFull) {
                    if (currency.nameWithCode().toLowerCase().contains(filterPattern)) {
                        filteredList.add(currency);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread. The list is cleared and refilled in place because
            // onBindViewHolder and getItemCount read this same object.
            mCurrencyListFiltered.clear();
            mCurrencyListFiltered.addAll((List<Currency>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    class CurrencyViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView imageViewFlag;
        TextView textView1;
        /**
         * Currency from the latest bind, read by showDrawable to discard stale flag loads.
         */
        Currency currency;

        CurrencyViewHolder(View itemView) {
            super(itemView);
            imageViewFlag = itemView.findViewById(R.id.imageViewFlag);
            textView1 = itemView.findViewById(R.id.text1);
        }
    }
}
