/*
 * Node in a tree of navigation actions built from JSON by Gson and passed between Android
 * components as a Parcelable. Each node carries a type, width, auto-scroll flag and optional HTML,
 * text, image and command payloads, plus nested child actions. writeToParcel and the Parcel
 * constructor must handle fields in the same order; child actions are written last and rebuilt
 * recursively through CREATOR.
 */
package com.galnevel.sections.customnavigation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Action implements Parcelable {

    @Expose
    @SerializedName("child_actions")
    public List<Action> childActions = new ArrayList<>();
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("width")
    public String width;
    @Expose
    @SerializedName("auto_scroll")
    public Integer isAutoScroll;
    @Expose
    @SerializedName("html_content")
    public HtmlContent htmlContent;
    @Expose
    @SerializedName("text_content")
    public TextContent textContent;
    @Expose
    @SerializedName("image_content")
    public ImageContent imageContent;
    @Expose
    @SerializedName("command_data")
    public CommandData commandData;

    public Action() {
    }

    protected Action(Parcel in) {
        type = in.readString();
        width = in.readString();
        // readValue matches writeValue, which tags the value's type and allows a null Integer.
        isAutoScroll = (Integer) in.readValue(Integer.class.getClassLoader());
        htmlContent = in.readParcelable(HtmlContent.class.getClassLoader());
        textContent = in.readParcelable(TextContent.class.getClassLoader());
        imageContent = in.readParcelable(ImageContent.class.getClassLoader());
        commandData = in.readParcelable(CommandData.class.getClassLoader());
        // Builds each child with Action.CREATOR, mirroring writeTypedList, so nested children
        // decode recursively to any depth.
        childActions = in.createTypedArrayList(Action.CREATOR);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(width);
        parcel.writeValue(isAutoScroll);
        parcel.writeParcelable(htmlContent, i);
        parcel.writeParcelable(textContent, i);
        parcel.writeParcelable(imageContent, i);
        parcel.writeParcelable(commandData, i);
        parcel.writeTypedList(childActions);
    }
}
