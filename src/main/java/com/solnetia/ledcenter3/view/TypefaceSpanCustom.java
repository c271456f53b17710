/*
 * Text span that replaces the paint's typeface with one looked up by family name in the shared
 * MainActivity.typefaces map, falling back to Typeface.DEFAULT. Drawing and measuring both go
 * through apply, so text is measured with the same face it is drawn in.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.solnetia.ledcenter3.interact.MainActivity;

public class TypefaceSpanCustom extends TypefaceSpan {
    private Context context;

    public TypefaceSpanCustom(final @Nullable String family, Context context) {
        super(family);
        this.context = context;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        apply(ds, getFamily());
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        apply(paint, getFamily());
    }

    private void apply(Paint paint, String typefaceName) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = (oldTypeface == null ? 0 : oldTypeface.getStyle());
        Typeface newTypeface;
        // The map is used only when a context was given and the family is set and is not
        // "default".
        if (context != null && typefaceName != null && !typefaceName.equals("default")) {
            newTypeface = MainActivity.typefaces.get(typefaceName);
        } else {
            newTypeface = Typeface.DEFAULT;
        }
        int oldStyle2 = newTypeface.getStyle();
        // Styles the old typeface had but the new one lacks are simulated; old BOLD_ITALIC (3)
        // with a new BOLD face (1) leaves 3 & ~1 = 2, so only the italic skew of -0.25 is added.
        int fakeStyle = oldStyle & (~oldStyle2);
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newTypeface);
    }
}
