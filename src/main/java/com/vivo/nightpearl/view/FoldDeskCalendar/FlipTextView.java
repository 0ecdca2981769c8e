/*
 * Draws a flip-clock card. Two stacked text children are painted in halves, so the old value's top
 * half folds down around the horizontal center line and reveals the new value. flipTo puts the new
 * value into currentText and starts a three-step angle animation, while nextText keeps the old
 * value until the animation ends. Each frame stores the angle in flipAngle and redraws, and
 * dispatchDraw uses it to choose the fixed halves, the rotating child and the shadow strength.
 * onLayout must fill the clip and shadow rectangles before drawing, since they start empty.
 */
package com.vivo.nightpearl.view.FoldDeskCalendar;

import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.nightpearl.R;


public class FlipTextView extends FrameLayout {
    private CenterTextView currentText;
    private CenterTextView nextText;
    private final Rect topClip = new Rect();
    private final Rect bottomClip = new Rect();
    private final RectF flipBounds = new RectF();
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Paint shadowPaint = new Paint();
    /**
     * Rotation of the moving card in degrees: 0 to 180 is the fold, and values up to 195 are the
     * overshoot that settles back to 180.
     */
    private float flipAngle;
    /**
     * Latest value given to flipTo or setText; it is copied into nextText when the animation ends.
     */
    private String text = "";
    private View divider;

    private float cornerRadius;
    private AnimatorSet animatorSet;
    /**
     * Read from the cameraPosition attribute, default 1: 0 and 2 move the rotation pivot to the
     * left or right edge, and any other value keeps it centred.
     */
    private int cameraPosition;
    private final int textMargin;

