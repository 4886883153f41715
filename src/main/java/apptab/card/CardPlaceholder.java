/*
 * Empty type used for the entries of a card tab's list; it carries no data.
 */
package apptab.card;

public class CardPlaceholder {
}
