/*
 * Horizontal colour bar that picks one component of an HSV colour by dragging. In HUE mode the bar
 * is a hue gradient and dragging sets the hue. In SV mode the bar runs white, then the current
 * colour, then black; the left half sets saturation and the right half sets value. Each touch
 * updates the shared colorHSV array, moves a small triangular marker held in seekPath, redraws,
 * and passes the resulting ARGB colour to the listener. The gradient shader is built in
 * onSizeChanged from the bar's end points, and setColor rebuilds the white, colour, black gradient
 * around a new colour.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.solnetia.ledcenter3.R;

public class ColorPicker extends View
{
    /**
     * These are values of the pickType attribute. Any other value gets the SV gradient in
     * createColorWheel but adds no marker in onDraw.
     */
    private final static int HUE = 1;
    private final static int SV = 2;
    private Paint      colorWheelPaint;
    private int        pickType;
    /**
     * Hue in degrees, then saturation 0 to 1, then value 0 to 1. The start is hue 0 at full
     * saturation and value.
     */
    private float[]    colorHSV = {0, 1, 1};
    private Paint      touchCirclePaint;
    /**
     * Inset of the bar in pixels. endX mirrors the left inset on the right side.
     */
    private int        startX = 30, startY = 30;
    private int        endX, endY;
    private Path       seekPath;
    private Context    context;
    /**
     * X coordinates of the marker triangle: its left-top, right-top and bottom tip, drawn at y 20,
     * 20 and 40. Touch shifts all three by the same offset.
     */
    float moveToX  = 20;
    float lineToX  = 40;
    float lineToX2 = 30;

    public ColorPicker(Context context)
    {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorPicker);
        pickType = typedArray.getInt(0, HUE);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context)
    {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
        colorWheelPaint = new Paint();
        colorWheelPaint.setAntiAlias(true);
        touchCirclePaint = new Paint();
        touchCirclePaint.setColor(Color.RED);
        touchCirclePaint.setAntiAlias(true);
        seekPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode  = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize  = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Default of 200dp for wrap_content. If both dimensions are AT_MOST the view is a 200dp
        // square; if neither is, the size set by super.onMeasure stands.
        int dft = dip2px(200);
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(dft, dft);
        } else if (widthSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(dft, heightSpecSize);

        } else if (heightSpecMode == MeasureSpec.AT_MOST)
        {
            setMeasuredDimension(widthSpecSize, dft);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a width of 360 makes the bar span x 30 to 330, which is 300 pixels.
        endX = w - startX;
        endY = h + startY;
        // The shader's end points depend on endX, so the gradient is rebuilt on every size change.
        createColorWheel();

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The shader installed on colorWheelPaint fills this rect with the gradient.
        canvas.drawRect(startX, startY, endX, endY, colorWheelPaint);
        switch (pickType)
        {
            case HUE:
                seekPath.moveTo(moveToX, 20);
                seekPath.lineTo(lineToX, 20);
                seekPath.lineTo(lineToX2, 40);
                seekPath.close();
                break;
            case SV:
                // In SV mode the marker is offset by half the bar width. At the rest offsets it
                // sits mid-bar, where the gradient shows the pure current colour.
                seekPath.moveTo(moveToX + ((endX - startX) / 2.0F), 20);
                seekPath.lineTo(lineToX + ((endX - startX) / 2.0F), 20);
                seekPath.lineTo(lineToX2 + ((endX - startX) / 2.0F), 40);
                seekPath.close();
        }
        canvas.drawPath(seekPath, touchCirclePaint);
    }

    private void createColorWheel()
    {
        LinearGradient linearGradient;
        switch (pickType)
        {
            case HUE:
                // 12 stops at 30° steps cover hue 0 to 330, spread evenly across the bar. Touch
                // maps the bar width onto the same 0 to 330 range, so the marker matches the hue
                // drawn under it.
                int[]   colors = new int[12];
                float[] hsv    = new float[]{0, 1, 1};
                for (int i = 0; i < colors.length; i++)
                {
                    hsv[0] = 30 * i;
                    colors[i] = Color.HSVToColor(hsv);
                }
                linearGradient = new LinearGradient(startX, startY, endX, 0, colors, null, Shader.TileMode.CLAMP);
                break;
            case SV:
            default:
                // getColor reads colorHSV, so the middle stop is the colour currently held.
                colors = new int[]{Color.WHITE, getColor(), Color.BLACK};
                linearGradient = new LinearGradient(startX, startY, endX, 0, colors, null, Shader.TileMode.CLAMP);
                break;
        }
        colorWheelPaint.setShader(linearGradient);
    }

    //重新绘制渐变色
    private void refreshColor()
    {
        LinearGradient linearGradient;
        // Builds the same white, colour, black gradient as SV mode, from the colorHSV just loaded.
        int[] colors = new int[]{Color.WHITE, getColor(), Color.BLACK};
        linearGradient = new LinearGradient(startX, startY, endX, 0, colors, null, Shader.TileMode.CLAMP);
        colorWheelPaint.setShader(linearGradient);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        ViewParent parent = this.getParent();
        if (parent != null)
        {
            // Stops ancestors from intercepting the rest of this gesture, so dragging along the
            // bar is not taken over by a parent.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
        {
            int   mx  = (int) event.getX();
            // mmx is the touch x measured from the bar's left edge.
            float mmx = (mx - startX);
            // Touches at or left of startX, or at or beyond endX, change nothing but are still
            // consumed.
            if (mmx > 0 && mx < endX)
            {
                switch (pickType)
                {
                    case HUE:
                        moveToX = 20 + mmx;
                        lineToX = 40 + mmx;
                        lineToX2 = 30 + mmx;
                        seekPath.reset();
                        // Hue is the fraction of bar width times 330: width 300 and mmx 75 give
                        // 82.5.
                        colorHSV[0] = mmx / (endX - startX) * 330;
                        break;
                    case SV:
                        moveToX = 20 + mmx - ((endX - startX) / 2.0F);
                        lineToX = 40 + mmx - ((endX - startX) / 2.0F);
                        lineToX2 = 30 + mmx - ((endX - startX) / 2.0F);
                        seekPath.reset();
                        // Example with a width of 300: mmx 75 gives S 0.5 and V 1, while mmx 225
                        // gives S 1 and V 0.5. Saturation rises across the left half and value
                        // falls across the right half, each clamped to 0 to 1.
                        colorHSV[1] = Math.max(0, Math.min(1, (mmx * 2) / (endX - startX)));
                        colorHSV[2] = Math.max(0, Math.min(1, 2 - (mmx * 2) / (endX - startX)));

                }
                if (onSeekColorListener != null)
                {
                    // The listener receives the ARGB colour built from the updated colorHSV.
                    onSeekColorListener.onSeekColorListener(getColor());
                }
                postInvalidate();

            }

            Log.e("ColorPicker", "MX = " + mmx);
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setOnSeekColorListener(OnSeekColorListener onSeekColorListener)
    {
        this.onSeekColorListener = onSeekColorListener;
    }

    private OnSeekColorListener onSeekColorListener;

    /**
     * Replaces only the hue, with pro taken as degrees. Later getColor calls and listener
     * callbacks use the new hue.
     */
    public void setHSVColor(int pro)
    {
        colorHSV[0] = pro;
        colorWheelPaint.setColor(Color.HSVToColor(colorHSV));
        postInvalidate();
    }

    public void setHSVValue(float pro)
    {
        colorHSV[2] = pro;
        colorWheelPaint.setColor(Color.HSVToColor(colorHSV));
        postInvalidate();
    }

    public void setHSVSaturation(float pro)
    {
        colorHSV[1] = pro;
        colorWheelPaint.setColor(Color.HSVToColor(colorHSV));
        postInvalidate();
    }

    /**
     * Loads the colour into colorHSV, rebuilds the gradient, and returns the marker to its rest
     * offsets.
     */
    public void setColor(int color)
    {
        Color.colorToHSV(color, colorHSV);
        refreshColor();
        moveToX = 20;
        lineToX = 40;
        lineToX2 = 30;
        seekPath.reset();
        postInvalidate();
    }

    public int getColor()
    {
        Log.e("Colorpicker", " getColor = H : " + colorHSV[0] + " S: " + colorHSV[1] + " V:" + colorHSV[2]);
        return Color.HSVToColor(colorHSV);
    }


    @Override
    protected Parcelable onSaveInstanceState()
    {
        // The HSV array is saved next to the superclass state under separate keys, so both can be
        // restored.
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", colorHSV);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            colorHSV = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else
        {
            // A state that is not a Bundle goes straight to the superclass.
            super.onRestoreInstanceState(state);
        }
    }

    public int dip2px(float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 200dp at a density of 2.75 is 550, plus 0.5 gives 550.5,
        // truncated to 550.
        return (int) (dpValue * scale + 0.5f);
    }
}
