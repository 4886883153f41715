/*
 * Holds one location's details (address, coordinates kept as strings, ordering flags, per-mode
 * distances and open states, and nested lists of catalog, message, tax, alert, loyalty and
 * reservation records) and moves them between Android components as a Parcel. Distance to the
 * device is worked out on demand from the last fix held by LocationManager2. It is either cached
 * in a field or returned directly. writeToParcel writes the base class's data first and then every
 * field here in one fixed order. The Parcel constructor reads them back in exactly that order, so
 * the two must always be changed together.
 */
package com.galnevel.datamodel.entities;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import app.location.LocationManager2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The base class writes and reads its own parcel data ahead of this class's fields, and ITypeData
 * is met by getType.
 */
public class LocationDataModel extends BaseClassTabData implements ITypeData
{
	private String name;

	private String branch;

	private String address1;

	private String address2;

	private String city;

	private String state;

	private String country_id;

	private String zipcode;

	private String phone;

	private String email;

	private String latitude;

	private String longitude;

	private String tags;
	private String locationImage;

	/**
	 * Kept as a String that starts as null. writeString accepts null and readString returns it as
	 * null, so an unset radius stays null after a parcel round trip.
	 */
	private String threshouldRadius = null;

	private String currency;

	private boolean isOrderLaterAvailable;

	private boolean isTempNotAcceptingOrders;

	private boolean isSubscriptionAvailable;

	private boolean isNonOutletLocation;

	private String reasonForNotAcceptingOrders;

	private int sortOrder;
	private CountryDataModel countryDataModel;
	private CurrencyDataModel currencyDataModel;

	private LocationPropertyDataModel locationPropertyDataModel;

	/**
	 * The lists start empty, so getters return a usable list before any setter runs. If a setter
	 * stores null, writeTypedList writes a null marker and createTypedArrayList returns null, so
	 * the empty default is not restored after unparceling.
	 */
	private ArrayList< LocationTaxDataModel > locationCategories = new ArrayList< LocationTaxDataModel >();

	private ArrayList< LocationMessage > locationMessages = new ArrayList< LocationMessage >();

	private ArrayList< CatalogDataModel > storeDataModels = new ArrayList< CatalogDataModel >();

	private ArrayList< CatalogDataModel > catalogDataModels = new ArrayList< CatalogDataModel >();

	private ArrayList< ProximityalertDataModel > proxyalertdatas = new ArrayList< ProximityalertDataModel >();

	private ArrayList< LoyalityDataModel > loyalitydatas = new ArrayList< LoyalityDataModel >();

	private ArrayList< ReservationDataModel > reservationDatas = new ArrayList< ReservationDataModel >();

	/**
	 * In meters. Only setDistanceFromCurLoc fills it, and it travels through the parcel. It stays
	 * 0 until that call, or when no device fix was known at the time.
	 */
	private double mDistanceFromCurLoc;

	@SerializedName ( "pre_order_enabled" )
	@Expose
	private boolean isPreOrderEnabled;

	/**
	 * Returns the same field as getIsPreOrderEnabled.
	 */
	public boolean isPreOrderEnabled() {
		return isPreOrderEnabled;
	}

	private String apptab_id;

	private String isEnable;

	private boolean vipLocation;

	/**
	 * The three per-mode distances are only stored from their setters. Nothing here computes them,
	 * and they are independent of mDistanceFromCurLoc.
	 */
	private double actual_distance_pickup;

	private double actual_distance_delivery;

	private double actual_distance_dinenin;

	/**
	 * These open flags are likewise plain stored values; no method in this class derives them from
	 * hours or the clock.
	 */
	private boolean store_open_pickup;

	private boolean store_open_delivery;

	private boolean store_open_dinein;

	private String current_datetime;

	/**
	 * Set separately from current_datetime, so nothing in this class keeps the string and the
	 * stamp in agreement.
	 */
	private long current_datetime_stamp;

	private boolean isOpen;

	/**
	 * Copies only the latitude and longitude of the given location into a fresh Location with an
	 * empty provider name. It then caches the distance from the device's last fix to that point.
	 * The point measured is the argument, not this location's stored coordinates. A null argument
	 * throws NullPointerException. Example: with a fix 1500 m from the argument, the cached value
	 * becomes about 1500.0.
	 */
	public void setDistanceFromCurLoc( Location location2 )
	{
		Location location1 = new Location( "" );
		location1.setLatitude( location2.getLatitude() );
		location1.setLongitude( location2.getLongitude() );
		mDistanceFromCurLoc = distanceFromCurrentLatLongs( location1 );
	}

