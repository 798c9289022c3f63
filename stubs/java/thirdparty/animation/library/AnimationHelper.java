/*
 * Stand-in for a view animation library (package thirdparty.animation.library; no registry serves it):
 * fades a view in or out with an android.view.animation.AlphaAnimation. Written for this app from its
 * callers; not the real library.
 */
package thirdparty.animation.library;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationHelper {

    private AnimationHelper() {
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public static class ViewAnimator {

        private final View view;
        private boolean fadeIn = true;
        private long duration;
        private Float startAlpha;
        private boolean fillAfter;

        ViewAnimator(View view) {
            this.view = view;
        }

        /** true: from the start alpha to fully visible; false: from the start alpha to invisible. */
        public ViewAnimator setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public ViewAnimator setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Alpha at the start; by default 0 for a fade-in and 1 for a fade-out. */
        public ViewAnimator setStartAlpha(float startAlpha) {
            this.startAlpha = startAlpha;
            return this;
        }

        /** Keep the end alpha after the animation. */
        public ViewAnimator setFillAfter(boolean fillAfter) {
            this.fillAfter = fillAfter;
            return this;
        }

        public void start() {
            float from = startAlpha != null ? startAlpha : (fadeIn ? 0f : 1f);
            float to = fadeIn ? 1f : 0f;
            AlphaAnimation animation = new AlphaAnimation(from, to);
            animation.setDuration(duration);
            animation.setFillAfter(fillAfter);
            view.startAnimation(animation);
        }
    }
}
