/*
 * Hit-tests hover pointer positions against boxes around registered views and keeps at most one
 * view in the hovered state. attach supplies the host view, whose coordinates the events use, and
 * the display density that turns dp sizes into pixels. onHover stores the last pointer position
 * and resolves it through findTarget. findTarget checks the handle bar before the buttons, so the
 * handle bar wins where areas overlap and earlier buttons win over later ones. refresh reapplies
 * the stored position, and setHovered is the only place that changes a view's hover state.
 */
package sheetsupport;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.widget.sheet.VHotspotButton;
import com.torviria.widget.sheet.VSheetHandleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Pointer hover for a bottom sheet: the handle bar and the header buttons each get a hover area
 * (a box of the given size in dp centred on the view, grown by a padding) and the view under the
 * pointer is marked hovered. Touching, or turning hover off, clears the mark.
 */
public class HoverManager {
    /**
     * One hover area: the view plus its dp box size and the padding added on each side. The view
     * is swapped in place when the handle bar is rebuilt.
     */
    private static class Target {
        View view;
        int widthDp;
        int heightDp;
        int paddingDp;

        Target(View view, int widthDp, int heightDp, int paddingDp) {
            this.view = view;
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            this.paddingDp = paddingDp;
        }
    }

    private View host;
    /**
     * Pixels per dp; stays 1 until attach reads the display metrics.
     */
    private float density = 1f;
    private boolean enabled = true;
    private Target handleBarTarget;
    private final List<Target> buttonTargets = new ArrayList<>();
    private View hoveredView;
    /**
     * Last pointer position in host coordinates; -1 means no position, which refresh treats as
     * nothing hovered.
     */
    private float lastX = -1;
    private float lastY = -1;

    public void attach(View host, Context context) {
        this.host = host;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            setHovered(null);
        }
    }

    /**
     * The handle bar may be rebuilt with the title; the area keeps its size for the new view.
     */
    public void bindHandleBar(VSheetHandleBar handleBar) {
        // Only rebinds an area that setHandleBarTouchArea created earlier; before that call the
        // handle bar gets no area.
        if (handleBarTarget != null) {
            handleBarTarget.view = handleBar;
        }
    }

    public void setHandleBarTouchArea(VSheetHandleBar handleBar, int widthDp, int heightDp, int paddingDp) {
        handleBarTarget = new Target(handleBar, widthDp, heightDp, paddingDp);
    }

    /**
     * Buttons and sizes are matched by position. The container holds the buttons.
     */
    public void setButtonHoverArea(ViewGroup container, List<VHotspotButton> buttons,
            List<Integer> widthsDp, List<Integer> heightsDp, int paddingDp) {
        // Replaces all earlier button areas. A null button, or one outside a non-null container,
        // is skipped, but its index still takes its width and height, so sizes stay matched to the
        // original positions; widthsDp and heightsDp must be at least as long as buttons.
        buttonTargets.clear();
        for (int i = 0; i < buttons.size(); i++) {
            VHotspotButton button = buttons.get(i);
            if (button == null || (container != null && !isDescendant(container, button))) {
                continue;
            }
            buttonTargets.add(new Target(button, widthsDp.get(i), heightsDp.get(i), paddingDp));
        }
    }

    /**
     * Applies the hover state again for the last pointer position, e.g. after the sheet moved.
     */
    public void refresh() {
        // Checking lastX alone suffices because both coordinates are always reset together.
        if (!enabled || lastX < 0) {
            setHovered(null);
            return;
        }
        setHovered(findTarget(lastX, lastY));
    }

    public void onHover(MotionEvent event) {
        // Without a host no hit test can succeed, so the event is ignored and the earlier position
        // is kept.
        if (!enabled || host == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            lastX = lastY = -1;
            setHovered(null);
            return;
        }
        lastX = event.getX();
        lastY = event.getY();
        setHovered(findTarget(lastX, lastY));
    }

    public void onTouch(MotionEvent event) {
        // A finger press ends hover: the position is forgotten so a later refresh does not bring
        // the mark back.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = lastY = -1;
            setHovered(null);
        }
    }

    private View findTarget(float x, float y) {
        if (handleBarTarget != null && contains(handleBarTarget, x, y)) {
            return handleBarTarget.view;
        }
        for (Target target : buttonTargets) {
            if (contains(target, x, y)) {
                return target.view;
            }
        }
        return null;
    }

    private boolean contains(Target target, float x, float y) {
        View view = target.view;
        // Hidden or detached views never match, so the pointer is not caught for a view that isn't
        // showing.
        if (view == null || host == null || view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
            return false;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        // The rect starts in the view's own coordinates and is moved into host coordinates only
        // when the view sits under the host; otherwise the view's own origin is used.
        if (host instanceof ViewGroup && isDescendant((ViewGroup) host, view)) {
            ((ViewGroup) host).offsetDescendantRectToMyCoords(view, rect);
        }
        // Example: widthDp 24, paddingDp 8 and density 3 give (12 + 8) * 3 = 60 px, so the area is
        // 120 px wide around the view's centre; the cast truncates. The view's real size only
        // fixes the centre.
        int halfWidth = (int) ((target.widthDp / 2f + target.paddingDp) * density);
        int halfHeight = (int) ((target.heightDp / 2f + target.paddingDp) * density);
        int cx = rect.centerX();
        int cy = rect.centerY();
        return x >= cx - halfWidth && x <= cx + halfWidth && y >= cy - halfHeight && y <= cy + halfHeight;
    }

    /**
     * Walks up the parent chain; a view is not its own descendant, and the walk stops at the first
     * parent that is not a View, such as the view root.
     */
    private static boolean isDescendant(ViewGroup group, View view) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == group) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }

    private void setHovered(View view) {
        // Same view as before: nothing changes, so setHovered is not called on views again.
        if (hoveredView == view) {
            return;
        }
        if (hoveredView != null) {
            hoveredView.setHovered(false);
        }
        hoveredView = view;
        if (view != null) {
            view.setHovered(true);
        }
    }
}
