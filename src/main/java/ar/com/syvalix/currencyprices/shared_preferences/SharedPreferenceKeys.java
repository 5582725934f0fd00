/*
 * Central string keys for the app's SharedPreferences entries, grouped as converter state, widget
 * defaults and the rates service address. Reading and writing the same entry through one constant
 * keeps both sides on the same name.
 */
package ar.com.syvalix.currencyprices.shared_preferences;

public class SharedPreferenceKeys {
    public static final String CURRENCIES = "currencies";
    public static final String CURRENCIES_UPDATE_TIME = "currenciesUpdateTime";
    public static final String GOOGLE_IN_APP_DIALOG_SHOWN = "google_in_app_dialog_shown";
    public static final String NUMBER_OF_CURRENCY_PRICES_CHECKED = "number_of_currency_prices_checked";
    public static final String LAST_USED_AMOUNT = "last_used_amount";
    public static final String SPINNER_1 = "spinner1";
    public static final String SPINNER_2 = "spinner2";

    public static final String WIDGET_FROM = "widget_default_from";
    public static final String WIDGET_TO = "widget_default_to";
    public static final String RATES_SERVICE_URL = "rates_service_url";
}
