/*
 * ConstraintLayout that can be switched off. When disabled it fades to 20% alpha and intercepts
 * every touch, so its children receive none.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ConstraintLayoutEnablity extends ConstraintLayout
{
    /**
     * Defaults to false, so children get no touches until setEnable(true) is called.
     */
    private        boolean   enable;
    public ConstraintLayoutEnablity(Context context) {
        super(context);
    }

    public ConstraintLayoutEnablity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutEnablity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while disabled routes the gesture to this layout's own onTouchEvent
        // instead of the children.
        return !isEnable()?true:super.onInterceptTouchEvent(ev);
    }


    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        if (enable)
        {
            this.setAlpha(1);
        }else {
            this.setAlpha(0.2f);
        }
        this.enable = enable;
    }
}
