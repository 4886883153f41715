package com.galnevel.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.galnevel.smokinjoes.AppHost;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A user's walk from the launcher on a phone of 360 by 740 dp, by touch alone: each screen's
 * controls and texts have room, lie on the screen and take the touches meant for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private HolderActivity holder;
    private String screen = "home";

    @Test
    public void everyScreenOnTheWayInIsUsable() throws Exception {
        holder = AppHost.startToHolder();
        // the first visit's hints, each gone at a touch
        while (topDialog() != null && topDialog().findViewById(R.id.coachMarkView) != null) {
            tap(topDialog().findViewById(R.id.coachMarkView));
        }
        checkScreen("home");
        walkTabs("News", "Specials", "Events", "Promotions", "Photos", "Locations", "Order");

        // signing in on the account tab: the number, Continue, the password, Log In
        openTab("My Account");
        ((EditText) holder.findViewById(R.id.etLoginID)).setText("5125550188");
        tap(holder.findViewById(R.id.btContinue));
        AppHost.await("the password screen", () -> holder.findViewById(R.id.etPassword) != null);
        checkScreen("password");
        ((EditText) holder.findViewById(R.id.etPassword)).setText("brisket42");
        tap(holder.findViewById(R.id.btLogin));
        AppHost.await("the signed-in fan", holder::isLoggedIn);
        walkTabs("My Account", "Rewards Wallet", "Punch Cards", "Drinks Card", "Wallet Money",
                "VIP Club", "Membership", "Vouchers", "Notifications", "Reservations");
    }

    /** Opens each tab and taps the first row of its list, where it shows one. */
    private void walkTabs(String... tabs) throws Exception {
        for (String tab : tabs) {
            openTab(tab);
            View row = firstRow(AppHost.shown(holder).getView());
            if (row != null) {
                tap(row);
                checkScreen(tab + ", first row");
            }
        }
    }

    /** Opens the tab from the tab strip or the More screen, Back first where a screen hides the strip. */
    private void openTab(String name) throws Exception {
        for (int back = 0; back < 3 && (topDialog() != null || !holder.findViewById(R.id.bottomStrip).isShown()); back++) {
            if (topDialog() != null) {
                topDialog().onBackPressed(); // the user closes what the last screen showed
            } else {
                holder.onBackPressed();
            }
            frames(30);
        }
        View strip = holder.findViewById(R.id.bottomStrip);
        View button = AppHost.findText(strip, name);
        if (button == null) {
            tap(AppHost.findText(strip, "More"));
            AbsListView grid = holder.findViewById(R.id.ViewPager_moreTabs);
            for (int scroll = 0; scroll < 10 && (button = AppHost.findText(grid, name)) == null; scroll++) {
                grid.scrollListBy(grid.getHeight() / 2);
                frames(5);
            }
        }
        tap(button);
        screen = name;
        checkScreen(name);
    }

    /** A finger's touch at the middle of the view, once the screen lets a touch there reach it. */
    private void tap(View view) throws Exception {
        if (view == null) {
            fail("no such control on " + screen);
        }
        long until = System.currentTimeMillis() + 5000;
        String why;
        while ((why = unreachable(view)) != null && System.currentTimeMillis() < until) {
            frames(5); // a passing message bar goes
        }
        if (why != null) {
            fail(describe(view) + " on " + screen + " is not reached by a touch: " + why);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        frames(60);
    }

    /** Why a touch at the view's middle would not reach it, or null. */
    private String unreachable(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return "it has no room";
        }
        Dialog top = topDialog();
        if (top != null && view.getRootView() != top.getWindow().getDecorView()) {
            return "a dialog is over it";
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        View window = view.getRootView();
        if (x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            return "its middle is off the screen";
        }
        View hit = touched(window, x, y);
        for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return null;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == hit) {
                return null; // the row or list around it takes the touch
            }
        }
        return hit == null ? "nothing takes a touch there" : describe(hit) + " lies over it";
    }

    /** The view that a touch there goes to: the last drawn child first, as the framework dispatches. */
    private static View touched(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = touched(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** Every control and text on the screen and its dialog has room and lies on the screen. */
    private void checkScreen(String where) throws Exception {
        List<String> faults = new ArrayList<>();
        View activity = holder.getWindow().getDecorView();
        check(activity, new Rect(0, 0, activity.getWidth(), activity.getHeight()), faults);
        Dialog top = topDialog();
        if (top != null) {
            View dialog = top.getWindow().getDecorView();
            check(dialog, new Rect(0, 0, activity.getWidth(), activity.getHeight()), faults);
        }
        assertEquals(where + " (" + AppHost.shown(holder) + ")", new ArrayList<String>(), faults);
    }

    private static void check(View view, Rect room, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        boolean control = view.isClickable() || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().length() > 0;
        boolean squeezed = view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() < ((TextView) view).getLineHeight() * 3 / 4;
        if (control && (view.getWidth() == 0 || view.getHeight() == 0 || squeezed)) {
            faults.add(describe(view) + " has no room");
        } else if (control && !room.contains(place)) {
            faults.add(describe(view) + " lies off the screen");
        }
        if (view instanceof ViewGroup) {
            boolean scroller = view instanceof ScrollView || view instanceof NestedScrollView || view instanceof AbsListView
                    || view instanceof RecyclerView || view instanceof ViewPager || view instanceof HorizontalScrollView
                    || view instanceof WebView;
            // what a list or pager holds may lie beyond it, a scroll away; elsewhere a view's room is its parent's
            Rect inner = scroller ? new Rect(Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2)
                    : new Rect(room);
            if (!scroller && !inner.intersect(place)) {
                inner.setEmpty();
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(group.getChildAt(i), inner, faults);
            }
        }
    }

    /** The first row of the screen's first list that shows rows. */
    private static View firstRow(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null; // not on the screen: a pager's other page
        }
        if ((view instanceof AbsListView || view instanceof RecyclerView) && ((ViewGroup) view).getChildCount() > 0) {
            return ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = firstRow(group.getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += " " + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException generated) {
                // an id the code made
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name + " " + view.getWidth() + "x" + view.getHeight();
    }

    /** Lets the main looper's clock run a frame at a time, so screens are laid out and drawn. */
    private static void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            AppHost.idle();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            Thread.sleep(10);
        }
    }
}
