/*
 * Edit text that tells an optional listener when Back is released before the input method handles
 * it. This lets callers react when the user closes the soft keyboard with Back.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class EditTextCustom extends AppCompatEditText
{
    public EditTextCustom(Context context)
    {
        super(context);
    }

    public EditTextCustom(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditTextCustom(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private InputSoftHideListener hideListener;

    public void setHideListener(InputSoftHideListener hideListener)
    {
        this.hideListener = hideListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the release of Back triggers the callback, so one press calls hide once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (hideListener != null)
            {
                hideListener.hide();
            }
            super.onKeyPreIme(keyCode, event);
            // Returning false lets the event continue to the input method, so the keyboard is
            // still dismissed as usual.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface InputSoftHideListener
    {
        void hide();
    }

}
