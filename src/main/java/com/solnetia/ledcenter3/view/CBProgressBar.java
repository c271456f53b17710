/*
 * Draws a rounded grey track, a green fill proportional to progress out of 100, and a centred
 * label. The setters only store the state and call invalidate, and onDraw paints from that state.
 * The height is 20dp plus padding unless the parent imposes one.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * Horizontal progress bar with a centred label. setProgress(n) shows n of 100 and "n%";
 * setProgress(-1, text) shows the failure text on an empty bar until the next setProgress(n).
 */
public class CBProgressBar extends View {
    /**
     * Progress is always kept within 0..MAX.
     */
    private static final int MAX = 100;
    private static final int TRACK_COLOR = Color.parseColor("#DDDDDD");
    private static final int PROGRESS_COLOR = Color.parseColor("#4CAF50");
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int ERROR_COLOR = Color.parseColor("#D32F2F");

    private int progress;
    private String text;
    /**
     * True only after setProgress(n, text) with a negative n; it hides the fill and paints the
     * label red.
     */
    private boolean error;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CBProgressBar(Context context) {
        this(context, null);
    }

    public CBProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted with scaledDensity, so the label follows the user's font scale.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        // The label starts as "0%" to match the initial progress of 0.
        text = String.format(Locale.getDefault(), "%d%%", progress);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        this.error = false;
        this.text = String.format(Locale.getDefault(), "%d%%", this.progress);
        invalidate();
    }

    public void setProgress(int progress, String text) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        // The error check uses the raw argument, because the clamped value can never be negative.
        this.error = progress < 0;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 20dp plus vertical padding; resolveSize lets an exact or at-most spec from the
        // parent override it.
        int height = (int) (20 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A radius of half the height gives the bar rounded, pill-shaped ends.
        float radius = (bottom - top) / 2;

        paint.setColor(TRACK_COLOR);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (!error && progress > 0) {
            paint.setColor(PROGRESS_COLOR);
            // The fill width scales with progress: an inner width of 200 at progress 30 ends at
            // left + 60.
            rect.set(left, top, left + (right - left) * progress / MAX, bottom);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        if (text != null) {
            textPaint.setColor(error ? ERROR_COLOR : TEXT_COLOR);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically rather than
            // their baseline.
            float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, (left + right) / 2, baseline, textPaint);
        }
    }
}
