/*
 * Shows an editor panel for one ItemNode: its text (edits capped at 10 characters), a text size
 * picked from the screen's supported font list, a colour chosen from a popup grid, and a trans
 * switch. Each edit writes straight into the ItemNode and reports it to the host activity as an
 * ItemNodeMsgEvent: code 4096 for text, size and colour, and code 1 for the switch. The nodes come
 * from the newInstance arguments and are read back in onCreate. Views are bound and filled in
 * onCreateView, and the host must implement OnFragmentInteractionListener or onAttach throws.
 * handleEvent lets an incoming event with code 1 switch trans on.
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

/**
 * 温湿度设置面板
 * Use the {@link HumiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HumiFragment extends BaseFragment{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.sw_trans_humi)
    Switch humiTrans;

    @BindView(R.id.et_txt_humi)
    EditText humiTxt;

    @BindView(R.id.spinner_textSize_humi)
    Spinner humiTextSize;

    @BindView(R.id.tv_color_humi)
    TextView color;

    /**
     * The node being edited; every listener below mutates this same object and sends it with the
     * event.
     */
    private ItemNode itemNode;
    /**
     * Used only to get the supported font sizes for the size spinner.
     */
    private ScreenNode screenNode;

    /**
     * Set while attached and null otherwise; notifyWindow drops events while it is null.
     */
    private OnFragmentInteractionListener mListener;

    public HumiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment HumiFragment.
     */
    public static HumiFragment newInstance(ItemNode node, ScreenNode bindNode) {
        HumiFragment fragment = new HumiFragment();
        // Arguments survive fragment recreation, and onCreate reads them back under the same two
        // keys.
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, node);
        args.putSerializable(ARG_PARAM2, bindNode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both nodes stay null, and onCreateView then skips initHumi, leaving
        // the views unfilled and without listeners.
        if (getArguments() != null) {
            itemNode = (ItemNode) getArguments().getSerializable(ARG_PARAM1);
            screenNode = (ScreenNode) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_humi, container, false);

        // Must precede initHumi, which uses the bound fields; binding also wires the @OnClick
        // colour handler.
        ButterKnife.bind(this,v);

        if (itemNode != null){
            initHumi();
        }
        return v;
    }


    private void initHumi(){
        humiTxt.setText(itemNode.getTxtContent());
        // Limits typed input to 10 characters.
        humiTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // The watcher is added after the initial setText, so filling the field does not itself
        // send an event.
        humiTxt.addTextChangedListener(new ChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, so each keystroke updates the node and sends a 4096
                // event.
                itemNode.setTxtContent(s.toString());
                notifyWindow(new ItemNodeMsgEvent(4096,itemNode));
            }
        });
        humiTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus resends the current node even without an edit.
                if (hasFocus)
                    notifyWindow(new ItemNodeMsgEvent(4096,itemNode));
            }
        });

        CommonUtil.setLabelColor(itemNode.getTxtColor(),color);
        // Spinner entries are strings that onItemSelected parses as integers, so the font list
        // must hold numeric text or Integer.valueOf throws NumberFormatException.
        List<String> fontLibs = CommonUtil.getFontLibrary(screenNode.getFontLibrarySurport());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(),R.layout.simple_spinner_item_wrap,fontLibs);
        humiTextSize.setAdapter(adapter);
        humiTextSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemNode.setTxtSize(Integer.valueOf((String) humiTextSize.getSelectedItem()));
                notifyWindow(new ItemNodeMsgEvent(4096,itemNode));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Looks up the node's current size by its string form; a size missing from the list gives
        // indexOf -1. Because the listener is already attached, this initial selection can also
        // reach onItemSelected, writing the same size back and sending a 4096 event.
        humiTextSize.setSelection(fontLibs.indexOf(String.valueOf(itemNode.getTxtSize())));
        
        // A stored value of 1 means checked and any other value unchecked; this is set before the
        // listener, so the initial state sends no event.
        humiTrans.setChecked(itemNode.getTransEnable() == 1);
        humiTrans.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as the short values 1 and 0, and reported with code 1 rather than 4096.
                itemNode.setTransEnable((short) (isChecked?1:0));
                notifyWindow(new ItemNodeMsgEvent(1,itemNode));
            }
        });
    }


    private void notifyWindow(ItemNodeMsgEvent event){
        if (mListener != null) {
            mListener.onFragmentInteraction(this,event);
        }
    }

    @OnClick({R.id.tv_color_humi})
    void onBtnClick(View v){
        // Only the colour label is handled; other ids fall through with no effect.
        switch (v.getId()){
            case R.id.tv_color_humi:
                showColorPicker(v);
                break;
        }
    }

    private void showColorPicker(View v){
        PopupWindow window;

        // One-element array so the anonymous click listener can write the chosen colour.
        final Integer[] colorArray = {Color.RED};

        final TextView toolWrap = (TextView) v;
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.window_color_pick,null,false);
        // Local to this call, so each click on the label creates a new popup.
        window = new PopupWindow(popView);
        // The popup is a 160 dp square, converted to pixels for the current display.
        window.setWidth(BitmapUtil.dp2px(getContext(),160));
        window.setHeight(BitmapUtil.dp2px(getContext(),160));
        window.setFocusable(true);
        // Shown before the grid is filled; the adapter set below populates it.
        window.showAsDropDown(v);

        RecyclerView rvPick = (RecyclerView) popView.findViewById(R.id.rv_colors_pick);
        // Four columns of colours taken from the ColorPickList resource array.
        rvPick.setLayoutManager(new GridLayoutManager(getContext(),4));
        List<Integer> ls = new ArrayList<>();
        int[] colors =getResources().getIntArray(R.array.ColorPickList);
        for (int cro : colors){
            ls.add(cro);
        }
        final ColorsPickAdapter adapter = new ColorsPickAdapter(ls);
        rvPick.setAdapter(adapter);
        adapter.setItemClickListener(new ColorsPickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View tv) {
                // Reads the colour from the clicked view's tag as an Integer, applies it to the
                // node and the label, and then closes the popup.
                colorArray[0] = (Integer) tv.getTag();
                itemNode.setTxtColor(colorArray[0]);
                notifyWindow(new ItemNodeMsgEvent(4096,itemNode));
                CommonUtil.setLabelColor(colorArray[0],toolWrap);
                window.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attachment fail
        // with a RuntimeException.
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
        // Cleared so that events raised after detachment are dropped by notifyWindow.
        mListener = null;
    }


    @Override
    public void handleEvent(BaseMsgEvent baseMsgEvent) {
        // Only code 1 is handled. If the switch was off, setChecked fires onCheckedChanged, which
        // stores 1 and sends a code 1 event back to the host; if it was already on, nothing is
        // sent.
        if (baseMsgEvent.getCode() == 1){
            humiTrans.setChecked(true);
        }
    }
}
