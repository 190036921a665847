/*
 * Stand-in for the swipe-back library that no registry serves: a small working replacement,
 * written from this app's callers, with only the members they call.
 */
package com.calnedor.hang.swipeback.app;

import com.calnedor.hang.swipeback.SwipeBackLayout;

/** What an activity that can be swiped back offers. */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the activity out, then finishes it. */
    void scrollToFinishActivity();
}
