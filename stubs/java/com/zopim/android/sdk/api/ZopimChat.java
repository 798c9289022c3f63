/*
 * Stand-in for the Zopim chat SDK (com.zopim.android.sdk, not served by Maven Central): remembers the
 * chat account key that the app initialises it with. Written for this app from its callers; not the
 * real library.
 */
package com.zopim.android.sdk.api;

public class ZopimChat {

    private static volatile String accountKey;

    private ZopimChat() {
    }

    /** Sets up chat for the given account key. */
    public static void init(String key) {
        accountKey = key;
    }

    /** The key given to init, or null before init. */
    public static String getAccountKey() {
        return accountKey;
    }
}
