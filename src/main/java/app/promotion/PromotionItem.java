package app.promotion;

/**
 * Has no fields, so each parsed "Promotion" element becomes an empty instance.
 */
public class PromotionItem {

}
