/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): the real library's native GIF
 * decoder cannot load under Robolectric, so this is a plain ImageView that shows images statically (a
 * GIF shows its first frame as decoded by the platform). Written for this app from its callers; not the
 * real library.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
