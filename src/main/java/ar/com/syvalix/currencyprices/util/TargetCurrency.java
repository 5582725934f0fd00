package ar.com.syvalix.currencyprices.util;

public enum TargetCurrency {
    /**
     * Request codes for startActivityForResult; they must stay distinct, or results for FROM and
     * TO would be confused.
     */
    FROM(321),
    TO(123);

    /**
     * Default code for a new activity.
     */
    public final int code;

    TargetCurrency(int code) {
        this.code = code;
    }

    /**
     * Get the default code that identifies a new activity.
     *
     * @return The activity code to retrieve the result in onActivityResult().
     */
    public int getCode() {
        return code;
    }
}
