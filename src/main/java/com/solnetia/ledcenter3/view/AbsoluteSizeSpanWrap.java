/*
 * Span that sets text size to its stored size multiplied by a scale ratio, for both drawing and
 * measuring; the ratio defaults to 1.
 */
package com.solnetia.ledcenter3.view;

import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

public class AbsoluteSizeSpanWrap extends AbsoluteSizeSpan {
    private float scaleRatio = 1f;

    public AbsoluteSizeSpanWrap(int size) {
        super(size);
    }

    public AbsoluteSizeSpanWrap(int size, boolean dip) {
        super(size, dip);
    }

    public AbsoluteSizeSpanWrap(int size, boolean dip, float scaleRatio) {
        super(size, dip);
        this.scaleRatio = scaleRatio;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Example: a size of 20 with a ratio of 1.5 puts 30 on the paint.
        ds.setTextSize(getSize() * scaleRatio);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        // Measuring uses the same scaled size as drawing, so laid-out widths match the drawn
        // glyphs.
        ds.setTextSize(getSize() * scaleRatio);
    }
}
