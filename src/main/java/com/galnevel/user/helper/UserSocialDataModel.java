/*
 * Holds the profile fields taken from a social login, together with the login method that produced
 * them. Every setter returns the same instance, so a profile can be filled in one chained
 * expression. No value is checked or copied.
 */
package com.galnevel.user.helper;

public class UserSocialDataModel {

    private String socialId;
    private String name;
    private String email;
    private String birthday;
    private String photo;
    private UserController.LoginMethod loginMethod;


    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public UserController.LoginMethod getLoginMethod() {
        return loginMethod;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSocialId() {
        return socialId;
    }

    public UserSocialDataModel setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public UserSocialDataModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public UserSocialDataModel setLoginMethod(UserController.LoginMethod loginMethod) {
        this.loginMethod = loginMethod;
        return this;
    }

    public UserSocialDataModel setName(String name) {
        this.name = name;
        return this;
    }

    public UserSocialDataModel setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public UserSocialDataModel setSocialId(String socialId) {
        this.socialId = socialId;
        return this;
    }

}
