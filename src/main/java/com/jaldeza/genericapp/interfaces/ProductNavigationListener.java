package com.jaldeza.genericapp.interfaces;

/**
 * Receives the horizontal swipes that SwipeGestureListener detects, to page between products.
 */
public interface ProductNavigationListener {

    /**
     * A swipe from left to right.
     */
    void onSwipePrevious();

    /**
     * A swipe from right to left.
     */
    void onSwipeNext();
}