	/**
	 * Returns the value cached by setDistanceFromCurLoc without recomputing it.
	 */
	public double getDistanceFromCurLocCalculatedViaDevice()
	{
		return mDistanceFromCurLoc;
	}

	/**
	 * Parses the stored coordinate strings on every call and returns the result without caching
	 * it. For example, "51.5" and "-0.12" become 51.5 and -0.12 before measuring. A null
	 * coordinate throws NullPointerException and non-numeric text throws NumberFormatException, so
	 * callers need both strings set to numbers.
	 */
	public double calculateDistanceFromCurLoc()
	{
		double distanceLat = Double.parseDouble( getLatitude() );
		double distanceLong = Double.parseDouble( getLongitude() );

		Location location2 = new Location( "" );
		location2.setLatitude( distanceLat );
		location2.setLongitude( distanceLong );

		return distanceFromCurrentLatLongs( location2 );
	}

	// Distance in meters from the device's current location, or 0 when it is unknown
	private double distanceFromCurrentLatLongs( Location location2 )
	{
		Location location1 = LocationManager2.getInstance().getLastLocation();
		// Location.distanceTo returns a float, which is widened to double here.
		return location1 != null ? location1.distanceTo( location2 ) : 0;
	}

	public double getActualDistancePickup()
	{
		return actual_distance_pickup;
	}

	public void setActualDistancePickup( double actual_distance_pickup )
	{
		this.actual_distance_pickup = actual_distance_pickup;
	}

	public double getActualDistanceDineIn()
	{
		return actual_distance_dinenin;
	}

	public void setActualDistanceDinein( double actual_distance_dinenin )
	{
		this.actual_distance_dinenin = actual_distance_dinenin;
	}

	public double getActualDistanceDelivery()
	{
		return actual_distance_delivery;
	}

	public void setActualDistanceDelivery( double actual_distance_delivery )
	{
		this.actual_distance_delivery = actual_distance_delivery;
	}

	public boolean isStoreOpenforPickupAtServerTime()
	{
		return store_open_pickup;
	}

	public boolean isStoreOpenforDeliveryAtServerTime()
	{
		return store_open_delivery;
	}

	public boolean isStoreOpenforDineINAtServerTime()
	{
		return store_open_dinein;
	}

	public void setPicUpStoreOpenAtServerTime( boolean store_open_pickup )
	{
		this.store_open_pickup = store_open_pickup;
	}

	public void setDeliveryStoreOpenAtServerTime( boolean store_open_delivery )
	{
		this.store_open_delivery = store_open_delivery;
	}

	public void setDineINStoreOpenAtServerTime( boolean store_open_dinein )
	{
		this.store_open_dinein = store_open_dinein;
	}

	public String getCurrentDateTime()
	{
		return current_datetime;
	}

	public void setCurrentDateTime( String current_datetime )
	{
		this.current_datetime = current_datetime;
	}

	public long getCurrentDateTimeStamp()
	{
		return current_datetime_stamp;
	}

	public void setCurrentDateTimeStamp( long current_datetime_stamp )
	{
		this.current_datetime_stamp = current_datetime_stamp;
	}

	public LocationDataModel()
	{
		super();
	}

	public LocationDataModel( int tabId, int apptabId, String Name, String image )
	{
		super( tabId, apptabId, Name, image );
	}

	public String getThreshouldRadius()
	{
		return threshouldRadius;
	}

	public void setThreshouldRadius( String threshouldRadius )
	{
		this.threshouldRadius = threshouldRadius;
	}

	public boolean isVipLocation()
	{
		return vipLocation;
	}

