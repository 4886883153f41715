/*
 * Top level of a parsed menu tree: a catalog entry, its items, its photos, and child L2Menu nodes
 * read from the JSON key "children", plus unavailable timing. Each list and the catalog start
 * initialized, so a payload missing those keys leaves empty values rather than null.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class L1Menu {

  @Expose
  private Catalog Catalog = new Catalog();
  @Expose
  private List<Item> Item = new ArrayList<>();
  @Expose
  private List<Photo> Photo = new ArrayList<>();

  @Expose
  @SerializedName("children")
  private List<L2Menu> L2Menus_ = new ArrayList<>();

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

  public List<L2Menu> getL2Menus() {
    return L2Menus_;
  }

  public void setL2Menus(List<L2Menu> l2Menus) {
    L2Menus_ = l2Menus;
  }

  public List<Photo> getPhoto() {
    return Photo;
  }

  public void setPhoto(List<Photo> Photo) {
    this.Photo = Photo;
  }

  public CatalogUnavailableTiming getUnavailableTimeData() {
    return unavailableTimeData;
  }

  public void setUnavailableTimeData(CatalogUnavailableTiming unavailableTimeData) {
    this.unavailableTimeData = unavailableTimeData;
  }
}