    public FlipTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textMargin = context.getResources().getDimensionPixelSize(R.dimen.flip_clock_text_margin);
        initView(context, attrs);
    }

    private void drawNextHalf(Canvas canvas) {
        // 先画出固定不变的下半部分的数字
        if (flipAngle < 179) {
            canvas.save();
            canvas.clipRect(bottomClip);
            drawChild(canvas, nextText, 0);
            canvas.restore();

            // Below 179 degrees both children are kept VISIBLE. From 179 on, which covers the end
            // of the fold and the whole overshoot, the old lower half is not drawn and both are
            // set INVISIBLE.
            if (nextText.getVisibility() != VISIBLE) {
                nextText.setVisibility(VISIBLE);
            }
            if (currentText.getVisibility() != VISIBLE) {
                currentText.setVisibility(VISIBLE);
            }
        } else {
            if (nextText.getVisibility() != INVISIBLE) {
                nextText.setVisibility(INVISIBLE);
            }
            if (currentText.getVisibility() != INVISIBLE) {
                currentText.setVisibility(INVISIBLE);
            }
        }
    }

    private void drawFlipCard(Canvas canvas) {
        canvas.save();
        camera.save();
        CenterTextView flipText;
        // Past 90 degrees the card shows the new value's lower half (currentText), rotated by
        // angle minus 180 so it lies flat at 180: 135 gives rotateX(45) and 195 gives
        // rotateX(-15). Up to 90 degrees it is the old value's top half (nextText) tilting away.
        if (flipAngle > 90f) {
            canvas.clipRect(bottomClip);
            camera.rotateX(-(flipAngle - 180));
            flipText = currentText;
        } else {
            canvas.clipRect(topClip);
            camera.rotateX(-flipAngle);
            flipText = nextText;
        }
        camera.getMatrix(matrix);

        // Camera rotates about the origin, so the matrix is shifted to make the hinge the line at
        // half the height. The pivot's x sets the perspective centre: textMargin for 0, width plus
        // textMargin for 2, and the middle otherwise.
        switch (cameraPosition) {
            case 0:
                matrix.preTranslate(-textMargin, -getHeight() / 2f);
                matrix.postTranslate(textMargin, getHeight() / 2f);
                break;
            case 2:
                matrix.preTranslate(-(getWidth() + textMargin), -getHeight() / 2f);
                matrix.postTranslate(getWidth() + textMargin, getHeight() / 2f);
                break;
            default:
                matrix.preTranslate(-getWidth() / 2f, -getHeight() / 2f);
                matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        }
        canvas.concat(matrix);
        if (flipText != null) {
            drawChild(canvas, flipText, 0);
        }
        // 绘制光影
        drawShadow(canvas);

        // Restoring both undoes the rotation and clip before the divider is drawn.
        camera.restore();
        canvas.restore();
    }


    private void drawShadow(Canvas canvas) {
        // Shadow grows as the card tilts away from flat: 45 degrees gives alpha 50 and 90 gives
        // 100. On the back, 135 gives 50, 180 gives 0 and 195 gives 15. It uses the card's matrix
        // and clip, so it tilts with the card and covers only that half.
        int alpha = flipAngle < 90f ? shadowAlpha(flipAngle) : shadowAlpha(Math.abs(flipAngle - 180f));
        shadowPaint.setAlpha(alpha);
        canvas.drawRoundRect(flipBounds, cornerRadius, cornerRadius, shadowPaint);
    }

    private void drawTopHalf(Canvas canvas) {
        // 先画出固定不变的上半部分的数字
        canvas.save();
        canvas.clipRect(topClip);
        drawChild(canvas, currentText, 0);
        canvas.restore();
    }

    private int shadowAlpha(float angle) {
        // Maps 0..90 degrees linearly onto alpha 0..100, so the shadow stays under about 40
        // percent opacity.
        return (int) ((angle / 90f * 100));
    }

    @SuppressLint("CustomViewStyleable")
    private void initView(Context context, @Nullable AttributeSet attrs) {

        // 修改相机位置，调整填充效果
        camera.setLocation(camera.getLocationX(), camera.getLocationY(), -56.25f);

        // With this view as root, the inflated children are added to it, and the lookups below
        // find them there.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.layout_flip_text, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipTextView);

        currentText = rootView.findViewById(R.id.tv_current);
        nextText = rootView.findViewById(R.id.tv_next);

        currentText.setTypeface(FontUtils.typeface);
        nextText.setTypeface(FontUtils.typeface);

        currentText.setTextSize(DimensUtils.dipToPx(context, 259f));
        nextText.setTextSize(DimensUtils.dipToPx(context, 259f));

        currentText.setTextColor(Color.GRAY);
        nextText.setTextColor(Color.GRAY);

        divider = rootView.findViewById(R.id.line);

        // A missing attribute gives WHITE, which counts as not set, so the GRAY set above stays.
        int textColor = a.getColor(R.styleable.FlipTextView_textColor, Color.WHITE);
        if (textColor != Color.WHITE) {
            currentText.setTextColor(textColor);
            nextText.setTextColor(textColor);
        }

        int textBackground = a.getResourceId(R.styleable.FlipTextView_textBackground, -1);
        if (textBackground != -1) {
            currentText.setBackgroundResource(textBackground);
            nextText.setBackgroundResource(textBackground);
        }
        int textSize = a.getDimensionPixelSize(R.styleable.FlipTextView_textSize, -1);
        if (textSize != -1) {
            nextText.setTextSize(textSize);
            currentText.setTextSize(textSize);
        }
        // Without this attribute cornerRadius stays 0 and the shadow has square corners.
        float cornerRadiusPixel = a.getDimensionPixelSize(R.styleable.FlipTextView_shadowRadius, -1);
        if (cornerRadiusPixel != -1) {
            cornerRadius = cornerRadiusPixel;
        }
        int lineColor = a.getColor(R.styleable.FlipTextView_lineColor, Color.WHITE);
        if (lineColor != Color.WHITE) {
            divider.setBackgroundColor(lineColor);
        }
        cameraPosition = a.getInt(R.styleable.FlipTextView_cameraPosition, 1);
        // Both texts and the divider get the same start and end margins so they line up; onLayout
        // reads nextText's margins to size the shadow.
        int marginStart = a.getDimensionPixelSize(R.styleable.FlipTextView_textMarginStart, 0);
        int marginEnd = a.getDimensionPixelSize(R.styleable.FlipTextView_textMarginEnd, 0);
        LayoutParams nextParams = (LayoutParams) nextText.getLayoutParams();
        nextParams.setMarginStart(marginStart);
        nextParams.setMarginEnd(marginEnd);

        LayoutParams currentParams = (LayoutParams) currentText.getLayoutParams();
        currentParams.setMarginStart(marginStart);
        currentParams.setMarginEnd(marginEnd);

        LayoutParams dividerParams = (LayoutParams) divider.getLayoutParams();
        dividerParams.setMarginStart(marginStart);
        dividerParams.setMarginEnd(marginEnd);
        // Recycled only after the last attribute read.
        a.recycle();

        // Three animators share one listener and run in order: a 333 ms fold from 0 to 180, a 167
        // ms overshoot to 195 and a 267 ms settle back to 180, 767 ms in all.
        ValueAnimator.AnimatorUpdateListener listener = this::onFlipUpdate;
        ValueAnimator firstAnimator = ValueAnimator.ofFloat(0, 180);
        firstAnimator.setInterpolator(new PathInterpolator(0.44f, 0f, 0.7f, 1f));
        firstAnimator.setDuration(333);
        firstAnimator.addUpdateListener(listener);

        ValueAnimator secondAnimator = ValueAnimator.ofFloat(180, 195);
        secondAnimator.setInterpolator(new PathInterpolator(0f, 0f, 0.4f, 1f));
        secondAnimator.setDuration(167);
        secondAnimator.addUpdateListener(listener);

        ValueAnimator thirdAnimator = ValueAnimator.ofFloat(195, 180);
        thirdAnimator.setInterpolator(new PathInterpolator(0.31f, 0f, 0.32f, 1f));
        thirdAnimator.setDuration(267);
        thirdAnimator.addUpdateListener(listener);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstAnimator, secondAnimator, thirdAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // nextText gets the new value only here, so it shows the old value throughout the
                // flip; after repeated flipTo calls the latest text is used.
                nextText.setText(text);
            }
        });

        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    private void onFlipUpdate(ValueAnimator animator) {
        // Only stores the angle and requests a redraw; dispatchDraw does the painting.
        flipAngle = (float) animator.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then the halves and the moving card are painted over them. The
        // divider comes last so it stays above the card.
        super.dispatchDraw(canvas);

        drawTopHalf(canvas);
        drawNextHalf(canvas);
        drawFlipCard(canvas);
        drawChild(canvas, divider, 0);
    }

    public void flipTo(String text) {
        // currentText changes at once, so the fixed top half and the card's back show the new
        // value while nextText still shows the old one. A call during a running animation updates
        // the text but does not restart the animation.
        this.text = text;
        currentText.setText(text);
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling also reaches onAnimationEnd, so nextText still receives the latest text.
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        LayoutParams nextParams = (LayoutParams) nextText.getLayoutParams();

        // Clips split the whole view at half its height using integer division: a height of 301
        // gives a top of 0..150 and a bottom of 150..301. flipBounds is inset by nextText's
        // margins so the shadow covers only the card.
        topClip.left = 0;
        topClip.top = 0;
        topClip.right = getWidth();
        topClip.bottom = getHeight() / 2;
        flipBounds.left = nextParams.getMarginStart();
        flipBounds.top = nextParams.topMargin;
        flipBounds.right = getWidth() - nextParams.getMarginEnd();
        flipBounds.bottom = getHeight() - nextParams.bottomMargin;
        bottomClip.left = 0;
        bottomClip.top = getHeight() / 2;
        bottomClip.right = getWidth();
        bottomClip.bottom = getHeight();
    }

    /**
     * Sets both children to the value without animation and makes them VISIBLE again, undoing the
     * INVISIBLE state left when a flip ends at 180 degrees.
     */
    public void setText(String text) {
        this.text = text;
        if (nextText.getVisibility() == INVISIBLE) {
            nextText.setVisibility(VISIBLE);
        }
        if (currentText.getVisibility() == INVISIBLE) {
            currentText.setVisibility(VISIBLE);
        }
        nextText.setText(text);
        currentText.setText(text);
    }

}
