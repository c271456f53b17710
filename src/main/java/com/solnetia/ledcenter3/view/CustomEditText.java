/*
 * Text field that builds a list of program numbers in two ways. addProgramNum appends a bold green
 * number followed by two spaces and records it in programNums, while input appends typed
 * characters and also accumulates them in stringBuilder. The two-space separator marks where
 * confirmed entries end; anything after the last one is the in-progress part that addProgramNum
 * overwrites. stringBuilder stays null until something is typed, and the checks, getProgramNum and
 * getProgramNumsRun all depend on that.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.solnetia.ledcenter3.R;

import java.util.ArrayList;
import java.util.List;

public class CustomEditText extends AppCompatEditText
{
    /**
     * Holds the green entries in display order. deleteProgramNums removes them from the end.
     */
    private List<String>  programNums = new ArrayList<>();
    private StringBuilder stringBuilder;
    public CustomEditText(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

    }
    public void addProgramNum(String programNum)
    {
        String preText = getText().toString();
        programNums.add(programNum);
        SpannableStringBuilder      numSpanneable = new SpannableStringBuilder(programNum);
        ForegroundColorSpan   builder         = new ForegroundColorSpan(getResources().getColor(R.color.green));
        // 设置颜色为绿色
        numSpanneable.setSpan(builder, 0, programNum.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan preNum = new StyleSpan(Typeface.BOLD);
        numSpanneable.setSpan(preNum, 0, programNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Overwrites the text after the last double space. For "12  3" the start is 4, so the
        // typed "3" is replaced; with no separator at all, the whole text is replaced.
        int start = preText.lastIndexOf("  ") < 0 ? 0 : preText.lastIndexOf("  ")+2;
        getEditableText().replace(start,preText.length(),numSpanneable).append("  ");
    }

    public boolean inputIsNull()
    {
        return stringBuilder==null;
    }

    public boolean inputBeyondMax(int max)
    {
        // Parses the typed digits. Call inputIsNull first, because a null builder throws, and
        // non-numeric or out-of-int text throws NumberFormatException.
        return Integer.valueOf(stringBuilder.toString()) >max;
    }
    public  boolean inputIsZero()
    {
        return Integer.valueOf(stringBuilder.toString())==0;
    }
    public void input(String string)
    {
        getEditableText().append(string);
        if (stringBuilder == null)
        {
            stringBuilder = new StringBuilder();
        }
        stringBuilder.append(string);
    }
    public void deleteProgramNums()
    {
        String preText =getText().toString();
        if (!programNums.isEmpty())
        {
            String         lastProgramNum = programNums.remove(programNums.size()-1);
            Editable editableText  = getEditableText();
            // Cuts the last number and its two trailing spaces from the end of the text. Example:
            // "5  12  " has length 7, and deleting from 3 to 7 leaves "5  ".
            editableText.delete(preText.length()-(lastProgramNum.length()+2),preText.length());
        }
    }
    /**
     * Returns whether there was typed input. Only in that case are the text and the list cleared.
     */
    public boolean clearInput()
    {
        if (stringBuilder !=null)
        {
            stringBuilder=null;
            programNums.clear();
            setText("");
            return true;
        }
        return false;
    }
    public void clearProgramNums()
    {
        stringBuilder=null;
        programNums.clear();
        // Leaves a lone separator, so the next addProgramNum finds it at index 0 and inserts at
        // index 2.
        setText("  ");
    }
    public List<String> getProgramNums()
    {
       return programNums;
    }
    /**
     * Typed input takes priority and is returned alone in a new list. Without it, the live
     * programNums list itself is returned.
     */
    public List<String> getProgramNumsRun()
    {
        List<String> programNumsRun =new ArrayList<>();
        if (stringBuilder !=null)
        {
            programNumsRun.add(stringBuilder.toString());
            return programNumsRun;
        }
        return programNums;
    }
    public String getProgramNum()
    {

        // Requires input to be present. It consumes the input and clears the text and program numbers.
        String         programNum = stringBuilder.toString();
        stringBuilder=null;
        programNums.clear();
        setText("");
        return programNum;
    }
}
