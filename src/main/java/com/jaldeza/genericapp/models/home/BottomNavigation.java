package com.jaldeza.genericapp.models.home;

/**
 * The bottom navigation bar: its tabs in order, the colour of the current tab (tintColor) and of
 * the other tabs (backgroundColorDisabled). Colours are "#RRGGBB" or "#AARRGGBB" text.
 */
public class BottomNavigation {
    private BottomNavigationTab[] tabs;
    private String tintColor;
    private String backgroundColorDisabled;

    public BottomNavigation(BottomNavigationTab[] tabs, String tintColor, String backgroundColorDisabled) {
        this.tabs = tabs;
        this.tintColor = tintColor;
        this.backgroundColorDisabled = backgroundColorDisabled;
    }

    public BottomNavigationTab[] getTabs() {
        return tabs;
    }

    public String getTintColor() {
        return tintColor;
    }

    public String getBackgroundColorDisabled() {
        return backgroundColorDisabled;
    }
}
