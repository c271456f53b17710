/*
 * Compound row that inflates item_brightness_set into itself. It shows a fixed time label read
 * from its XML attributes, and setValue updates the value text beside it.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

public class BrightnessSetItem extends FrameLayout {
    private TextView value;
    public BrightnessSetItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_brightness_set,this);
        TextView time   = findViewById(R.id.tv_time_bSet);
        value = findViewById(R.id.tv_value_bSet);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrightnessSetItem);
        // Reads index 0 of the BrightnessSetItem styleable. If the attribute is absent this is
        // null, and the TextView then shows nothing.
        String     itemTime   = typedArray.getString(0);
        // The string is already read, so the TypedArray can be recycled before it is used.
        typedArray.recycle();
        time.setText(itemTime);
    }

    public void setValue(String value) {
        this.value.setText(value);
    }
}
