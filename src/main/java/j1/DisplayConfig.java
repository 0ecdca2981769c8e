/*
 * Holds the layout numbers for the AOD content and derives the burn-in shift from them.
 * updateDisplayInfo and setMargins must run before applyLayout, because the room for the shift is
 * the display height less the stored margins and the content height. translate then walks
 * mLocation back and forth inside [0, room] in steps of about room/8. resetLocation places it at 0
 * and moveToStartLocation at the middle. The host reads the results through getTopOffset,
 * getBottomOffset and getLocation.
 */
package j1;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;

import com.android.systemui.plugins.IntegrationAodPlugin;
import com.vivo.nightpearl.utils.LogUtil;

/**
 * Where the AOD content sits: the display size and cutout, the margins the content view asks
 * for, the host's rect, and the vertical shift that moves the content a little now and then so
 * the OLED pixels do not burn in. The shift (the location) runs from 0 down to the room left
 * below the content and back.
 */
public class DisplayConfig {
    private static final String TAG = "DisplayConfig";
    /** Steps of one sweep over the room. */
    private static final int TRANSLATE_STEPS = 8;

    private IntegrationAodPlugin.Callback mCallback;
    private final Rect mRect = new Rect();
    private int mDisplayWidth = 0;
    private int mDisplayHeight = 0;
    private int mCutoutHeight = 0;
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    private int mMarginBottom = 0;
    /** How far the content may move down, in px. */
    private int mRoom = 0;
    /**
     * Kept inside [0, mRoom] by applyLayout and translate; resetLocation puts it back at 0.
     */
    private int mLocation = 0;
    /**
     * +1 moves the content down and -1 moves it up; translate flips it at either end.
     */
    private int mDirection = 1;

    public DisplayConfig() {
    }

    /** Reads the default display's real size and the height of its top cutout. */
    public void updateDisplayInfo(Context context) {
        // Without a context, display manager or display, the old size and cutout stay in place.
        if (context == null) {
            return;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return;
        }
        Point size = new Point();
        display.getRealSize(size);
        mDisplayWidth = size.x;
        mDisplayHeight = size.y;
        DisplayCutout cutout = display.getCutout();
        // getSafeInsetTop is the cutout's top inset in px; a display with no cutout gives 0.
        mCutoutHeight = cutout == null ? 0 : cutout.getSafeInsetTop();
        LogUtil.info(TAG, "updateDisplayInfo " + mDisplayWidth + "x" + mDisplayHeight + " cutout " + mCutoutHeight);
    }

    public void setCallback(IntegrationAodPlugin.Callback callback) {
        mCallback = callback;
    }

    /** The area the host gives the AOD content; its top is the base offset of the content. */
    public void setRect(Rect rect) {
        if (rect == null) {
            // A null rect empties the stored one, so getTopOffset then returns 0.
            mRect.setEmpty();
        } else {
            mRect.set(rect);
        }
    }

    /** The display's width and the height of its top cutout. */
    public Rect getDisplayRect() {
        // The height is the cutout's, not the display's: a 1080 px wide panel with an 80 px cutout
        // gives (0, 0, 1080, 80).
        return new Rect(0, 0, mDisplayWidth, mCutoutHeight);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }

    /**
     * Puts the margins on the view and works out the room left for the shift: the display height
     * less the margins and the content's own height.
     */
    public void applyLayout(View view, int contentHeight) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margins are set only on MarginLayoutParams, but the room below is always computed from
        // the stored margins.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
            view.setLayoutParams(params);
        }
        // Example: height 2400, top margin 200, bottom margin 100 and content 900 give room 1200.
        // Content taller than the free space gives 0, which stops the shift.
        mRoom = Math.max(0, mDisplayHeight - mMarginTop - mMarginBottom - contentHeight);
        // Pulls the current shift back inside the new room when the content grew, so the content
        // never moves past the bottom margin.
        if (mLocation > mRoom) {
            mLocation = mRoom;
        }
    }

    /** Offset every state applies. */
    public int getTopOffset() {
        return mRect.top;
    }

    /** The burn-in shift, applied in full on the AOD. */
    public int getBottomOffset() {
        return mLocation;
    }

    /** The vertical translation reported to the host. */
    public float getLocation() {
        return mLocation;
    }

    public void resetLocation() {
        mLocation = 0;
        mDirection = 1;
    }

    /** The shift starts from the middle of the room. */
    public void moveToStartLocation() {
        // Integer halving: room 1201 gives 600.
        mLocation = mRoom / 2;
    }

    /** One step of the shift, turning at either end. */
    public void translate() {
        // At least 1 px, so a room under 8 still moves; room 1200 gives steps of 150.
        int step = Math.max(1, mRoom / TRANSLATE_STEPS);
        int next = mLocation + mDirection * step;
        // Going past an end flips the direction and takes the step the other way. Example: at 1200
        // moving down, next is 1350, so it turns and gives 1050. With room 0 both directions leave
        // the range, and the clamp below keeps 0.
        if (next > mRoom || next < 0) {
            mDirection = -mDirection;
            next = mLocation + mDirection * step;
        }
        mLocation = Math.max(0, Math.min(mRoom, next));
        LogUtil.debug(TAG, "translate location=" + mLocation + " room=" + mRoom);
    }
}
