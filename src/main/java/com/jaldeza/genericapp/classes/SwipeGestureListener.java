package com.jaldeza.genericapp.classes;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaldeza.genericapp.interfaces.ProductNavigationListener;

/**
 * Turns a horizontal fling into onSwipePrevious (finger moving right) or onSwipeNext (finger
 * moving left). Only flings report a gesture, so taps and vertical scrolls pass on untouched.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum horizontal travel in pixels.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Minimum horizontal speed in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final ProductNavigationListener navigationListener;

    public SwipeGestureListener(ProductNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        // The detector may pass no start event when the down event was not seen.
        if (start == null || end == null) {
            return false;
        }

        float diffX = end.getX() - start.getX();
        float diffY = end.getY() - start.getY();

        // Mostly horizontal, far and fast enough.
        if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffX > 0) {
                navigationListener.onSwipePrevious();
            } else {
                navigationListener.onSwipeNext();
            }
            return true;
        }
        return false;
    }
}
