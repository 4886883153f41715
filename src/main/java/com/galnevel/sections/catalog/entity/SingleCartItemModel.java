/*
 * Models one cart line: a catalog item with its base price, chosen addons and options, quantity,
 * discount percent, special instructions, and section, BMI and restriction metadata. Prices are
 * derived on demand. The per-unit original price adds itemPrice to every addon and option price
 * parsed from its string, the discounted price scales that by the discount percent, and the totals
 * multiply by quantity. Text builders turn the selected option and addon names into comma lists or
 * HTML-style fragments with bold attribute headings and line breaks. updateAddonsList and
 * updateOptionList replace all selections under one attribute id, changing the lists in place.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemAddonModel;
import com.galnevel.sections.catalog.entity.cataloghelper.ItemOptionModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SingleCartItemModel implements Serializable {

    private List<ItemAddonModel> addons = new ArrayList<>();
    private List<ItemOptionModel> options = new ArrayList<>();
    private String catalog_id = "";
    private int quantity = 0;
    private String item_id = "";
    private float discountPercent = 0;
    private String itemName = "";
    private String isVeg;
    private String itemDescription = "";
    private String spl_instruction_local = "";
    private String special_instructions = "";
    private String slot_info = "";
    private float itemPrice = 0;
    /**
     * Starts as "0", but the constructor overwrites it with the creation time in milliseconds.
     */
    private String sciID = "0";
    private String itemImage;
    /**
     * -1 marks a section or subsection that has not been set.
     */
    private int sectionId = -1;
    private int subsectionId = -1;
    private int bmiEnabled;
    private int bmiRange;

    /**
     * The only field with Gson annotations, mapped from the JSON key UnavailableTiming.
     */
    @Expose
    @SerializedName("UnavailableTiming")
    private CatalogUnavailableTiming unavailableTimeData;

    private boolean isParentSubsection = false;
    private int parentBmiRange = 0;
    private boolean hasParentAnyRestrictions;
    private ItemOrderingDateTimeModel itemOrderingDateTimeModel;

    public SingleCartItemModel() {
        // The ID is the current time in milliseconds, so two lines created in the same millisecond
        // get the same sciID.
        sciID = "" + System.currentTimeMillis();
    }

    private float getAllAddonsTotal() {
        float total = 0;
        for (ItemAddonModel mod : addons) {
            // A price that fails to parse, including null, is logged and skipped, so prices "10",
            // "abc" and "2.5" sum to 12.5.
            try {
                total += Float.parseFloat(mod.price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    private float getAllOptionsTotal() {
        float total = 0;
        for (ItemOptionModel mod : options) {
            try {
                total += Float.parseFloat(mod.price);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    private float getPerUnitDiscountedPrice() {
        // Example: itemPrice 100 plus addons 20 plus options 30 gives 150, and with
        // discountPercent 10 this returns 150 × 0.9 = 135.
        return getPerUnitOriginalPrice() * (1 - (discountPercent / 100));
    }

    private float getPerUnitOriginalPrice() {
        return itemPrice + getAllAddonsTotal() + getAllOptionsTotal();
    }

    public List<ItemAddonModel> getAddons() {
        return addons;
    }

    public String getAddonsString() {
        // Comma-joins addon names in list order; the else branch appends an empty string and then
        // the name. If the first name is empty, the builder stays empty, so the next name gets no
        // leading comma.
        StringBuilder addons = new StringBuilder();
        for (ItemAddonModel mod : this.addons) {
            if (addons.length() > 0) {
                addons.append(",");
                addons.append(mod.name);
            } else {
                addons.append("");
                addons.append(mod.name);
            }
        }
        return addons.toString();
    }

    public String getAddonsStringWithHeading() {

        // Sorts the stored addon list in place before the local builder of the same name is
        // declared, so callers of getAddons see the new order afterwards. The merging below only
        // joins neighbouring addons with equal attribute_id, so the grouping depends on
        // ItemAddonModel's ordering.
        Collections.sort(addons);

        StringBuilder addons = new StringBuilder();
        String lastAttributeID = "";

        for (ItemAddonModel mod : this.addons) {
            if (addons.length() > 0) {

                // When the attribute matches the previous addon, the name continues that comma
                // list; otherwise a line break and a new bold heading start. Example: Toppings
                // Cheese, Toppings Olives, Sauce Mayo gives a Toppings heading with Cheese,Olives,
                // a line break, then a Sauce heading with Mayo.
                if (lastAttributeID.equalsIgnoreCase(mod.attribute_id)) {
                    addons.append(",");
                    addons.append(mod.name);
                } else {
                    addons.append("<br/>").append("<b>").append(mod.attribute_name).append(" : ").append("</b>").append(mod.name);
                }
            } else {
                addons.append("<b>").append(mod.attribute_name).append(" : ").append("</b>").append(mod.name);
            }
            // Updated after every addon so that the next one is compared with its immediate
            // predecessor.
            lastAttributeID = mod.attribute_id;
        }
        return addons.toString();
    }

    /**
     * Sums the raw prices of addons under this attribute, matched ignoring case, then applies the
     * discount: prices 10 and 20 with discountPercent 25 give 30 × 0.75 = 22.5. Unlike
     * getAllAddonsTotal there is no catch, so a non-numeric price throws NumberFormatException to
     * the caller.
     */
    public float getAddonsTotalDiscountedPriceByAttributID(String attributeID) {
        float total = 0;
        for (ItemAddonModel mod : addons) {
            if (mod.attribute_id.equalsIgnoreCase(attributeID)) {
                total += Float.parseFloat(mod.price);
            }
        }
        return total * (1 - (discountPercent / 100));
    }

    public int getBmiEnabled() {
        return bmiEnabled;
    }

    public int getBmiRange() {
        return bmiRange;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public List<ItemAddonModel> getCurrentAddonListforAttributeID(String attributeID) {
        // Returns a new list holding the same addon objects, so editing the list leaves the cart
        // alone, but editing an element does not.
        List<ItemAddonModel> list = new ArrayList<>();
        for (ItemAddonModel mod : addons) {
            if (mod.attribute_id.equalsIgnoreCase(attributeID)) {
                list.add(mod);
            }
        }
        return list;
    }

    public ItemOptionModel getCurrentOptionforAttributeID(String attributeID) {
        // Returns the first option whose attribute_id matches ignoring case, or null when none
        // does.
        for (ItemOptionModel mod : options) {
            if (mod.attribute_id.equalsIgnoreCase(attributeID)) {
                return mod;
            }
        }
        return null;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public String getIsVeg() {
        return isVeg;
    }

    public String getItemDescription() {
        // Rebuilt on every call, so a value passed to setItemDescription is overwritten; each part
        // is added only when it is non-blank after trimming. Example: option Large with no addons
        // or instruction gives OPTIONS : Large followed by a line break.
        itemDescription = "";
        if (!getoptionsString().trim().isEmpty()) {
            itemDescription += "OPTIONS : " + getoptionsString() + "<br/>";
        }
        if (!getAddonsString().trim().isEmpty()) {
            itemDescription += "ADDONS : " + getAddonsString() + "<br/>";
        }
        if (!getSpecialinstructionLocal().trim().isEmpty()) {
            itemDescription += "SPECIAL INSTRUCTION : " + getSpecialinstructionLocal() + "<br/>";
        }
        return itemDescription;
    }

    public String getItemDescriptionWithHeading() {
        // Same rebuild as getItemDescription but with per-attribute bold headings; the blank
        // checks still use the plain comma strings.
        itemDescription = "";
        if (!getoptionsString().trim().isEmpty()) {
            itemDescription += getoptionsStringWithHeading() + "<br/>";
        }
        if (!getAddonsString().trim().isEmpty()) {
            itemDescription += getAddonsStringWithHeading() + "<br/>";
        }
        if (!getSpecialinstructionLocal().trim().isEmpty()) {
            itemDescription += "<b>Special Instruction :</b> " + getSpecialinstructionLocal() + "<br/>";
        }
        return itemDescription;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getItemName() {
        return itemName;
    }

    public ItemOrderingDateTimeModel getItemOrderingDateTimeModel() {
        return itemOrderingDateTimeModel;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public String getItem_id() {
        return item_id;
    }

    public float getOptionTotalDiscountedPriceByAttributID(String attributeID) {
        // Only the first option for the attribute is priced; no match returns 0, and a non-numeric
        // price throws.
        for (ItemOptionModel mod : options) {
            if (mod.attribute_id.equalsIgnoreCase(attributeID)) {
                return Float.parseFloat(mod.price) * (1 - (discountPercent / 100));
            }
        }
        return 0;
    }

    public List<ItemOptionModel> getOptions() {
        return options;
    }

    public int getParentBmiRange() {
        return parentBmiRange;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSciID() {
        return sciID;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getSlot_info() {
        return slot_info;
    }

    public String getSpecialinstructionLocal() {
        return spl_instruction_local;
    }

    public int getSubsectionId() {
        return subsectionId;
    }

    public float getTotalDiscountedPrice() {
        // A quantity of 0 is priced as one unit: a discounted per-unit price of 135 gives 135 at
        // quantity 0 or 1, and 270 at quantity 2.
        return quantity == 0 ? getPerUnitDiscountedPrice() : getPerUnitDiscountedPrice() * quantity;
    }

    public float getTotalDiscountedUnitPrice() {
        // Both branches yield the discounted price of a single unit.
        return quantity == 0 ? getPerUnitDiscountedPrice() : getPerUnitDiscountedPrice() * 1;
    }

    public float getTotalOriginalPrice() {
        // There is no zero-quantity case here, so quantity 0 returns 0 while
        // getTotalDiscountedPrice returns one unit's price.
        return getPerUnitOriginalPrice() * quantity;
    }

    public float getTotalOriginalUnitPrice() {
        return getPerUnitOriginalPrice() * 1;
    }

    public CatalogUnavailableTiming getUnavailableTimeData() {
        return unavailableTimeData;
    }

    public String getoptionsString() {
        StringBuilder addons = new StringBuilder();
        for (ItemOptionModel mod : this.options) {
            if (addons.length() > 0) {
                addons.append(",");
                addons.append(mod.name);
            } else {
                addons.append("");
                addons.append(mod.name);
            }
        }
        return addons.toString();
    }

    public String getoptionsStringWithHeading() {
        StringBuilder options = new StringBuilder();
        for (ItemOptionModel mod : this.options) {
            // Unlike the addon version, every option gets its own heading on its own line, with no
            // merging of equal attributes.
            if (options.length() > 0) {
                options.append("<br/>").append("<b>").append(mod.getAttribute_name()).append(" : ").append("</b>").append(mod.getName());
            } else {
                options.append("<b>").append(mod.getAttribute_name()).append(" : ").append("</b>").append(mod.getName());
            }
        }
        return options.toString();
    }

    public boolean hasParentAnyRestrictions() {
        return hasParentAnyRestrictions;
    }

    public boolean isParentSubsection() {
        return isParentSubsection;
    }

    public void setAddons(List<ItemAddonModel> addons) {
        this.addons = addons;
    }

    public void setBmiEnabled(int bmiEnabled) {
        this.bmiEnabled = bmiEnabled;
    }

    public void setBmiRange(int bmiRange) {
        this.bmiRange = bmiRange;
    }

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setHasParentAnyRestrictions(boolean hasParentAnyRestrictions) {
        this.hasParentAnyRestrictions = hasParentAnyRestrictions;
    }

    /**
     * Sets the flag that isParentSubsection reads back.
     */
    public void setHasParentSubsection(boolean parentSubsection) {
        isParentSubsection = parentSubsection;
    }

    public void setIsVeg(String isVeg) {
        this.isVeg = isVeg;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemOrderingDateTimeModel(ItemOrderingDateTimeModel itemOrderingDateTimeModel) {
        this.itemOrderingDateTimeModel = itemOrderingDateTimeModel;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setOptions(List<ItemOptionModel> options) {
        this.options = options;
    }

    public void setParentBmiRange(int parentBmiRange) {
        this.parentBmiRange = parentBmiRange;
    }

    public void setQuantity(int quantity) {
        // Negative quantities are clamped to 0.
        if (quantity >= 0) {
            this.quantity = quantity;
        } else {
            this.quantity = 0;
        }
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setSlot_info(String slot_info) {
        this.slot_info = slot_info;
        // Keeps special_instructions equal to the local instruction followed directly by the slot
        // info, with no separator: "No onions" and "Slot 2" give "No onionsSlot 2".
        special_instructions = spl_instruction_local + slot_info;
    }

    public void setSpecialinstructionLocal(String spl_instruction_local) {
        this.spl_instruction_local = spl_instruction_local;
        // Same recomputation from the other side, so the order in which the two setters are called
        // does not matter.
        special_instructions = spl_instruction_local + slot_info;
    }

    public void setSubsectionId(int subsectionId) {
        this.subsectionId = subsectionId;
    }

    public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
        this.unavailableTimeData = unavailableTimeData;
    }

    public void updateAddonsList(String attributeID, List<ItemAddonModel> mods) {
        // Removes every existing addon whose attribute_id matches ignoring case; "" + attributeID
        // turns null into the text null. The list must be modifiable, since remove and addAll
        // change it in place.
        for (Iterator<ItemAddonModel> iterator = addons.iterator(); iterator.hasNext(); ) {
            ItemAddonModel item = iterator.next();
            if (item.attribute_id.equalsIgnoreCase("" + attributeID)) {
                iterator.remove();
            }
        }
        // The new addons go at the end, after the other attributes' addons; passing null throws
        // NullPointerException.
        addons.addAll(mods);
    }

    public void updateOptionList(String attributeID, ItemOptionModel mod) {
        for (Iterator<ItemOptionModel> iterator = options.iterator(); iterator.hasNext(); ) {
            ItemOptionModel item = iterator.next();
            if (item.attribute_id.equalsIgnoreCase("" + attributeID)) {
                iterator.remove();
            }
        }
        // Adds the new option even when it is null, leaving one entry for this attribute at the
        // end of the list.
        options.add(mod);
    }
}
