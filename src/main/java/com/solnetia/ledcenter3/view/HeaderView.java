/*
 * Builds a title bar from an inflated layout holding a title and three text buttons (one left, two
 * right), all configured once in the constructor from XML attributes. A button whose attribute is
 * missing or empty is hidden. setListener later attaches one click listener to the title and to
 * the buttons still visible, so the visibility chosen here decides which buttons ever get clicks.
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

public class HeaderView extends FrameLayout {

    private TextView headTitle;
    private TextView leftBtn;
    private TextView rightBtn;
    private TextView rightBtn2;

    public HeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.header, this);
        headTitle = findViewById(R.id.tv_title_header);
        leftBtn = findViewById(R.id.btn_left_header);
        rightBtn = findViewById(R.id.btn_right_header);
        rightBtn2 = findViewById(R.id.btn_right2_header);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
        // Strings are read by position in the HeaderView styleable: index 3 is the title, 0 the
        // left button, 2 the first right button and 1 the second. The array is recycled before any
        // view is changed.
        String title = ta.getString(3);
        String lefBtnText = ta.getString(0);
        String rightBtnText = ta.getString(2);
        String rightBtnText2 = ta.getString(1);
        ta.recycle();
        headTitle.setText(title);
        // The left value is either a keyword or a label. "back" and "add_screen" put a drawable at
        // the left of the button instead of text, and any other non-empty value becomes the text.
        // Null or empty makes the button INVISIBLE, so it still keeps its layout space.
        if (lefBtnText == null || lefBtnText.isEmpty()) {
            leftBtn.setVisibility(INVISIBLE);
        } else if ("back".equals(lefBtnText)) {
            leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
        } else if ("add_screen".equals(lefBtnText)){
            leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0);
        } else {
            leftBtn.setText(lefBtnText);
        }
        // Same rule as the left button, with "app_set" as the only keyword.
        if (rightBtnText == null || rightBtnText.isEmpty()) {
            rightBtn.setVisibility(INVISIBLE);
        } else if ("app_set".equals(rightBtnText)){
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_setting, 0, 0, 0);
        } else {
            rightBtn.setText(rightBtnText);
        }
        if (rightBtnText2 == null || rightBtnText2.isEmpty()) {
            rightBtn2.setVisibility(INVISIBLE);
        } else {
            rightBtn2.setText(rightBtnText2);
        }

    }

    public void setListener(OnClickListener listener) {

        // A button hidden in the constructor gets no listener, and nothing here shows it again, so
        // setting its text later neither shows it nor makes it clickable.
        if (leftBtn.getVisibility() == VISIBLE) {
            leftBtn.setOnClickListener(listener);
        }
        if (rightBtn.getVisibility() == VISIBLE) {
            rightBtn.setOnClickListener(listener);
        }
        if (rightBtn2.getVisibility() == VISIBLE) {
            rightBtn2.setOnClickListener(listener);
        }
        headTitle.setOnClickListener(listener);
    }

    public void setLeftBtnText(String leftText) {
        leftBtn.setText(leftText);
    }

    public void setTitle(String title) {
        headTitle.setText(title);
    }

    public void setRightText(String rightText) {
        rightBtn.setText(rightText);
    }


}
