/*
 * Uses the same keyboard test as KeyboardFrameLayout, packaged as a listener for any given view.
 * On each global layout it reads that view's visible frame and compares its shortfall with a fifth
 * of the display height. It reports only open or closed to a KeyboardStateChangeListener, and only
 * when that state changes.
 */
package com.solnetia.ledcenter3.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener{
    private View view;
    private int mScreenHeight = 0;
    private Rect mRect = new Rect();
    private KeyboardStateChangeListener mListener;
    /**
     * Starts false, so a first pass with the keyboard already open triggers a callback.
     */
    private boolean mIsKeyboardActive;

    /**
     * Leaves view null; onGlobalLayout needs the view constructor.
     */
    public KeyboardOnGlobalChangeListener(){
    }

    public KeyboardOnGlobalChangeListener(View view) {
        super();
        this.view = view;
    }

    public KeyboardStateChangeListener getmListener() {
        return mListener;
    }

    /**
     * Returns this so the setter can be chained straight into registration.
     */
    public KeyboardOnGlobalChangeListener setmListener(KeyboardStateChangeListener mListener) {
        this.mListener = mListener;
        return this;
    }

    private int getScreenHeight(){
        if(mScreenHeight > 0){
            return mScreenHeight;
        }
        mScreenHeight = view.getResources().getDisplayMetrics().heightPixels;
        return mScreenHeight;
    }

    @Override
    public void onGlobalLayout() {
        //可视区域
        view.getWindowVisibleDisplayFrame(mRect);
        final int screenHeight = getScreenHeight();
        //输入法的高度
        final int keyboardHeight = screenHeight - mRect.bottom;

        boolean isActive = false;
        if(Math.abs(keyboardHeight) > screenHeight / 5){
            isActive = true;
        }
        if(null != mListener && mIsKeyboardActive != isActive){
            mListener.onKeyboardStateChanged(isActive);
        }
        mIsKeyboardActive = isActive;
    }
}