	public void setVipLocation( boolean vipLocation )
	{
		this.vipLocation = vipLocation;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getBranch()
	{
		return branch;
	}

	public void setBranch( String branch )
	{
		this.branch = branch;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1( String address1 )
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2( String address2 )
	{
		this.address2 = address2;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity( String city )
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState( String state )
	{
		this.state = state;
	}

	public String getCountry_id()
	{
		return country_id;
	}

	public void setCountry_id( String country_id )
	{
		this.country_id = country_id;
	}

	public String getZipcode()
	{
		return zipcode;
	}

	public void setZipcode( String zipcode )
	{
		this.zipcode = zipcode;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone( String phone )
	{
		this.phone = phone;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude( String latitude )
	{
		this.latitude = latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude( String longitude )
	{
		this.longitude = longitude;
	}

	public String getTags()
	{
		return tags;
	}

	public void setTags( String tags )
	{
		this.tags = tags;
	}

	public String getLocationImage()
	{
		return locationImage;
	}

	public void setLocationImage( String locationImage )
	{
		this.locationImage = locationImage;
	}

	public ArrayList< LoyalityDataModel > getLoyalitydatas()
	{
		return loyalitydatas;
	}

	public void setLoyalitydatas( ArrayList< LoyalityDataModel > loyalitydatas )
	{
		this.loyalitydatas = loyalitydatas;
	}

	public ArrayList< LocationTaxDataModel > getLocationCategories()
	{
		return locationCategories;
	}

	public void setLocationCategories( ArrayList< LocationTaxDataModel > locationCategories )
	{
		this.locationCategories = locationCategories;
	}

	public String getIsEnable()
	{
		return isEnable;
	}

	public void setIsEnable( String isEnable )
	{
		this.isEnable = isEnable;
	}

	public int getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder( int sortOrder )
	{
		this.sortOrder = sortOrder;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency( String currency )
	{
		this.currency = currency;
	}

	public String getApptab_id()
	{
		return apptab_id;
	}

	public void setApptab_id( String apptab_id )
	{
		this.apptab_id = apptab_id;
	}

	public ArrayList< CatalogDataModel > getCatalogDataModels()
	{
		return catalogDataModels;
	}

	public void setCatalogDataModels( ArrayList< CatalogDataModel > catalogDataModels )
	{
		this.catalogDataModels = catalogDataModels;
	}

	public CountryDataModel getCountryDataModel()
	{
		return countryDataModel;
	}

	public void setCountryDataModel( CountryDataModel countryDataModel )
	{
		this.countryDataModel = countryDataModel;
	}

	public CurrencyDataModel getCurrencyDataModel()
	{
		return currencyDataModel;
	}

	public void setCurrencyDataModel( CurrencyDataModel currencyDataModel )
	{
		this.currencyDataModel = currencyDataModel;
	}

	public LocationPropertyDataModel getLocationPropertyDataModel()
	{
		return locationPropertyDataModel;
	}

	public void setLocationPropertyDataModel( LocationPropertyDataModel locationPropertyDataModel )
	{
		this.locationPropertyDataModel = locationPropertyDataModel;
	}

	public ArrayList< LocationMessage > getLocationMessages()
	{
		return locationMessages;
	}

	public void setLocationMessages( ArrayList< LocationMessage > locationMessages )
	{
		this.locationMessages = locationMessages;
	}

	public String getReasonForNotAcceptingOrders()
	{
		return reasonForNotAcceptingOrders;
	}

	public void setReasonForNotAcceptingOrders( String reasonForNotAcceptingOrders )
	{
		this.reasonForNotAcceptingOrders = reasonForNotAcceptingOrders;
	}

	public boolean isOrderLaterAvailable()
	{
		return isOrderLaterAvailable;
	}

	public void setOrderLaterAvailable( boolean isOrderLaterAvailable )
	{
		this.isOrderLaterAvailable = isOrderLaterAvailable;
	}

	public boolean isTempNotAcceptingOrders()
	{
		return isTempNotAcceptingOrders;
	}

	public void setTempNotAcceptingOrders( boolean isTempNotAcceptingOrders )
	{
		this.isTempNotAcceptingOrders = isTempNotAcceptingOrders;
	}

	public boolean isSubscriptionAvailable()
	{
		return isSubscriptionAvailable;
	}

	public void setIsSubscriptionAvailable( boolean isSubscriptionAvailable )
	{
		this.isSubscriptionAvailable = isSubscriptionAvailable;
	}

	public boolean isNonOutletLocation()
	{
		return isNonOutletLocation;
	}

	public void setNonOutletLocation( boolean isNonOutletLocation )
	{
		this.isNonOutletLocation = isNonOutletLocation;
	}

	public ArrayList< ProximityalertDataModel > getProxyalertdatas()
	{
		return proxyalertdatas;
	}

	public void setProxyalertdatas( ArrayList< ProximityalertDataModel > proxyalertdatas )
	{
		this.proxyalertdatas = proxyalertdatas;
	}

	/**
	 * Linear scan of catalogDataModels with a case-insensitive id match, stopping at the first
	 * hit. It returns false for an empty list or a null argument, since equalsIgnoreCase(null) is
	 * false. An element whose apptab id is null throws NullPointerException.
	 */
	public boolean isThisApptabExist( String slectedApptab_ID )
	{
		for ( CatalogDataModel catalogDataModel : catalogDataModels )
		{
			if ( catalogDataModel.getApptab_id().equalsIgnoreCase( slectedApptab_ID ) )
			{
				return true;
			}
		}
		return false;
	}

	public ArrayList< ReservationDataModel > getReservationDatas()
	{
		return reservationDatas;
	}

	public void setReservationDatas( ArrayList< ReservationDataModel > reservationDatas )
	{
		this.reservationDatas = reservationDatas;
	}

	@Override
	public int describeContents()
	{
		// Zero means none of the written values are file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Base data must come first because the Parcel constructor calls super(in) before reading
		// anything else.
		super.writeToParcel( dest, flags );
		dest.writeString( this.name );
		dest.writeString( this.branch );
		dest.writeString( this.address1 );
		dest.writeString( this.address2 );
		dest.writeString( this.city );
		dest.writeString( this.state );
		dest.writeString( this.country_id );
		dest.writeString( this.zipcode );
		dest.writeString( this.phone );
		dest.writeString( this.email );
		dest.writeString( this.latitude );
		dest.writeString( this.longitude );
		dest.writeString( this.tags );
		dest.writeString( this.locationImage );
		dest.writeString(this.threshouldRadius);
		dest.writeString( this.currency );
		dest.writeString( this.apptab_id );
		dest.writeString( this.isEnable );
		dest.writeString( this.reasonForNotAcceptingOrders );
		// Each boolean is written as byte 1 or 0 and read back as true for any non-zero byte.
		dest.writeByte( this.isOrderLaterAvailable ? (byte) 1 : (byte) 0 );
		dest.writeByte( this.isTempNotAcceptingOrders ? (byte) 1 : (byte) 0 );
		dest.writeByte( this.isSubscriptionAvailable ? (byte) 1 : (byte) 0 );
		dest.writeInt( this.sortOrder );
		dest.writeByte( this.isNonOutletLocation ? (byte) 1 : (byte) 0 );
		// writeParcelable stores the class name with the object and also accepts null, which
		// readParcelable then returns as null.
		dest.writeParcelable( this.countryDataModel, flags );
		dest.writeParcelable( this.currencyDataModel, flags );
		dest.writeParcelable( this.locationPropertyDataModel, flags );
		// Each list is written as a count followed by its items. Its position in this sequence
		// must match the createTypedArrayList call for the same list.
		dest.writeTypedList( this.locationCategories );
		dest.writeTypedList( this.locationMessages );
		dest.writeTypedList( this.storeDataModels );
		dest.writeTypedList( this.catalogDataModels );
		dest.writeTypedList( this.proxyalertdatas );
		dest.writeTypedList( this.loyalitydatas );
		dest.writeTypedList( this.reservationDatas );
		// The cached device distance is written here, so an unparceled copy keeps the old value
		// instead of recomputing it.
		dest.writeDouble( this.mDistanceFromCurLoc );
		dest.writeByte( this.isPreOrderEnabled ? (byte) 1 : (byte) 0 );
		dest.writeByte( this.isOpen ? (byte) 1 : (byte) 0 );
		dest.writeByte( this.vipLocation ? (byte) 1 : (byte) 0 );
		dest.writeDouble( this.actual_distance_pickup );
		dest.writeDouble( this.actual_distance_delivery );
		dest.writeDouble( this.actual_distance_dinenin );
		dest.writeByte( this.store_open_pickup ? (byte) 1 : (byte) 0 );
		dest.writeByte( this.store_open_delivery ? (byte) 1 : (byte) 0 );
		dest.writeByte( this.store_open_dinein ? (byte) 1 : (byte) 0 );
		dest.writeString( this.current_datetime );
		dest.writeLong( this.current_datetime_stamp );
	}

	/**
	 * Mirrors writeToParcel step for step. Reading in any other order would assign bytes to the
	 * wrong fields without any error, so the two methods must stay aligned.
	 */
	protected LocationDataModel( Parcel in )
	{
		super( in );
		this.name = in.readString();
		this.branch = in.readString();
		this.address1 = in.readString();
		this.address2 = in.readString();
		this.city = in.readString();
		this.state = in.readString();
		this.country_id = in.readString();
		this.zipcode = in.readString();
		this.phone = in.readString();
		this.email = in.readString();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.tags = in.readString();
		this.locationImage = in.readString();
		this.threshouldRadius=in.readString();
		this.currency = in.readString();
		this.apptab_id = in.readString();
		this.isEnable = in.readString();
		this.reasonForNotAcceptingOrders = in.readString();
		this.isOrderLaterAvailable = in.readByte() != 0;
		this.isTempNotAcceptingOrders = in.readByte() != 0;
		this.isSubscriptionAvailable = in.readByte() != 0;
		this.sortOrder = in.readInt();
		this.isNonOutletLocation = in.readByte() != 0;
		// Each nested model's own class loader is passed so readParcelable can find the class
		// named in the parcel.
		this.countryDataModel = in.readParcelable( CountryDataModel.class.getClassLoader() );
		this.currencyDataModel = in.readParcelable( CurrencyDataModel.class.getClassLoader() );
		this.locationPropertyDataModel = in.readParcelable( LocationPropertyDataModel.class.getClassLoader() );
		// createTypedArrayList builds new lists with each type's CREATOR, replacing the empty
		// defaults from the field initializers.
		this.locationCategories = in.createTypedArrayList( LocationTaxDataModel.CREATOR );
		this.locationMessages = in.createTypedArrayList( LocationMessage.CREATOR );
		this.storeDataModels = in.createTypedArrayList( CatalogDataModel.CREATOR );
		this.catalogDataModels = in.createTypedArrayList( CatalogDataModel.CREATOR );
		this.proxyalertdatas = in.createTypedArrayList( ProximityalertDataModel.CREATOR );
		this.loyalitydatas = in.createTypedArrayList( LoyalityDataModel.CREATOR );
		this.reservationDatas = in.createTypedArrayList( ReservationDataModel.CREATOR );
		this.mDistanceFromCurLoc = in.readDouble();
		this.isPreOrderEnabled = in.readByte() != 0;
		this.isOpen = in.readByte() != 0;
		this.vipLocation = in.readByte() != 0;
		this.actual_distance_pickup = in.readDouble();
		this.actual_distance_delivery = in.readDouble();
		this.actual_distance_dinenin = in.readDouble();
		this.store_open_pickup = in.readByte() != 0;
		this.store_open_delivery = in.readByte() != 0;
		this.store_open_dinein = in.readByte() != 0;
		this.current_datetime = in.readString();
		this.current_datetime_stamp = in.readLong();
	}

	/**
	 * Android uses this to rebuild instances from a Parcel through the protected constructor, and
	 * to allocate typed arrays.
	 */
	public static final Parcelable.Creator< LocationDataModel > CREATOR = new Parcelable.Creator< LocationDataModel >()
	{
		@Override
		public LocationDataModel createFromParcel( Parcel source )
		{
			return new LocationDataModel( source );
		}

		@Override
		public LocationDataModel[] newArray( int size )
		{
			return new LocationDataModel[ size ];
		}
	};

	public boolean getIsPreOrderEnabled()
	{
		return isPreOrderEnabled;
	}

	/**
	 * This setter and setPreOrderEnabled write the same field.
	 */
	public void setIsPreOrderEnabled( boolean isPreOrderEnabled )
	{
		this.isPreOrderEnabled = isPreOrderEnabled;
	}

	public void setPreOrderEnabled( boolean isPreOrderEnabled )
	{
		this.isPreOrderEnabled = isPreOrderEnabled;
	}

	/**
	 * Every instance reports type code 0.
	 */
	@Override
	public int getType()
	{
		return 0;
	}
}
