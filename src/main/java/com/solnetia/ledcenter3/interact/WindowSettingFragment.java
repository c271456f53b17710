/*
 * Edits one window on a screen, covering its start position, size, border type and border effects,
 * and writes each change straight into the WindowNode. newInstance stores the window and screen
 * nodes as arguments, onCreate reads them back, and onCreateView binds the views, builds the
 * spinner lists from the screen size and preselects the stored values. The start and size spinners
 * check each other so that start plus size stays within the screen, then pass the updated node to
 * the host's listener. onAttach requires the host to implement that listener and onDetach drops
 * it, so every notification checks it for null first.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WindowSettingFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores the window node and the screen node; onCreate
     * reads them back with the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.spinner_startX_winSetting)
    Spinner startX;
    @BindView(R.id.spinner_startY_winSetting)
    Spinner startY;
    @BindView(R.id.spinner_width_winSetting)
    Spinner width;
    @BindView(R.id.spinner_height_winSetting)
    Spinner height;
    @BindView(R.id.spinner_border_winSetting)
    Spinner border;
    @BindView(R.id.rg_orin_winSetting)
    RadioGroup orientation;
    @BindView(R.id.rg_speed_winSetting)
    RadioGroup speed;
    @BindView(R.id.cb_red_color_winSetting)
    CheckBox red;
    @BindView(R.id.cb_double_color_winSetting)
    CheckBox doubleColor;
    @BindView(R.id.rb_cw_winSetting)
    RadioButton clockWise;
    @BindView(R.id.rb_acw_winSetting)
    RadioButton antiClockWise;
    @BindView(R.id.rb_fs_winSetting)
    RadioButton fast;
    @BindView(R.id.rb_ms_winSetting)
    RadioButton middle;
    @BindView(R.id.rb_ss_winSetting)
    RadioButton slow;

    /**
     * Window being edited; every control writes its changes directly into this object, and the
     * same object is what the host receives.
     */
    private WindowNode windowNode;
    /**
     * Screen that bounds the window; its width and height set the spinner ranges and every clamp
     * below.
     */
    private ScreenNode screenNode;

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param node WindowNode.
     * @param screen ScreenNode.
     * @return A new instance of fragment WindowSettingFragment.
     */
    public static WindowSettingFragment newInstance(WindowNode node, ScreenNode screen) {
        WindowSettingFragment fragment = new WindowSettingFragment();
        Bundle args = new Bundle();
        // Both nodes go in as Serializable so they travel in the arguments Bundle, which the
        // framework keeps when it recreates the fragment.
        args.putSerializable(ARG_PARAM1, node);
        args.putSerializable(ARG_PARAM2, screen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both nodes stay null, and onCreateView then leaves every control
        // empty.
        if (getArguments() != null) {
            windowNode = (WindowNode) getArguments().getSerializable(ARG_PARAM1);
            screenNode = (ScreenNode) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_window_setting, container, false);
        ButterKnife.bind(this, view);
        // Adapters must exist before the setSelection calls below, because each selection is an
        // index into the lists that the init methods build.
        if (windowNode != null && screenNode != null) {
            initStartXSpinner();
            initStartYSpinner();
            initWidthSpinner();
            initHeightSpinner();
            initBorderSpinner();
            initBorderEffects();

            //根据当前屏幕的宽高设置下拉列表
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
            // Size lists hold 8, 12, ... up to the screen size, so the index is (value - 8) / 4,
            // and a size larger than the screen selects the last item, the full screen size.
            // Example: width 64 and winWidth 80 select index 14, which is 64.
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
            // The border type is used directly as a position in the border list.
            border.setSelection(windowNode.getBorderType());
        }
        return view;
    }

    private void initBorderEffects() {
        // Orientation 0 checks clockwise and any other value anticlockwise.
        orientation.check(windowNode.getPlayOrientation() == 0 ? R.id.rb_cw_winSetting : R.id.rb_acw_winSetting);
        orientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        // Speed 0 checks fast, 1 checks middle and any other value checks slow.
        speed.check(windowNode.getPlaySpeed() == 0 ? R.id.rb_fs_winSetting :
                (windowNode.getPlaySpeed() == 1 ? R.id.rb_ms_winSetting : R.id.rb_ss_winSetting));
        speed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });


        // winColor packs the two boxes: 0 means neither, 1 red, 2 double colour and 3 both; other
        // values leave the boxes as they are. The boxes are set before their listeners are
        // attached, so this restore writes nothing back to the node.
        switch (windowNode.getWinColor()) {
            case 0:
                red.setChecked(false);
                doubleColor.setChecked(false);
                break;
            case 1:
                red.setChecked(true);
                doubleColor.setChecked(false);
                break;
            case 2:
                red.setChecked(false);
                doubleColor.setChecked(true);
                break;
            case 3:
                red.setChecked(true);
                doubleColor.setChecked(true);
                break;
            default:
                break;
        }
        red.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The whole code is recomputed from both boxes rather than one bit being flipped,
                // so the stored value always matches the two boxes shown.
                if (isChecked) {
                    if (doubleColor.isChecked()) {
                        windowNode.setWinColor((short) 3);
                    } else {
                        windowNode.setWinColor((short) 1);
                    }
                } else {
                    if (doubleColor.isChecked()) {
                        windowNode.setWinColor((short) 2);
                    } else {
                        windowNode.setWinColor((short) 0);
                    }
                }
            }
        });
        doubleColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (red.isChecked()) {
                        windowNode.setWinColor((short) 3);
                    } else {
                        windowNode.setWinColor((short) 2);
                    }
                } else {
                    if (red.isChecked()) {
                        windowNode.setWinColor((short) 1);
                    } else {
                        windowNode.setWinColor((short) 0);
                    }
                }
            }
        });
    }

    private void initBorderSpinner() {
        // Border names come from a string array resource and the list position is stored as the
        // border type, so the order of that resource defines the codes.
        List<String> items = Arrays.asList(getResources().getStringArray(R.array.BorderTypes));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.simple_spinner_item_wrap, items);
        border.setAdapter(adapter);
        border.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //设置边框后边框效果才能用
                if (position == 0) {
                    clockWise.setEnabled(false);
                    antiClockWise.setEnabled(false);
                    fast.setEnabled(false);
                    middle.setEnabled(false);
                    slow.setEnabled(false);
                    red.setEnabled(false);
                    doubleColor.setEnabled(false);
                } else {
                    clockWise.setEnabled(true);
                    antiClockWise.setEnabled(true);
                    fast.setEnabled(true);
                    middle.setEnabled(true);
                    slow.setEnabled(true);
                    red.setEnabled(true);
                    doubleColor.setEnabled(true);
                }
                windowNode.setBorderType((short) position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initStartXSpinner() {
        List<Integer> items = new ArrayList<>();
        // Items run 0, 4, ... up to screen width minus 8, which leaves room for the minimum
        // 8-pixel window; a width of 64 gives 15 items, from 0 to 56.
        for (int i = 0; i <= screenNode.getScreenWidth() - 8; i += 4) {
            items.add(i);
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(),
                R.layout.simple_spinner_item_wrap, items);
        startX.setAdapter(adapter);
        startX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int widthValue;
                int value = (int) startX.getSelectedItem();
                // The update is skipped when the selection already equals the node's value, for
                // example after the restore in onCreateView, so the host is told only about real
                // changes.
                if (value != windowNode.getStartX()) {
                    widthValue = (int) width.getSelectedItem();
                    // If the window would pass the right edge, the width is cut to screen width
                    // minus start. Example: screen 64, start 40 and width 32 give 72 > 64, so
                    // index (64-40-8)/4 = 4, which is width 24.
                    if (value + widthValue > screenNode.getScreenWidth()) {
                        width.setSelection((screenNode.getScreenWidth() - value - 8) / 4);
                    }
                    windowNode.setStartX(value);
                    // The width is read back after the possible clamp, so the node gets the value
                    // now shown.
                    windowNode.setWinWidth((Integer) width.getSelectedItem());

                    if (mListener != null) {
                        mListener.onFragmentInteraction(WindowSettingFragment.this, windowNode);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initStartYSpinner() {
        List<Integer> items = new ArrayList<>();
        // Same scheme as the X list, applied to the screen height.
        for (int i = 0; i <= screenNode.getScreenHeight() - 8; i += 4) {
            items.add(i);
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(),
                R.layout.simple_spinner_item_wrap, items);
        startY.setAdapter(adapter);
        startY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int heightValue;
                int value = (int) startY.getSelectedItem();
                // Mirrors the X handler: it keeps start plus height within the screen height,
                // stores both values and notifies the host.
                if (value != windowNode.getStartY()) {
                    heightValue = (int) height.getSelectedItem();
                    if (value + heightValue > screenNode.getScreenHeight()) {
                        height.setSelection((screenNode.getScreenHeight() - value - 8) / 4);
                    }
                    windowNode.setStartY(value);
                    windowNode.setWinHeight((int) height.getSelectedItem());

                    if (mListener != null) {
                        mListener.onFragmentInteraction(WindowSettingFragment.this, windowNode);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initWidthSpinner() {
        List<Integer> items = new ArrayList<>();
        // Items run 8, 12, ... up to the full screen width; a width of 64 gives 15 items, from 8
        // to 64.
        for (int i = 8; i <= screenNode.getScreenWidth(); i += 4) {
            items.add(i);
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(),
                R.layout.simple_spinner_item_wrap, items);
        width.setAdapter(adapter);
        width.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int xValue, value = (int) width.getSelectedItem();
                if (value != windowNode.getWinWidth()) {
                    //如果窗口的宽度大于窗口的起始位置距离屏幕宽度之差，就更新窗口宽度
                    xValue = (int) startX.getSelectedItem();
                    // The width is clamped against the current start and the start is not moved.
                    // Example: screen 64, start 48 and width 24 give 72 > 64, so index (64-48-8)/4
                    // = 2, which is width 16. Because the node then holds the clamped width, a
                    // later callback for that position finds it equal and does nothing.
                    if (value + xValue > screenNode.getScreenWidth()) {
                        width.setSelection((screenNode.getScreenWidth() - xValue - 8) / 4);
                    }
                    windowNode.setWinWidth((int) width.getSelectedItem());

                    if (mListener != null) {
                        mListener.onFragmentInteraction(WindowSettingFragment.this, windowNode);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initHeightSpinner() {
        List<Integer> items = new ArrayList<>();
        for (int i = 8; i <= screenNode.getScreenHeight(); i += 4) {
            items.add(i);
        }
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getContext(),
                R.layout.simple_spinner_item_wrap, items);
        height.setAdapter(adapter);
        height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int yValue, value = (int) height.getSelectedItem();
                if (value != windowNode.getWinHeight()) {
                    //如果窗口的高度大于窗口的起始位置距离屏幕高度之差，就更新窗口高度
                    yValue = (int) startY.getSelectedItem();
                    if (value + yValue > screenNode.getScreenHeight()) {
                        height.setSelection((screenNode.getScreenHeight() - yValue - 8) / 4);
                    }
                    windowNode.setWinHeight((int) height.getSelectedItem());

                    if (mListener != null) {
                        mListener.onFragmentInteraction(WindowSettingFragment.this, windowNode);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails with a RuntimeException.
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
        // Dropping the reference stops the spinner handlers from calling into a host the fragment
        // has left.
        mListener = null;
    }
}
