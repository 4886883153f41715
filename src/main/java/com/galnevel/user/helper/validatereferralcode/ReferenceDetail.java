/*
 * Two name strings that Gson reads from the camel-case keys firstName and lastName, unlike the
 * snake_case keys in the sibling classes.
 */
package com.galnevel.user.helper.validatereferralcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferenceDetail {
    @SerializedName("firstName")
    @Expose
    public String firstName;

    @SerializedName("lastName")
    @Expose
    public String lastName;
}
