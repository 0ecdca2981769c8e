/*
 * Hosts a bottom sheet panel inside this FrameLayout. Setters first record the title, description,
 * image, buttons, content and footer in a SheetConfig, and setupContent later turns that record
 * into views. setupContent inflates the container layout into this view once, which creates the
 * panel and its VBottomSheetBehavior, binds a title layout, stacks title, content and footer in
 * the panel, and wires outside-tap, accessibility and hover handling. showSheet makes the view
 * visible and moves a hidden sheet to collapsed. dismiss drives the behavior to its hidden state,
 * and the callback's report of that state calls dismiss again to hide the views. The cancelable
 * flag is shared by the behavior's hideable setting, the outside-tap listener and the
 * accessibility dismiss action.
 */
package com.torviria.widget.sheet;

import responsive.ConfigurationWatcher;
import responsive.InsetsCallback;
import responsive.ResponsiveHost;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.divider.VDivider;

import sheetsupport.HoverManager;
import sheetsupport.SheetConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ScreenUtils;
import widgetutils.RomUtils;
import utils.IdentifierUtils;
import utils.ResourceUtils;
import utils.TextStyleUtils;
import utils.VViewUtils;
import com.vivo.nightpearl.utils.ColorUtils;

/**
 * VBottomSheet 是底部弹出卡片组件：标题栏支持图片/描述、关闭按钮以及主/次按钮。
 */
public class VBottomSheet extends FrameLayout implements ResponsiveHost {
    /**
     * Used for every resource lookup, string lookup and layout inflation here.
     */
    private Context context;
    /**
     * Set by View.inflate with this view as root; an attaching inflate returns the root, so this
     * ends up referring to the sheet view itself.
     */
    private FrameLayout container;
    private CoordinatorLayout coordinator;
    /**
     * The panel that holds title, content and footer. It stays null until ensureContainer runs, so
     * the background setters call ensureContainer before touching it.
     */
    private VCustomRoundRectLayout bottomSheetLayout;
    /**
     * Created from the panel in ensureContainer. Callers outside that method should use
     * getBehavior, which builds the container on first use.
     */
    private VBottomSheetBehavior behavior;
    private View titleLayout;
    private TextView titleTextView;
    private ImageView titleImageView;
    private VSheetHandleBar handleBar;
    private TextView descriptionTextView;
    private VDivider titleDividerView;
    private VHotspotButton mainBtn;
    private VHotspotButton secondaryBtn;
    private VHotspotButton closeBtn;
    private View footerView;
    /**
     * Kept so that a callback set before the behavior exists is still applied when ensureContainer
     * creates it.
     */
    private InsetsCallback insetsCallback;

    /**
     * Pending content description. bindTitleLayout and attachContent read it, so values set after
     * setupContent only show after the next setupContent.
     */
    private SheetConfig sheetConfig;
    private ConfigurationWatcher configurationWatcher;

    /**
     * When false, onConfigurationChanged skips recoloring the title, description, handle bar and
     * close button.
     */
    private boolean followSystemDarkMode = true;

    /**
     * Read at event time by the outside-tap listener and the accessibility delegate, and pushed to
     * the behavior as its hideable flag.
     */
    boolean cancelable = true;
    private boolean canceledOnTouchOutsideSet;
    /**
     * Checked together with cancelable and visibility before an outside tap dismisses the sheet.
     */
    private boolean canceledOnTouchOutside = true;

    boolean dismissWithAnimation;

    /**
     * Set when the image/description title layout is inflated. It picks an 11dp rather than 16dp
     * top padding when the handle bar is hidden.
     */
    private boolean titleHasImage = false;

    /**
     * When true, attachContent installs no outside-tap listener and onTouchEvent defers to the
     * default handling instead of consuming everything.
     */
    private boolean touchPassThrough = false;
    /**
     * Sticky flag: once set, the divider stays invisible both at binding and when the behavior
     * later asks to show it.
     */
    private boolean dividerHidden = false;
    /**
     * When true, the handle bar is kept gone at binding and whenever the title visibility callback
     * fires.
     */
    private boolean handleBarHidden = false;

    private int dragMode = 0;

    /**
     * -1 means no value has been given. It is only consulted by ensureContainer; setMaxHeight
     * bypasses it once the behavior exists.
     */
    private int maxHeight = -1;

    private boolean followSystemRadius = true;

    /**
     * When true, the second stage of dismiss leaves both the panel and this view visible.
     */
    private boolean keepViewOnHide = false;

