/*
 * Lists four tab kinds: LOCATION, LOYALTY, RESERVATION and SPEND_LOYALTY_REDEEM.
 */
package app.ui.location;

public enum TabType {
	LOCATION, LOYALTY, RESERVATION, SPEND_LOYALTY_REDEEM
}
