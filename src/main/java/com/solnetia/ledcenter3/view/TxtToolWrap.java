/*
 * Labelled text box: it inflates the box_txt_toolbar layout into itself and fills its label and
 * content text views from XML attributes. It also has setters that change the content text and its
 * background later.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

public class TxtToolWrap extends FrameLayout {
     private TextView label;
     private TextView content;

     public TxtToolWrap(final @NonNull Context context,
                        @Nullable final AttributeSet attrs) {
          super(context, attrs);
          LayoutInflater.from(context).inflate(R.layout.box_txt_toolbar, this);
          label = this.findViewById(R.id.tv_label_tool);
          content = this.findViewById(R.id.tv_content_tool);
          // Indices are positions in the TxtToolWrap styleable array: 1 is read as the label and 0
          // as the content, and the array is recycled only after both reads.
          final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TxtToolWrap);
          final String labelText = ta.getString(1);
          final String contentText = ta.getString(0);
          ta.recycle();
          if (labelText != null) {
               label.setText(labelText);
          }
          if (contentText != null) {
               content.setText(contentText);
          } else {
               // Without a content attribute the content view has no text and gets a red
               // background instead.
               content.setBackgroundColor(Color.RED);
          }
     }

     public void setContentBackgroundColor(final int color) {
          content.setBackgroundColor(color);
     }

     public void setContentStr(final String str) {
          content.setText(str);
     }
}
