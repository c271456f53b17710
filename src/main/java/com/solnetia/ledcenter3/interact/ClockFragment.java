/*
 * Edits the settings of one clock item held in an ItemNode, using check boxes, two spinners, a
 * text field and two popups, and reports each edit to the host activity. onCreate reads the
 * ItemNode and ScreenNode from the arguments, and onCreateView binds the views and fills every
 * control from the node. After that, the listeners write each user change back into the same node
 * and call notifyWindow, which sends it to the listener captured in onAttach; after onDetach those
 * events are dropped. Confirming a time zone rebuilds the pattern previews so they show the time
 * in that zone, and handleEvent lets the host switch the transparent background on.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseFragment;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.ColorsPickAdapter;
import com.solnetia.ledcenter3.interact.event_entity.BaseMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.listener.ChangedTextWatcher;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.CommonUtil;
import com.solnetia.ledcenter3.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each flag on the node is a short that is 1 when enabled; controls show 1 as checked and write 1
 * or 0 back.
 */
public class ClockFragment extends BaseFragment {
    /**
     * Bundle key for the ItemNode; the next key holds the ScreenNode, and newInstance and onCreate
     * must use the same pair.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.sw_tranBg_clock)
    Switch trans;
    @BindView(R.id.cb_24_clock)
    CheckBox tf;
    @BindView(R.id.cb_2y_clock)
    CheckBox twoY;
    @BindView(R.id.cb_y_clock)
    CheckBox year;
    @BindView(R.id.cb_M_clock)
    CheckBox mon;
    @BindView(R.id.cb_d_clock)
    CheckBox day;
    @BindView(R.id.cb_h_clock)
    CheckBox hour;
    @BindView(R.id.cb_m_clock)
    CheckBox min;
    @BindView(R.id.cb_s_clock)
    CheckBox second;
    @BindView(R.id.cb_indicator_clock)
    CheckBox indicator;
    @BindView(R.id.cb_graduation_clock)
    CheckBox grad;
    @BindView(R.id.et_content_editClock)
    EditText etContent;
    @BindView(R.id.tv_color_clock)
    TextView color;
    @BindView(R.id.spinner_textSize_clock)
    Spinner textSize;
    @BindView(R.id.spinner_pattern_clock)
    Spinner pattern;
    @BindView(R.id.cb_multiline_clock)
    CheckBox multi;
    @BindView(R.id.tv_timezone_clock)
    TextView timezone;
    @BindView(R.id.cb_e_clock)
    CheckBox week;
    /**
     * Raw date patterns from resources. Spinner position 0 is a fixed label, so position k shows
     * patterns[k-1].
     */
    String[] patterns;

    private ItemNode itemNode;
    private ScreenNode screenNode;

