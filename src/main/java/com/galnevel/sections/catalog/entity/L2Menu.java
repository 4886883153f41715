/*
 * Second level of the menu tree under L1Menu, holding a catalog entry, its items, its photos and
 * unavailable timing from the JSON payload, with the lists pre-initialized to empty.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class L2Menu {


  @Expose
  private List<Photo> Photo = new ArrayList<>();
  @Expose
  private Catalog Catalog = new Catalog();
  @Expose
  private List<Item> Item = new ArrayList<>();
  private boolean hidden = false;
  /**
   * Bound to the capitalized "UnavailableTiming" key, matching L1Menu and Item.
   */
  @Expose
  @SerializedName("UnavailableTiming")
  private CatalogUnavailableTiming unavailableTimeData;

  public Catalog getCatalog() {
    return Catalog;
  }

  public void setCatalog(Catalog Catalog) {
    this.Catalog = Catalog;
  }


  public List<Item> getItem() {
    return Item;
  }

  public void setItem(List<Item> Item) {
    this.Item = Item;
  }

  public List<Photo> getPhoto() {
    return Photo;
  }

  public void setPhoto(List<Photo> Photo) {
    this.Photo = Photo;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public CatalogUnavailableTiming getUnavailableTimeData() {
    return unavailableTimeData;
  }

  public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
    this.unavailableTimeData = unavailableTimeData;
  }
}
