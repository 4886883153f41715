/*
 * Turns a JSON array into a list of tab models for Gson. Each element is routed by the integer id
 * inside its "Tab" object to a concrete model class. It is then parsed with a private Gson
 * instance rather than the calling context, so adapters registered on the caller's Gson are not
 * applied to the elements. Input that is not an array yields an empty list rather than an error.
 */
package com.galnevel.core.api;

import app.util.Logger;
import apptab.BaseAppTab;
import apptab.activity.ActivityAppTab;
import apptab.card.CardAppTab;
import apptab.homeimage.HomeImageAppTab;
import apptab.post.PostAppTab;
import app.album.AlbumList;
import app.catalog.model.LocationGroup;
import app.norvavex.model.NorvavexCategoryList;
import app.news.NewsList;
import app.promotion.PromotionList;
import app.video.VideoList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomAppTabListDeserializer implements JsonDeserializer<List<BaseAppTab>> {

    /**
     * Plain Gson with default settings, shared by every call; it has no custom adapters
     * registered.
     */
    private static Gson gson = new Gson();

    @Override
    public List<BaseAppTab> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        List<BaseAppTab> tabs = new ArrayList<>();
        if (json instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) json;
            for (int i = 0; i < jsonArray.size() ; i++) {
                // A null from createTab is still added, so the list size always equals the array
                // size and each position matches the logged index; callers must handle null
                // entries.
                BaseAppTab tab = createTab(jsonArray.get(i));
                tabs.add(tab);
                if (tab != null) {
                    // Only non-null tabs are logged; a parsed tab whose getTab() is null would
                    // throw a NullPointerException here.
                    Logger.logInfo("Deserializer", "deserialize: tabPosition : " + i + " tabName " + tab.getTab().tabName);
                }
            }
        }
        
        return tabs;
    }

    // Picks the model class from the id of the "Tab" object; elements without one give null.
    private BaseAppTab createTab(JsonElement baseElement) {

        // Gson's getAsJsonObject throws IllegalStateException when an array element is not a JSON
        // object, and that exception escapes deserialize.
        JsonObject jsonBasic = baseElement.getAsJsonObject();
        if (jsonBasic.has("Tab")) {
            // Requires "Tab" to be an object with a numeric "id"; a missing id makes get return
            // null, and getAsInt then throws.
            int id = jsonBasic.getAsJsonObject("Tab").get("id").getAsInt();
            // For example, an element whose Tab.id is 12 becomes a CardAppTab; ids not listed fall
            // back to BaseAppTab, so unknown tab types still parse with only the base fields.
            switch (id) {
                case 31:
                    return gson.fromJson(baseElement, ActivityAppTab.class);
                case 27:
                    return gson.fromJson(baseElement, AlbumList.class);
                case 12:
                    return gson.fromJson(baseElement, CardAppTab.class);
                case 8:
                    return gson.fromJson(baseElement, NewsList.class);
                case 7:
                    return gson.fromJson(baseElement, VideoList.class);
                case 16:
                    return gson.fromJson(baseElement, PromotionList.class);
                case 5:
                    return gson.fromJson(baseElement, PostAppTab.class);
                case 17:
                    return gson.fromJson(baseElement, NorvavexCategoryList.class);
                case 3:
                    return gson.fromJson(baseElement, LocationGroup.class);
                case 19:
                    return gson.fromJson(baseElement, HomeImageAppTab.class);
                default:
                    return gson.fromJson(baseElement, BaseAppTab.class);
            }

        } else {
            return null;
        }
    }
}
