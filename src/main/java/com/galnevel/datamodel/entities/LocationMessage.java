/*
 * Holds one message attached to a location and turns its numeric message type text into an order
 * type. Instances can be parceled or serialized. writeToParcel and the Parcel constructor share
 * one fixed field order, with is_confirmation_required placed between location_id and message.
 * That order differs from the declaration order, and both sides must keep it.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnevel.sections.catalog.CatalogFacade;

import java.io.Serializable;

public class LocationMessage implements Parcelable, Serializable
{
	private int id;

	private String location_id;

	private String message;

	private String message_type;

	private String modified;

	private String is_confirmation_required;

	public int getId()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }

    public String getLocation_id()
    {
        return location_id;
    }

    public void setLocation_id( String location_id )
    {
        this.location_id = location_id;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage( String message )
    {
        this.message = message;
    }

    public String getMessage_type()
    {
        return message_type;
    }

    /**
     * Parses message_type as an int: "1" gives PICKUP, "2" gives DINE_IN and "3" gives DELIVERY.
     * Any other number, such as "7", falls through the switch to DINE_IN. Text like "abc", or a
     * null type, makes Integer.parseInt throw NumberFormatException. That is caught and printed,
     * and the result is DINE_IN.
     */
    public CatalogFacade.OrderType getMessageOptionType(){
    	try
        {
            int messageOption = Integer.parseInt( message_type );
            switch ( messageOption )
            {
                case 1:
                    return CatalogFacade.OrderType.PICKUP;

                case 2:
                    return CatalogFacade.OrderType.DINE_IN;

                case 3:
                    return CatalogFacade.OrderType.DELIVERY;

                default:
                    break;
            }
        }
        catch ( NumberFormatException e )
        {
            e.printStackTrace();
        }
        return CatalogFacade.OrderType.DINE_IN;
        
    }

    public void setMessage_type( String message_type )
    {
        this.message_type = message_type;
    }

    public String getModified()
    {
        return modified;
    }

    public void setModified( String modified )
    {
        this.modified = modified;
    }

    public String getIsConfirmationRequired()
    {
        return is_confirmation_required;
    }

    public void setIsConfirmationRequired( String is_confirmation_required )
    {
        this.is_confirmation_required = is_confirmation_required;
    }

    @Override
    public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Fields go out in the exact order the Parcel constructor reads them. Adding a field means
		// inserting it at the same position in both places.
		dest.writeInt( id );
		dest.writeString( location_id );
		dest.writeString( is_confirmation_required );
		dest.writeString( message );
		dest.writeString( message_type );
		dest.writeString( modified );
	}

	public LocationMessage()
	{
		super();
	}

	public LocationMessage( Parcel in )
	{
		this.id = in.readInt();
		this.location_id = in.readString();
		this.is_confirmation_required = in.readString();
		this.message = in.readString();
		this.message_type = in.readString();
		this.modified = in.readString();
	}

	public static final Creator< LocationMessage > CREATOR = new Creator< LocationMessage >()
	{
		@Override
		public LocationMessage createFromParcel( Parcel source )
		{
			return new LocationMessage( source );
		}

		@Override
		public LocationMessage[] newArray( int size )
		{
			return new LocationMessage[ size ];
		}
	};
}
