/*
 * Holds one loyalty punch-card record as plain fields and lets it be passed between Android
 * components as a Parcelable or through Java serialization. Values come in through the setters.
 * writeToParcel flattens a fixed set of fields into a Parcel, and the Parcel constructor reads
 * them back in exactly the same sequence. CREATOR is the entry point the framework calls to
 * rebuild instances and arrays, and the nested location model travels as its own Parcelable inside
 * the same Parcel.
 */
package com.galnevel.datamodel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LoyalityDataModel implements Parcelable,Serializable{
	private int id;
	private String apptab_id;
	private String name_of_card;
	private String promotional_text;
	private String secret_code;
	private String secret_code_redemption;
	private String gift_message;
	private String valid_from;
	private String valid_thru;
	private String created;
	private String modified;
	private int no_of_punches;
	private int sortOrder;
	private boolean multi_use;
	private int record_punches;
	private LoyalitiesLocationDataModel locloyalitysmodel;
	
	/**
	 * Leaves every int at 0, multi_use false and every reference null until the setters run.
	 */
	public LoyalityDataModel(){
		
	}
	
	
	public String getApptab_id() {
		return apptab_id;
	}
	public String getCreated() {
		return created;
	}
	
	public String getGift_message() {
		return gift_message;
	}
	public int getId() {
		return id;
	}
	public LoyalitiesLocationDataModel getLocloyalitysmodel() {
		return locloyalitysmodel;
	}
	
	public String getModified() {
		return modified;
	}
	public String getName_of_card() {
		return name_of_card;
	}
	public int getNo_of_punches() {
		return no_of_punches;
	}
	public String getPromotional_text() {
		return promotional_text;
	}

	public int getRecord_punches() {
		return record_punches;
	}
	
	public String getSecret_code() {
		return secret_code;
	}

	public String getSecret_code_redemption() {
		return secret_code_redemption;
	}

	
	
	public int getSortOrder() {
		return sortOrder;
	}
	public String getValid_from() {
		return valid_from;
	}

	public String getValid_thru() {
		return valid_thru;
	}

	
	public boolean isMulti_use() {
		return multi_use;
	}
	
	public void setApptab_id(String apptab_id) {
		this.apptab_id = apptab_id;
	}
	
	public void setCreated(String created) {
		this.created = created;
	}
	
	
	public void setGift_message(String gift_message) {
		this.gift_message = gift_message;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLocloyalitysmodel(
			LoyalitiesLocationDataModel locloyalitysmodel) {
		this.locloyalitysmodel = locloyalitysmodel;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setMulti_use(boolean multi_use) {
		this.multi_use = multi_use;
	}
	public void setName_of_card(String name_of_card) {
		this.name_of_card = name_of_card;
	}
	public void setNo_of_punches(int no_of_punches) {
		this.no_of_punches = no_of_punches;
	}
	
	public void setPromotional_text(String promotional_text) {
		this.promotional_text = promotional_text;
	}
	public void setRecord_punches(int record_punches) {
		this.record_punches = record_punches;
	}
	public void setSecret_code(String secret_code) {
		this.secret_code = secret_code;
	}
	public void setSecret_code_redemption(String secret_code_redemption) {
		this.secret_code_redemption = secret_code_redemption;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setValid_from(String valid_from) {
		this.valid_from = valid_from;
	}

	public void setValid_thru(String valid_thru) {
		this.valid_thru = valid_thru;
	}

	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and type of every write here define the Parcel layout, and the Parcel
		// constructor must read the same types in the same order. If the two differ, each later
		// field is read from the wrong position.
		dest.writeInt(id);
		dest.writeString(name_of_card);
		dest.writeString(promotional_text);
		dest.writeString(secret_code);
		dest.writeString(secret_code_redemption);
		dest.writeString(gift_message);
		dest.writeString(valid_from);
		dest.writeString(valid_thru);
		dest.writeString(created);
		dest.writeString(modified);
		dest.writeInt(no_of_punches);
		dest.writeInt(sortOrder);
		// Writes multi_use as a byte, 1 for true and 0 for false. The reader treats only 1 as
		// true.
		dest.writeByte((byte) (multi_use ? 1 : 0));
		// writeParcelable records the nested object's class name before its data, or a null marker
		// when locloyalitysmodel is null, so a missing location comes back as null.
		dest.writeParcelable(locloyalitysmodel, flags);
		
	}
	
	public LoyalityDataModel(Parcel in) {
		id=in.readInt();
		name_of_card=in.readString();
		promotional_text=in.readString();
		secret_code=in.readString();
		secret_code_redemption=in.readString();
		gift_message=in.readString();
		valid_from=in.readString();
		valid_thru=in.readString();
		created=in.readString();
		modified=in.readString();
		no_of_punches=in.readInt();
		sortOrder=in.readInt();
		// Decodes the byte written for multi_use, so 1 becomes true and 0 becomes false.
		multi_use=in.readByte()==1;
		// The class loader of LoyalitiesLocationDataModel is passed so that the class name
		// recorded by writeParcelable can be resolved to that class's CREATOR.
		locloyalitysmodel=in.readParcelable(LoyalitiesLocationDataModel.class.getClassLoader());
		
	}
	
	/**
	 * The Parcelable contract requires this static field named CREATOR. The framework looks it up
	 * to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<LoyalityDataModel> CREATOR  = new Parcelable.Creator<LoyalityDataModel>() {

		@Override
		public LoyalityDataModel createFromParcel(Parcel source) {
			return new LoyalityDataModel(source);
		}

		@Override
		public LoyalityDataModel[] newArray(int size) {
			// Returns an array of nulls of the requested size, which the framework then fills.
			return new LoyalityDataModel[size];
		}
	};

}
