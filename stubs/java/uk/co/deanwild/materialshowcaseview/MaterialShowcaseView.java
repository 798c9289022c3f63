/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, JitPack only): a dimmed overlay
 * over the activity that leaves the target view visible and shows a content text with a dismiss
 * button. Written for this app from its callers; not the real library.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final int MASK_COLOR = 0xdd335075;

    private final Paint maskPaint = new Paint();
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private final int[] location = new int[2];
    private final LinearLayout contentBox;
    private final TextView contentTextView;
    private final Button dismissButton;

    private View target;
    private boolean rectangle;
    private boolean rectangleFullWidth;
    private Runnable onDismissed;

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true); // the overlay takes the touches meant for the screen below
        maskPaint.setColor(MASK_COLOR);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        int padding = dp(16);
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(padding, padding, padding, padding);

        contentTextView = new TextView(context);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentBox.addView(contentTextView);

        dismissButton = new Button(context);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        buttonParams.topMargin = padding;
        contentBox.addView(dismissButton, buttonParams);

        addView(contentBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    View getTarget() {
        return target;
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    /** Adds the overlay on top of the activity's window content. */
    void show(Activity activity) {
        // Nothing is delayed or animated here: the overlay is added at once, whereas the library's
        // show waits for the configured delay and fades the view in by default.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The text goes on the half of the screen that the target leaves free.
        target.getLocationInWindow(location);
        int targetCenterY = location[1] + target.getHeight() / 2;
        ((LayoutParams) contentBox.getLayoutParams()).gravity =
                targetCenterY > decor.getHeight() / 2 ? Gravity.TOP : Gravity.BOTTOM;
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The overlay is removed at once, whereas the library's hide fades the view out before it
     * removes it.
     */
    void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onDismissed != null) {
            onDismissed.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        updateTargetRect();
        if (targetRect.isEmpty()) {
            return;
        }
        if (rectangle) {
            canvas.drawRect(targetRect, holePaint);
        } else {
            float radius = Math.max(targetRect.width(), targetRect.height()) / 2f;
            canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), radius, holePaint);
        }
    }

    private void updateTargetRect() {
        if (target == null) {
            targetRect.setEmpty();
            return;
        }
        getLocationInWindow(location);
        int ownX = location[0];
        int ownY = location[1];
        target.getLocationInWindow(location);
        int left = location[0] - ownX;
        int top = location[1] - ownY;
        int pad = dp(8);
        if (rectangleFullWidth) {
            targetRect.set(0, top - pad, getWidth(), top + target.getHeight() + pad);
        } else {
            targetRect.set(left - pad, top - pad, left + target.getWidth() + pad, top + target.getHeight() + pad);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissButton.setText(dismissText);
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            showcaseView.contentTextView.setText(contentText);
            return this;
        }

        /**
         * The uncovered area is a rectangle around the target (as wide as the screen when fullWidth)
         * instead of the default circle.
         */
        public Builder withRectangleShape(boolean fullWidth) {
            showcaseView.rectangle = true;
            showcaseView.rectangleFullWidth = fullWidth;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
