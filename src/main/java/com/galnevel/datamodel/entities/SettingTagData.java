package com.galnevel.datamodel.entities;

/**
 * 
 * Holds Setting Properties 
 *
 */
public class SettingTagData extends BaseClassTabData {
  /**
   * Every flag here defaults to false. Code that reads an instance never given server settings
   * sees community off, no moderation required and no ads.
   */
  private boolean communityActive;
  private boolean commentsModerationRequired;
  private boolean photosModerationRequired;
  private boolean postsModerationRequired;
  private boolean displayAds;
  /**
   * Kept as the string it was set with. Nothing in this class checks or uses it.
   */
  private String inmobiId;


  
/**
 * All four arguments go straight to the base class. The flags below start false and inmobiId
 * starts null until the setters are called.
 */
public SettingTagData(int id, int sortOrder, String name, String icon) {
	super(id, sortOrder, name, icon);
}
/**
 * @return the inmobiId
 */
public String getInmobiId() {
	return inmobiId;
}
/**
 * @return the commentsModerationRequired
 */
public boolean isCommentsModerationRequired() {
	return commentsModerationRequired;
}


/**
 * @return the communityActive
 */
public boolean isCommunityActive() {
	return communityActive;
}
/**
 * @return the displayAds
 */
public boolean isDisplayAds() {
	return displayAds;
}
/**
 * @return the photosModerationRequired
 */
public boolean isPhotosModerationRequired() {
	return photosModerationRequired;
}



/**
 * @return the postsModerationRequired
 */
public boolean isPostsModerationRequired() {
	return postsModerationRequired;
}

/**
 * @param commentsModerationRequired the commentsModerationRequired to set
 */
public void setCommentsModerationRequired(boolean commentsModerationRequired) {
	this.commentsModerationRequired = commentsModerationRequired;
}


/**
 * @param communityActive the communityActive to set
 */
public void setCommunityActive(boolean communityActive) {
	this.communityActive = communityActive;
}

/**
 * @param displayAds the displayAds to set
 */
public void setDisplayAds(boolean displayAds) {
	this.displayAds = displayAds;
}


/**
 * @param inmobiId the inmobiId to set
 */
public void setInmobiId(String inmobiId) {
	this.inmobiId = inmobiId;
}
/**
 * @param photosModerationRequired the photosModerationRequired to set
 */
public void setPhotosModerationRequired(boolean photosModerationRequired) {
	this.photosModerationRequired = photosModerationRequired;
}

/**
 * @param postsModerationRequired the postsModerationRequired to set
 */
public void setPostsModerationRequired(boolean postsModerationRequired) {
	this.postsModerationRequired = postsModerationRequired;
}
@Override
public int describeContents() {
	// Returns 0 because the settings hold no file descriptors.
	return 0;
}
}
