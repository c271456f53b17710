/*
 * Builds one labelled settings row from XML attributes. Depending on the parameter type, it shows
 * an editable text field, a spinner filled from a string-array resource, or neither, plus an
 * optional divider, white background and search button. Callers read or set the text through
 * getParam and setParam, or switch the row to a spinner with a fixed list and then select entries
 * by value or position. The datas list is shared by the spinner adapter and the selection lookups,
 * so the constructor or an enable method must fill it before any selection call.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

import java.util.Arrays;
import java.util.List;

public class ScreenItemView extends FrameLayout {

    private TextView label;
    private EditText param;
    private Spinner selectParam;
    private ImageButton search;

    /**
     * Values of the parameter-type attribute read at index 6; TYPE_EDIT is also the default when
     * that attribute is absent.
     */
    static final int TYPE_NONE = 0;
    static final int TYPE_EDIT = 1;
    static final int TYPE_SPINNER = 2;


    List<String> datas;

    public ScreenItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.simple_screen_item, this);
        label = (TextView)findViewById(R.id.tv_label_screen_item);
        param = (EditText) findViewById(R.id.et_param_screen_item);
        selectParam = (Spinner) findViewById(R.id.spinner_param_screen_item);
        search = (ImageButton) findViewById(R.id.ib_search_screen_item);
        TextView line = (TextView)findViewById(R.id.line_screen_item);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScreenItemView);
        // These indices are positions within the ScreenItemView styleable array, so they must
        // follow the order in which its attributes are declared.
        String labelName = ta.getString(3);
        String paramName = ta.getString(4);
        int screenParameterType = ta.getInt(6,TYPE_EDIT);
        int resourceId = ta.getResourceId(8, 0);
        boolean editFocusable = ta.getBoolean(5,true);
        boolean showLine = ta.getBoolean(1,true);
        boolean bgColor = ta.getBoolean(0,true);
        boolean isNumber = ta.getBoolean(2, true);
        boolean showSearch = ta.getBoolean(7, false);
        ta.recycle();
        label.setText(labelName);
        // INVISIBLE rather than GONE keeps the divider's space in the layout.
        line.setVisibility(showLine?VISIBLE:INVISIBLE);
        if(bgColor){
            this.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if(showSearch){
            search.setVisibility(VISIBLE);
        }
        if(screenParameterType == TYPE_EDIT){
            this.param.setText(paramName);
            if(isNumber){
                this.param.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            selectParam.setVisibility(GONE);
            // The constructor applies the focus flag only for edit rows.
            setEditFocusable(editFocusable);

        }else if(screenParameterType == TYPE_SPINNER){
            param.setVisibility(GONE);
            datas = Arrays.asList(getResources().getStringArray(resourceId));
            selectParam.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item,datas));

        }else {
            selectParam.setVisibility(GONE);
            param.setVisibility(GONE);
        }


    }

    public String getParam() {
        return this.param.getText().toString();
    }

    public void setParam(String param) {
        this.param.setText(param);
    }

    public void setSearchClick(View.OnClickListener onClickListener){
        search.setOnClickListener(onClickListener);
    }

    /**
     * Turns off both focus modes so the field can't be typed into, and dims it to 60% opacity to
     * show that.
     */
    public void setEditFocusable(boolean canFocus){
        param.setFocusable(canFocus);
        param.setFocusableInTouchMode(canFocus);
        param.setAlpha(canFocus? 1f : 0.6f);
    }



    public void setModelSpinnerEnable() {
        param.setVisibility(GONE);
        selectParam.setVisibility(VISIBLE);
        // Replaces datas, so later lookups by value search the model list.
        datas = Arrays.asList(getResources().getStringArray(R.array.screenModel));
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, datas);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectParam.setAdapter(myAdapter);
    }

    public void setModelSpinnerSelectedItem(String value) {
        // Ignored while the spinner is hidden; a value not in datas leaves the selection
        // unchanged.
        if(selectParam.getVisibility() == VISIBLE){
            int i= datas.indexOf(value);
            if (i!=-1){
                selectParam.setSelection(i,true);
            }
        }
    }



    public void setSizeSpinnerEnable() {
        param.setVisibility(GONE);
        selectParam.setVisibility(VISIBLE);
        datas = Arrays.asList(getResources().getStringArray(R.array.crossScreenSize));
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, datas);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectParam.setAdapter(myAdapter);
    }

    public void setSizeSpinnerSelectedItem(String value) {
        // Looks the value up in the current datas list; a value not found gives -1 and leaves the
        // selection unchanged.
        int i= datas.indexOf(value);
        if (i>=datas.size()){
            i=datas.size()-1;
        }
        if (i!=-1){
            selectParam.setSelection(i);
        }
    }

    /**
     * Positions past the end clamp to the last entry: with 5 entries, x = 7 selects index 4.
     */
    public void setSizeSpinnerSelectedItem(int x){
        if (x>=datas.size()){
            x=datas.size()-1;
        }
        selectParam.setSelection(x);

    }
    public String getSpinnerParam(){
        return selectParam.getSelectedItem().toString();
    }

    public int getSpinnerPosition(){
        return selectParam.getSelectedItemPosition();
    }

    public void setSpinnerParam(String val) {
        selectParam.setSelection(datas.indexOf(val));
    }

}
