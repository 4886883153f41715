/*
 * Shows short or long toasts from a string resource or a literal. A resource id is resolved with
 * the passed context, but the toast itself is always made with that context's application context.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Shows the toast with Toast.LENGTH_LONG; the WrongConstant lint check is
     * suppressed.
     */
    @SuppressLint("WrongConstant")
    public static void showLongToast(Context context, int string_id) {
        String message = context.getResources().getString(string_id);
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, int string_id) {
        String message = context.getResources().getString(string_id);
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Carries the same lint suppression as the resource-id overload above.
     */
    @SuppressLint("WrongConstant")
    public static void showLongToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

}
