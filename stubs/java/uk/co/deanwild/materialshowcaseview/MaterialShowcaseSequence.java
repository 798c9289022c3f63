/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, JitPack only): shows a list of
 * showcase items one after the other, once per sequence id. Written for this app from its callers;
 * not the real library.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    static final String PREFS_NAME = "material_showcaseview_prefs";
    static final String KEY_PREFIX = "status_";
    /** Stored position once every item of the sequence has been dismissed. */
    static final int FINISHED = -1;

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config;
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public MaterialShowcaseSequence setConfig(ShowcaseConfig config) {
        this.config = config;
        return this;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        MaterialShowcaseView.Builder builder = new MaterialShowcaseView.Builder(activity);
        builder.setTarget(target);
        builder.setContentText(content);
        builder.setDismissText(dismissText);
        return addSequenceItem(builder.build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcaseView) {
        items.add(showcaseView);
        return this;
    }

    /**
     * Shows the items not yet seen, one at a time; the next one comes when the current one is
     * dismissed. A sequence whose items were all dismissed before is not shown again.
     */
    public void start() {
        position = prefs().getInt(KEY_PREFIX + sequenceId, 0);
        if (position == FINISHED) {
            return;
        }
        showNext();
    }

    private void showNext() {
        while (position < items.size() && items.get(position).getTarget() == null) {
            position++;
        }
        if (position >= items.size()) {
            prefs().edit().putInt(KEY_PREFIX + sequenceId, FINISHED).apply();
            return;
        }
        prefs().edit().putInt(KEY_PREFIX + sequenceId, position).apply();
        final MaterialShowcaseView item = items.get(position);
        item.setOnDismissed(new Runnable() {
            @Override
            public void run() {
                position++;
                showNext();
            }
        });
        long delay = config == null ? 0 : config.getDelay();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.show(activity);
            }
        }, delay);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
