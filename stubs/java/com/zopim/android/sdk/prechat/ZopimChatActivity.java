/*
 * Stand-in for the Zopim chat SDK's chat screen (com.zopim.android.sdk, not served by Maven Central): the app only
 * starts it, and there is no chat service here, so it shows a line that says so. Written for this app from its
 * callers; not the real library.
 */
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chat");
        TextView text = new TextView(this);
        text.setText("This screen stands in for the chat SDK: there is no chat service here.");
        setContentView(text);
    }
}
