/*
 * Pair of no-argument callbacks for a dialog being shown and dismissed.
 */
package app.util;

public interface DialogCallback{

    void onShow();

   void onDismiss();
}
