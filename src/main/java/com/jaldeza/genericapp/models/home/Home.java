/*
 * Holds the store-wide settings of the home data: tab bar, title bar logo, wishlist, currency and
 * marketplace flags, the cart count, the category menu, the spin-to-win settings and the
 * languages. Every flag and count is kept as text, so readers compare or parse the strings instead
 * of testing booleans or numbers.
 */
package com.jaldeza.genericapp.models.home;

/**
 * The home data (HOME_URL answer) as Gson reads it; MainActivity reads the elements with org.json.
 */
public class Home {
    private String isTabBarEnabled;
    private String totalCartItems;
    /**
     * Root of the four-level category tree: each entry nests Second_children, which nest
     * Third_children and then Fourth_children.
     */
    private Menu_Categories[] menu_Categories;
    /**
     * Null when the answer has no spin-to-win object, since Gson leaves missing fields null.
     */
    private SpinWinResponse spinWinResponse;
    private String addToCartRedirectEnabled;
    private String displayLogoOnTitleBar;
    private String titleBarLogoUrl;
    private String wishlist_active;
    private Language[] languages;
    private String currency_id;
    private String currency_code;
    private String is_marketplace;

    public String getIsTabBarEnabled() {
        return isTabBarEnabled;
    }

    public String getTotalCartItems() {
        return totalCartItems;
    }

    public Menu_Categories[] getMenu_Categories() {
        return menu_Categories;
    }

    public SpinWinResponse getSpinWinResponse() {
        return spinWinResponse;
    }

    public String getAddToCartRedirectEnabled() {
        return addToCartRedirectEnabled;
    }

    public String getDisplayLogoOnTitleBar() {
        return displayLogoOnTitleBar;
    }

    public String getTitleBarLogoUrl() {
        return titleBarLogoUrl;
    }

    public String getWishlist_active() {
        return wishlist_active;
    }

    public Language[] getLanguages() {
        return languages;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getIs_marketplace() {
        return is_marketplace;
    }
}
