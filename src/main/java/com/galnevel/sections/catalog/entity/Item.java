/*
 * Represents one catalog item parsed from JSON by Gson, with a float price, service flags such as
 * is_veg kept as strings, and nested photos, tags, add-ons, options and extras. Fields marked
 * @Expose follow the payload, while the unannotated ones hold client-side state such as the
 * discount, section ids and instruction text. A discount is accepted only while the first-time
 * flag is set, and getDiscountedPrice applies it as a percentage. Tag names are comma-split into
 * one set that the any-of and all-of filters query. The combined special instructions are rebuilt
 * whenever the local instruction text or the slot text changes.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Item {

  @Expose
  private List<Photo> Photo = new ArrayList<>();
  @Expose
  private CatalogsItem CatalogsItem;
  @Expose
  private List<Extra> Extra = new ArrayList<>();

  @Expose
  private String id;

  @Expose
  private String description;
  @Expose
  private String name;
  @Expose
  private float price;
  @Expose
  @SerializedName("is_dine_in")
  private String isDineIn;
  @Expose
  @SerializedName("is_pickup")
  private String isPickup;
  @Expose
  @SerializedName("is_delivery")
  private String isDelivery;
  @Expose
  @SerializedName("is_veg")
  private String isVeg;
  @Expose
  @SerializedName("extra_info")
  private String extraInfo;
  @Expose
  @SerializedName("is_subscribable")
  private String isSubscribable;

  public String isSubscribable() {
    return isSubscribable;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  @Expose
  @SerializedName("is_recommended")
  private String isRecommendedItem;
  @Expose
  private List<Tag> Tag = new ArrayList<>();

  private ItemOrderingDateTimeModel itemOrderingDateTimeModel;
  /**
   * Percentage off the price, stored through setDiscount and applied by getDiscountedPrice; zero
   * leaves the price unchanged.
   */
  private float discount = 0;
  /**
   * Section and subsection ids stay at -1 until a caller assigns them.
   */
  private int sectionId = -1;
  private int subsectionId = -1;
  private boolean isParentSubsection = false;
  /**
   * Derived value: both instruction setters overwrite it with the local instruction text followed
   * by the slot info, with no separator.
   */
  private String special_instructions = "";
  private String slot_info = "";

  /**
   * Defaults to 1, so a payload without is_available still reads as available; isAvailable treats
   * only the exact value 1 as available.
   */
  @Expose
  @SerializedName("is_available")
  private int available = 1;

  @Expose
  private List<Addon> Addon = new ArrayList<>();
  @Expose
  private List<Option> Option = new ArrayList<>();
  private String spl_instruction_local = "";
  @Expose
  @SerializedName("UnavailableTiming")
  private CatalogUnavailableTiming unavailableTimeData;
  @Expose
  @SerializedName("bmi_enabled")
  private int bmiEnabled;

  @Expose
  @SerializedName("bmi_range")
  private int bmiRange;
  private int parentBmiRange = 0;
  private boolean hasParentAnyRestrictions;
  /**
   * Transient, so Gson and Java serialization skip it, and a freshly built item starts with it
   * true, ready to accept one discount.
   */
  private transient boolean isFirstTime = true;

  public float getDiscount() {
    return discount;
  }

  /**
   * Only the first call while the flag is set stores the value; later calls are ignored until
   * setFirstTime(true) reopens it. Example: setDiscount(10) then setDiscount(25) keeps 10.
   */
  public void setDiscount(float discount) {
    if (isFirstTime) {
      this.discount = discount;
      isFirstTime = false;
    }
  }

  public float getDiscountedPrice() {
    // Treats the discount as a percent: price 200 with discount 15 gives 200 * (1 - 15/100) = 170.
    return price * (1f - getDiscount() / 100f);
  }

  /**
   * Determines if the current item is customizable.
   */
  public boolean isCustomizable() {
    // Any option or any add-on is enough; extras and tags do not count.
    return getOption().size() > 0 || getAddon().size() > 0;
  }

  public Set<String> getTagStringSet() {
    Set<String> hashSet = new HashSet<>();

    for (Tag tag : Tag) {
      // One tag name may hold several comma-separated values: "veg,spicy" adds two entries, pieces
      // are not trimmed, and duplicates across tags collapse in the set.
      Collections.addAll(hashSet, tag.getName().split(","));
    }

    return hashSet;
  }

  public boolean containAnyOfTag(Set<String> tagSet) {
    // An empty filter means no tag restriction, so every item matches.
    if ((tagSet != null) && tagSet.isEmpty()) {
      return true;
    }

    Set<String> tagSet1 = getTagStringSet();

    // Returns on the first filter tag the item carries, and false only when none match.
    for (String tag : tagSet) {
      if (tagSet1.contains(tag)) {
        return true;
      }
    }

    return false;
  }

  public boolean containAllOfTag(Set<String> tagSet) {
    // As in containAnyOfTag, an empty filter imposes no restriction.
    if ((tagSet != null) && tagSet.isEmpty()) {
      return true;
    }

    Set<String> tagSet1 = getTagStringSet();

    for (String tag : tagSet) {
      // A single missing filter tag is enough to reject the item.
      if (!tagSet1.contains(tag)) {
        return false;
      }
    }

    return true;
  }

  public String isRecommendedItem() {
    return isRecommendedItem;
  }

  public void setHasParentAnyRestrictions(boolean hasRestrictions) {
    hasParentAnyRestrictions = hasRestrictions;
  }

  public boolean hasParentAnyRestrictions() {
    return hasParentAnyRestrictions;
  }

  public boolean isFirstTime() {
    return isFirstTime;
  }

  public void setFirstTime(boolean firstTime) {
    isFirstTime = firstTime;
  }

  public List<Addon> getAddon() {
    return Addon;
  }

  public void setAddon(List<Addon> addon) {
    Addon = addon;
  }

  public int getBmiEnabled() {
    return bmiEnabled;
  }

  public void setBmiEnabled(int bmiEnabled) {
    this.bmiEnabled = bmiEnabled;
  }

  public int getBmiRange() {
    return bmiRange;
  }

  public void setBmiRange(int bmiRange) {
    this.bmiRange = bmiRange;
  }

  public CatalogsItem getCatalogsItem() {
    return CatalogsItem;
  }

  public void setCatalogsItem(CatalogsItem CatalogsItem) {
    this.CatalogsItem = CatalogsItem;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<Extra> getExtra() {
    return Extra;
  }

  public void setExtra(List<Extra> extra) {
    Extra = extra;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getIsDelivery() {
    return isDelivery;
  }

  public void setIsDelivery(String isDelivery) {
    this.isDelivery = isDelivery;
  }

  public String getIsDineIn() {
    return isDineIn;
  }

  public void setIsDineIn(String isDineIn) {
    this.isDineIn = isDineIn;
  }

  public String getIsPickup() {
    return isPickup;
  }

  public void setIsPickup(String isPickup) {
    this.isPickup = isPickup;
  }

  public String getIsVeg() {
    return isVeg;
  }

  public void setIsVeg(String isVeg) {
    this.isVeg = isVeg;
  }

  public ItemOrderingDateTimeModel getItemOrderingDateTimeModel() {
    return itemOrderingDateTimeModel;
  }

  public void setItemOrderingDateTimeModel(ItemOrderingDateTimeModel itemOrderingDateTimeModel) {
    this.itemOrderingDateTimeModel = itemOrderingDateTimeModel;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<Option> getOption() {
    return Option;
  }

  public void setOption(List<Option> option) {
    Option = option;
  }

  public int getParentBmiRange() {
    return parentBmiRange;
  }

  public void setParentBmiRange(int parentBmiRange) {
    this.parentBmiRange = parentBmiRange;
  }

  public List<Photo> getPhoto() {
    return Photo;
  }

  public void setPhoto(List<Photo> photo) {
    Photo = photo;
  }

  public float getPrice() {
    return price;
  }

  public void setPrice(float price) {
    this.price = price;
  }

  public int getSectionId() {
    return sectionId;
  }

  public void setSectionId(int sectionId) {
    this.sectionId = sectionId;
  }

  public String getSlot_info() {
    return slot_info;
  }

  public void setSlot_info(String slot_info) {
    this.slot_info = slot_info;
    // Keeps special_instructions in step: local text "no ice, " with slot "slot 2" yields "no ice,
    // slot 2".
    special_instructions = spl_instruction_local + slot_info;
  }

  public String getSpecialinstructionLocal() {
    return spl_instruction_local;
  }

  public void setSpecialinstructionLocal(String spl_instruction_local) {
    this.spl_instruction_local = spl_instruction_local;
    // Same rebuild as setSlot_info, so the two setters can run in either order and the last call
    // leaves the full combination.
    special_instructions = this.spl_instruction_local + slot_info;
  }

  public int getSubsectionId() {
    return subsectionId;
  }

  public void setSubsectionId(int subsectionId) {
    this.subsectionId = subsectionId;
  }

  public List<Tag> getTag() {
    return Tag;
  }

  public void setTag(List<Tag> tag) {
    Tag = tag;
  }

  public CatalogUnavailableTiming getUnavailableTimeData() {
    return unavailableTimeData;
  }

  public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
    this.unavailableTimeData = unavailableTimeData;
  }

  public boolean isParentSubsection() {
    return isParentSubsection;
  }

  public void setHasParentSubsection(boolean hasParentSubsection) {
    isParentSubsection = hasParentSubsection;
  }

  public boolean isAvailable() {
    return available == 1;
  }
}
