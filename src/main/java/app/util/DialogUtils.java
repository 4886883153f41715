/*
 * Shows one simple alert at a time: showDialog dismisses the dialog remembered in the static
 * currentDialog, wraps a new AlertDialog for the given Activity in a DialogHolder, applies title,
 * message, button and cancelability, then shows it and keeps it as the current one.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogUtils {

    private final static String tag = "d";

    /**
     * Only the latest dialog is tracked; it holds its activity until the next showDialog call
     * replaces it.
     */
    private static DialogHolder currentDialog;

    public static void showDialog(Context context, String title, String message, String btnText, boolean isCancelable) {

        if (isDialogShowing(currentDialog)) {
            currentDialog.dismiss();
        }

        // The context must be an Activity, or the cast in DialogHolder throws ClassCastException.
        currentDialog = new DialogHolder(context);

        if (!(TextUtils.isEmpty(title))) {
            currentDialog.setTitle(title);
        }

        if (!(TextUtils.isEmpty(message))) {
            currentDialog.setMessage(message);
        }

        // An empty or null label falls back to the platform OK text.
        if (TextUtils.isEmpty(btnText)) {
            btnText = context.getString(android.R.string.ok);
        }

        currentDialog.setPositiveButton(btnText);


        currentDialog.setCancelable(isCancelable);

        currentDialog.show();
    }


    static boolean isDialogShowing(DialogHolder dialog) {
        // Tests whether the owning activity is still running, not whether the dialog is visible,
        // so a dialog already closed by its button is dismissed again.
        return dialog != null && dialog.activity != null && !dialog.activity.isFinishing();
    }

    static private class DialogHolder {
        android.app.Activity activity;
        android.app.AlertDialog dialog;

        DialogHolder(Context context) {
            activity = (Activity) context;
            dialog = new android.app.AlertDialog.Builder(activity).create();
        }

        private void setTitle(String title) {

            if (title != null || !TextUtils.isEmpty(title)) {

                dialog.setTitle(title);
            }
        }

        private void show() {
            Logger.logDebug(tag, "showDialog...");
            dialog.show();
        }

        private void dismiss() {
            Logger.logDebug(tag, "dissmissDialog...");
            dialog.dismiss();
        }

        private void setPositiveButton(String title) {
            String btnText = title == null || TextUtils.isEmpty(title) ? activity.getString(android.R.string.ok) : title;
            dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE,
                    btnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Resolves to DialogHolder.dismiss, so the click also logs before
                            // closing.
                            dismiss();
                        }
                    });
        }

        private void setMessage(String message) {
            if (message != null || !TextUtils.isEmpty(message)) {

                dialog.setMessage(message);
            }
        }

        private void setCancelable(boolean isCancelable) {
            // False stops the back key from closing the dialog, leaving the button to close it.
            dialog.setCancelable(isCancelable);
        }
    }



}
