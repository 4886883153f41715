/*
 * Base activity for the client screens: it turns the API progress callbacks into showing and
 * hiding a full-screen progress layout, and keeps a lifecycle state that getActivityState reports.
 * onCreate and onStop both hide the progress layout, so a spinner left over from earlier work is
 * cleared when a screen is created or stopped.
 */
package com.galnevel.client;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import app.base.ActivityState;
import app.base.BaseActivity;
import com.galnevel.core.api.ApiContext;
import com.galnevel.smokinjoes.R;

public abstract class BaseGalneVelActivity extends BaseActivity implements ApiContext {
	static {
	    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	public MyGalneVelApplication app;
	private static final String TAG = BaseGalneVelActivity.class.getSimpleName();
    private ActivityState mActivityState;

	// <editor-fold desc="API Manager Implementation">
    @Override
    public void showProgress(Object msg) {
        findViewById(R.id.rl_main_screen_progress).setVisibility(View.VISIBLE);
	}

    @Override
    public void hideProgress(Object result) {
        final View progressLayout = findViewById(R.id.rl_main_screen_progress);

        // give some delay
		if (progressLayout != null) {
            // Hiding waits 1000 ms, and the view is looked up and null-checked again inside the
            // runnable because the layout may have changed by then.
            progressLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
					View progressLayout = findViewById(R.id.rl_main_screen_progress);
					if (progressLayout != null)
                        progressLayout.setVisibility(View.GONE);
				}
            }, 1000L);
		}
	}

	// </editor-fold>

	// <editor-fold desc="Activity Implementation">
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Only assigned here, so getActivityState returns null until onCreate has run.
        mActivityState = ActivityState.CREATED;
        app = (MyGalneVelApplication) getApplicationContext();
		hideProgress(null);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
        super.onStop();
        hideProgress(null);
    }

    @Override
    public ActivityState getActivityState() {
        return mActivityState;
    }
    // </editor-fold>
}
