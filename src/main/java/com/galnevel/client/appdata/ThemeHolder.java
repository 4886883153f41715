/*
 * Builds the theme models once from the "all" and "morescreen" JSON strings kept in preferences
 * and hands them out through getters. Every model is fixed at construction, so a newer stored
 * theme is seen only by a new holder.
 */
package com.galnevel.client.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.deliveryexpress.theme.AccentThemeModel;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.deliveryexpress.theme.ButtonCustomStyle;
import com.galnevel.deliveryexpress.theme.CatalogThemEntity;
import com.galnevel.deliveryexpress.theme.LeftSliderThemeModel;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.deliveryexpress.theme.SectionThemeModel;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeHolder {
    private final TopBarThemeModel topBarTheme;
    private final SectionThemeModel sectionTheme;
    private final MoreScreenThemeModel moreScreenTheme;
    private final LeftSliderThemeModel leftSliderTheme;
    private final BottomBarThemeModel bottomBarTheme;
    private final ButtonCustomStyle buttonCustomStyle;
    private final AccentThemeModel accentTheme;
    private final CatalogThemEntity catalogTheme;

    public ThemeHolder(MyGalneVelApplication application){
        JSONObject theme=null;
        JSONObject morescreen=null;
        try {
            // Missing keys fall back to "{}", so the parser gets an empty object rather than null.
            SharedPreferences prefs = application.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            theme = new JSONObject(prefs.getString("all", "{}"));
            morescreen = new JSONObject(prefs.getString("morescreen", "{}"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JSONParsingData jsonParser = application.getJsonParser();
        bottomBarTheme = jsonParser.getBottomBarTheme(theme);
        leftSliderTheme = jsonParser.getLeftSliderTheme(theme);
        moreScreenTheme = jsonParser.getMoreScreenTheme(morescreen);
        sectionTheme = jsonParser.getSectionTheme(theme);
        topBarTheme = jsonParser.getTopBarTheme(theme);
        buttonCustomStyle = jsonParser.getButtonCustomTheme(theme);
        accentTheme = jsonParser.getAccentTheme(theme);
        // The catalog theme is built by a static method on its own class rather than by the JSON
        // parser.
        catalogTheme = CatalogThemEntity.getCatalogTheme(theme);
    }

    public AccentThemeModel getAccentTheme(){
        return accentTheme;
    }

    public BottomBarThemeModel getBottomBarTheme(){
        return bottomBarTheme;
    }

    public CatalogThemEntity getCatalogTheme(){
        return catalogTheme;
    }

    /**
     * Delegates to the catalog theme created in the constructor.
     */
    public CatalogThemEntity.Checkout getCheckout() {
        return catalogTheme.getCheckoutTheme();
    }

    public ButtonCustomStyle getButtonCustomStyle(){
        return buttonCustomStyle;
    }

    public LeftSliderThemeModel getLeftSliderTheme(){
        return leftSliderTheme;
    }

    public MoreScreenThemeModel getMoreScreenTheme(){
        return moreScreenTheme;
    }

    public SectionThemeModel getSectionTheme(){
        return sectionTheme;
    }

    public TopBarThemeModel getTopBarTheme(){
        return topBarTheme;
    }
}
