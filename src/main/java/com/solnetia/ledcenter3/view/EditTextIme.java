/*
 * Editor for program preview text that keeps styling continuous at the edges of the text. Its
 * TextWatcher reads the size, foreground and background spans at the start or end before an edit.
 * It then applies copies of them to characters inserted there, with sizes wrapped in
 * AbsoluteSizeSpanWrap using this editor's scaleRatio. It also adjusts the IME options of each new
 * input connection and shows or hides the soft keyboard as focus changes. The watcher and the
 * focus handling are installed only by the float constructor.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.solnetia.ledcenter3.R;

public class EditTextIme extends AppCompatEditText implements View.OnFocusChangeListener
{
    /**
     * Only the float constructor sets this. It is read solely by the TextWatcher that constructor
     * installs.
     */
    private float scaleRatio;
    public EditTextIme(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EditTextIme(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public EditTextIme(Context context)
    {
        super(context);
    }

    /**
     * For building the editor in code: opaque red text, no IME action, the keyboard tied to
     * focus through onFocusChange, and text typed at either end styled as the text beside it.
     */
    public EditTextIme(Context context, float scaleRatio)
    {
        super(context);
        this.scaleRatio =scaleRatio;
        setBackgroundResource(R.drawable.bg_edit_program_preview);
        setGravity(Gravity.START);
        setImeOptions(EditorInfo.IME_ACTION_NONE);
        setTextColor(0xffff0000);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
        init();
    }

    private void init()
    {
        addTextChangedListener(new TextWatcher()
        {
            // State carried from beforeTextChanged to afterTextChanged for one edit: the styles to
            // copy, where -1 or null means none, and the range of the inserted text.
            int fontsize=-1;
            Integer foreColor=null,backColor=null;
            int spanStart=-1,spanEnd=-1;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                Log.e("beforeTextChanged","start"+start);

                // Only edits at the very start or end are styled. At the end nothing sits at start
                // yet, so spans are read from the last existing character: typing after "abc"
                // reads index 2.
                if (start==0 ||start==getText().length())
                {
                    int index=start!=0?start-1:start;
                    AbsoluteSizeSpanWrap[] sizeSpans = getText().getSpans(index,index,AbsoluteSizeSpanWrap.class);
                     ForegroundColorSpan[]foregroundColorSpans=getText().getSpans(index,index, ForegroundColorSpan.class);
                     BackgroundColorSpan[] backgroundColorSpans=getText().getSpans(index,index, BackgroundColorSpan.class);
                    // Only the first span of each kind found at that position is copied.
                    fontsize=sizeSpans.length!=0?sizeSpans[0].getSize():-1;
                    foreColor= foregroundColorSpans.length!=0?Integer.valueOf(foregroundColorSpans[0].getForegroundColor()):null;
                    backColor= backgroundColorSpans.length!=0?Integer.valueOf(backgroundColorSpans[0].getBackgroundColor()):null;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Log.e("onTextChanged","start"+start+"CharSequence="+s.toString());
                // count is the inserted length, so start equal to length minus count means the
                // insertion ends the text. Typing "d" after "abc" gives start 3, count 1 and
                // length 4.
                if (start==0||start==getText().length()-count)
                {
                    spanStart=start;spanEnd=start+count;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                Log.e("onTextChanged","start"+s.toString());
                // Requiring spanEnd above spanStart skips deletions, where count is 0.
                if (spanStart!=-1&&spanEnd>spanStart)
                {
                    if (fontsize!=-1)
                    {
                        // INCLUSIVE_INCLUSIVE lets the span grow over further text typed at its
                        // edges. Each style is reset after use so it is not applied to a later
                        // edit.
                        getText().setSpan(new AbsoluteSizeSpanWrap(fontsize,true,scaleRatio), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        fontsize=-1;
                    }
                    if (foreColor!=null)
                    {
                        getText().setSpan(new ForegroundColorSpan(foreColor), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        foreColor=null;
                    }
                    if (backColor!=null)
                    {
                        getText().setSpan(new BackgroundColorSpan(backColor), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        backColor=null;
                    }
                    spanStart=spanEnd=-1;
                }
            }
        });
    }

    /**
     * 将输入法动作设为完成
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // These are the action bits. If they share any bit with IME_ACTION_DONE, the XOR clears
        // them all and the OR sets exactly DONE. IME_ACTION_NONE, set by the float constructor,
        // shares none and is kept.
        int outAttrsImeOptions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((outAttrsImeOptions & EditorInfo.IME_ACTION_DONE) != 0)
        {
            outAttrs.imeOptions ^= outAttrsImeOptions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Clearing this flag lets the Enter key perform the configured action instead of only
        // inserting a line break.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
        {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // The manager may be null, so each branch checks it before use.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus)
        {
            if (imm != null)
            {
                imm.showSoftInput(this, 0);
            }
        } else
        {
            if (imm != null)
            {
                // Hiding uses the window token because the call is keyed to the window rather than
                // to this view.
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }


}
