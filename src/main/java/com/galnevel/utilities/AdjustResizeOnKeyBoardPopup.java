/*
 * Resizes an activity's content view as the soft keyboard opens or closes, by listening for global
 * layout passes on the first child of the content frame. On each pass it measures the window's
 * visible frame, and acts only when that height changed. The child's height is then set to the
 * visible height if more than a quarter of the root view is covered, and to the full root height
 * otherwise, and a new layout is requested. assistActivity attaches the listener; removeListener
 * detaches it.
 */
package com.galnevel.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AdjustResizeOnKeyBoardPopup implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always sets the child's
     * height.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private ViewGroup.LayoutParams frameLayoutParams;

    /**
     * Needs the activity's content frame to already hold its layout as child 0. The listener is
     * registered here, inside the constructor.
     */
    private AdjustResizeOnKeyBoardPopup(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    public static AdjustResizeOnKeyBoardPopup assistActivity(Activity activity) {
        return new AdjustResizeOnKeyBoardPopup(activity);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a difference of
            // 800, which exceeds 500, so the height becomes 1200. A difference of 100, such as a
            // status bar, keeps the full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Removes the global layout listener from the content view.
     */
    @TargetApi(16)
    public void removeListener() {
        if (mChildOfContent != null) {
            try {
                // Below API 16 only the deprecated removeGlobalOnLayoutListener exists, so the
                // version check picks the method by SDK level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mChildOfContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
