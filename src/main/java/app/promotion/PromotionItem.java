/*
 * Serializable promotion entry type that declares no fields of its own.
 */
package app.promotion;

import java.io.Serializable;

public class PromotionItem implements Serializable {

}
