package com.galnevel.smokinjoes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.SplashScreen;
import com.galnevel.onboarding.AppIntroActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** What the device does for the app that Robolectric leaves out, and the backend replacement. */
public final class AppHost {

    /** The application of the last test's process. */
    private static Application lastProcess;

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
    public static void startApp() throws Exception {
        // a new process: the last one's requests end with it, their answers reach no screen
        if (lastProcess != null) {
            Field client = com.galnevel.client.MyGalneVelApplication.class.getDeclaredField("apiClient");
            client.setAccessible(true);
            Field queue = app.net.api.ApiClient.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((com.android.volley.RequestQueue) queue.get(client.get(lastProcess))).cancelAll(request -> true);
        }
        lastProcess = RuntimeEnvironment.getApplication();
        // no receivers left from an earlier test's screens
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        Field fan = com.galnevel.user.helper.UserController.class.getDeclaredField("userController");
        fan.setAccessible(true);
        fan.set(null, null);
        com.galnevel.sections.catalog.CatalogFacade.removeInstance();
        Field cart = com.galnevel.sections.catalog.ShoppingCart.class.getDeclaredField("instance");
        cart.setAccessible(true);
        cart.set(null, null);
        Field location = app.location.LocationManager2.class.getDeclaredField("instance");
        location.setAccessible(true);
        location.set(null, null);
        Field money = app.wallet.locations.WalletHistoryManager.class.getDeclaredField("totalMoney");
        money.setAccessible(true);
        money.set(null, 0d);
        app.wallet.locations.WalletHistoryManager.userPoints = 0;
        java.lang.reflect.Method history = app.wallet.locations.WalletHistoryManager.class.getDeclaredMethod("resetCounter", String.class);
        history.setAccessible(true);
        for (String type : new String[] {"all", "added", "used", "unused"}) {
            history.invoke(null, type);
        }
        Application app = RuntimeEnvironment.getApplication();
        // nor the push flags, nor the push the application held in its field
        com.galnevel.utilities.AppConstants.sIsFromGCM = false;
        com.galnevel.utilities.AppConstants.sIsFromGCMIntent = false;
        Field push = com.galnevel.client.MyGalneVelApplication.class.getDeclaredField("pushMessage");
        push.setAccessible(true);
        push.set(app, null);
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new Signature[] {new Signature("0102030405060708")};
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.galnevel.smokinjoes.FacebookInitProvider");
        installPlayServices(app);
    }

