/*
 * Stand-in for a message dialog library (package thirdparty.dialog.library.view; no registry serves it):
 * an android.app.AlertDialog with a coloured header holding the title, the message and one button that
 * closes it. Written for this app from its callers; not the real library.
 */
package thirdparty.dialog.library.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

public class MessageDialog {

    private final Activity activity;
    private Typeface titleTypeface;
    private Typeface messageTypeface;
    private String title;
    private int headerColorRes;
    private Spanned message;
    private int messageColorRes;
    private String positiveButtonText;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    /** Font file names under assets/fonts/ for the title and the message; a missing file keeps the default font. */
    public void setFonts(String titleFont, String messageFont) {
        titleTypeface = loadFont(titleFont);
        messageTypeface = loadFont(messageFont);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Colour resource for the header behind the title. */
    public void setHeaderColor(int colorRes) {
        this.headerColorRes = colorRes;
    }

    public void setMessage(Spanned message) {
        this.message = message;
    }

    /** Colour resource for the message text. */
    public void setMessageColor(int colorRes) {
        this.messageColorRes = colorRes;
    }

    public void setPositiveButtonText(String text) {
        this.positiveButtonText = text;
    }

    public void show() {
        int padding = dp(20);

        TextView header = new TextView(activity);
        header.setText(title);
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.setPadding(padding, padding, padding, padding);
        if (headerColorRes != 0) {
            header.setBackgroundColor(activity.getColor(headerColorRes));
        }
        if (titleTypeface != null) {
            header.setTypeface(titleTypeface);
        }

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(header)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, null)
                .create();
        dialog.setTitle(title); // the header shows it; this names the window
        dialog.show();

        TextView body = dialog.findViewById(android.R.id.message);
        body.setMovementMethod(LinkMovementMethod.getInstance());
        if (messageColorRes != 0) {
            body.setTextColor(activity.getColor(messageColorRes));
        }
        if (messageTypeface != null) {
            body.setTypeface(messageTypeface);
        }
    }

    private Typeface loadFont(String name) {
        try {
            return Typeface.createFromAsset(activity.getAssets(), "fonts/" + name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
