/*
 * Shows the time over a framed background. The background is either a preset image picked by the
 * stored color or a user-chosen photo loaded from a Uri with Glide. isPhotoStyle decides which.
 * updateViews sets the visibility of the background, add, delete and frame views to match the
 * current state, and both setImageUri and the delete click route through it. Clicks and load
 * results go to a single ChartletClockListener. showFrom tunes the presentation: 0 shifts the
 * content down 30 dp, 4 loads the photo synchronously, and 4 or 10 hide the delete and frame
 * controls.
 */
package com.vivo.nightpearl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.nightpearl.R;
import com.vivo.services.nightpearl.NightPearlRequest;

import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.utils.ClockTextUtils;
import com.vivo.nightpearl.utils.FontUtils;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.TimeUnit;

import com.vivo.nightpearl.utils.LogUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

@SuppressLint("ViewConstructor")
public class ChartletClockView extends AViewBase implements View.OnClickListener {
    private static final String TAG = "ChartletClockView";

    private RelativeLayout chartletLayout;
    private TextView timeView;
    private GradientRelativeGetWidth gradientRoot;
    private ImageView backgroundView;
    private ChartletClockListener listener;
    private Uri imageUri;
    private ImageView addPhotoView;
    private ImageView deletePhotoView;
    private ImageView frameView;
    private final int styleId;
    /**
     * Read from preferences once, in the constructor, so later preference changes are not picked
     * up. For preset styles it is a 1-based index into ClockConfig.chartletDrawables.
     */
    private final int defaultColor;
    private final int showFrom;

    public interface ChartletClockListener {
        void onPhotoClicked(ChartletClockView view);

        void onImageLoaded(ChartletClockView view);
        void onPhotoDeleted(ChartletClockView view);
    }

