package com.galnevel.datamodel.entities;

import android.os.Parcelable;

/**
 * An item the photo screens can show, passed between them as a Parcelable. getSection() names the
 * section it came from (26 is a team member).
 */
public interface IPhotoData extends ITypeData, Parcelable {

	int getSection();
}
