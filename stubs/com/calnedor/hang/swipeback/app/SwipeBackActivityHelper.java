/*
 * Stand-in for the swipe-back library that no registry serves: a small working replacement,
 * written from this app's callers, with only the members they call.
 */
package com.calnedor.hang.swipeback.app;

import android.app.Activity;
import android.view.View;

import com.calnedor.hang.swipeback.SwipeBackLayout;

/** Puts an activity's content inside a SwipeBackLayout. */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    /** Call once the content view is set. */
    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