    public ChartletClockView(Context context, NightPearlRequest request, int styleId, int showFrom) {
        super(context, request);
        this.styleId = styleId;
        this.defaultColor = PrefsUtils.getColor(context, styleId);
        this.showFrom = showFrom;
        LogUtil.info(TAG, "mShowFrom = " + showFrom);
        initView(context);
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void refreshTime() {
        ClockTextUtils.setTimeText(timeView);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public int getOwnViewId() {
        return 0;
    }

    @Override
    public void onRequestUpdate(NightPearlRequest request) {
        refreshTime();
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);

        // Inflated with attachToRoot false, then added below with centered params after the time
        // text and click handlers are set.
        View rootView = LayoutInflater.from(context).inflate(R.layout.chartlet_style, this, false);
        chartletLayout = rootView.findViewById(R.id.chartlet_layout);
        timeView = rootView.findViewById(R.id.tv_time_chartlet);
        backgroundView = rootView.findViewById(R.id.iv_background);
        addPhotoView = rootView.findViewById(R.id.iv_add_user_defined_photo);
        deletePhotoView = rootView.findViewById(R.id.iv_delete_user_defined_photo);
        frameView = rootView.findViewById(R.id.iv_chartlet_frame);
        gradientRoot = rootView.findViewById(R.id.gradient_root_without_background);
        addPhotoView.setContentDescription(context.getString(R.string.add_picture));
        deletePhotoView.setContentDescription(context.getString(R.string.delete));
        frameView.setContentDescription(context.getString(R.string.picture));
        FontUtils.applyTypeface(303, false, timeView);
        refreshTime();
        // Click handlers are attached only in photo styles; preset styles ignore taps.
        if (isPhotoStyle()) {
            backgroundView.setOnClickListener(this);
            addPhotoView.setOnClickListener(this);
            deletePhotoView.setOnClickListener(this);
            frameView.setOnClickListener(this);
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
        updateViews();
        if (showFrom == 0) {
            rootView.setTranslationY(DimensUtils.dipToPx(context, 30));
        }
    }

    private boolean isPhotoStyle() {
        // && binds tighter than ||, so this reads as (defaultColor == 0 and styleId == 303) or
        // styleId == 490. Style 490 is always a photo style; style 303 is one only when the stored
        // color is 0.
        return defaultColor == 0 && styleId == 303 || styleId == 490;
    }

    private void loadCustomImage() {
        // Decoded at 190 × 150 dp. Memory and disk caching are both off, so each call reads the
        // Uri again.
        int width = DimensUtils.dipToPx(getContext(), 190);
        int height = DimensUtils.dipToPx(getContext(), 150);
        // Blocks the calling thread for at most 2 seconds. A timeout or load error is logged and
        // the background keeps its previous drawable. This path never calls onImageLoaded.
        if (showFrom == 4) {
            try {
                Drawable drawable = Glide.with(getContext())
                        .load(imageUri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .submit(width, height)
                        .get(2, TimeUnit.SECONDS);
                backgroundView.setImageDrawable(drawable);
            } catch (Exception e) {
                LogUtil.error(TAG, "loadCustomImage synchronous error: " + e.getMessage());
            }
        } else {
            // Asynchronous path: the drawable is set when Glide delivers it, and onImageLoaded is
            // reported after that.
            Glide.with(getContext())
                    .load(imageUri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new CustomTarget(width, height) {
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        public void onDrawableReady(Drawable resource, Transition transition) {
                            backgroundView.setImageDrawable(resource);
                            if (listener != null) {
                                listener.onImageLoaded(ChartletClockView.this);
                            }
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            onDrawableReady((Drawable)resource, transition);
                        }
                    });
        }
    }

    /**
     * On the asynchronous path this stays false between setImageUri and the arrival of the
     * drawable.
     */
    public boolean hasImageLoaded() {
        return imageUri != null && backgroundView.getDrawable() != null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_background || viewId == R.id.iv_add_user_defined_photo || viewId == R.id.iv_chartlet_frame) {
            if (listener != null) {
                listener.onPhotoClicked(this);
            }
        } else if (viewId == R.id.iv_delete_user_defined_photo) {
            // The uri is cleared before updateViews so the view switches to the add-photo state;
            // the listener is told afterwards.
            this.imageUri = null;
            backgroundView.setImageDrawable(null);
            updateViews();
            if (listener != null) {
                listener.onPhotoDeleted(this);
            }
        }
    }

    public void setColor(int color) {
        LogUtil.info(TAG, "setColor = " + color);
        // The color is 1-based: 1 selects COLORS[0], and 0 or a value past the array length throws
        // ArrayIndexOutOfBoundsException.
        gradientRoot.setColors(ColorUtils.COLORS[color - 1]);
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
        updateViews();
    }

    private void updateViews() {
        if (isPhotoStyle()) {
            chartletLayout.setScaleX(1f);
            chartletLayout.setScaleY(1f);
            // With a photo, only the photo shows. The delete and frame controls appear unless
            // showFrom is 4 or 10.
            if (imageUri != null) {
                loadCustomImage();
                backgroundView.setVisibility(VISIBLE);
                addPhotoView.setVisibility(GONE);
                if ((showFrom == 4) || (showFrom == 10)) {
                    deletePhotoView.setVisibility(GONE);
                    frameView.setVisibility(GONE);
                } else {
                    deletePhotoView.setVisibility(VISIBLE);
                    frameView.setVisibility(VISIBLE);
                }
            } else {
                backgroundView.setVisibility(GONE);
                addPhotoView.setVisibility(VISIBLE);
                deletePhotoView.setVisibility(GONE);
                frameView.setVisibility(GONE);
            }
        } else {
            chartletLayout.setScaleX(1f);
            chartletLayout.setScaleY(1f);
            chartletLayout.setTranslationY(0f);
            // Example: defaultColor 2 picks chartletDrawables[1].
            backgroundView.setImageResource(ClockConfig.chartletDrawables[defaultColor - 1]);
            backgroundView.setVisibility(VISIBLE);
            addPhotoView.setVisibility(GONE);
            deletePhotoView.setVisibility(GONE);
            frameView.setVisibility(GONE);
        }
    }

    /**
     * Only one listener is held: a later call replaces it, and null stops the callbacks.
     */
    public void setOnEventListener(ChartletClockListener lis) {
        this.listener = lis;
    }
}
