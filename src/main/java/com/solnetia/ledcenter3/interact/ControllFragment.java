/*
 * Shows the saved screens from the application's DAO session in a list and tracks which one is
 * selected, alongside a settings panel that is hidden when no screens exist. Selecting a different
 * row while a child fragment sits in fl_container_control removes that child with slide
 * animations. lastClickPosition and the container's contents together decide whether a child gets
 * closed. When the fragment is shown again after being hidden, the list is reloaded and the
 * previous position is reselected if it still exists. The host must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.adapter.ScreenListAdapter;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.ScreenControlItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ControllFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ControllFragment extends Fragment {
    public static final String TAG = "ControllFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.lv_screen_control) ListView lvScreen;
    @BindView(R.id.sl_settings_control) ScrollView scrollView;
    @BindView(R.id.sci_time_control) ScreenControlItem timeSet;
    @BindView(R.id.sci_screenOnOff_control) ScreenControlItem screenOnOffSet;
    @BindView(R.id.sci_bright_control) ScreenControlItem brightSet;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private ScreenListAdapter mAdapter;
    private List<ScreenNode> screens = new ArrayList<>();
    /**
     * Screen chosen by the latest item click, whether real or performed in code; it stays null
     * until the list is first clicked.
     */
    private ScreenNode selectScreen;
    /**
     * Defaults to 0, so the first automatic click at position 0 never closes a child fragment.
     */
    private int lastClickPosition;

    public ControllFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ControllFragment.
     */
    public static ControllFragment newInstance(String param1, String param2) {
        ControllFragment fragment = new ControllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when created through newInstance or given by setArguments;
        // otherwise both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_controll, container, false);
        ButterKnife.bind(this, inflate);

        // Loads every ScreenNode row with an unfiltered query; each reload replaces the list
        // rather than merging into it.
        screens = MyApplication.getInstances().getDaoSession().queryBuilder(ScreenNode.class).build().list();
        mAdapter = new ScreenListAdapter(screens);
        lvScreen.setAdapter(mAdapter);
        lvScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removal needs an attached fragment manager and a child present. For example,
                // with lastClickPosition 2 and a child shown, tapping row 0 removes the child,
                // while tapping row 2 again keeps it.
                if (isFragmentShow() && lastClickPosition != position
                        && getFragmentManager() != null) {
                    //隐藏之前打开的子界面
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.enter_translate, R.animator.exit_translate)
                            .remove(getFragmentManager().findFragmentById(R.id.fl_container_control))
                            .commit();
                }
                lastClickPosition = position;
                selectScreen = screens.get(position);
            }
        });

        // 如果没有屏幕，隐藏右侧设置面板
        if (screens.isEmpty()) {
            scrollView.setVisibility(View.INVISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            // 默认选中第一个屏
            lvScreen.performItemClick(null, 0, 0);
        }

        return inflate;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Re-queries on every reveal, so the list matches the stored rows at that moment.
            screens = MyApplication.getInstances().getDaoSession().queryBuilder(ScreenNode.class).build().list();
            // 更新数据
            mAdapter.setDatas(screens);

            if (screens.isEmpty()) {
                scrollView.setVisibility(View.INVISIBLE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
                // 默认选中上次位置的屏
                if (screens.size() > lastClickPosition) {
                    lvScreen.performItemClick(null, lastClickPosition, 0);
                } else {
                    lvScreen.performItemClick(null, 0, 0);
                }
            }
        }
    }

    @OnClick({R.id.sci_screenOnOff_control, R.id.sci_bright_control})
    void SCIClick(View v) {
        // Clicks are ignored while a child fragment occupies the container.
        if (isFragmentShow()) {
            return;
        }
        switch (v.getId()) {
            case R.id.sci_screenOnOff_control://开关屏
                break;
            case R.id.sci_bright_control://亮度
                break;
        }
    }

    /**
     * 判断ControlFragment界面是否有某个子界面显示
     *
     * @return true，显示，false,没有显示
     */
    private boolean isFragmentShow() {
        // Returns false when detached, since there is then no fragment manager to look in.
        Fragment fragmentShow = getFragmentManager() != null ?
                getFragmentManager().findFragmentById(R.id.fl_container_control) : null;
        if (fragmentShow != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener stops attachment with this exception.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to a host it has left.
        mListener = null;
    }

}
