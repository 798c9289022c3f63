package com.jaldeza.genericapp.models.home;

/**
 * One tab of the bottom navigation: its title, the screen it opens (redirectTo: "Home",
 * "Category", "Search", "Cart", "My Account" or "Wishlist", see CommonMethods.addBottomNavigation)
 * and its icon, a drawable resource id.
 */
public class BottomNavigationTab {
    private String title;
    private String redirectTo;
    private int imageDrawable;

    public BottomNavigationTab(String title, String redirectTo, int imageDrawable) {
        this.title = title;
        this.redirectTo = redirectTo;
        this.imageDrawable = imageDrawable;
    }

    public String getTitle() {
        return title;
    }

    public String getRedirectTo() {
        return redirectTo;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }
}
