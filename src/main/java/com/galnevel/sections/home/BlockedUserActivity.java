/*
 * Shows the blocked-user screen. It hides the top bar's back button and colours the contact button
 * from the top bar theme, which is stored as JSON under the "all" key in the app data preferences.
 */
package com.galnevel.sections.home;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUserActivity extends BaseGalneVelActivity {

    private Button contactButton;
    private TopbarLayout topbar;
    private SharedPreferences prefs;
    /**
     * The base class lifecycle hooks are left empty, and all setup happens in onCreate.
     */
    @Override
    protected void initializeView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user);
        topbar = findViewById(R.id.activity_blocked_topbar);
        prefs = getSharedPreferences("GALNEVEL_APP_DATA", MODE_PRIVATE);
        String text_color = "";
        String background_color = "";
        try {
            // If nothing is stored under "all", parsing fails and the exception is caught. Both
            // colours then stay empty, and the button keeps its layout styling.
            JSONObject jsonObject = new JSONObject(prefs.getString("all", ""));
            TopBarThemeModel topBarThemeModel = app.getJsonParser().getTopBarTheme(jsonObject);
            text_color = topBarThemeModel.getText_color();
            background_color = topBarThemeModel.getBackground_color();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a back button, the top bar offers no way back from this screen.
        topbar.hideBackButton();

        contactButton = findViewById(R.id.blocked_user_contact_btn);
        // Theme colours are stored without the leading hash, so one is prepended: "FF0000" becomes
        // "#FF0000". Each colour is applied only when the theme supplied it.
        if (!background_color.isEmpty()) {
            contactButton.setBackground(Utility.getGradientDrawableWithFixedSelector(Color.parseColor("#" + background_color)));
        }
        if (!text_color.isEmpty()) {
            contactButton.setTextColor(Color.parseColor("#" + text_color));
        }

    }

    @Override
    protected void bindViewWithData() {

    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void addObserver() {

    }

    @Override
    protected void removeObserver() {

    }
}
