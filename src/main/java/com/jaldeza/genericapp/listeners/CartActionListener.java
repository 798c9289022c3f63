package com.jaldeza.genericapp.listeners;

import com.jaldeza.genericapp.classes.CartActionCallback;

/**
 * Implemented by a screen that can add a product to the cart for one of its parts.
 */
public interface CartActionListener {

    /**
     * Adds one unit of the product; cartActionCallback (may be null) is told how it ended.
     */
    void onAddToCart(String productId, CartActionCallback cartActionCallback);
}
