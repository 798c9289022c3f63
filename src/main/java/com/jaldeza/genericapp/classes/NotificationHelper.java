package com.jaldeza.genericapp.classes;

/**
 * Describes one app notification: its title, its message, what to do with it ("show") and its
 * small icon (a drawable resource id). MainActivity creates one at start; nothing in the app
 * posts it yet.
 */
public class NotificationHelper {

    private final String title;
    private final String message;
    private final String action;
    private final int iconResId;

    public NotificationHelper(String title, String message, String action, int iconResId) {
        this.title = title;
        this.message = message;
        this.action = action;
        this.iconResId = iconResId;
    }
}
