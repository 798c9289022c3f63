/*
 * Stand-in for the Zopim chat SDK (com.zopim.android.sdk, not served by Maven Central): a simple chat
 * screen with a transcript, a message field and a send button. There is no chat service behind it: sent
 * messages are listed in the transcript only. Declare it in the manifest like any activity. Written for
 * this app from its callers; not the real library.
 */
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zopim.android.sdk.api.ZopimChat;

import java.util.ArrayList;

public class ZopimChatActivity extends Activity {

    private static final String STATE_MESSAGES = "zopim_chat_messages";

    private ArrayList<String> messages = new ArrayList<>();
    private LinearLayout transcript;
    private ScrollView transcriptScroll;
    private EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Chat");
        int padding = dp(12);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        transcript = new LinearLayout(this);
        transcript.setOrientation(LinearLayout.VERTICAL);
        transcriptScroll = new ScrollView(this);
        transcriptScroll.addView(transcript);
        root.addView(transcriptScroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        messageInput = new EditText(this);
        messageInput.setHint("Type a message");
        inputRow.addView(messageInput, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button sendButton = new Button(this);
        sendButton.setText("Send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        inputRow.addView(sendButton);
        root.addView(inputRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        if (ZopimChat.getAccountKey() == null) {
            addLine("Chat is not available.");
            messageInput.setEnabled(false);
            sendButton.setEnabled(false);
            return;
        }
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(STATE_MESSAGES) != null) {
            messages = savedInstanceState.getStringArrayList(STATE_MESSAGES);
        }
        for (String message : messages) {
            addLine(message);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_MESSAGES, messages);
    }

    private void sendMessage() {
        String message = messageInput.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        messages.add(message);
        addLine(message);
        messageInput.setText("");
    }

    private void addLine(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        line.setPadding(0, dp(4), 0, dp(4));
        transcript.addView(line);
        transcriptScroll.post(new Runnable() {
            @Override
            public void run() {
                transcriptScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
