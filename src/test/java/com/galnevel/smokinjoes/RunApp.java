package com.galnevel.smokinjoes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a unit test: starts the backend replacement (stubs/backend) and points the app at it, boots
 * the app as a user would (Application, then the LAUNCHER activity from the manifest), grants the
 * permissions a screen asks for, lets its main looper and its requests run, follows the activities
 * it starts, and for each screen writes target/run-app/NN-Activity.png and a text dump of what is
 * on screen.
 *
 *   mvn -q test -Dtest=RunApp [-Dapp.activity=com.x.SomeActivity] [-Dapp.waitMs=3000] [-Dapp.screens=3]
 *       [-Dapp.setting.NAME=VALUE ...]   (serves that MobappSetting value, e.g. app.setting.layout_id=3)
 *
 * Its name matches none of Surefire's default patterns, so plain "mvn test" does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RunApp {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppHost.backend();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("app.setting.")) {
                AppHost.backend().setSetting(name.substring("app.setting.".length()), System.getProperty(name));
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startApp();
        System.out.println("[run-app] application " + app.getClass().getName());
        Intent intent;
        String start = System.getProperty("app.activity", "");
        if (start.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        } else {
            // an inner screen opens on a device where the app has started and has its data
            AppHost.startToHolder();
            intent = new Intent().setClassName(app, start);
        }
        long waitMs = Long.getLong("app.waitMs", 8000);
        int screens = Integer.getInteger("app.screens", 3);
        File dir = new File("target/run-app");
        dir.mkdirs();
        for (File old : dir.listFiles()) old.delete();
        for (int n = 1; n <= screens && intent != null; n++) {
            String cls = intent.getComponent().getClassName();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(); // what is due now, without moving the clock
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null) {
                // the user allows what the screen asks for
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                shadowOf(activity).getNextStartedActivity(); // the system's permission screen, answered
            }
            View skip = activity.findViewById(com.github.paolorotolo.appintro.R.id.skip);
            if (skip != null && skip.isShown()) {
                skip.performClick(); // the user skips the intro's slides
            }
            // the app's requests run on Volley's threads and answer through the main looper
            long until = System.currentTimeMillis() + waitMs;
            while (System.currentTimeMillis() < until && shadowOf(activity).peekNextStartedActivity() == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String name = String.format("%02d-%s", n, type.getSimpleName());
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            dump(root, "", text);
            System.out.println("[run-app] screen " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")\n" + text);
            try (OutputStream os = new FileOutputStream(new File(dir, name + ".txt"))) {
                os.write(text.toString().getBytes("UTF-8"));
            }
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(dir, name + ".png");
                try (OutputStream os = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("[run-app] wrote " + png.getAbsolutePath());
            }
            // let the clock run (splash timers, posted work), then follow what the screen started
            ShadowLooper.idleMainLooper(waitMs, TimeUnit.MILLISECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null
                    && intent.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
                intent = shadowOf(activity).getNextStartedActivity(); // answered above
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("[run-app] next intent has no component, stopping: " + intent);
                intent = null;
            }
        }
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }
}
