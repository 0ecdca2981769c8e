/*
 * Wraps one VBaseSeekbar child, built by GearSeekbarFactory, inside a RelativeLayout and forwards
 * configuration and queries to it. createSeekbar has to run before almost every other method,
 * because the child field stays null until then. The listener overloads adapt the child's
 * ProgressChangeListener callbacks into callbacks that receive this wrapper. Progress passed to
 * those listeners is shifted by the child's minimum value. Exceptions raised while building the
 * child are logged, not thrown.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import utils.DebugLog;

public class VProgressSeekbarCompat extends RelativeLayout implements GearSeekbarView {

    /**
     * Listener shape used by the second setOnSeekBarChangeListener overload; each callback
     * receives this wrapper instead of the inner child.
     */
    public interface CompatSeekChangeListener {

        void onProgressChanged(VProgressSeekbarCompat seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VProgressSeekbarCompat seekBar);

        void onStopTrackingTouch(VProgressSeekbarCompat seekBar);
    }
    public interface ProgressToastListener {
    }

    /**
     * Kept from the constructor and handed to the factory each time createSeekbar builds a child.
     */
    private Context context;
    /**
     * Set in the four-argument constructor, which every shorter constructor chains to, so it
     * exists before createSeekbar can use it.
     */
    private GearSeekbarFactory factory;
    /**
     * Null until createSeekbar succeeds. setBroadcastComponentName is the only delegating method
     * here that checks for null first.
     */
    private VBaseSeekbar seekbar;
    /**
     * Holds the flag from the last createSeekbar call and picks the progress-style factory method
     * over the default one.
     */
    private boolean gearMode = false;
    private boolean ready = false;

    public VProgressSeekbarCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The adapter is installed on the current child only, so a child rebuilt by createSeekbar
     * needs the listener set again. A null listener is accepted, and then every callback does
     * nothing.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        seekbar.setOnSeekBarChangeListener(new ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                }
            }

            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                // With a child minimum of 10 and a raw progress of 35, the listener receives 25.
                if (listener != null) {
                    // Progress is reported relative to the seekbar's minimum value
                    listener.onProgressChanged(VProgressSeekbarCompat.this, progress - seekBar.getSetMinValue(), fromUser);
                }
            }
        });
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Same adaptation as the other overload, including the shift by the child's minimum value, but
     * for CompatSeekChangeListener.
     */
    public void setOnSeekBarChangeListener(CompatSeekChangeListener listener) {
        seekbar.setOnSeekBarChangeListener(new ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                if(listener != null) {
                    listener.onStopTrackingTouch(VProgressSeekbarCompat.this);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                if(listener != null) {
                    listener.onStartTrackingTouch(VProgressSeekbarCompat.this);
                }
            }

            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                if(listener != null) {
                    listener.onProgressChanged(VProgressSeekbarCompat.this, progress - seekBar.getSetMinValue(), fromUser);
                }
            }
        });
    }

    public VProgressSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
        factory = new GearSeekbarFactory();
    }

    public void setToastListener(ProgressToastListener toastListener) {
        seekbar.setToastListener(new ToastTextProvider() {

            @Override
            public String getToastText(int displayProgress) {
                throw null;
            }

            @Override
            public String getToastText(int currentLevel, int maxLevel) {
                return null;
            }
        });
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Forwards to setFollowSystemColor, so it needs the child to exist.
     */
    public void applyFollowSystemColor(boolean follow) {
        setFollowSystemColor(follow);
    }

    /**
     * Removes any earlier child before building, so the layout holds at most the newest one. The
     * factory's second argument is always false here, whatever isGear is. width and height become
     * the child's layout params, for example MATCH_PARENT by a fixed pixel height.
     */
    public void createSeekbar(boolean isGear, int width, int height) {
        this.gearMode = isGear;
        removeAllViews();
        try {
            if (gearMode) {
                seekbar = factory.createProgressStyleSeekbar(context, false);
            } else {
                seekbar = factory.createDefaultSeekbar(context, false);
            }
            addView(seekbar, new ViewGroup.LayoutParams(width, height));
        } catch (Exception e) {
            DebugLog.d("VProgressSeekbarCompat", "vprogressSeekbar init error:" + e.getMessage());
        }

    }

    /**
     * Both resource ids are resolved through getResources().getColor before being passed on as
     * colour ints.
     */
    public void setThumbColorsRes(@ColorRes int colorRes, @ColorRes int colorHighRes) {
        seekbar.setThumbColors(getResources().getColor(colorRes), getResources().getColor(colorHighRes));
    }

    public void setThumbColorsInt(@ColorInt int color, @ColorInt int colorHigh) {
        seekbar.setThumbColors(color, colorHigh);
    }

    @Override
    public int getProgress() {
        return seekbar.getProgress();
    }

    public ProgressBar getProgressBar() {
        return seekbar;
    }

    public Drawable getThumb() {
        return seekbar.getThumb();
    }

    public int getThumbOffset() {
        return seekbar.getThumbOffset();
    }

    /**
     * Does nothing when called before createSeekbar, where the other setters would dereference a
     * null child.
     */
    public void setBroadcastComponentName(String componentName) {
        if (seekbar != null) {
            seekbar.setBroadcastComponentName(componentName);
        }
    }

    public void setCalculateMode(int mode) {
        seekbar.setCalculateMode(mode);
    }

    public void setCustomAnchor(ViewGroup anchor) {
        seekbar.setCustomAnchor(anchor);
    }

    /**
     * Routes to the child's setFollowSystemTalkback despite this method's name.
     */
    @Override
    public void setFollowSystemCallback(boolean follow) {
        seekbar.setFollowSystemTalkback(follow);
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        seekbar.setFollowSystemColor(followSystemColor);
    }

    public void setMinSlidingValue(int minValue) {
        seekbar.setMinSlidingValue(minValue);
    }

    public void setNeedMinSlidingValue(boolean need) {
        seekbar.setNeedMinSlidingValue(need);
    }

    @Override
    public void setNeedRadius(boolean need) {
        seekbar.setNeedRadius(need);
    }

    /**
     * Goes through canChangeProgress with all three flags false, not through the ProgressBar
     * setter. The value is passed as given, without adding back the minimum value that the
     * listeners subtract.
     */
    @Override
    public void setProgress(int progress) {
        seekbar.canChangeProgress(progress, false, false, false);
    }

    @Override
    public void setSeekbarTalkbackCallback(TalkbackCallback seekTalkbackCallback) {
        seekbar.setTalkbackCallback(seekTalkbackCallback);
    }

    public void setThumb(Drawable thumb) {
        seekbar.setThumb(thumb);
    }

    /**
     * Uses the same resource id for both the normal and the high thumb colour.
     */
    public void setThumbColor(@ColorRes int colorRes) {
        setThumbColorsRes(colorRes, colorRes);
    }

    /**
     * Int-colour counterpart of setThumbColor: the same colour is used for both states.
     */
    public void setThumbColorInt(@ColorInt int color) {
        setThumbColorsInt(color, color);
    }

    public void setThumbOffset(int offset) {
        seekbar.setThumbOffset(offset);
    }

    @Override
    public void setTickMarkColor(int color) {
        seekbar.setTickMarkColor(color);
    }

    @Override
    public void setTickProgress(int[] progressValue) {
        seekbar.setTickProgress(progressValue);
    }

    public void setToastColor(@ColorInt int color) {
        seekbar.setToastColor(color);
    }

    public void setToastLeftPadding(int sizeDp) {
        seekbar.setToastLeftPadding(sizeDp);
    }

    public void setToastRightPadding(int sizeDp) {
        seekbar.setToastRightPadding(sizeDp);
    }

    public void setToastTextColor(@ColorInt int textColor) {
        seekbar.setToastTextColor(textColor);
    }

    public void setTouchable(boolean touchable) {
        seekbar.setTouchable(touchable);
    }
}
