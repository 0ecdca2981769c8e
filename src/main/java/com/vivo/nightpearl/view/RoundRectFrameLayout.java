/*
 * A CardView whose corner radius comes from the system fillet on ROM 13 secondary or later and is
 * 12dp otherwise. It paints a black rounded rectangle with that radius beneath its content.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ThemeIconUtils;

public class RoundRectFrameLayout extends CardView{

    private Context context;

    private Path clipPath;

    private RectF rect;

    private float radius;
    private Paint paint;

    public RoundRectFrameLayout(Context context) {
        super(context);
        this.context = context;
        setupRoundRect();
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupRoundRect();
    }

    private void setupRoundRect() {
        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary()) {
            radius = ThemeIconUtils.getSystemFillet(context);
        } else {
            radius = DimensUtils.dipToPx(getContext(), 12);
        }

        setRadius(radius);
        clipPath = new Path();
        rect = new RectF();
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, this.getWidth(), this.getHeight());
        // The fill covers the view's full bounds before the card draws itself. The area outside
        // the rounded corners is not painted by this fill.
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
