package com.jaldeza.genericapp.callbacks;

/**
 * Told how CommonMethods.addProductToWishlist ended.
 */
public interface WishlistAddCallback {

    void onSuccess();

    void onFailure();
}