    private OnFragmentInteractionListener mListener;
    /**
     * Device default zone. It is set before initPattern because getTimeZone and showTimeZone read
     * its display name.
     */
    private TimeZone tz;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ClockFragment.
     */
    public static ClockFragment newInstance(ItemNode param1, ScreenNode param2) {
        // Both nodes travel as Serializable arguments, so onCreate can read them back when the
        // fragment is recreated.
        ClockFragment fragment = new ClockFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView dereferences both nodes, so it relies on them being restored here.
        if (getArguments() != null) {
            itemNode = (ItemNode) getArguments().getSerializable(ARG_PARAM1);
            screenNode = (ScreenNode) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clock, container, false);

        // Binding must come first, because every field below and the check-change handler only
        // exist after this call.
        ButterKnife.bind(this, view);

        tz = TimeZone.getDefault();
        //initialise the spinners
        initPattern();
        initTextSize();
        //initialise data
        initParams();
        setLabelColor(this.itemNode.getTxtColor(), this.color);
        timezone.setText(itemNode.getTimeZone());
        // Limits the text to 10 characters before the stored text is loaded.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        etContent.setText(itemNode.getTxtContent());
        // The watcher is added after setText, so loading the stored content does not write it back
        // or send an event.
        etContent.addTextChangedListener(new ChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                itemNode.setTxtContent(editable.toString());
                notifyWindow();
            }
        });

        return view;
    }

    /**
     * Runs after bind, so check listeners are already live. onCBCC ignores these programmatic
     * changes for the check boxes because they are not pressed. A state change of the transparency
     * switch still writes through and sends event code 1.
     */
    private void initParams() {
        tf.setChecked(itemNode.getTweentyFour() == 1);
        twoY.setChecked(itemNode.getTwoDigitYear() == 1);
        year.setChecked(itemNode.getYear() == 1);
        mon.setChecked(itemNode.getMonth() == 1);
        day.setChecked(itemNode.getDay() == 1);
        hour.setChecked(itemNode.getHour() == 1);
        min.setChecked(itemNode.getMin() == 1);
        second.setChecked(itemNode.getSec() == 1);
        indicator.setChecked(itemNode.getTimeHand() == 1);
        grad.setChecked(itemNode.getTimeDegree() == 1);
        trans.setChecked(itemNode.getTransEnable() == 1);
        week.setChecked(itemNode.getWeek() == 1);
        multi.setChecked(itemNode.getBranch() == 1);
    }

    private void initTextSize() {
        List fontLibrary = CommonUtil.getFontLibrary(screenNode.getFontLibrarySurport());
        textSize.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_wrap, fontLibrary));
        textSize.setSelection(fontLibrary.indexOf(String.valueOf(itemNode.getTxtSize())), true);
        textSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Parses the chosen entry back to an integer, so every entry must be numeric text.
                itemNode.setTxtSize(Integer.valueOf((String) textSize.getSelectedItem()));
                notifyWindow();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sends the default code 4096 with the edited node. With no attached listener the change stays
     * only in the node.
     */
    private void notifyWindow() {
        if (mListener != null) {
            ItemNodeMsgEvent event = new ItemNodeMsgEvent(4096, itemNode);
            mListener.onFragmentInteraction(this, event);
        }
    }

    /**
     * The caller picks the event code, and the current node is attached here before sending.
     */
    private void notifyWindow(ItemNodeMsgEvent event) {
        if (mListener != null) {
            event.setItemNode(itemNode);
            mListener.onFragmentInteraction(this, event);
        }
    }

    //初始化时间格式表
    private void initPattern() {
        // Called at creation and again after a time zone is confirmed, and it replaces the adapter
        // each time. Each pattern gets " HH:mm" appended and formats the current instant in US
        // locale in the adjusted zone. For example, a pattern such as yyyy/MM/dd becomes
        // yyyy/MM/dd HH:mm and shows that zone's current date and time.
        patterns = getResources().getStringArray(R.array.datePattern);
        Date date = new Date();
        List<String> strings = new ArrayList<>();
        strings.add("中文格式");
        for (String s : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(s + " HH:mm", Locale.US);
            format.setTimeZone(getTimeZone());
            strings.add(format.format(date));
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item_wrap, strings);
        pattern.setAdapter(spinnerAdapter);
        pattern.setSelection(itemNode.getTimePattern(), true);
        pattern.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                itemNode.setTimePattern((short) i);
                notifyWindow();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Handles every check box and the transparency switch through one method, keyed by view id.
     */
    @OnCheckedChanged({R.id.cb_24_clock, R.id.cb_2y_clock, R.id.cb_y_clock, R.id.cb_M_clock,
            R.id.cb_d_clock, R.id.cb_h_clock, R.id.cb_m_clock, R.id.cb_e_clock,
            R.id.cb_s_clock, R.id.cb_indicator_clock, R.id.cb_graduation_clock, R.id.cb_multiline_clock, R.id.sw_tranBg_clock})
    void onCBCC(CompoundButton compoundButton, boolean b) {
        //透明属性
        if (compoundButton.getId() == R.id.sw_tranBg_clock) {
            // The transparency switch is handled before the pressed check. A change from
            // initParams or handleEvent therefore also updates the node, and it is reported with
            // code 1 instead of 4096.
            short enable = Short.valueOf(String.valueOf(b ? 1 : 0));
            itemNode.setTransEnable(enable);
            notifyWindow(new ItemNodeMsgEvent(1));
            return;
        }
        // Other boxes act only on user presses, so filling them from the node does not echo
        // changes back.
        if (!compoundButton.isPressed()) {
            return;
        }
        // Converts the checked state to the short 1 or 0 that the node setters take.
        short cbparam = Short.valueOf(String.valueOf(b ? 1 : 0));
        switch (compoundButton.getId()) {
            case R.id.cb_24_clock:
                itemNode.setTweentyFour(cbparam);
                break;
            case R.id.cb_2y_clock:
                itemNode.setTwoDigitYear(cbparam);
                break;
            case R.id.cb_y_clock:
                itemNode.setYear(cbparam);
                break;
            case R.id.cb_M_clock:
                itemNode.setMonth(cbparam);
                break;
            case R.id.cb_d_clock:
                itemNode.setDay(cbparam);
                break;
            case R.id.cb_h_clock:
                itemNode.setHour(cbparam);
                break;
            case R.id.cb_m_clock:
                itemNode.setMin(cbparam);
                break;
            case R.id.cb_s_clock:
                itemNode.setSec(cbparam);
                break;
            case R.id.cb_indicator_clock:
                itemNode.setTimeHand(cbparam);
                break;
            case R.id.cb_graduation_clock:
                itemNode.setTimeDegree(cbparam);
                break;
            case R.id.cb_e_clock:
                itemNode.setWeek(cbparam);
                break;
            //多行属性
            case R.id.cb_multiline_clock:
                itemNode.setBranch(cbparam);
                break;
        }
        //通知窗口改变
        notifyWindow();
    }

    /**
     * Opens the matching popup: the time zone picker or the colour grid.
     */
    @OnClick({R.id.tv_color_clock, R.id.tv_timezone_clock})
    void onTVClick(View v) {
        switch (v.getId()) {
            case R.id.tv_timezone_clock:
                showTimeZone(v);
                break;
            case R.id.tv_color_clock:
                showColorPicker(v);
                break;
        }
    }

    /**
     * Short display name of the default zone (style 0 is TimeZone.SHORT) with its first three
     * characters dropped, e.g. "GMT+08:00" gives "+08:00". DateUtil combines that with the stored
     * zone, and the result is prefixed with "GMT". An ID that TimeZone cannot parse resolves to
     * GMT.
     */
    private TimeZone getTimeZone() {
        String substring = tz.getDisplayName(false, 0).substring(3);
        String adjustedTime = DateUtil.getAjustTimeZoneValue(substring.toCharArray(), itemNode.getTimeZone().toCharArray());
        return TimeZone.getTimeZone(String.format("%s%s", "GMT", adjustedTime));
    }


    /**
     * The host activity must implement the listener; any other host fails here with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Clearing the reference makes notifyWindow a no-op once the fragment is detached.
        super.onDetach();
        mListener = null;
    }

    private void showColorPicker(View v) {
        // A one-element array so the anonymous click listener can store the picked colour.
        final Integer[] colorArray = new Integer[]{
                0xffff0000
        };
        final TextView toolWrap = (TextView) v;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.window_color_pick, null, false);
        final PopupWindow popupWindow = new PopupWindow(view);
        // A 160dp square popup; focusable, so touches outside it close it.
        popupWindow.setWidth(BitmapUtil.dp2px(getContext(), 160f));
        popupWindow.setHeight(BitmapUtil.dp2px(getContext(), 160f));
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

        RecyclerView rvColors_layer = view.findViewById(R.id.rv_colors_pick);
        // Four columns, filled from the ColorPickList colour resource.
        rvColors_layer.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<Integer> data = new ArrayList<>();
        for (int color : getResources().getIntArray(R.array.ColorPickList)) {
            data.add(color);
        }
        ColorsPickAdapter colorsAdapter = new ColorsPickAdapter(data);
        rvColors_layer.setAdapter(colorsAdapter);
        colorsAdapter.setItemClickListener(new ColorsPickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View rView) {
                // Each colour cell carries its colour as an Integer tag. The pick is stored,
                // reported, shown on the label and the popup closes.
                colorArray[0] = (Integer) rView.getTag();
                itemNode.setTxtColor(colorArray[0]);
                notifyWindow();
                setLabelColor(colorArray[0], toolWrap);
                popupWindow.dismiss();
            }
        });
    }

    private void setLabelColor(int color, TextView wrap) {
        // mutate gives this label its own drawable state, so setting the colour does not change
        // other users of the same drawable resource.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.rect_color_select);
        drawable.mutate();
        drawable.setColor(color);
        // Shows the colour as a swatch on the right side of the label.
        wrap.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void showTimeZone(View v) {
        View timeZoneWindow = LayoutInflater.from(getContext()).inflate(R.layout.window_clock_timezone, null, false);
        final PopupWindow popupWindow = new PopupWindow(timeZoneWindow);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is as wide as its content and half the screen height.
        popupWindow.setHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.5));
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

        String displayName = tz.getDisplayName(false, 0);
        // Offset part of the local zone name (the text after "GMT"), kept as characters for the
        // DateUtil adjustments.
        final char[] locals = displayName.substring(3).toCharArray();
        //需要适配的字段
        final TextView result = timeZoneWindow.findViewById(R.id.tv_result_timeZone);
        // The result starts at the stored zone. List taps change only this text until OK is
        // pressed.
        result.setText(itemNode.getTimeZone());
        TextView current = timeZoneWindow.findViewById(R.id.tv_local_timeZone);
        current.setText(displayName);

        TextView ok = timeZoneWindow.findViewById(R.id.tv_ok_timeZone);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK commits the shown result to both the label and the node. It then rebuilds the
                // pattern previews so they use the new zone.
                timezone.setText(result.getText().toString());
                itemNode.setTimeZone(result.getText().toString());
                popupWindow.dismiss();
                initPattern();
            }
        });
        TextView cancel = timeZoneWindow.findViewById(R.id.tv_cancel_timeZone);
        // Cancel closes the popup without touching the node.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        ListView listView = timeZoneWindow.findViewById(R.id.lv_timeZone);

        final List timezones = Arrays.asList(getResources().getStringArray(R.array.TimeZoneList));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_program_copy, timezones);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String item = (String) timezones.get(i);
                String adapted;
                // Entries of three characters or fewer (a bare "GMT", for example) are treated as
                // offset "+00:00". For longer entries the first three characters are stripped
                // before DateUtil adjusts them against the local offset.
                if (item.length() <= 3) {
                    adapted = DateUtil.getAjustValue(locals, "+00:00".toCharArray());
                } else {
                    adapted = DateUtil.getAjustValue(locals, item.substring(3).toCharArray());
                }
                result.setText(adapted);
            }
        });
    }

    /**
     * Code 1 turns the transparency switch on. If that changes its state, onCBCC stores 1 and
     * sends event code 1. Other codes are ignored.
     */
    @Override
    public void handleEvent(BaseMsgEvent msg) {
        switch (msg.getCode()) {
            case 1:
                trans.setChecked(true);
                break;
        }
    }
}
