/*
 * A plain holder of four public target values: callers set them and then call apply, which runs a
 * single ViewPropertyAnimator towards them.
 */
package q1;

import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * A target state of a view in the desk calendar preview (scale, vertical offset, shown or
 * hidden) that apply() animates the view to. The preview keeps one per part (header, sheet,
 * card, border) and moves them between the state with the system bars shown and full screen.
 * A new transform leaves a view as laid out: scale 1, no offset, shown.
 */
public class ViewTransform {
    private static final long DURATION_MS = 350L;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float translationY = 0f;
    public boolean visible = true;

    public static ViewTransform create() {
        return new ViewTransform();
    }

    /**
     * Animates the view to this state. A hidden view fades out and is then made invisible (so it
     * takes no touches); a shown one is made visible again and fades back in. A view that is
     * GONE stays GONE, only its scale, offset and alpha follow.
     */
    public void apply(final View view) {
        // Cancelling first stops a running transition, and a cancelled animator does not run its
        // end action. A fade-out cut short here therefore never hides a view that is being shown
        // again.
        view.animate().cancel();
        if (visible && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // Every property moves for 350 ms along the ease curve with control points (0.33, 0) and
        // (0.67, 1); a new interpolator is made on each call.
        view.animate()
                .scaleX(scaleX)
                .scaleY(scaleY)
                .translationY(translationY)
                .alpha(visible ? 1.0f : 0.0f)
                .setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f))
                .setDuration(DURATION_MS)
                .withEndAction(visible ? null : () -> {
                    // Checked again when the fade ends, so a view made GONE during the fade stays
                    // GONE.
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }
}
