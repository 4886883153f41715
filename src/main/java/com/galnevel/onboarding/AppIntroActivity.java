/*
 * Shows a run of onboarding slides built from the app settings, or skips straight to
 * HolderActivity when there is nothing to show. onCreate loads the settings model through the
 * application's JSON parser. When onboarding is enabled and its list is non-empty, it reads the
 * top-bar theme from the stored "all" JSON, adds one OnboardingSlideFragment per item and sets up
 * the AppIntro controls. The Done and Skip buttons and the no-onboarding path all end in
 * openHolderAndFinish.
 */
package com.galnevel.onboarding;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIntroActivity extends AppIntro {

    /**
     * Copy of the settings' onboarding list; it is assigned only when slides are shown and stays
     * null otherwise.
     */
    private List<OnBoardingData> onboardingItems;

    /**
     * Starts HolderActivity as the root of a new, cleared task and finishes this activity, so Back
     * cannot return to the intro.
     */
    void openHolderAndFinish(){
        Intent intent = new Intent(this, HolderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception while loading settings is logged and leaves this null, which sends the
        // flow to the else branch below.
        MobAppSettingDataModel appSettingDataModel = null;
        try {
            appSettingDataModel = ((MyGalneVelApplication) getApplicationContext())
                    .getJsonParser()
                    .getMobappAppSettingDataModel(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // All four checks must pass; for example, onboarding enabled with an empty list still goes
        // straight to HolderActivity.
        if(appSettingDataModel!=null && appSettingDataModel.isOnBoardingEnabled() && appSettingDataModel.getOnBoardingDataList()!=null && appSettingDataModel.getOnBoardingDataList().size() > 0 ){

            onboardingItems = new ArrayList<>();
            onboardingItems.addAll(appSettingDataModel.getOnBoardingDataList());

            SharedPreferences sharedpreferences = getSharedPreferences("GALNEVEL_APP_DATA",
                    Context.MODE_PRIVATE);

            String allKey = "all";
            // "{}" is the default when nothing is stored under "all", giving an empty JSON object
            // rather than a parse error.
            String allDataString = sharedpreferences.getString(allKey, "{}");
            JSONObject allDataObject = null;
            try {
                // If the stored string is not valid JSON, allDataObject stays null and is passed
                // to getTopBarTheme as null.
                allDataObject = new JSONObject(allDataString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TopBarThemeModel themeModel = ((MyGalneVelApplication)this.getApplicationContext()).getJsonParser()
                    .getTopBarTheme(allDataObject);

            // Theme colours are hex strings without '#', e.g. "FF5722" becomes "#FF5722";
            // Color.parseColor throws IllegalArgumentException on a malformed value.
            int backgroundColor = Color.parseColor("#" + themeModel.getBackground_color());

            // Slides are added in the same order as the settings list.
            for(OnBoardingData onBoardingData: onboardingItems){
                addSlide(OnboardingSlideFragment.newInstance(onBoardingData, themeModel));
            }

            setSeparatorColor(backgroundColor);


            showSkipButton(true);
            setProgressButtonEnabled(true);
            setVibrate(false);

        }else{
            openHolderAndFinish();
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Do something when users tap on Done button.
        openHolderAndFinish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Do something when users tap on Skip button.
        openHolderAndFinish();
    }



    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }


}
