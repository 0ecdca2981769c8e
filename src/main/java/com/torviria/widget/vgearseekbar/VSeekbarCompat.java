/*
 * Hosts one VBaseSeekbar child built by GearSeekbarFactory and forwards settings to it. Most
 * settings are also recorded in a SeekbarCompatHelper that createSeekbar points at the same child.
 * createSeekbar stores the style flags and the layout size, so setGearSeekbar can rebuild the
 * child at the same size and then ask the helper to refresh. Gear-only operations are skipped, and
 * their getters return 0, unless the gear flag is set. The child is null until createSeekbar runs.
 * Detaching from the window detaches and then releases the helper.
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

import java.util.List;

import utils.ResourceUtils;

public class VSeekbarCompat extends RelativeLayout implements GearSeekbarView {
    /**
     * Used both for building children through the factory and for resolving colour resource ids.
     */
    private Context context;
    private VBaseSeekbar seekbar;
    /**
     * Gates the tick and level methods. Changed by createSeekbar and setGearSeekbar.
     */
    private boolean gearSeekbar = false;
    /**
     * Chooses the progress-style factory method. Reused when setGearSeekbar rebuilds the child.
     */
    private boolean progressStyle = false;
    private GearSeekbarFactory factory;
    private SeekbarCompatHelper helper;
    /**
     * Saved with layoutHeight so a rebuild keeps the size. Both stay 0 if setGearSeekbar runs
     * before any createSeekbar.
     */
    private int layoutWidth;
    private int layoutHeight;

    /**
     * All constructors chain down to the four-argument one, so the factory and the helper always
     * exist.
     */
    public VSeekbarCompat(Context context) {
        this(context, null);
    }

    public VSeekbarCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setToastListener(ToastListener listener) {
        seekbar.setToastListener(new ToastTextProvider() {

            @Override
            public String getToastText(int displayProgress) {
                throw null;
            }

            @Override
            public String getToastText(int currentLevel, int maxLevel) {
                throw null;
            }
        });
    }

    public VSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VSeekbarCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
        factory = new GearSeekbarFactory();
        // The helper has no seekbar yet; createSeekbar supplies it through helper.setSeekbar.
        helper = new SeekbarCompatHelper(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setSeekbarAnimated(boolean animated) {
        seekbar.setAnimationEnabled(animated);
    }

    public void setSeekbarFlag(boolean enabled) {
        seekbar.setCanSlide(enabled);
    }

    /**
     * The child gets this container and is registered with the helper before addView. Unlike
     * VProgressSeekbarCompat, factory exceptions propagate to the caller. For example,
     * createSeekbar(false, true, w, h) builds a default-style child with the gear flag set.
     */
    public void createSeekbar(boolean isProgressBar, boolean isGearSeekbar, int width, int height) {
        this.progressStyle = isProgressBar;
        this.gearSeekbar = isGearSeekbar;
        this.layoutWidth = width;
        this.layoutHeight = height;
        removeAllViews();
        if (progressStyle) {
            seekbar = factory.createProgressStyleSeekbar(context, isGearSeekbar);
        } else {
            seekbar = factory.createDefaultSeekbar(context, isGearSeekbar);
        }
        seekbar.setContainer(this);
        helper.setSeekbar(seekbar);
        addView(seekbar, new ViewGroup.LayoutParams(width, height));
    }

    public void setThumbColorsRes(@ColorRes int colorRes, @ColorRes int colorHighRes) {
        // Resolves the ids through ResourceUtils with the stored context, then records the raw ids
        // in the helper through its chained setters.
        seekbar.setThumbColors(ResourceUtils.getColor(context, colorRes), ResourceUtils.getColor(context, colorHighRes));
        helper.setThumbColorRes(colorRes).setThumbHighColorRes(colorHighRes);
    }

    public void setThumbColorsInt(@ColorInt int color, @ColorInt int colorHigh) {
        seekbar.setThumbColors(color, colorHigh);
        helper.setThumbColor(color).setThumbHighColor(colorHigh);
    }

    /**
     * Returns 0 for a non-gear seekbar without asking the child.
     */
    @Override
    public int getCurrentTickLevel() {
        if (gearSeekbar) {
            return seekbar.getCurrentTickLevel();
        }
        return 0;
    }

    public int getKeyProgressIncrement() {
        return seekbar.getKeyProgressIncrement();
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
     * Returns 0 for a non-gear seekbar without asking the child.
     */
    @Override
    public int getTickCount() {
        if (gearSeekbar) {
            return seekbar.getTickCount();
        }
        return 0;
    }

    /**
     * Clears the helper when the view leaves the window: detach runs first, then release.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != helper) {
            helper.detach();
            helper.release();
        }
    }

    /**
     * When the gear flag is off, the value is dropped: neither the child nor the helper records
     * it.
     */
    @Override
    public void setContinuous(boolean continuous) {
        if (gearSeekbar) {
            seekbar.setContinuous(continuous);
            helper.setContinuous(continuous);
        }
    }

    @Override
    public void setCurrentTickLevel(int tickLevel) {
        if (gearSeekbar) {
            // Passes false as the second argument to setTickLevel.
            seekbar.setTickLevel(tickLevel, false);
            helper.setCurrentTickLevel(tickLevel);
        }
    }

    public void setCustomAnchor(ViewGroup anchor) {
        seekbar.setCustomAnchor(anchor);
    }

    @Override
    public void setFollowSystemCallback(boolean follow) {
        seekbar.setFollowSystemTalkback(follow);
    }

    /**
     * Updates the helper before the child.
     */
    public void setFollowSystemColor(boolean follow) {
        helper.setFollowSystemColor(follow);
        seekbar.setFollowSystemColor(follow);
    }

    /**
     * Rebuilds through createSeekbar with the saved style and size, so the new child is registered
     * with the helper before refresh runs.
     */
    public void setGearSeekbar(boolean isGear) {
        this.gearSeekbar = isGear;
        createSeekbar(progressStyle,isGear, layoutWidth, layoutHeight);
        helper.refresh();
    }

    public void setKeyProgressIncrement(int keyIncrement) {
        seekbar.setKeyProgressIncrement(keyIncrement);
    }

    @Override
    public void setNeedRadius(boolean needRadius) {
        seekbar.setNeedRadius(needRadius);
    }

    /**
     * The listener is stored in the helper and adapted for the current child. Progress is
     * forwarded unshifted, unlike in VProgressSeekbarCompat.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        helper.setOnSeekBarChangeListener(listener);
        seekbar.setOnSeekBarChangeListener(new ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(VSeekbarCompat.this);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(VSeekbarCompat.this);
                }
            }

            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(VSeekbarCompat.this, progress, fromUser);
                }
            }
        });
    }

    /**
     * The helper is updated first. VProgressSeekbar and VAbsSeekbarNewStyle children take the
     * value through canSetProgress with both flags false; any other child uses the ProgressBar
     * setter.
     */
    @Override
    public void setProgress(int progress) {
        helper.setProgress(progress);
        if (seekbar instanceof VProgressSeekbar || seekbar instanceof VAbsSeekbarNewStyle) {
            seekbar.canSetProgress(progress, false, false);
        } else {
            seekbar.setProgress(progress);
        }

    }

    @Override
    public void setSeekbarTalkbackCallback(TalkbackCallback seekTalkbackCallback) {
        seekbar.setTalkbackCallback(seekTalkbackCallback);
    }

    /**
     * Applied to the child and the helper only for gear seekbars; ignored otherwise.
     */
    @Override
    public void setShowTickMark(boolean showTickMark) {
        if (gearSeekbar) {
            seekbar.setShowTickMark(showTickMark);
            helper.setShowTickMark(showTickMark);
        }
    }

    public void setThumb(Drawable thumb) {
        helper.setThumb(thumb);
        seekbar.setThumb(thumb);
    }

    public void setThumbColor(@ColorRes int colorRes) {
        setThumbColorsRes(colorRes, colorRes);
    }

    /**
     * The helper receives the colour through setThumbColorsInt and then once more here, with the
     * same value.
     */
    public void setThumbColorInt(@ColorInt int color) {
        setThumbColorsInt(color, color);
        helper.setThumbColor(color).setThumbHighColor(color);
    }

    /**
     * Child first, then the helper, the reverse of setThumb's order.
     */
    public void setThumbOffset(int offset) {
        seekbar.setThumbOffset(offset);
        helper.setThumbOffset(offset);

    }

    /**
     * Content descriptions are stored only for gear seekbars; otherwise the list is ignored.
     */
    @Override
    public void setTickContentDes(List<String> tickContentDes) {
        if (gearSeekbar) {
            seekbar.setTickContentDes(tickContentDes);
            helper.setTickContentDes(tickContentDes);
        }
    }

    /**
     * Tick count reaches the child and the helper only when the gear flag is set.
     */
    @Override
    public void setTickCount(int tickCount) {
        if (gearSeekbar) {
            seekbar.setTickCount(tickCount);
            helper.setTickCount(tickCount);
        }
    }

    /**
     * Applied whatever the gear flag is, unlike the tick count and level setters.
     */
    @Override
    public void setTickMark(Drawable tickMark) {
        seekbar.setTickMark(tickMark);
        helper.setTickMark(tickMark);
    }

    @Override
    public void setTickProgress(int[] progressValue) {
        seekbar.setTickProgress(progressValue);
        helper.setTickProgress(progressValue);
    }

    /**
     * This toast setting and the ones after it go to the child alone and are not recorded in the
     * helper.
     */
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
