package ar.com.syvalix.currencyprices;

public interface CurrencyPriceSelectedListener {
    /**
     * Only text travels with the selection, not a Currency object.
     */
    void onCurrencySelected(String currencyNameWithCode);
}
