/*
 * Edits one program on an LED screen, plus its window and optionally one content item. The nodes
 * are unpacked from the arguments, the widgets are filled from them, and each widget change is
 * written straight back into the matching node. Many changes are then reported to the host
 * activity through OnFragmentInteractionListener as program, window or item events. The lifecycle
 * sets the order: onAttach stores the listener, onCreate unpacks the nodes and registers on
 * EventBus, onCreateView binds and wires the widgets, and onDetach undoes the listener and the
 * registration. Background pictures come back through onActivityResult, and non-GIF pictures take
 * an extra UCrop step first.
 */
package com.solnetia.ledcenter3.interact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.event_entity.BaseMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ProgramMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.WindowMsgEvent;
import com.solnetia.ledcenter3.interact.listener.ChangedTextWatcher;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.solnetia.ledcenter3.utils.PairSerial;
import com.solnetia.ledcenter3.view.KeyboardOnGlobalChangeListener;
import com.solnetia.ledcenter3.view.KeyboardStateChangeListener;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 节目设置 {@link Fragment}.
 */
public class ProgramSettingFragment extends Fragment implements KeyboardStateChangeListener {
    /**
     * Bundle key for the pair holding the window (first) and the item (second).
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the pair holding the screen (first) and the program (second).
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the system image picker; onActivityResult switches on it.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 0x10;
    /**
     * Request code for the in-app PictureSelectActivity, which returns its path in the
     * "PicturePath" extra.
     */
    private static final int PICTURE_PICKED_WITH_DATA = 0x11;

    /**
     * Item being edited; may be null, in which case initViewData is skipped and the item groups
     * keep their layout defaults.
     */
    private ItemNode itemNode;
    private WindowNode windowNode;
    /**
     * Dereferenced without a null check in onCreateView once window and program are present, so
     * callers must pass a screen with them.
     */
    private ScreenNode screenNode;
    private ProgramNode programNode;

    /**
     * Host activity set in onAttach and cleared in onDetach; every notifyScreen overload does
     * nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Kept so onDestroyView can remove the same instance from the view tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @BindView(R.id.ed_name_proSet)
    EditText programName;
    @BindView(R.id.tv_posi_size_proSet)
    TextView positionAndSize;
    @BindView(R.id.tv_proBgName_proSet)
    TextView proBgName;
    @BindView(R.id.spinner_scale_proSet)
    Spinner scaleType;

    @BindView(R.id.group_effect_proSet)
    Group effectGroup;
    @BindView(R.id.spinner_effect_proSet)
    Spinner effect;
    /**
     * Holds Integer pixel offsets in steps of 4 starting at 0, so the index is the value divided
     * by 4.
     */
    @BindView(R.id.et_startX_proSet)
    Spinner startX;
    @BindView(R.id.et_startY_proSet)
    Spinner startY;
    /**
     * Holds Integer pixel sizes in steps of 4 starting at 8, so the index is (value - 8) / 4.
     */
    @BindView(R.id.et_width_proSet)
    Spinner width;
    @BindView(R.id.et_height_proSet)
    Spinner height;
    @BindView(R.id.group_stay_proSet)
    Group stayGroup;
    @BindView(R.id.tv_stayLabel_proSet)
    TextView stayLabel;
    /**
     * Positions 0..999 hold the same numbers, so the position is the item's stay time itself.
     */
    @BindView(R.id.et_stay_proSet)
    Spinner stay;
    @BindView(R.id.group_speed_proSet)
    Group speedGroup;
    /**
     * Holds 1..100, so position p stands for speed p + 1.
     */
    @BindView(R.id.et_speed_proSet)
    Spinner speed;
    @BindView(R.id.group_repeat_proSet)
    Group repeatGroup;
    /**
     * Visible only for GIF pictures, in place of the effect, stay and speed groups.
     */
    @BindView(R.id.et_repeat_proSet)
    EditText repeat;
    @BindView(R.id.switch_bound_proSet)
    Switch boundSwitcher;
    @BindView(R.id.spinner_boardType_proSet)
    Spinner boundType;
    @BindView(R.id.rg_orin_proSet)
    RadioGroup boundOrin;
    @BindView(R.id.rg_speed_proSet)
    RadioGroup boundSpeed;
    @BindView(R.id.rg_color_proSet)
    RadioGroup boundColor;
    @BindView(R.id.btn_bg_proSet)
    ImageButton selectBg;
    @BindView(R.id.btn_bg_delete_proSet)
    ImageButton deleteBg;
    /**
     * Hidden with INVISIBLE rather than GONE, so the border controls keep their layout space when
     * the border is off.
     */
    @BindView(R.id.cl_container_border)
    ConstraintLayout borderContainer;

