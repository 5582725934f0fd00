/*
 * Formats a throwable as a "Message:" header, its localized message, a blank line, a "Stack
 * Trace:" header and one frame per line. Causes are not included, and a null message appears as
 * "null".
 */
package ar.com.syvalix.currencyprices.logging;

public class ThrowableUtil {
    public static String getCompleteStackTrace(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Message: ");
        stringBuilder.append("\n");
        stringBuilder.append(throwable.getLocalizedMessage());
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("Stack Trace:");
        stringBuilder.append("\n");
        for (StackTraceElement element : throwable.getStackTrace()) {
            stringBuilder.append(element);
            stringBuilder.append("\n");
        }

        return stringBuilder.toString();
    }
}