    /**
     * Starts the app from its launcher as a user does, the location permission allowed and the
     * intro skipped, and returns the holder showing the data file's first tab.
     */
    public static HolderActivity startToHolder() throws Exception {
        backend();
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent next = launch();
        if (AppIntroActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity screen = Robolectric.buildActivity(AppIntroActivity.class, next).setup().get();
            screen.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
            next = awaitNextActivity(screen);
        }
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class, next).setup().get();
        // as a user waits for the home screen: the start's last answers may still rebuild it
        long until = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < until) {
            idle();
            pause();
        }
        return holder;
    }

    /** The user allows the permissions the screen asks for. */
    public static void allowWhatItAsks(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            throw new AssertionError("no permission asked");
        }
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    /** Lets the app's requests answer through the main looper until the screen starts another. */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until) {
            idle();
            Intent next = nextScreen(activity);
            if (next != null) {
                return next;
            }
            pause();
        }
        throw new AssertionError("no next screen");
    }

    /** The next activity of the app that the screen started, past the system's permission screen. */
    public static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits a moment as a device does: the main looper's clock runs on by about the time waited. */
    private static void pause() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Lets the app's requests answer through the main looper until the condition holds. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            pause();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the answers still on their way arrive (half a second with no new request), so none reaches the next test. */
    public static void settle() throws Exception {
        int seen = -1;
        for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 500; pause()) {
            idle();
            if (backend().requests() != seen) {
                seen = backend().requests();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** The screen the holder shows in its content frame. */
    public static Fragment shown(HolderActivity holder) {
        idle();
        return holder.getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
    }

    /** Taps the tab of that name in the tab strip or, when the strip does not show it, on the More screen. */
    public static Fragment openTab(HolderActivity holder, String name) throws InterruptedException {
        View button = findText(holder.findViewById(R.id.bottomStrip), name);
        if (button == null) {
            // the start's last answers may rebuild the first screen over it: tap again as a user would
            for (int tries = 0; tries < 3 && holder.findViewById(R.id.ViewPager_moreTabs) == null; tries++) {
                findText(holder.findViewById(R.id.bottomStrip), "More").performClick();
                long until = System.currentTimeMillis() + 5000;
                while (System.currentTimeMillis() < until && holder.findViewById(R.id.ViewPager_moreTabs) == null) {
                    idle();
                    pause();
                }
            }
            await("the More screen over " + shown(holder), () -> holder.findViewById(R.id.ViewPager_moreTabs) != null);
            AdapterView<?> grid = holder.findViewById(R.id.ViewPager_moreTabs);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 4000);
            button = findText(grid, name);
            if (button == null) {
                throw new AssertionError("no tab named " + name);
            }
            int position = grid.getPositionForView(button);
            grid.performItemClick(button, position, grid.getItemIdAtPosition(position));
        } else {
            button.performClick();
        }
        idle();
        return shown(holder);
    }

    /** The clickable view under the root whose text (or a child's text) is exactly that. */
    public static View findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Signs a new fan up through the login screens as a user does: "My Account", the phone number,
     * Continue, the code the replacement sent, Verify, the first name, Get Started. Returns when the
     * app holds the signed-in fan (the holder then shows its first tab again).
     */
    public static void signUp(HolderActivity holder, String phone, String firstName) throws Exception {
        View login = openTab(holder, "My Account").getView();
        ((TextView) login.findViewById(R.id.etLoginID)).setText(phone);
        login.findViewById(R.id.btContinue).performClick();
        await("the code screen", () -> shown(holder) instanceof app.user.otp.OtpVerificationFragment2);
        View otp = shown(holder).getView();
        ((TextView) otp.findViewById(R.id.etOtp)).setText(backend().lastOtp(phone));
        otp.findViewById(R.id.btVerify).performClick();
        await("the details screen", () -> shown(holder) instanceof app.user.otp.UserPrimaryDetailsFragment);
        View details = shown(holder).getView();
        ((TextView) details.findViewById(R.id.etFName)).setText(firstName);
        details.findViewById(R.id.btGetStarted).performClick();
        await("the signed-in fan", holder::isLoggedIn);
        idle();
    }

    /**
     * Signs a known fan in through the login screens as a user does: "My Account", the phone
     * number, Continue, the password, Log In. Returns when the app holds the signed-in fan.
     */
    public static void signIn(HolderActivity holder, String phone, String password) throws Exception {
        View login = openTab(holder, "My Account").getView();
        ((TextView) login.findViewById(R.id.etLoginID)).setText(phone);
        login.findViewById(R.id.btContinue).performClick();
        await("the password screen", () -> shown(holder) instanceof app.user.otp.EnterPasswordFragment);
        View screen = shown(holder).getView();
        ((TextView) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btLogin).performClick();
        await("the signed-in fan", holder::isLoggedIn);
        idle();
    }

    /**
     * A device has Google Play services and the Play Store installed, both signed with Google's
     * release certificate (the one the Play services library checks them against).
     */
    private static void installPlayServices(Application app) throws Exception {
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certificates.setAccessible(true);
        Object release = ((Object[]) certificates.get(null))[0];
        java.lang.reflect.Method bytes = release.getClass().getSuperclass().getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(release));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = com.google.android.gms.common.GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * The user opens the app from the launcher; returns the screen it goes on to. The
     * launcher screen, finished, is then closed as Android closes it, so it hears no more syncs.
     */
    public static Intent launch() throws InterruptedException {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = awaitNextActivity(splash.get());
        if (splash.get().isFinishing()) {
            splash.pause().stop().destroy();
        }
        return next;
    }

    /**
     * As {@link #await}, letting the main looper's clock run a frame at a time, so lists and
     * dialogs are laid out and drawn as on a device.
     */
    public static void awaitDrawn(String what, BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lays the view out as a screen 1080 wide and that high shows it, so that lists make their rows. */
    public static <V extends View> V laidOut(V view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /**
     * The phone turns: the holder's state is saved and a new holder is made from it, as the
     * framework does. The first holder goes on, as when the user comes back to it.
     */
    public static HolderActivity turn(HolderActivity holder) {
        Bundle state = new Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(holder, state);
        HolderActivity turned = Robolectric.buildActivity(HolderActivity.class, holder.getIntent()).setup(state).get();
        holder.onStateNotSaved();
        idle();
        return turned;
    }

    /** The last dialog shown that holds the view: a request's loader may have been shown after it. */
    public static Dialog lastDialogWith(int viewId) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.findViewById(viewId) != null ? shown : dialog;
        }
        return dialog;
    }
}
