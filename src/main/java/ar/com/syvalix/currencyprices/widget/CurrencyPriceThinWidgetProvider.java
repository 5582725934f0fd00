package ar.com.syvalix.currencyprices.widget;

/**
 * Thin widget
 */
public class CurrencyPriceThinWidgetProvider extends CurrencyPriceWidgetProvider {

}
