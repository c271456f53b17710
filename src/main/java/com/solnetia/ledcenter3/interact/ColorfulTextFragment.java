/*
 * Edits the text settings of one colorful-text ItemNode and reports each change to the hosting
 * activity. The node arrives through the arguments that newInstance builds. onCreateView binds the
 * views, initView shows the node's current values, and initCallbacks then installs the listeners.
 * Some listeners write into itemNode before notifying, while others only send an ItemNodeMsgEvent
 * with a numeric code and value; every event passes through notifyWindow, which attaches the same
 * itemNode and hands it to the OnFragmentInteractionListener captured in onAttach. Text files the
 * user picks come back through onActivityResult and replace the node's content.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.solnetia.ledcenter3.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ColorfulTextFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ColorfulTextFragment extends Fragment {

    /**
     * Image choices for the fontImage spinner. A spinner position is used directly as an index
     * here, so this order must match that spinner's entries. initView maps a stored path back to a
     * position with indexOf.
     */
    private static final String[] pics = {
            "pics/colorful_h.gif",
            "pics/colorful_v.gif",
            "pics/water.gif",
            "pics/radio.gif",
            "pics/polarlight.gif",
    };

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int BACK_IMAGE_PICKED_WITH_DATA = 32;
    private static final int BACK_IMAGE_PICKED_WITH_DATA_FONT = 16;
    private static final int IMPORT_TXT = 48;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Shared by every listener and attached to every outgoing event. It is read without null
     * checks, so the fragment must be created through newInstance with a non-null node.
     */
    private ItemNode itemNode;
    private String mParam2;
    /**
     * Text-size choices as strings from R.array.TxtTextSizePic. A spinner position indexes this
     * list, and the string is parsed to an Integer for event 17.
     */
    private List<String> sizeLists;
    /**
     * Entries of the font spinner, rebuilt by initCallbacks: "default" first, then the asset font
     * names.
     */
    private List<String> fonts = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.group_backImage_textColorful)
    Group backImageGroup;
    @BindView(R.id.tv_backImageName_textColorful)
    TextView backImageName;
    @BindView(R.id.spinner_textSize_textColorful)
    Spinner textSize;
    @BindView(R.id.spinner_font_textColorful)
    Spinner font;
    @BindView(R.id.spinner_fontImageName_textColorful)
    Spinner fontImage;
    @BindView(R.id.rg_h_align_textColorful)
    RadioGroup hAlign;
    @BindView(R.id.rg_v_align_textColorful)
    RadioGroup vAlign;
    @BindView(R.id.cb_bold_textColorful)
    CheckBox boldCheck;
    @BindView(R.id.cb_italic_textColorful)
    CheckBox italicCheck;
    @BindView(R.id.cb_underline_textColorful)
    CheckBox underlineCheck;

    public ColorfulTextFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ColorfulTextFragment.
     */
    public static ColorfulTextFragment newInstance(ItemNode param1, String param2) {
        // Arguments go into a Bundle so onCreate can restore them when the system re-creates the
        // fragment.
        ColorfulTextFragment fragment = new ColorfulTextFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemNode = (ItemNode) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colorful_text, container, false);
        ButterKnife.bind(this, view);
        // initView runs before initCallbacks, so the radio groups are checked while they have no
        // listeners. Restoring state therefore does not call setHAlign, setVAlign or notifyWindow.
        initView();
        initCallbacks();
        return view;
    }

    private void initCallbacks() {
        try {
            // Worked example: asset files a.ttf and b.otf give fonts = [default, b, a], since the
            // loop walks the array from its end and cuts each name at its last dot.
            String[] fontList = getContext().getAssets().list("fonts");
            fonts.clear();
            fonts.add("default");
            if(fontList != null && fontList.length != 0){
                for (int i = fontList.length-1; i >= 0; i--) {
                    String one = fontList[i];
                    fonts.add(one.substring(0,one.lastIndexOf(".")));
                }
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_item, fonts);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            font.setAdapter(arrayAdapter);
            // Selects the node's stored font name. When the name isn't in the list, indexOf gives
            // -1 and Math.max falls back to position 0, "default".
            font.setSelection(Math.max(0, fonts.indexOf(itemNode.getTxtStyle())), true);
            font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the chosen name on the node and also sends it with code 20.
                    itemNode.setTxtStyle(fonts.get(position));
                    notifyWindow(new ItemNodeMsgEvent(20, fonts.get(position)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (IOException e) {
            // If the asset listing fails, the font spinner is left without adapter or listener,
            // but the listeners below are still installed.
            e.printStackTrace();
        }
        textSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only sends code 17 with the parsed size, for example "24" becomes 24; the node's
                // size is not changed here.
                notifyWindow(new ItemNodeMsgEvent(17,
                        Integer.valueOf(sizeLists.get(position))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hAlign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Left, center and right map to 0, 1 and 2, the inverse of the switch in initView.
                // Any other id leaves the value unchanged, but code 4 is still sent.
                switch (checkedId) {
                    case R.id.rb_h_align_center_textColorful:
                        itemNode.setHAlign((short) 1);
                        break;
                    case R.id.rb_h_align_right_textColorful:
                        itemNode.setHAlign((short) 2);
                        break;
                    case R.id.rb_h_align_left_textColorful:
                        itemNode.setHAlign((short) 0);
                        break;
                }
                ItemNodeMsgEvent event = new ItemNodeMsgEvent(4, null);
                notifyWindow(event);
            }
        });
        vAlign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Top, center and bottom map to 0, 1 and 2 in the same way, and code 4 is sent for
                // every change.
                switch (checkedId) {
                    case R.id.rb_v_align_bottom_textColorful:
                        itemNode.setVAlign((short) 2);
                        break;
                    case R.id.rb_v_align_center_textColorful:
                        itemNode.setVAlign((short) 1);
                        break;
                    case R.id.rb_v_align_top_textColorful:
                        itemNode.setVAlign((short) 0);
                        break;
                }
                ItemNodeMsgEvent event = new ItemNodeMsgEvent(4, null);
                notifyWindow(event);
            }
        });
        boldCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Bold, italic and underline only send their new state with codes 6, 7 and 8; the
                // node is not touched here.
                notifyWindow(new ItemNodeMsgEvent(6, isChecked));
            }
        });
        italicCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifyWindow(new ItemNodeMsgEvent(7, isChecked));
            }
        });
        underlineCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifyWindow(new ItemNodeMsgEvent(8, isChecked));
            }
        });

        fontImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same picture list fills a different node property by item type: the font
                // source for DexColorfulTxt and the text background otherwise. Either way the
                // generic event is sent.
                if(itemNode.getItemType() == ItemNode.ItemType.DexColorfulTxt){
                    itemNode.setColorFontScr(pics[position]);
                }else{
                    itemNode.setColorTxtBg(pics[position]);
                }
                notifyWindow(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        sizeLists = Arrays.asList(getResources().getStringArray(R.array.TxtTextSizePic));
        // Only DexColorfulTxt shows the back-image group. Its label is the part after the last
        // slash, so "pics/water.gif" shows as "water.gif".
        if(itemNode.getItemType() == ItemNode.ItemType.DexColorfulTxt){
            backImageGroup.setVisibility(View.VISIBLE);
            backImageName.setText(itemNode.getColorFontScr().substring(
                    itemNode.getColorFontScr().lastIndexOf("/") + 1));
        }else{
            // For other types, the spinner moves to the stored background only when that path is
            // one of pics; any other path leaves the spinner where it was.
            int i = Arrays.asList(pics).indexOf(itemNode.getColorTxtBg());
            if(i >= 0){
                fontImage.setSelection(i, true);
            }
        }

        // Sizes are matched as strings, so a stored size of 24 must appear as "24" in sizeLists.
        textSize.setSelection(sizeLists.indexOf(String.valueOf(itemNode.getTxtSize())),true);

        // Maps stored alignment values back to radio buttons. Values outside 0 to 2 leave the
        // group as the layout set it.
        switch (itemNode.getVAlign()){
            case 0:
                vAlign.check(R.id.rb_v_align_top_textColorful);
                break;
            case 1:
                vAlign.check(R.id.rb_v_align_center_textColorful);
                break;
            case 2:
                vAlign.check(R.id.rb_v_align_bottom_textColorful);
                break;
        }
        switch (itemNode.getHAlign()){
            case 0:
                hAlign.check(R.id.rb_h_align_left_textColorful);
                break;
            case 1:
                hAlign.check(R.id.rb_h_align_center_textColorful);
                break;
            case 2:
                hAlign.check(R.id.rb_h_align_right_textColorful);
                break;
        }
    }

    @OnClick({R.id.btn_sizeIncre_textColorful, R.id.btn_sizeDecre_textColorful, R.id.ib_importTxt_textColorful})
    void btnClick(View v){
        // The size buttons send code 21 with true to grow and false to shrink, leaving the step
        // size to the host.
        switch (v.getId()) {
            case R.id.btn_sizeIncre_textColorful: {
                notifyWindow(new ItemNodeMsgEvent(21, true));
            }
            break;
            case R.id.btn_sizeDecre_textColorful: {
                notifyWindow(new ItemNodeMsgEvent(21, false));
            }
            break;
            case R.id.ib_importTxt_textColorful:{
                Intent i = new Intent();
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("text/plain");
                // ACTION_OPEN_DOCUMENT exists only from KitKat on, so older releases fall back to
                // ACTION_GET_CONTENT. Both requests are limited to openable plain-text files.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    i.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                startActivityForResult(i, IMPORT_TXT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch proceeds only when data is non-null.
        switch (requestCode){
            // Results for this code are ignored.
            case BACK_IMAGE_PICKED_WITH_DATA_FONT:
                break;
            case BACK_IMAGE_PICKED_WITH_DATA:
                if (data != null) {
                    Uri ori_uri = data.getData();
                    // The picked image is resolved to a file path and rejected with a toast when
                    // that file does not exist. Otherwise it is replaced by the path that
                    // BitmapUtil.scaleSelectImage returns; a null return leaves the node
                    // unchanged.
                    String realPathFromURI = FileUtil.getPath(getActivity(), ori_uri);
                    String new_path;
                    if (!FileUtil.fileExist(realPathFromURI)) {
                        Toast.makeText(getActivity(), R.string.file_not_exists, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new_path = BitmapUtil.scaleSelectImage(realPathFromURI);
                    if (null != new_path) {
                        itemNode.setColorTxtBg(new_path);
                        backImageName.setText(new_path.substring(new_path.lastIndexOf("/") + 1));
                        notifyWindow(null);
                    }
                }
                break;
            case IMPORT_TXT:
                if(data != null){
                    Uri uri = data.getData();
                    String path = FileUtil.getPath(getContext(), uri);
                    // The text is read from the resolved path, and an empty file changes nothing.
                    // Otherwise the content passes through StringUtil.getHtmlBoldString before it
                    // replaces the node's text.
                    if (null != path && FileUtil.fileExist(path)) {
                        String txt = StringUtil.getFileContent(new File(path));
                        Log.e("onActivityResult", "content = " + txt);
                        if(!txt.isEmpty()){
                            itemNode.setTxtContent(StringUtil.getHtmlBoldString(txt));
                            notifyWindow(null);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails at once with a RuntimeException.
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
        // After detach, notifyWindow silently drops events, since it checks mListener first.
        mListener = null;
    }

    private void notifyWindow(ItemNodeMsgEvent event) {
        if (mListener != null) {
            // without a specific event, send the generic code 4096
            if (event == null) {
                event = new ItemNodeMsgEvent();
                event.setCode(4096);
            }
            // Every event, specific or generic, carries the current itemNode, so the host sees any
            // changes the listeners already wrote to it.
            event.setItemNode(itemNode);
            mListener.onFragmentInteraction(this, event);
        }
    }
}
