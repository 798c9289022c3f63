package com.jaldeza.genericapp.callbacks;

/**
 * Told how CommonMethods.removeFromWishlist ended.
 */
public interface WishlistRemoveCallback {

    void onSuccess();

    void onFailure();
}
