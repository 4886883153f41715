/*
 * Carries one app record's ids, status, version, timestamps and three endpoint strings as a plain
 * bean that supports Java serialization only, with no Parcel form.
 */
package com.galnevel.datamodel.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class MobappDataModel implements Serializable{
	
	private int id;
	private int user_id;
	private int category_id;
	private String version;
	/**
	 * This model keeps sortOrder as a String, unlike the int sortOrder of the other models in this
	 * package.
	 */
	private String created, modified, sortOrder;
	private int status_id;
	private String gcm_arn, ios_arn, topic_arn;
	private boolean isDelinquent;
	public MobappDataModel(){
		
	}
	public int getCategory_id() {
		return category_id;
	}
	public String getCreated() {
		return created;
	}
	public String getGcm_arn() {
		return gcm_arn;
	}
	public int getId() {
		return id;
	}
	public String getIos_arn() {
		return ios_arn;
	}
	public String getModified() {
		return modified;
	}
	public String getSortOrder() {
		return sortOrder;
	}
	public int getStatus_id() {
		return status_id;
	}
	public String getTopic_arn() {
		return topic_arn;
	}
	public int getUser_id() {
		return user_id;
	}
	public String getVersion() {
		return version;
	}
	
	/**
	 * The accessors follow boolean bean naming (isDelinquent and setDelinquent), so bean-based
	 * tools see the property as delinquent.
	 */
	public boolean isDelinquent() {
		return isDelinquent;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public void setDelinquent(boolean isDelinquent) {
		this.isDelinquent = isDelinquent;
	}
	public void setGcm_arn(String gcm_arn) {
		this.gcm_arn = gcm_arn;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIos_arn(String ios_arn) {
		this.ios_arn = ios_arn;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setStatus_id(int status_id) {
		this.status_id = status_id;
	}
	public void setTopic_arn(String topic_arn) {
		this.topic_arn = topic_arn;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	

}
