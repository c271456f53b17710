/*
 * Frame layout that watches global layout passes while attached to a window. It infers whether the
 * soft keyboard is showing from how far the visible display frame falls short of the display
 * height. On each pass it first calls the subclass hook viewLocated, then compares that gap with a
 * fifth of the display height. It tells the KeyboardLayoutListener only when the open or closed
 * state flips.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class KeyboardFrameLayout extends FrameLayout {

    protected KeyboardLayoutListener mListener;

    public interface KeyboardLayoutListener {
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }

    /**键盘是否显示*/
    private boolean mIsKeyboardActive = false;
    /**键盘高度*/
    private int mKeyboardHeight = 0;

    /**
     * A single instance is kept so the same object is registered on attach and removed on detach.
     */
    private final KeyboardOnGlobalChangeListener mGlobalLayoutListener = new KeyboardOnGlobalChangeListener();

    public KeyboardFrameLayout(Context context) {
        this(context, null);
    }
    
    public KeyboardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }
    
    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public KeyboardLayoutListener getKeyboardListener() {
        return mListener;
    }

    public boolean isKeyboardActive() {
        return mIsKeyboardActive;
    }

    /**
     * Updated only while the keyboard counts as open, so after it closes this still returns the
     * last open height.
     */
    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }
    
    /*
     * 调用点
     * 
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    abstract void viewLocated();
    
    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        
        int mScreenHeight = 0;
        Rect mRect = new Rect();
        
        /**
         * Cached after the first positive read, so later changes in display height are not picked
         * up.
         */
        private int getScreenHeight() {
            if (mScreenHeight > 0) {
                return mScreenHeight;
            }
            mScreenHeight = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            return mScreenHeight;
        }

        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass, before the keyboard check, whether or not the keyboard
            // state changed.
            viewLocated();

            getWindowVisibleDisplayFrame(mRect);//可视区域
            
            final int screenHeight = getScreenHeight();
            final int keyboardHeight = screenHeight - mRect.bottom;//输入法的高度

            boolean isActive = false;
            // Example: a 1920 px display whose visible frame ends at 1200 gives 720, which is
            // above 384, so the keyboard counts as open.
            if (Math.abs(keyboardHeight) > screenHeight / 5) {//高度大于屏幕1/5认为键盘打开了
                isActive = true;
                mKeyboardHeight = keyboardHeight;
            }

            // Fires only on a change of state, so repeated passes with the keyboard open produce
            // one callback.
            if (mListener != null && isActive != mIsKeyboardActive) {
                mListener.onKeyboardStateChanged(isActive, keyboardHeight);
            }
            
            mIsKeyboardActive = isActive;
        }
    }
}
