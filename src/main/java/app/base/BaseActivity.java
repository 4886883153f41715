/*
 * Abstract base activity that runs a fixed set-up order (data, then the super call, then view,
 * then binding) and records the latest lifecycle stage in a field. Subclasses register observers
 * on resume and unregister them on pause. Resuming or getting an activity result clears the
 * application's background flag, which BaseApplication sets when memory is trimmed.
 * getProgressHandler gives callers a progress dialog tied to this activity.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import app.util.Logger;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.widgets.LoaderDialog;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any subclass activity is created, so vector
        // drawables from resources work through the compat library in every screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set after the matching super call in every callback except onCreate, where it is set first.
     */
    private ActivityState mActivityState;
    private BaseApplication app;

    protected abstract void initializeData(Bundle pSavedInstanceState);

    protected abstract void initializeView();

    protected abstract void bindViewWithData();

    protected abstract void addObserver();

    protected abstract void removeObserver();


    public ActivityState getActivityState() {
        return mActivityState;
    }

    /**
     * Each call builds a new ApiContext with its own LoaderDialog, so hideProgress only hides the
     * dialog that showProgress opened through the same returned object.
     */
    public ApiContext getProgressHandler() {
        return new ApiContext() {
            private LoaderDialog progressDialog = new LoaderDialog();

            @Override
            public void hideProgress(Object pTaskObject) {
                Logger.logInfo(TAG, "hideProgress: ");
                progressDialog.hide();
            }

            @Override
            public void showProgress(Object pTaskObject) {
                // The dialog is re-initialised on every show; a null task object gets the fixed
                // wait text, anything else shows its toString.
                progressDialog.initialize(BaseActivity.this, "", null, false, false);
                if (pTaskObject != null) {
                    progressDialog.setMessage(pTaskObject.toString());
                } else {
                    progressDialog.setMessage("Please Wait****");
                }
                Logger.logInfo(TAG, "showProgress: ");
                progressDialog.show(getFragmentManager(), "tag");
            }
        };
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        // Coming back from another activity counts as foreground, which undoes the flag
        // onTrimMemory may have set while that activity was in front.
        app.setInBackground(false);
        super.onActivityResult(pRequestCode, pResultCode, pData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // app is assigned before initializeData and the super call, so later callbacks can use it.
        // initializeData runs before super.onCreate, so it must not touch views.
        mActivityState = ActivityState.CREATED;
        app = (BaseApplication) getApplicationContext();
        initializeData(savedInstanceState);
        super.onCreate(savedInstanceState);
        initializeView();
        bindViewWithData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityState = ActivityState.DESTROYED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState = ActivityState.PAUSED;
        // Observers are only registered between onResume and onPause, so each addObserver is
        // paired with one removeObserver.
        removeObserver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mActivityState = ActivityState.RESTARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityState = ActivityState.RESUMED;
        app.setInBackground(false);
        addObserver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = ActivityState.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityState = ActivityState.STOPPED;
    }

}
