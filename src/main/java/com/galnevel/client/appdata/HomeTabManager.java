/*
 * Builds the home tab state for the application. The constructor loads the ingredient model,
 * publishes the navigation style to AppConstants, then creates a HomeTabCache and copies its
 * visible tabs into homeTabs. The other members hold layout flags and scale values that are set
 * elsewhere.
 */
package com.galnevel.client.appdata;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IngredientDataModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

public class HomeTabManager {

    private MyGalneVelApplication application;
	private HomeTabCache tabCache;
    /**
     * A copy taken at construction, so later refreshes of the cache's visible list do not change
     * it.
     */
    private final ArrayList<HomeTabData> homeTabs;
    private IngredientDataModel ingredients;
    private double scaleFactor = 0;
    private double scaleOffset = 0;
	private boolean dataLoaded = false;
	private boolean headerVisible = false;
	private boolean versionChecked = false;
	private boolean refreshRequired = false;
	private boolean bottomSingleRow = false;
	
    /**
     * Static, so the flag is shared by all instances.
     */
    private static boolean ready = false;
	
	public static void setReady(boolean isReady){
		ready = isReady;
	}
	
    public static boolean getReady(){
    	return ready;
    }
    
    public void setScaleFactor(double scale){
    	scaleFactor = scale;
    }
    
    public void setHeaderVisible(boolean visible){
    	headerVisible = visible;
    }

    /**
     * Set once the store version check has run, or was skipped because the app data is fresh.
     */
    public void setVersionChecked(boolean checked){
    	versionChecked = checked;
    }

    public void setRefreshRequired(boolean required){
    	refreshRequired = required;
    }

    public void setBottomSingleRow(boolean singleRow){
    	bottomSingleRow = singleRow;
    }

    /**
     * The single-row bottom bar keeps its old, non-sliding layout unless the alternate screens are
     * switched on.
     */
    public boolean isOldBottomSingleRow(){
    	return bottomSingleRow && !application.useAlternateScreens();
    }
    
    public void onStateChanged(boolean isDataLoaded){
    	
    }
    
	public HomeTabManager(MyGalneVelApplication app) {
        this.application = app;
        // application is assigned first because initialize reads it.
        initialize();
		tabCache = new HomeTabCache(app.getNavigationStyle());
        this.homeTabs = new ArrayList<HomeTabData>();
	    homeTabs.clear();
		homeTabs.addAll(tabCache.getVisibleTabs());
	}
	
    private void initialize(){
        setIngredients(application.getJsonParser().getIngredientsDataModel(application));
        // This writes a global static, so readers of AppConstants.LAYOUT_TYPE see the style of the
        // most recently built manager.
        AppConstants.LAYOUT_TYPE = application.getNavigationStyle();
    }

    public LayoutType getLayoutType(){
       return application.getNavigationStyle();
    }

    public ArrayList<HomeTabData> loadTabsForContext(){
        // The application is passed as the Context, and the cache reads the app mode from it.
        return tabCache.getTabsForDisplay(application);
    }

	public ArrayList<HomeTabData> getHomeTabs(){
		return homeTabs;
	}

	public IngredientDataModel getIngredients() {
		return ingredients;
	}

	public boolean getDataLoaded() {
		return dataLoaded;
	}

    public boolean getHeaderVisible() {
		return headerVisible;
	}

	public void setIngredients(IngredientDataModel ingredients) {
		this.ingredients = ingredients;
	}

	public double getScaleFactor(){
		return scaleFactor;
	}

    public double getScaleOffset(){
        return scaleOffset;
    }

    public HomeTabData getFirstTab(){
        // Throws IndexOutOfBoundsException when no tab was visible at construction.
        return getHomeTabs().get(0);
    }

    public void setScaleOffset(double offset){
        scaleOffset = offset;
    }
}
