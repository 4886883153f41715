/*
 * Base for home tab fragments that ties observer registration to start and stop, and the host view
 * refresh to resume. onAttach caches the host activity and application, onCreate reads an optional
 * navigation command from the arguments, and subclasses supply the four abstract hooks. The two
 * boolean flags are only stored here for other code to query.
 */
package com.galnevel.client.appdata;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import app.util.Logger;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.navigation.uicommand.NavigationUICommand;

public abstract class BaseHomeTabFragment extends Fragment {

    public static final String TAG = BaseHomeTabFragment.class.getName();

    /**
     * Defaults to false and is read through doForceOnActivityResult.
     */
    protected boolean mNeedForceOnActivityResult;
    
	public HolderActivity mActivity;
	public MyGalneVelApplication app;
    protected NavigationUICommand uiCommand;

    private boolean overrideBackutton = false;
    protected View rootView;

    public BaseHomeTabFragment() {

    }

    public boolean doForceOnActivityResult() {
        return mNeedForceOnActivityResult;
    }

    /**
     * Works only after onAttach has set mActivity; before that it throws NullPointerException.
     */
    public Resources getRes(){
        return mActivity.getResources();
    }

    public boolean isOverrideBackutton() {
        return overrideBackutton;
    }
    
    protected abstract void addObservers();
    protected abstract void removeObservers();
    protected abstract void updateActivityView();
    protected abstract void updateTopBarImageAndTitleVisibility();

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    	// The host must be a HolderActivity and its application a MyGalneVelApplication, or these
    	// casts throw ClassCastException.
    	mActivity = (HolderActivity) context;
        app = (MyGalneVelApplication) context.getApplicationContext();
    }
    
    public void onBackPressed(){
        Logger.logInfo("" + this.getClass().getName(),"fragment on backpressed called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null)
            uiCommand = args.getParcelable("NAVIGATION_UI_COMMAND");
    	super.onCreate(savedInstanceState);
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        // The subclass hooks run every time the fragment resumes, so the host's view and top bar
        // are brought back in line with this tab.
        updateActivityView();
        updateTopBarImageAndTitleVisibility();
        super.onResume();
    }

    @Override
    public void onStart(){
    	// Observers are added in onStart and removed in onStop, so updates reach the fragment only
    	// while it is started and each registration is undone.
    	addObservers();
    	super.onStart();
    }
    
    @Override
    public void onStop(){
    	removeObservers();
    	super.onStop();
    }
    
    public void setForceOnActivityResult(boolean forceOnActivityResult) {
        mNeedForceOnActivityResult = forceOnActivityResult;
    }

    public void setOverrideBackutton(boolean overrideBackutton) {
        this.overrideBackutton = overrideBackutton;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
        // Null means this fragment supplies no animation of its own.
        return null;
    }
}
