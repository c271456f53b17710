/*
 * A settings row that inflates its layout into itself and fills the label from the first
 * ControlItem styled attribute. It holds a status text that callers fill in later through
 * setStatus.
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

public class ScreenControlItem extends FrameLayout {
    private TextView label;
    private TextView status;

    public ScreenControlItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_control_screen,this);
        label = (TextView)findViewById(R.id.tv_label_itemControl);
        status = (TextView)findViewById(R.id.tv_status_itemControl);

        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ControlItem);
        String labelName = ta.getString(0);
        // The TypedArray is recycled right after the string is read; the label text no longer
        // depends on the array.
        ta.recycle();
        label.setText(labelName);
    }
    public void setStatus(String sta){
        // Visibility is set on every call, so the status shows once any text is given.
        status.setVisibility(VISIBLE);
        status.setText(sta);
    }
}
