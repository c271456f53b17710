/*
 * Edits a temperature item on an LED screen: its label text, colour, font size, unit and
 * transparency. newInstance stores the ItemNode and ScreenNode as serializable arguments, and
 * onCreate reads them back. onCreateView binds the views and wires each control to write straight
 * into the ItemNode and then report an ItemNodeMsgEvent to the host activity. Every edit sends
 * code 4096 except the transparency switch, which sends code 1, and handleEvent lets the host turn
 * that switch on from outside. The host must implement OnFragmentInteractionListener, which
 * onAttach checks.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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

import java.util.ArrayList;
import java.util.List;

/*
 * 温度
 * */
public class TempFragment extends BaseFragment {
    /**
     * Argument keys for the item and for the screen it belongs to.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.et_txt_temp)
    EditText tempTxt;
    @BindView(R.id.sw_trans_temp)
    Switch tempTrans;
    @BindView(R.id.tv_color_temp)
    TextView color;//字体的颜色
    @BindView(R.id.spinner_textSize_temp)
    Spinner tempTextSize;
    @BindView(R.id.spinner_unit_temp)
    Spinner tempUnit;
    /**
     * Supplies the font list that fills the size spinner.
     */
    private ScreenNode screenNode;
    /**
     * Changed in place by every listener; the host receives this same object in each event.
     */
    private ItemNode itemNode;
    private OnFragmentInteractionListener mListener;

    public TempFragment() {
        // Required empty public constructor
    }

    /**
     * Both nodes go into the Bundle as Serializable and come back out in onCreate.
     */
    public static TempFragment newInstance(ItemNode param1, ScreenNode param2) {
        TempFragment fragment = new TempFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both nodes stay null, and onCreateView then leaves the controls
        // unwired.
        if (getArguments() != null) {
            itemNode = (ItemNode) getArguments().getSerializable(ARG_PARAM1);
            screenNode = (ScreenNode) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_temp, container, false);
        ButterKnife.bind(this, v);
        // initTemp also reads screenNode, so the fragment needs both arguments, not just the item.
        if (itemNode != null) {
            initTemp();
        }
        return v;
    }

    private void initTemp() {
        tempTxt.setText(itemNode.getTxtContent());
        // Caps the label at 10 characters; the filter rejects longer input as it is typed.
        tempTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        tempTxt.addTextChangedListener(new ChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                itemNode.setTxtContent(s.toString());
                // Runs on every keystroke, so the host sees each intermediate label.
                notifyWindow(new ItemNodeMsgEvent(4096, itemNode));

            }
        });
        tempTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus re-sends the current item without changing it.
                if (hasFocus) {
                    notifyWindow(new ItemNodeMsgEvent(4096, itemNode));
                }
            }
        });
        CommonUtil.setLabelColor(itemNode.getTxtColor(), color);
        // Sizes come as strings from the screen's font support, so the selection is parsed back
        // with Integer.valueOf; item "16" stores size 16.
        List<String> sizeList = CommonUtil.getFontLibrary(screenNode.getFontLibrarySurport());
        tempTextSize.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item_wrap, sizeList));
        tempTextSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemNode.setTxtSize(Integer.valueOf((String) tempTextSize.getSelectedItem()));
                notifyWindow(new ItemNodeMsgEvent(4096, itemNode));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Selects the entry whose text equals the stored size; size 24 selects "24".
        tempTextSize.setSelection(sizeList.indexOf(String.valueOf(itemNode.getTxtSize())));//设置选中项

        // The stored temp type is used directly as the spinner position, so it must be a valid
        // index into the unit list.
        tempUnit.setSelection(itemNode.getTempType());
        tempUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to type 0, and any other position maps to type 1.
                if (position == 0) {
                    itemNode.setTempType((short) 0);
                } else {
                    itemNode.setTempType((short) 1);
                }
                notifyWindow(new ItemNodeMsgEvent(4096, itemNode));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the value 1 counts as on; the switch writes back 1 or 0.
        tempTrans.setChecked(itemNode.getTransEnable() == 1);
        tempTrans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemNode.setTransEnable((short) (isChecked ? 1 : 0));
                // Sends code 1 instead of 4096, the same code handleEvent reacts to.
                notifyWindow(new ItemNodeMsgEvent(1, itemNode));
            }
        });
    }

    //通知父窗体,传递信息
    private void notifyWindow() {
        if (mListener != null) {
            mListener.onFragmentInteraction(this, null);
        }
    }

    private void notifyWindow(ItemNodeMsgEvent msgEvent) {
        // Before attach or after detach there is no listener and the event is dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(this, msgEvent);
        }
    }

    @OnClick({R.id.tv_color_temp})
    void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_color_temp:
                showColorPicker(v);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks the listener, so events always have a target while the
        // fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so events sent after detach are dropped instead of reaching the old host.
        mListener = null;
    }

    /**
     * 颜色选择
     */
    private void showColorPicker(View view) {
        // A one-element array lets the click listener store the chosen colour; Color.RED is only a
        // starting value that a pick replaces.
        final Integer[] colorArray = new Integer[1];
        colorArray[0] = Color.RED;
        TextView toolWrap = (TextView) view;
        View colorPicker = LayoutInflater.from(getContext()).inflate(R.layout.window_color_pick, null, false);
        final PopupWindow popupWindow = new PopupWindow(colorPicker);
        // The popup is 160dp square, converted to pixels for the device's density.
        popupWindow.setWidth(BitmapUtil.dp2px(getContext(), 160));
        popupWindow.setHeight(BitmapUtil.dp2px(getContext(), 160));
        // Focusable lets the popup take key and touch focus while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        final RecyclerView colorsRecycler = (RecyclerView) colorPicker.findViewById(R.id.rv_colors_pick);
        // Colours come from the ColorPickList array resource and are laid out four per row.
        colorsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<Integer> colors = new ArrayList<>();
        for (int m : getResources().getIntArray(R.array.ColorPickList)) {
            colors.add(m);
        }
        final ColorsPickAdapter adapter = new ColorsPickAdapter(colors);
        colorsRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new ColorsPickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // Each swatch view carries its colour as an Integer tag. A pick updates the item,
                // notifies the host, repaints the label and closes the popup.
                colorArray[0] = (Integer) itemView.getTag();
                itemNode.setTxtColor(colorArray[0]);
                notifyWindow(new ItemNodeMsgEvent(4096, itemNode));
                CommonUtil.setLabelColor(colorArray[0], toolWrap);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void handleEvent(BaseMsgEvent msgEvent) {
        // Only code 1 is handled. Because the switch listener is already set, turning an off
        // switch on here also writes 1 to the item and sends another code-1 event.
        if (msgEvent.getCode() == 1) {//透明开了，Switch选中
            tempTrans.setChecked(true);
        }
    }
}
