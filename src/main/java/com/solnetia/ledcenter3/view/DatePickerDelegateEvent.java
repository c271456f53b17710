/*
 * DatePicker that logs the action code of each touch event passed to onInterceptTouchEvent at
 * error level.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.DatePicker;

public class DatePickerDelegateEvent extends DatePicker {
    public DatePickerDelegateEvent(Context context) {
        super(context);
    }

    public DatePickerDelegateEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerDelegateEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("DatePickerDelegateEvent","ev"+ev.getAction());
        // The superclass decision is returned unchanged, so the logging does not change which
        // touches reach the children.
        return super.onInterceptTouchEvent(ev);
    }
}
