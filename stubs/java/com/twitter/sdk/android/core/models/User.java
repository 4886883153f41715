// Stand-in for Twitter Kit's models.User: not served; the fields the app reads from a Twitter user.
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String profileImageUrl;
    public final String email;

    public User(long id, String name, String profileImageUrl, String email) {
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
    }
}
