package com.galnevel.smokinjoes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** What the device does for the app that Robolectric leaves out, and the backend replacement. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the backend replacement once, with the app's address setting pointed at it. */
    public static BackendServer backend() throws Exception {
        return BackendServer.shared();
    }

    /**
     * What a device gives the app that Robolectric leaves out: an installed app is signed, and
     * Android creates the providers its manifest declares when it starts.
     */
    public static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[] {new Signature("0102030405060708")};
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.galnevel.smokinjoes.FacebookInitProvider");
    }
}
