/*
 * Shows Snackbars built from a string resource or a literal, anchored to a given view or to an
 * activity's content root. Every Snackbar comes from createSnackbar, which sets white text and
 * allows up to six lines. The show methods all go through displaySnackbar, which swallows
 * exceptions. showActionMessage instead returns an indefinite Snackbar with an action and does not
 * show it.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SnackbarHelper {

    public static void showMessage(View coordinatorLayout, int string_id) {
        String message = coordinatorLayout.getContext().getString(string_id);
        // 5000 is passed as a custom duration in milliseconds; the showIndefiniteMessage variants
        // pass Snackbar.LENGTH_SHORT.
        displaySnackbar(coordinatorLayout, message, 5000);
    }

    public static void showIndefiniteMessage(View coordinatorLayout, int string_id) {
        String message = coordinatorLayout.getContext().getString(string_id);
        displaySnackbar(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
    }

    public static void showMessage(View coordinatorLayout, String message) {
        // Empty messages are skipped, and the check itself needs a non-null message.
        if (!message.isEmpty()) {
            displaySnackbar(coordinatorLayout, message, 5000);
        }
    }

    public static void showIndefiniteMessage(View coordinatorLayout, String message) {
        if (!message.isEmpty()) {
            displaySnackbar(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
        }
    }


    public static void showMessage(Activity activity, int string_id) {
        // android.R.id.content is the activity's content root, from which Snackbar.make searches
        // for a parent to attach to.
        ViewGroup coordinatorLayout = activity.findViewById(android.R.id.content);
        String message = activity.getString(string_id);
        displaySnackbar(coordinatorLayout, message, 5000);
    }

    public static void showIndefiniteMessage(Activity activity, int string_id) {
        ViewGroup coordinatorLayout = activity.findViewById(android.R.id.content);
        String message = coordinatorLayout.getContext().getString(string_id);
        displaySnackbar(coordinatorLayout, message, Snackbar.LENGTH_SHORT);
    }

    public static void showMessage(Activity activity, String message) {
        if (!message.isEmpty()) {
            ViewGroup coordinatorLayout = activity.findViewById(android.R.id.content);
            displaySnackbar(coordinatorLayout, message, 5000);
        }
    }


    /**
     * Exceptions from building or showing the Snackbar are printed and dropped, so they never
     * reach the caller.
     */
    private static void displaySnackbar(View coordinatorLayout, String message,
                                        int duration) {
        try {
            createSnackbar(coordinatorLayout, message, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other entry points, exceptions here propagate to the caller, who must also call
     * show().
     */
    public static Snackbar showActionMessage(View coordinatorLayout, int string_id, int action_string_id, View.OnClickListener onClickListener) {
        String message = coordinatorLayout.getContext().getString(string_id);
        Snackbar snackbar = createSnackbar(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(coordinatorLayout.getContext().getString(action_string_id), onClickListener);
        return snackbar;
    }

    private static Snackbar createSnackbar(View coordinatorLayout, String message, int length) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, length);
        // Restyles the support library's message TextView, which wraps to at most six lines.
        TextView tv = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setMaxLines(6);
        return snackbar;
    }

}
