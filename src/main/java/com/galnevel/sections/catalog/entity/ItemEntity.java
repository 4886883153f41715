/*
 * Plain holder for an item record with attributes, catalogs, fan ratings, an order entry and
 * ratings, inheriting from BaseDataModel. Unlike Item, it keeps the price as a String and uses no
 * Gson annotations, so any mapping goes by the field names as spelled. Each list field starts null
 * until its setter runs.
 */
package com.galnevel.sections.catalog.entity;

import com.galnevel.datamodel.entities.BaseDataModel;

import java.util.ArrayList;

public class ItemEntity extends BaseDataModel {

  private ArrayList<AttributeListEntity> attributes;

  /**
   * The capitalized name is the key that any name-based mapper uses.
   */
  private ArrayList<CatalogEntity> Catalog;

  private ArrayList<String> fanrating;

  private String id;

  private String image;

  private String name;

  private OrdersItemEntity OrdersItem;

  /**
   * Held as text, so it needs parsing before any arithmetic.
   */
  private String price;

  private ArrayList<ItemRating> Rating;

  public ItemEntity() {
  }

  public ArrayList<AttributeListEntity> getAttributes() {
    return attributes;
  }

  public void setAttributes(ArrayList<AttributeListEntity> attributes) {
    this.attributes = attributes;
  }

  public ArrayList<CatalogEntity> getCatalog() {
    return Catalog;
  }

  public void setCatalog(ArrayList<CatalogEntity> catalog) {
    Catalog = catalog;
  }

  public ArrayList<String> getFanrating() {
    return fanrating;
  }

  public void setFanrating(ArrayList<String> fanrating) {
    this.fanrating = fanrating;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public OrdersItemEntity getOrdersItem() {
    return OrdersItem;
  }

  public void setOrdersItem(OrdersItemEntity ordersItem) {
    OrdersItem = ordersItem;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public ArrayList<ItemRating> getRating() {
    return Rating;
  }

  public void setRating(ArrayList<ItemRating> rating) {
    Rating = rating;
  }

}