    public ProgramSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 窗口与项目
     * @param param2 屏幕与节目
     * @return A new instance of fragment ProgramSettingFragment.
     */
    public static ProgramSettingFragment newInstance(PairSerial param1, PairSerial param2) {
        // Both pairs go into the argument bundle so they survive fragment recreation; onCreate
        // expects the pairs in the order (window, item) and (screen, program).
        ProgramSettingFragment fragment = new ProgramSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be missing, leaving all four nodes null; onCreateView then skips all form
        // setup.
        if (getArguments() != null) {
            PairSerial param1 = (PairSerial) getArguments().getSerializable(ARG_PARAM1);
            if (param1 != null) {
                // The casts throw ClassCastException if a pair holds other node types than
                // expected.
                itemNode = (ItemNode) param1.second;
                windowNode = (WindowNode) param1.first;
            }
            PairSerial param2 = (PairSerial) getArguments().getSerializable(ARG_PARAM2);
            if (param2 != null) {
                screenNode = (ScreenNode) param2.first;
                programNode = (ProgramNode) param2.second;
            }
        }
        // Registered here and unregistered in onDetach, so the EventBus subscribers below can fire
        // even while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_program_setting, container, false);
        // Must run before any bound field is touched; every @BindView field is null until then.
        ButterKnife.bind(this, view);
        // The returned listener reports keyboard show and hide to onKeyboardStateChanged, which
        // commits or restores the program name.
        keyboardListener = new KeyboardOnGlobalChangeListener(view).setmListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        MyApplication.getInstances().getDaoSession();
        // Without both a window and a program, the layout is returned unfilled and no widget
        // listeners are attached.
        if (windowNode != null && programNode != null) {
            programName.setText(programNode.getProgramName());
            // Every keystroke that leaves text updates the program name; an emptied field keeps
            // the last name. The restore in onKeyboardStateChanged passes through this watcher,
            // so the node gets the old name back.
            programName.addTextChangedListener(new ChangedTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() != 0) {
                        programNode.setProgramName(s.toString());
                        notifyScreen(new ProgramMsgEvent(1));
                    }
                }
            });
            // Builds the label from two string resources and the screen size, e.g. a 128 x 64
            // screen yields "<position_size>(<screen_size>:128 x 64)".
            positionAndSize.setText(String.format(Locale.CHINA, "%s(%s:%d x %d)",
                    getResources().getString(R.string.position_size),
                    getResources().getString(R.string.screen_size),
                    screenNode.getScreenWidth(), screenNode.getScreenHeight()));
            // Shows only the file name: "/a/b/bg.png" yields "bg.png"; a path with no "/" gives
            // lastIndexOf -1 and so shows in full.
            if (programNode.getBackgroundPicPath() != null && !programNode.getBackgroundPicPath()
                    .isEmpty()) {
                proBgName.setText(programNode.getBackgroundPicPath().substring(
                        programNode.getBackgroundPicPath().lastIndexOf("/") + 1));
            }
            // The spinner position is the stored layout model, and the listener below writes the
            // position back unchanged.
            scaleType.setSelection(programNode.getLayoutModel(), true);
            scaleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    programNode.setLayoutModel((short) position);
                    // Program events use code 1 for a name change, 2 for a background change and 3
                    // for a layout change.
                    notifyScreen(new ProgramMsgEvent(3));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // 展示时间
            List<Integer> stayTime = new ArrayList<>();
            // Values equal their indices (0..999), so setSelection(getStayTime()) and
            // setStayTime(position) need no conversion.
            for (int i = 0; i < 1000; i++) {
                stayTime.add(i);
            }
            stay.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_wrap,
                    stayTime));
            // 展示速度
            List<Integer> speedTime = new ArrayList<>();
            // Starts at 1, so the speed spinner is read and written with an offset of one.
            for (int i = 1; i <= 100; i++) {
                speedTime.add(i);
            }
            speed.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_wrap,
                    speedTime));

            if (itemNode != null) {
                initViewData();
            }

            // On a screen of type 2, the window position and size can be viewed but not changed.
            if (screenNode.getType() == 2) {
                startX.setEnabled(false);
                startY.setEnabled(false);
                width.setEnabled(false);
                height.setEnabled(false);
            }

            // initWindow fills the position and size adapters before selecting in them, and
            // initEffects attaches the item listeners after initViewData has made its initial
            // selections.
            initWindow();
            initEffects();
        }
        return view;
    }

    /**
     * Position and size adapters are built before setPositionAndSize, because it selects by index
     * into them.
     */
    private void initWindow() {
        initStartXSpinner();
        initStartYSpinner();
        initWidthSpinner();
        initHeightSpinner();

        setPositionAndSize();

        // Border type 0 means no border; any other type t selects spinner position t - 1, e.g.
        // type 3 selects position 2.
        if (windowNode.getBorderType() == 0) {
            boundSwitcher.setChecked(false);
            borderContainer.setVisibility(View.INVISIBLE);
        } else {
            boundSwitcher.setChecked(true);
            borderContainer.setVisibility(View.VISIBLE);
            boundType.setSelection(windowNode.getBorderType() - 1);
        }

        // Orientation 0 checks the clockwise button; any other value checks the anticlockwise one.
        boundOrin.check(windowNode.getPlayOrientation() == 0 ?
                R.id.rb_orinCW_proSet : R.id.rb_orinACW_proSet);

        // Speed 0 is quick and 1 is middle; every other value, including out-of-range ones, shows
        // as slow.
        boundSpeed.check(windowNode.getPlaySpeed() == 0 ? R.id.rb_quick_proSet :
                (windowNode.getPlaySpeed() == 1 ? R.id.rb_middle_proSet : R.id.rb_slow_proSet));

        int colorId;
        // Unknown color codes display as black; the listener below writes 0 for black, so such a
        // code becomes 0 once any color is picked.
        switch (windowNode.getWinColor()) {
            case 1:
                colorId = R.id.rb_colorRed_proSet;
                break;
            case 2:
                colorId = R.id.rb_colorGreen_proSet;
                break;
            case 3:
                colorId = R.id.rb_colorRedG_proSet;
                break;
            case 0:
            default:
                colorId = R.id.rb_colorBlack_proSet;
        }
        boundColor.check(colorId);

        boundType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While the border is off, spinner changes are not stored, so borderType stays 0;
                // position + 1 keeps 0 free for "no border".
                if (boundSwitcher.isChecked()) {
                    windowNode.setBorderType((short) (position + 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The orientation, speed and color listeners write to the window node without calling
        // notifyScreen.
        boundOrin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_orinCW_proSet:
                        windowNode.setPlayOrientation((short) 0);
                        break;
                    case R.id.rb_orinACW_proSet:
                        windowNode.setPlayOrientation((short) 1);
                        break;
                    default:
                }
            }
        });

        boundSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_quick_proSet:
                        windowNode.setPlaySpeed((short) 0);
                        break;
                    case R.id.rb_middle_proSet:
                        windowNode.setPlaySpeed((short) 1);
                        break;
                    case R.id.rb_slow_proSet:
                        windowNode.setPlaySpeed((short) 2);
                        break;
                    default:
                }
            }
        });

        boundColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                short color;
                switch (checkedId) {
                    case R.id.rb_colorRed_proSet:
                        color = 1;
                        break;
                    case R.id.rb_colorGreen_proSet:
                        color = 2;
                        break;
                    case R.id.rb_colorRedG_proSet:
                        color = 3;
                        break;
                    case R.id.rb_colorBlack_proSet:
                    default:
                        color = 0;
                }
                windowNode.setWinColor(color);
            }
        });
    }

    /**
     * Picture items go through picSetting, and the three text kinds show effect, stay and speed.
     * Clock items show only stay time, and any other type leaves the groups as the layout sets
     * them.
     */
    private void initViewData() {
        int playEffect;

        switch (itemNode.getItemType()) {
            case Picture:
                picSetting();
                break;
            case Text:
            case ColorfulTxt:
            case DexColorfulTxt:
                effectGroup.setVisibility(View.VISIBLE);
                stayGroup.setVisibility(View.VISIBLE);
                speedGroup.setVisibility(View.VISIBLE);
                // Speed is stored from 1, so speed 1 selects position 0.
                effect.setSelection(itemNode.getShowPattern(), true);
                stay.setSelection(itemNode.getStayTime());
                speed.setSelection(itemNode.getSpeed() - 1);
                playEffect = itemNode.getShowPattern();
                // These effect codes relabel the stay field as a repeat count; the same list is
                // used by the effect listener in initEffects.
                if (playEffect == 12 || playEffect == 13 || playEffect == 14 || playEffect == 15
                        || playEffect == 11 || playEffect == 54 || playEffect == 55
                        || playEffect == 62) {
                    stayLabel.setText(getResources().getText(R.string.repeat_time));
                } else {
                    stayLabel.setText(getResources().getText(R.string.stay_time));
                }
                break;
            case Clock:
                stayGroup.setVisibility(View.VISIBLE);
                stay.setSelection(itemNode.getStayTime());
            // The Clock case falls through into this empty default, which has no further effect.
            default:
        }
    }

    /**
     * Decides by a case-sensitive ".gif" suffix on the image path. GIFs show only the repeat
     * count, and any other picture shows effect, stay and speed. Also rerun from onItemPicChanged
     * after the item's image changes.
     */
    private void picSetting() {
        int playEffect;
        if (itemNode.getImagePath() != null && itemNode.getImagePath().endsWith(".gif")) {
            effectGroup.setVisibility(View.GONE);
            stayGroup.setVisibility(View.GONE);
            speedGroup.setVisibility(View.GONE);
            repeatGroup.setVisibility(View.VISIBLE);
            repeat.setText(String.valueOf(itemNode.getRepeat()));
        } else {
            effectGroup.setVisibility(View.VISIBLE);
            stayGroup.setVisibility(View.VISIBLE);
            speedGroup.setVisibility(View.VISIBLE);
            repeatGroup.setVisibility(View.GONE);
            effect.setSelection(itemNode.getShowPattern(), true);
            stay.setSelection(itemNode.getStayTime());
            speed.setSelection(itemNode.getSpeed() - 1);
            playEffect = itemNode.getShowPattern();
            // Unlike initViewData and the effect listener, only codes 12 to 15 get the repeat
            // label for still pictures.
            if (playEffect == 12 || playEffect == 13 || playEffect == 14 || playEffect == 15) {
                stayLabel.setText(getResources().getText(R.string.repeat_time));
            } else {
                stayLabel.setText(getResources().getText(R.string.stay_time));
            }
        }
    }

    /**
     * Wires the item controls to itemNode. These listeners dereference itemNode without a check,
     * while onCreateView calls this even when itemNode is null.
     */
    private void initEffects() {
        effect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemNode.setShowPattern((short) position);
                // Choosing a repeat-type effect resets the stay spinner to position 1, and any
                // other effect resets it to position 3. The stay listener then writes that value
                // into the item.
                if (position == 12 || position == 13 || position == 14 || position == 15
                        || position == 11 || position == 54 || position == 55 || position == 62) {
                    stayLabel.setText(getResources().getText(R.string.repeat_time));
                    stay.setSelection(1);
                } else {
                    stayLabel.setText(getResources().getText(R.string.stay_time));
                    stay.setSelection(3);
                }
                // Reports the effect change with item event code 4096.
                notifyScreen(new ItemNodeMsgEvent(4096));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        stay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemNode.setStayTime(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemNode.setSpeed(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A GIF's repeat count; an emptied field keeps the last count until a number is typed.
        repeat.addTextChangedListener(new ChangedTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    // Integer.parseInt needs the field to hold a plain decimal integer.
                    itemNode.setRepeat(Integer.parseInt(s.toString()));
                }
            }
        });
    }

    /**
     * Maps the window's pixel values to spinner indices and clamps them to the screen. A start
     * index is value / 4 and a size index is (value - 8) / 4, with values off the 4-pixel grid
     * rounded down. Example: on a 128-wide screen, startX 124 fails 124 + 8 <= 128, so index (128
     * - 8) / 4 = 30 (value 120) is chosen. Width 200 exceeds 128, so index 30 of the width list
     * (value 128) is chosen.
     */
    private void setPositionAndSize() {
        if (screenNode.getScreenWidth() < windowNode.getStartX() + 8) {
            startX.setSelection((screenNode.getScreenWidth() - 8) / 4);
        } else {
            startX.setSelection(windowNode.getStartX() / 4);
        }

        if (screenNode.getScreenHeight() < windowNode.getStartY() + 8) {
            startY.setSelection((screenNode.getScreenHeight() - 8) / 4);
        } else {
            startY.setSelection(windowNode.getStartY() / 4);
        }

        if (screenNode.getScreenWidth() < windowNode.getWinWidth()) {
            width.setSelection((screenNode.getScreenWidth() - 8) / 4);
        } else {
            width.setSelection((windowNode.getWinWidth() - 8) / 4);
        }

        if (screenNode.getScreenHeight() < windowNode.getWinHeight()) {
            height.setSelection((screenNode.getScreenHeight() - 8) / 4);
        } else {
            height.setSelection((windowNode.getWinHeight() - 8) / 4);
        }
    }

    /**
     * Offsets run 0..screenWidth - 8 in steps of 4, leaving room for the minimum 8-pixel width.
     * E.g. a 64-wide screen gives 0, 4, ..., 56.
     */
    private void initStartXSpinner() {
        List<Integer> widthList = new ArrayList<>();
        for (int i = 0; i <= screenNode.getScreenWidth() - 8; i += 4) {
            widthList.add(i);
        }
        ArrayAdapter<Integer> adapter =
                new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_wrap, widthList);

        startX.setAdapter(adapter);

        startX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int startX_selected = (int) ProgramSettingFragment.this.startX.getSelectedItem();
                // Skips selections that only echo the node, such as those made by
                // setPositionAndSize, so no extra window event is sent.
                if (startX_selected != windowNode.getStartX()) {
                    int width_selected = (int) ProgramSettingFragment.this.width.getSelectedItem();
                    // Shrinks the width to fill what is left of the screen. On a 128-wide screen
                    // with x = 100 and width 64, 164 > 128, so index (128 - 100 - 8) / 4 = 5
                    // (value 28) is chosen.
                    if (width_selected + startX_selected > screenNode.getScreenWidth()) {
                        width.setSelection((screenNode.getScreenWidth() - startX_selected -
                                8) / 4);
                    }
                    windowNode.setStartX(startX_selected);
                    // The width is read again after any clamp above, so the node gets the clamped
                    // value.
                    windowNode.setWinWidth((int) ProgramSettingFragment.this.width.getSelectedItem());
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Same scheme as initStartXSpinner, on the vertical axis with the screen height.
     */
    private void initStartYSpinner() {
        List<Integer> widthList = new ArrayList<>();
        for (int i = 0; i <= screenNode.getScreenHeight() - 8; i += 4) {
            widthList.add(i);
        }
        ArrayAdapter<Integer> adapter =
                new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_wrap, widthList);

        startY.setAdapter(adapter);

        startY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int startY_selected = (int) ProgramSettingFragment.this.startY.getSelectedItem();
                if (startY_selected != windowNode.getStartY()) {
                    int height_selected =
                            (int) ProgramSettingFragment.this.height.getSelectedItem();
                    // Same clamp as for startX: the height is cut to screen height minus startY.
                    if (height_selected + startY_selected > screenNode.getScreenHeight()) {
                        height.setSelection((screenNode.getScreenHeight() - startY_selected -
                                8) / 4);
                    }
                    windowNode.setStartY(startY_selected);
                    windowNode.setWinHeight(
                            (int) ProgramSettingFragment.this.height.getSelectedItem());
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Sizes run from 8 up to the full screen width in steps of 4, matching the (value - 8) / 4
     * index rule in setPositionAndSize.
     */
    private void initWidthSpinner() {
        List<Integer> widthList = new ArrayList<>();
        for (int i = 8; i <= screenNode.getScreenWidth(); i += 4) {
            widthList.add(i);
        }
        ArrayAdapter<Integer> adapter =
                new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_wrap, widthList);

        width.setAdapter(adapter);

        width.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int width_selected = (int) ProgramSettingFragment.this.width.getSelectedItem();
                if (width_selected != windowNode.getWinWidth()) {
                    int startX_selected = (int) ProgramSettingFragment.this.startX
                            .getSelectedItem();
                    // A width that would run past the right edge is replaced by the largest one
                    // that fits at the current startX. The clamped selection fires this listener
                    // again, and it then finishes on the fitted value.
                    if (width_selected + startX_selected > screenNode.getScreenWidth()) {
                        width.setSelection((screenNode.getScreenWidth() - startX_selected -
                                8) / 4);
                    }
                    windowNode.setWinWidth((int) ProgramSettingFragment.this.width.getSelectedItem());
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Same scheme as initWidthSpinner, on the vertical axis with the screen height.
     */
    private void initHeightSpinner() {
        List<Integer> widthList = new ArrayList<>();
        for (int i = 8; i <= screenNode.getScreenHeight(); i += 4) {
            widthList.add(i);
        }
        ArrayAdapter<Integer> adapter =
                new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_wrap, widthList);

        height.setAdapter(adapter);

        height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int height_selected = (int) ProgramSettingFragment.this.height.getSelectedItem();
                if (height_selected != windowNode.getWinHeight()) {
                    int startY_selected =
                            (int) ProgramSettingFragment.this.startY.getSelectedItem();
                    if (height_selected + startY_selected > screenNode.getScreenHeight()) {
                        height.setSelection((screenNode.getScreenHeight() - startY_selected -
                                8) / 4);
                    }
                    windowNode.setWinHeight(
                            (int) ProgramSettingFragment.this.height.getSelectedItem());
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Wraps the current window node in a WindowMsgEvent; used by the four position and size
     * listeners.
     */
    private void notifyScreen() {
        if (mListener != null) {
            WindowMsgEvent event = new WindowMsgEvent(windowNode);
            mListener.onFragmentInteraction(ProgramSettingFragment.this, event);
        }
    }

    private void notifyScreen(ProgramMsgEvent event) {
        if (mListener != null) {
            mListener.onFragmentInteraction(ProgramSettingFragment.this, event);
        }
    }

    private void notifyScreen(ItemNodeMsgEvent event) {
        if (mListener != null) {
            mListener.onFragmentInteraction(ProgramSettingFragment.this, event);
        }
    }

    /**
     * The switch sets border type 1 and shows the border controls, or sets 0 and hides them. The
     * background button opens a picker, and delete clears the program background.
     */
    @OnClick({R.id.btn_bg_proSet, R.id.btn_bg_delete_proSet, R.id.switch_bound_proSet})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.switch_bound_proSet:
                if (boundSwitcher.isChecked()) {
                    borderContainer.setVisibility(View.VISIBLE);
                    windowNode.setBorderType((short) 1);
                } else {
                    borderContainer.setVisibility(View.INVISIBLE);
                    windowNode.setBorderType((short) 0);
                }
                break;
            case R.id.btn_bg_proSet:
                // Cross-type screens pick from the in-app PictureSelectActivity; all others use
                // the system image picker.
                if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) { //十字屏
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PictureSelectActivity.class);
                    startActivityForResult(intent, PICTURE_PICKED_WITH_DATA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                }
                break;
            case R.id.btn_bg_delete_proSet:
                // The path is set to null rather than empty, which the background check in
                // onCreateView also treats as no picture.
                proBgName.setText("No picture");
                programNode.setBackgroundPicPath(null);
                notifyScreen(new ProgramMsgEvent(2));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three requests. A system-picked GIF is scaled and used at once, while any other
        // picked image is sent to UCrop first. An in-app pick is used as returned, and a finished
        // crop becomes the background; the accepted results finish with program event 2 and an
        // EventBus BaseMsgEvent(1).
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                if (data != null) {
                    Uri uri1 = data.getData();
                    String path1 = FileUtil.getPath(getContext(), uri1);
                    // A URI that cannot be resolved to an existing file ends with a toast, and
                    // nothing changes.
                    if (path1 == null || !FileUtil.fileExist(path1)) {
                        Toast.makeText(getContext(), R.string.file_not_exists, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (path1.endsWith(".gif")) {  //若是gif图片，则采用压缩策略
                        String scaleImagePath = BitmapUtil.scaleSelectImage(path1);
                        if (scaleImagePath != null && programNode != null) {
                            // GIF and in-app picks set layout model 2 together with the path; the
                            // crop result below leaves the layout model as it is.
                            programNode.setLayoutModel((short) 2);
                            programNode.setBackgroundPicPath(scaleImagePath);
                            proBgName.setText(programNode.getBackgroundPicPath().substring(
                                    programNode.getBackgroundPicPath().lastIndexOf("/") + 1));
                            notifyScreen(new ProgramMsgEvent(2));
                            EventBus.getDefault().post(new BaseMsgEvent(1));
                        }
                    } else {
                        File tempFile = new File(path1);
                        String inFileName = tempFile.getName();
                        // Keeps the last 20 characters of the name, e.g.
                        // "abcdefghijklmnopqrstuvwxyz.png" becomes "klmnopqrstuvwxyz.png". The
                        // cropped copy is then written to MyApplication.ImageDir.
                        if (inFileName.length() > 20) {
                            inFileName = inFileName.substring(inFileName.length() - 20);
                        }
                        File original = new File(MyApplication.ImageDir + inFileName);
                        UCrop uCrop = UCrop.of(FileUtil.getImageContentUri(getContext(), tempFile),
                                Uri.fromFile(original));
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        uCrop.withOptions(options);
                        // Starting with this fragment sends the crop result back here as
                        // UCrop.REQUEST_CROP.
                        uCrop.start(getContext(), ProgramSettingFragment.this);
                    }
                }
                break;
            case PICTURE_PICKED_WITH_DATA: {
                if (data != null) {
                    String path = data.getStringExtra("PicturePath");
                    if (path != null && programNode != null) {
                        programNode.setLayoutModel((short) 2);
                        programNode.setBackgroundPicPath(path);
                        proBgName.setText(programNode.getBackgroundPicPath().substring(
                                programNode.getBackgroundPicPath().lastIndexOf("/") + 1));
                        notifyScreen(new ProgramMsgEvent(2));
                        EventBus.getDefault().post(new BaseMsgEvent(1));
                    }
                }
            }
            break;
            case UCrop.REQUEST_CROP: {
                // Only a confirmed crop is used; a cancelled one leaves the background unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri resultUri = UCrop.getOutput(data);
                    String path = FileUtil.getPath(getContext(), resultUri);
                    if (path != null && programNode != null) {
                        programNode.setBackgroundPicPath(path);
                        proBgName.setText(programNode.getBackgroundPicPath().substring(
                                programNode.getBackgroundPicPath().lastIndexOf("/") + 1));
                        notifyScreen(new ProgramMsgEvent(2));
                        EventBus.getDefault().post(new BaseMsgEvent(1));
                    }
                }
            }
            default:
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the keyboard listener before super.onDestroyView, while getView still returns
        // the view it was added to.
        if (getView() != null && keyboardListener != null) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws, so notifyScreen only sees
        // null after onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Matches the register call in onCreate; a fragment that is detached and created again
        // registers anew.
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChanged(WindowMsgEvent event) {
        // Window event code 1 resyncs the position and size spinners from windowNode, and other
        // codes are ignored.
        if (event.getCode() == 1) {
            setPositionAndSize();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPicChanged(ItemNodeMsgEvent event) {
        // Item event code 22 reruns picSetting so the GIF or still-picture groups match the item's
        // current image.
        if (event.getCode() == 22) {
            picSetting();
        }
    }

    @Override
    public void onKeyboardStateChanged(boolean isVisible) {
        // Acts only when the keyboard hides: an empty name is refused with a toast and the stored
        // name is put back. Otherwise the typed name is stored and reported with program event 1.
        if (!isVisible) {
            if (programName.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), R.string.program_name_not_null, Toast.LENGTH_SHORT)
                        .show();
                programName.setText(programNode.getProgramName());
            } else {
                programNode.setProgramName(programName.getText().toString());
                notifyScreen(new ProgramMsgEvent(1));
            }
        }
    }
}
