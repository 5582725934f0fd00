package ar.com.syvalix.currencyprices.widget;

/**
 * Large widget
 */
public class CurrencyPriceWideWidgetProvider extends CurrencyPriceWidgetProvider {

}
