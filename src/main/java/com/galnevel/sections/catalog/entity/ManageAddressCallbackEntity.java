/*
 * Bundles a list of locations with the current delivery address so that both can be handed between
 * Android components in one Parcel. The list goes as a typed list and the address as a nested
 * Parcelable, and both are read back in the same order.
 */
package com.galnevel.sections.catalog.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.LocationDataModel;

import java.util.List;

public class ManageAddressCallbackEntity implements Parcelable {

  private List<LocationDataModel> location;
  private CurrentDeliveryAddressData addressData;

  public ManageAddressCallbackEntity() {
  }

  public CurrentDeliveryAddressData getAddressData() {
    return addressData;
  }

  public List<LocationDataModel> getLocation() {
    return location;
  }

  public void setAddressData(CurrentDeliveryAddressData addressData) {
    this.addressData = addressData;
  }

  public void setLocation(List<LocationDataModel> location) {
    this.location = location;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeTypedList records a null list as -1, which createTypedArrayList reads back as null.
    dest.writeTypedList(location);
    dest.writeParcelable(addressData, flags);
  }

  protected ManageAddressCallbackEntity(Parcel in) {
    location = in.createTypedArrayList(LocationDataModel.CREATOR);
    // The class loader lets the Parcel find the creator for CurrentDeliveryAddressData when
    // unmarshalling.
    addressData = in.readParcelable(CurrentDeliveryAddressData.class.getClassLoader());
  }

  public static final Creator<ManageAddressCallbackEntity>  CREATOR = new Creator<ManageAddressCallbackEntity>() {
    @Override
    public ManageAddressCallbackEntity createFromParcel(Parcel in) {
      return new ManageAddressCallbackEntity(in);
    }

    @Override
    public ManageAddressCallbackEntity[] newArray(int size) {
      return new ManageAddressCallbackEntity[size];
    }
  };
}
