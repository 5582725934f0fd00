package ar.com.syvalix.currencyprices;

/**
 * Either method may be called on the download thread, so implementations must move to the UI
 * thread before touching views.
 */
public interface CurrenciesUpdatedListener {
    void onLoadedFinished();

    void onLoadedFinishedWithError(Exception e);
}
