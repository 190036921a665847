/*
 * Stand-in for the swipe-back library that no registry serves: a small working replacement,
 * written from this app's callers, with only the members they call.
 */
package com.calnedor.hang.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. A drag that starts within the edge size of a tracked edge moves
 * the content with the finger; let go past a third of the width, the content slides out and the
 * activity finishes, else it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    private static final int SLIDE_DURATION = 200;

    private final int mTouchSlop;
    private Activity mActivity;
    private View mContent;
    private int mEdgeFlags;
    private int mEdgeSize;
    private boolean mEnableGesture = true;
    private boolean mTracking;
    private float mDownX;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this);
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        slideTo(getWidth(), true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = mEnableGesture && (mEdgeFlags & EDGE_LEFT) != 0 && ev.getX() <= mEdgeSize;
                mDownX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                return mTracking && ev.getX() - mDownX > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationX(Math.max(0, ev.getX() - mDownX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mContent.getTranslationX() > getWidth() / 3f) {
                    scrollToFinishActivity();
                } else {
                    slideTo(0, false);
                }
                break;
        }
        return true;
    }

    private void slideTo(float x, final boolean finish) {
        mContent.animate().translationX(x).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (finish) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
    }
}
