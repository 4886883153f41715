/*
 * Receives the item chosen in a list, such as a tapped location row.
 */
package app.wallet.locations;

public interface LocationClickListener {
    void onSelected(Object obj);
}