    /**
     * The title layout's button row, handed to the hover manager as the button hover area.
     */
    private ViewGroup buttonContainer;
    private HoverManager hoverManager = new HoverManager();
    /**
     * Set from ScreenUtils.isHoverSupported in setupContent, so it stays false until setupContent
     * runs. It gates all hover forwarding.
     */
    private boolean hoverEnabled;
    /**
     * 30 for the image title layout and 36 for the plain one; it stays 0 until a generated title
     * layout is bound.
     */
    private int handleBarHeightDp;

    /**
     * Bridges behavior events back to the views: hidden state, slide offsets, title visibility,
     * divider visibility and drag start.
     */
    private VBottomSheetBehavior.BehaviorCallback behaviorCallback = new VBottomSheetBehavior.BehaviorCallback() {
        @Override
        public void onStateChanged(View view, int newState) {
            // 5: 隐藏状态
            if (newState == 5) {
                // The behavior is already hidden here, so dismiss takes its second branch and
                // hides the panel and this view unless keepViewOnHide is set. For example, dismiss
                // sets state 5, the callback fires with 5, and dismiss runs again to set the view
                // to GONE.
                dismiss();
            }

            if (handleBar != null) {
                handleBar.setState(newState);
            }

            // The handle bar is rebound to the hover manager and refreshed on every state change,
            // so the hover area follows the bar's current state.
            if (hoverEnabled && hoverManager != null) {
                hoverManager.bindHandleBar(handleBar);
                hoverManager.refresh();
            }
            if (handleBar == null) {
                return;
            }
            // State 1 switches hover off even when hoverEnabled is false, because only the null
            // handle bar guard stands before this switch.
            switch (newState) {
                case 1:
                    // 拖拽时禁用悬停
                    hoverManager.setEnabled(false);
                    break;
                default:
                    break;
            }
        }

        // Pins the footer while the sheet moves between expanded and half-expanded. With
        // expandedOffset 100 and halfExpandedOffset 500: offset 300 gives translationY 100 - 300 =
        // -200, offset 700 is clamped to 100 - 500 = -400, and offset 100 or less gives 0.
        @Override
        public void onSlide(View bottomSheet, float slideOffset, int offset, int footerOffset) {
            if (footerView != null) {
                if (offset > getBehavior().getExpandedOffset() && offset <= getBehavior().halfExpandedOffset) {
                    footerView.setTranslationY(getBehavior().getExpandedOffset() - offset);
                } else {
                    if (offset > getBehavior().halfExpandedOffset) {
                        footerView.setTranslationY(getBehavior().getExpandedOffset() - getBehavior().halfExpandedOffset);
                    } else {
                        footerView.setTranslationY(0);
                    }
                }
            }
        }

        @Override
        public void onTitleVisibilityChanged(View view, boolean titleShow) {
            // titleLayout is non-null whenever handleBar is, since the bar is looked up inside it.
            // When the bar goes away, the title gains top padding in its place.
            if (handleBar != null) {
                if (titleShow && !handleBarHidden) {
                    handleBar.setVisibility(VISIBLE);
                    titleLayout.setPadding(0, 0, 0, 0);
                } else {
                    handleBar.setVisibility(GONE);
                    titleLayout.setPadding(0, ResourceUtils.dpToPx(titleHasImage ? 11 : 16), 0, 0);
                }
            }
        }

        @Override
        public void onDividerVisibilityChanged(boolean dividerShow) {
            // INVISIBLE rather than GONE keeps the divider's space, so the title height does not
            // jump as it toggles.
            if (titleDividerView != null && !dividerHidden) {
                if (dividerShow) {
                    titleDividerView.setVisibility(View.VISIBLE);
                } else {
                    titleDividerView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onDragStarted() {
            // Hover is switched off for the drag. dispatchTouchEvent and
            // dispatchGenericMotionEvent also stop forwarding while the behavior reports dragging.
            if (hoverEnabled) {
                hoverManager.setEnabled(false);
            }
        }
    };

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Overload picked when the argument's static type is BitmapDrawable. The bitmap is copied with
     * its top corners rounded to the system radius; a Drawable-typed argument goes to the override
     * below, which sets it unchanged.
     */
    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (bottomSheetLayout == null) {
            ensureContainer();
        }
        // Called with 0 on every use here; see applyNightMode for how a platform without the
        // hidden method is handled.
        applyNightMode(bottomSheetLayout, 0);
        bottomSheetLayout.setBackground(clipDrawableCorners(drawable, getSystemRadius()));
    }

    /**
     * Inflates immediately. If the container is not built yet, coordinator is still null, the
     * inflate has no parent, and the layout root's layout_ attributes produce no params. resId 0
     * leaves any earlier content view in place.
     */
    public void setContentView(@LayoutRes int resId) {
        if (resId != 0) {
            sheetConfig.contentView = getLayoutInflater().inflate(resId, coordinator,
                    false);
        }
    }

    /**
     * Resolved to a string at once; like the other config setters, it shows only when setupContent
     * next binds the title.
     */
    public void setDescription(int resId) {
        sheetConfig.description = context.getString(resId);
    }

    /**
     * If a drawable is also set, this resource id is applied after it in bindTitleLayout and wins.
     */
    public void setImage(int resId) {
        sheetConfig.imageResId = resId;
    }

    public void setTitle(int resId) {
        sheetConfig.title = context.getString(resId);
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public void setContentView(View view) {
        // Must be non-null by the time setupContent runs, since attachContent adds it to the panel
        // and ViewGroup rejects a null child.
        sheetConfig.contentView = view;
    }

    public void setDescription(String description) {
        sheetConfig.description = description;
    }

    public void setImage(Drawable drawable) {
        sheetConfig.imageDrawable = drawable;
    }

    public void setTitle(String title) {
        sheetConfig.title = title;
    }

    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LogUtil.info("vsheet_ex_5.1.1.3", "new instance");
        this.context = context;
        // SheetConfig is created before anything else so every setter can write to it right after
        // construction.
        sheetConfig = new SheetConfig();
        // 整个VBottomSheet默认不显示，触发时再显示出来
        setVisibility(GONE);
        // 注册屏幕变化监听器
        configurationWatcher = new ConfigurationWatcher();
        // Registers this view as a responsive host. onResponsiveConfigChanged and
        // onConfigurationChanged are the callbacks that feed back into it.
        configurationWatcher.attach(this);
    }

    /**
     * 跟@link{setBackgroundColor}有区别，后者绘制的默认图形都是圆角结构，而本方法传入的可以不是圆角，圆角需要自行处理
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (bottomSheetLayout == null) {
            ensureContainer();
        }
        applyNightMode(bottomSheetLayout, 0);
        // Set as-is; no corner clipping is done here, unlike the BitmapDrawable overload and
        // setBackgroundColor.
        bottomSheetLayout.setBackground(drawable);
    }

    /**
     * Rebuilds the panel's children in order: title, content, optional footer. Existing children
     * are removed first, so calling it again does not duplicate views. layoutResId is only
     * inflated when no view is passed; setupContent passes 0.
     */
    private View attachContent(@LayoutRes int layoutResId, View view, ViewGroup.LayoutParams params) {
        ensureContainer();
        CoordinatorLayout coordinator = container.findViewById(R.id.coordinator);
        View contentView = view;
        if (layoutResId != 0 && contentView == null) {
            contentView = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        bindTitleLayout();
        // Clears content from an earlier call so the title, content and footer can be re-added in
        // a known order.
        bottomSheetLayout.removeAllViews();
        if (titleLayout != null) {
            bottomSheetLayout.addView(titleLayout);
        }
        if (params == null) {
            // With a footer, weight 1 lets the content take whatever height the title and footer
            // leave, so the footer keeps its own height below it.
            if (sheetConfig.footerView != null) {
                bottomSheetLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            } else {
                bottomSheetLayout.addView(contentView);
            }
        } else {
            bottomSheetLayout.addView(contentView, params);
        }
        if (sheetConfig.footerView != null) {
            // Only a footer added here is tracked by onSlide; a footer set later is not translated
            // until the next attachContent.
            footerView = sheetConfig.footerView;
            bottomSheetLayout.addView(footerView);
        }
        // We treat the CoordinatorLayout as outside the dialog though it is technically inside
        if (!touchPassThrough) {
            // The click on touch_outside is checked against cancelable, visibility and
            // canceledOnTouchOutside at tap time, so later changes to those flags apply without
            // rebinding.
            coordinator.findViewById(R.id.touch_outside).setOnClickListener(v -> {
                if (cancelable && getVisibility() == VISIBLE && canceledOnTouchOutside) {
                    dismiss();
                }
            });
        }
        // Handle accessibility events
        ViewCompat.setAccessibilityDelegate(
                bottomSheetLayout,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        if (cancelable) {
                            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                            info.setDismissable(true);
                        } else {
                            info.setDismissable(false);
                        }
                    }

                    @Override
                    public boolean performAccessibilityAction(
                            View host, int action, Bundle args) {
                        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                            dismiss();
                            return true;
                        }
                        return super.performAccessibilityAction(host, action, args);
                    }
                });

        // Taps on empty parts of the panel must not reach the touch_outside view behind it, or
        // they would count as outside taps and dismiss the sheet.
        bottomSheetLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Consume the event and prevent it from falling through
                        return true;
                    }
                });
        return container;
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * Runs once: later calls return the existing container. It creates the behavior, registers the
     * callback, and applies settings recorded before it existed: cancelable as hideable,
     * maxHeight, and insetsCallback. Peek height -1 is the same default setDragMode uses for mode
     * 0.
     */
    private FrameLayout ensureContainer() {
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            coordinator = container.findViewById(R.id.coordinator);

            bottomSheetLayout = container.findViewById(R.id.design_bottom_sheet);
            bottomSheetLayout.setClipToOutline(true);
            bottomSheetLayout.setOutlineSpotShadowColor(context.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));
            behavior = VBottomSheetBehavior.from(bottomSheetLayout);
            behavior.addBottomSheetCallback(behaviorCallback);
            behavior.setHideable(cancelable);
            // Set the maximum height
            behavior.setMaxHeight(maxHeight);
            behavior.setPeekHeight(-1);
            if (insetsCallback != null) {
                behavior.setInsetsCallback(insetsCallback);
            }
            behavior.setSaveFlags(0);
            // Layouts below ROM 6.0 drop the animated hide and the half-expanded state. behavior
            // is already assigned here, so getBehavior does not re-enter this method.
            if (isLegacyLayout()) {
                VBottomSheet.this.getBehavior().setAnimatedHideEnabled(false);
                VBottomSheet.this.getBehavior().setHalfExpandedEnabled(false);
            }
        }

        return container;
    }

    /**
     * Returns a copy of the bitmap with rounded top corners. If anything throws, it falls back to
     * the stock sheet background with the same top radius, and the passed drawable's image is not
     * used.
     */
    private Drawable clipDrawableCorners(BitmapDrawable drawable, int radius) {
        try {
            // 只有上侧圆角的bitmap
            Bitmap bitmap = drawable.getBitmap();
            return new BitmapDrawable(context.getResources(), clipBitmapCorners(bitmap, radius));
        } catch (Exception e) {
            LogUtil.error("VBottomSheetDialog", "Exception in clip drawable...");
            GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_bg_rom14_0);
            // GradientDrawable radii come in x,y pairs: top-left, top-right, bottom-right,
            // bottom-left. A radius of 24 gives {24,24,24,24,0,0,0,0}, so only the top corners are
            // rounded.
            float[] radii = new float[8];
            radii[0] = radii[1] = 1 * radius;
            radii[2] = radii[3] = 1 * radius;
            radii[4] = radii[5] = 0;
            radii[6] = radii[7] = 0;
            gradientDrawable.setCornerRadii(radii);
            return gradientDrawable;
        }
    }

    /**
     * Builds a mask path over the bitmap's full size and draws it with an opaque paint. SRC_IN
     * then keeps bitmap pixels only where the mask was drawn. The result is a new ARGB_8888 bitmap
     * and the input is left unchanged; a null bitmap gives null.
     */
    private Bitmap clipBitmapCorners(Bitmap bitmap, float cornerRadius) {
        if (bitmap == null) return null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        // 定义圆角矩形
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        // 绘制上边与右上角圆角
        path.moveTo(0 + cornerRadius, 0);
        path.lineTo(width - cornerRadius, 0);
        // The arc rectangle is the top-right square of side 2 * cornerRadius. For a 1080-wide
        // bitmap with radius 24 that is (1032, 0, 1080, 48), sweeping from the top (-90) to the
        // right side (0).
        path.arcTo(new RectF(width - cornerRadius * 2, 0, width, cornerRadius * 2), -90, 90);
        // 下侧两角为直角，最后绘制左上角圆角
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0 + cornerRadius);
        // Ends at the left point of the top-left arc; close then joins back to the starting point
        // (cornerRadius, 0).
        path.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), -90, -90);

        path.close();
        // 绘制路径
        canvas.drawPath(path, paint);
        // 选择交集部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Binds a title layout and finds its parts. A custom titleView returns right away, so handle
     * bar, divider, buttons and title text are not looked up for it. The first layout bound is
     * kept, so setting an image or description after the first bind does not switch to the image
     * layout.
     */
    private void bindTitleLayout() {
        if (sheetConfig.titleView != null) {
            if (titleLayout == null) {
                titleLayout = sheetConfig.titleView;
            }
            return;
        }

        // 根据标题栏元素，生成对应的标签布局
        if (titleLayout == null) {
            // Any of image drawable, image resource or description selects the image title layout.
            // Otherwise the layout is picked by ROM version, with below 6.0 using the older one.
            if (sheetConfig.imageDrawable != null || sheetConfig.imageResId != 0 || sheetConfig.description != null) {
                titleLayout = getLayoutInflater().inflate(R.layout.torviria_sheet_title_image_left_rom14_0, null, false);
                titleHasImage = true;
                titleImageView = titleLayout.findViewById(R.id.sheet_dialog_title_image);
                VViewUtils.setViewMode(titleImageView, 0);
                descriptionTextView = titleLayout.findViewById(R.id.sheet_dialog_title_description);
                VViewUtils.setViewMode(descriptionTextView, 0);
                TextStyleUtils.applyDescriptionStyle(descriptionTextView);
                handleBarHeightDp = 30;
            } else {
                final float romVersion = RomUtils.getRomVersion(context);
                titleLayout = getLayoutInflater().inflate(romVersion < 6.0f ? R.layout.torviria_sheet_title_left_fos14_0 : R.layout.torviria_sheet_title_left_fos15_0, null, false);
                handleBarHeightDp = 36;
            }
        }

        // The generated layouts must contain drag_hot and the close button: both are used below
        // without null checks. The main, secondary and divider views are checked.
        buttonContainer = titleLayout.findViewById(R.id.sheet_btn);
        handleBar = titleLayout.findViewById(R.id.drag_hot);
        if (handleBarHidden) {
            handleBar.setVisibility(View.GONE);
        }
        handleBar.setBehavior(getBehavior());
        titleDividerView = titleLayout.findViewById(R.id.divider);
        if (dividerHidden && titleDividerView != null) {
            titleDividerView.setVisibility(View.INVISIBLE);
        }

        mainBtn = titleLayout.findViewById(R.id.sheet_dialog_main_button);
        secondaryBtn = titleLayout.findViewById(R.id.sheet_dialog_secondary_button);
        closeBtn = titleLayout.findViewById(R.id.sheet_dialog_close_button);

        titleTextView = titleLayout.findViewById(R.id.sheet_dialog_title);
        TextStyleUtils.applyTitleStyle(titleTextView);
        VViewUtils.setViewMode(titleTextView, 0);

        // 为把手添加长按无障碍操作
        ViewCompat.setAccessibilityDelegate(handleBar, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
            }
        });

        // 关闭按钮处理
        applyNightMode(closeBtn, 0);
        // 设置默认背景图
        closeBtn.setBackgroundResource(RomUtils.getRomVersion(context) >= 6.0f ?
                R.drawable.torviria_sheet_exit_rom14_0 : R.drawable.torviria_sheet_exit_fos14_0);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() == View.VISIBLE) {
                    dismiss();
                }
            }
        });
        // 设置关闭按钮无障碍描述（跟android系统保持一致）
        int closeButtonDescResId = IdentifierUtils.getResId(context, "dismiss_action", "string", "android");
        if (closeButtonDescResId > 0) {
            closeBtn.setContentDescription(getContext().getString(closeButtonDescResId));
        }
        // 设置handlebar无障碍描述
        if (handleBar != null) {
            // An explicit handle bar description takes precedence; otherwise the title text is
            // used. If neither is set, the bar keeps whatever description its layout gives it.
            if (sheetConfig.handlebarDescription != null) {
                handleBar.setContentDescription(sheetConfig.handlebarDescription);
            } else if (sheetConfig.title != null) {
                handleBar.setContentDescription(sheetConfig.title);
            }
        }

        if (sheetConfig.title != null && titleTextView != null) {
            titleTextView.setText(sheetConfig.title);
        }

        if (sheetConfig.description != null && descriptionTextView != null) {
            descriptionTextView.setText(sheetConfig.description);
        }

        // Drawable and resource id may both be set; the resource branch runs second, and its
        // background wins.
        if (sheetConfig.imageDrawable != null && titleImageView != null) {
            titleImageView.setVisibility(View.VISIBLE);
            titleImageView.setBackground(sheetConfig.imageDrawable);
        }

        if (sheetConfig.imageResId != 0 && titleImageView != null) {
            titleImageView.setVisibility(View.VISIBLE);
            titleImageView.setBackgroundResource(sheetConfig.imageResId);
        }

        if (sheetConfig.mainButtonDrawable != null && mainBtn != null) {
            mainBtn.setVisibility(View.VISIBLE);
            mainBtn.setBackground(sheetConfig.mainButtonDrawable);
            // The listener is read from sheetConfig at click time, so replacing mainButtonListener
            // later takes effect without rebinding.
            mainBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetConfig.mainButtonListener != null) {
                        sheetConfig.mainButtonListener.onClick(VBottomSheet.this);
                    }
                }
            });
        }

        if (sheetConfig.mainButtonResId != 0 && mainBtn != null) {
            mainBtn.setVisibility(View.VISIBLE);
            mainBtn.setBackgroundResource(sheetConfig.mainButtonResId);
            mainBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetConfig.mainButtonListener != null) {
                        sheetConfig.mainButtonListener.onClick(VBottomSheet.this);
                    }
                }
            });
        }

        if (sheetConfig.secondaryButtonDrawable != null && secondaryBtn != null) {
            secondaryBtn.setVisibility(View.VISIBLE);
            secondaryBtn.setBackground(sheetConfig.secondaryButtonDrawable);
            secondaryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetConfig.secondaryButtonListener != null) {
                        sheetConfig.secondaryButtonListener.onClick(VBottomSheet.this);
                    }
                }
            });
        }

        if (sheetConfig.secondaryButtonResId != 0 && secondaryBtn != null) {
            secondaryBtn.setVisibility(View.VISIBLE);
            secondaryBtn.setBackgroundResource(sheetConfig.secondaryButtonResId);
            secondaryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetConfig.secondaryButtonListener != null) {
                        sheetConfig.secondaryButtonListener.onClick(VBottomSheet.this);
                    }
                }
            });
        }
    }

    /**
     * Looks up a hidden View method by reflection. Where the method is missing or the call fails,
     * the exception is swallowed and the view is left as it was.
     */
    private void applyNightMode(View view, int nightMode) {
        try {
            Method method = View.class.getDeclaredMethod("setNightMode", int.class);
            method.setAccessible(true);
            method.invoke(view, nightMode);
        } catch (Exception e) {
        }
    }

    @Override
    public void setInsetsCallback(InsetsCallback insetsCallback) {
        // Stored as well as forwarded, so a callback given before the container exists is picked
        // up by ensureContainer.
        this.insetsCallback = insetsCallback;
        if (behavior != null) {
            behavior.setInsetsCallback(insetsCallback);
        }
    }


    @Override
    public void onResponsiveConfigChanged(Configuration newConfig, InsetsCallback insetsCallback, boolean isBuilt) {
        this.insetsCallback = insetsCallback;
        if (behavior != null) {
            behavior.setInsetsCallback(insetsCallback);
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // hoverEnabled is tested first, so before setupContent this never calls getBehavior and
        // never builds the container. The event always goes on to the default dispatch.
        if (hoverEnabled && !getBehavior().isDragging() && (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
                hoverManager.onHover(event);
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so secondary-pointer down and up actions, which
        // carry index bits, are not forwarded.
        if (hoverEnabled && !getBehavior().isDragging() && (ev.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            int action = ev.getAction();
            // 转发给悬停管理器，不拦截事件
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                hoverManager.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @NonNull
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            ensureContainer();
        }
        return behavior;
    }

    /**
     * Null until the container is built by setupContent, getBehavior or one of the background
     * setters.
     */
    public LinearLayout getBottomSheet() {
        return bottomSheetLayout;
    }

    /**
     * This getter and the other view getters below return null until bindTitleLayout has run; with
     * a custom titleView they stay null.
     */
    public VHotspotButton getCloseBtn() {
        return closeBtn;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    public int getHandleBarHeightDp() {
        return this.handleBarHeightDp;
    }

    public HoverManager getHoverManager() {
        return this.hoverManager;
    }

    public VHotspotButton getMainBtn() {
        return mainBtn;
    }

    @Override
    public Activity getResponsiveSubject() {
        return ColorUtils.getActivity(context);
    }

    public VHotspotButton getSecondaryBtn() {
        return secondaryBtn;
    }

    /**
     * Starts from the level-1 radius. Only when following the system radius on ROM 14.0 or above
     * is the system level read: 0, 2 and 3 map to their own dimensions, and any other level falls
     * back to level 1.
     */
    public int getSystemRadius() {
        int dis = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
        if (followSystemRadius && RomUtils.getRomVersion(context) >= 14.0f) {
            int levelCorner = VThemeIconUtils.getSystemRadiusLevel();
            switch (levelCorner) {
                case 0:
                    dis = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0_rom13_5);
                    break;
                case 2:
                    dis = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2_rom13_5);
                    break;
                case 3:
                    dis = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3_rom13_5);
                    break;
                default:
                    dis = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
                    break;
            }
        }
        return dis;
    }

    public VDivider getTitleDividerView() {
        return titleDividerView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Call after all config setters, since this is where they are turned into views. Hover setup
     * comes after attachContent because it needs the buttons and handle bar that bindTitleLayout
     * just found.
     */
    public void setupContent() {
        attachContent(0, sheetConfig.contentView, sheetConfig.contentLayoutParams);

        // 初始化悬停管理器
        hoverEnabled = ScreenUtils.isHoverSupported();
        if (hoverEnabled && hoverManager != null) {
            hoverManager.attach(this, context);
            // Buttons missing from the bound layout enter the list as null. The same list of three
            // 36s is passed for both size arguments.
            List<VHotspotButton> btnList = new ArrayList<>();
            List<Integer> btnWidthList = new ArrayList<>();
            btnList.add(closeBtn);
            btnList.add(mainBtn);
            btnList.add(secondaryBtn);
            btnWidthList.add(36);
            btnWidthList.add(36);
            btnWidthList.add(36);
            hoverManager.setHandleBarTouchArea(handleBar, 60, 20, 8);
            hoverManager.setButtonHoverArea(buttonContainer, btnList, btnWidthList, btnWidthList, 8);
        }
    }

    /**
     * 配置变化时，跟随系统深色模式刷新各元素的颜色
     *
     * @param newConfig Thew new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The watcher is notified even when dark-mode following is off. The resource colors below
        // resolve against the new configuration.
        configurationWatcher.onConfigurationChanged(newConfig);
        if (followSystemDarkMode) {
            final Resources resources = context.getResources();
            if (bottomSheetLayout != null) {
                bottomSheetLayout.refreshColors();
            }
            // title文字
            if (titleTextView != null) {
                titleTextView.setTextColor(resources.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
            }
            // description文字
            if (descriptionTextView != null) {
                descriptionTextView.setTextColor(resources.getColor(R.color.torviria_sheet_text_description_color_rom14_0));
            }
            // handlebar色彩
            if (handleBar != null) {
                // Replaces any background set on these views earlier, including a tint applied by
                // setCloseButtonColor.
                handleBar.setBackground(resources.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
            }
            // 关闭按键色彩
            if (closeBtn != null) {
                closeBtn.setBackground(resources.getDrawable(RomUtils.getRomVersion(context) >= 6.0f ?
                        R.drawable.torviria_sheet_exit_rom14_0 : R.drawable.torviria_sheet_exit_fos14_0));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unless pass-through is on, every touch reaching this root is consumed, so views behind
        // the sheet never receive it.
        if (touchPassThrough) {
            return super.onTouchEvent(event);
        }
        // Consume the event and prevent it from falling through
        return true;
    }

    /**
     * 执行关闭操作：未隐藏时切换到隐藏状态，已隐藏时隐藏视图
     */
    public void dismiss() {
        final VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        // 5: 隐藏状态
        if (behavior.state != VBottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(VBottomSheetBehavior.STATE_HIDDEN);
        } else {
            if (!keepViewOnHide) {
                bottomSheetLayout.setVisibility(INVISIBLE);
                setVisibility(GONE);
            }
        }
    }

    /**
     * True for ROM versions below 6.0. ensureContainer uses it to turn off animated hide and the
     * half-expanded state.
     */
    boolean isLegacyLayout() {
        final float romVersion = RomUtils.getRomVersion(context);
        return romVersion < 6.0f;
    }

    /**
     * 跟@link{setBackgroundDrawable}有区别，本方法绘制的默认图形是上侧圆角结构
     * Used to set the background color for body of the VBottomSheet.
     *
     * @param color The {@code color} to set.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheetLayout == null) {
            ensureContainer();
        }
        applyNightMode(bottomSheetLayout, 0);
        int systemRadios = getSystemRadius();
        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_bg_rom14_0);
        float[] radii = new float[8];
        radii[0] = radii[1] = 1 * systemRadios;
        radii[2] = radii[3] = 1 * systemRadios;
        radii[4] = radii[5] = 0;
        radii[6] = radii[7] = 0;
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setColor(color);
        bottomSheetLayout.setBackground(gradientDrawable);
    }

    public void setBlurContentType(int blurContentType) {
    }

    public void setBlurEnable(boolean enable) {
    }

    public void setBlurRadius(int blurRadius) {
    }

    public void setBlurType(int blurType) {
    }

    public void setBlurWindow(boolean enable) {
    }

    /**
     * The behavior is updated only on a real change. Before the container exists, ensureContainer
     * applies the stored value as hideable.
     */
    public void setCancelable(boolean cancelable) {
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // The outside-tap listener requires cancelable too, so enabling outside cancel turns it
        // on. The field is set directly, so the behavior's hideable flag is not touched here.
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.canceledOnTouchOutsideSet = true;
    }

    /**
     * Has an effect only once the title is bound and the close button exists. The wrapper runs the
     * caller's listener first, then dismisses if the sheet is visible. Binding the title again
     * installs the default listener.
     */
    public void setCloseButtonClickListener(OnClickListener listener) {
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    if (getVisibility() == View.VISIBLE) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Tints the ROM-14 exit icon whatever the ROM version. A later configuration change with
     * dark-mode following on replaces it with the untinted icon.
     */
    public void setCloseButtonColor(int color) {
        if (closeBtn != null) {
            VectorDrawable cancelDrawable = (VectorDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_exit_rom14_0);
            if (cancelDrawable != null) {
                cancelDrawable.setTint(color);
                closeBtn.setBackground(cancelDrawable);
            }
        }
    }

    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    /**
     * 设置 Sheet 拖拽模式
     *
     * @param dragMode 拖拽模式，1 和 2 使用固定的折叠高度，其余取值使用默认折叠高度
     */
    public void setDragMode(int dragMode) {
        // Modes 1 and 2 set an 84dp peek height, and mode 2 also turns off fit-to-contents. Modes
        // 0 and other values restore the default peek height -1. Switching away from mode 2 does
        // not turn fit-to-contents back on.
        this.dragMode = dragMode;
        getBehavior().setDragModeValue(dragMode);
        switch (dragMode) {
            case 0:
            default:
                getBehavior().setPeekHeight(-1);
                break;
            case 1:
                getBehavior().setPeekHeight(ResourceUtils.dpToPx(84));
                break;
            case 2:
                getBehavior().setPeekHeight(ResourceUtils.dpToPx(84));
                getBehavior().setFitToContents(false);
                break;
        }
    }

    public void setDraggable(boolean draggable) {
        getBehavior().setDraggable(draggable);
    }

    @Deprecated
    public void setFixedFooterView(View fixedFooterView) {
        // Writes the same field as setFooterView.
        sheetConfig.footerView = fixedFooterView;
    }

    public void setFollowSystemDarkMode(boolean followSystemDarkMode) {
        this.followSystemDarkMode = followSystemDarkMode;
    }

    /**
     * Changes the radius used by later background setters and passes the flag to the behavior and
     * the panel. A background that is already set is not rebuilt here.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        getBehavior().setFollowSystemRadiusEnabled(followSystemRadius);
        if (bottomSheetLayout == null) {
            ensureContainer();
        }
        bottomSheetLayout.setFollowSystemRadius(followSystemRadius);
    }

    public void setFooterView(View footerView) {
        // Read only by attachContent, so the footer appears after the next setupContent.
        sheetConfig.footerView = footerView;
    }

    public void setHandlebarDescription(String description) {
        sheetConfig.handlebarDescription = description;
    }

    public void setMaxHeight(@Px int maxHeight) {
        // Once the behavior exists, the value goes straight to it and the field is not updated.
        // Before that, the field is kept and ensureContainer applies it.
        if (behavior != null) {
            // 如果 behavior 已经初始化，立即应用设置
            behavior.setMaxHeight(maxHeight);
        } else {
            // 否则保存起来，等待后续初始化时应用
            this.maxHeight = maxHeight;
        }
    }

    public void setNightModeBlur(boolean nightMode) {
    }

    public void setState(int state) {
        // Builds the container first if needed, via getBehavior.
        getBehavior().setState(state);
    }

    public void setTitleView(View titleView) {
        // Must be set before the first title bind; after that the bound layout is kept even if a
        // different view is passed.
        sheetConfig.titleView = titleView;
    }

    public void hideCloseButton() {
        // No effect before the title is bound. Nothing here stores the choice; it lasts only as
        // long as the same close button view does.
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the divider now if it exists, and keeps it hidden when the title is bound later.
     */
    public void hideDivider() {
        dividerHidden = true;
        if (titleDividerView != null) {
            titleDividerView.setVisibility(View.INVISIBLE);
        }
    }

    public void enableTouchPassThrough() {
        // Must come before setupContent to stop the outside-tap listener from being installed.
        // onTouchEvent reads the flag at event time.
        touchPassThrough = true;
    }

    /**
     * Needs the panel to exist, so call it after setupContent or after another call that builds
     * the container. A hidden sheet is brought back to collapsed before the views are made
     * visible.
     */
    public void showSheet() {
        setVisibility(View.VISIBLE);
        // 隐藏状态(5)时回到折叠状态(4)
        if (behavior != null && behavior.getState() == VBottomSheetBehavior.STATE_HIDDEN) {
            behavior.settleToState(VBottomSheetBehavior.STATE_COLLAPSED);
        }

        if (bottomSheetLayout.getVisibility() != View.VISIBLE) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
        }
        // 等待布局重绘完成，再设置初始偏移
        bottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听器，避免重复回调
                bottomSheetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getBehavior().dispatchOnSlide(bottomSheetLayout.getTop());
                getBehavior().refreshLayout();
            }
        });
    }
}
