package com.galrifen.digihud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping between pages can be switched off.
 */
public class NoScrollViewPager extends ViewPager {

    // true if we should not allow panning, false otherwise
    private boolean scrollLocked = false;

    /**
     * @param context context.
     * @param attrs attribute set.
     */
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, leave the touch events to the children and the parent
        if (scrollLocked) {
            // Lets ancestors intercept again and returns false, so children still receive touches
            // while paging is off.
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If scrolling is locked, don't do anything with the event.
        if (scrollLocked) {
            // Not consuming the event passes it back up instead of dragging pages.
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Locks or unlocks panning/horizontal scrolling.
     * @param scrollLock True to lock scrolling, false to unlock it.
     */
    public void setNoScroll(boolean scrollLock) {
        this.scrollLocked = scrollLock;
    }
}
