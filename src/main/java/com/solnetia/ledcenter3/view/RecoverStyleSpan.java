/*
 * A StyleSpan that turns on fake bold on the paint and then applies the given style, both when
 * text is drawn and when it is measured.
 */
package com.solnetia.ledcenter3.view;

import android.text.TextPaint;
import android.text.style.StyleSpan;

public class RecoverStyleSpan extends StyleSpan {
    public RecoverStyleSpan(int style) {
        super(style);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
