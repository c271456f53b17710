/*
 * Shows the locally stored LED screens in a swipe-to-refresh list, checks whether each one is
 * reachable over TCP, and opens the program editor or program list for a screen. The screen list
 * is loaded from the greenDAO session in onCreateView, and screenNodes is the shared backing list
 * for both the adapter and the position-based callbacks. Reachability checks go out through
 * checkNet, and their results come back through tcpNetWorkListener. The listener posts them to
 * mHandler, which marks screens online or offline and stops the refresh spinner. EventBus events
 * add, update or reload screens; the update path also rescales each program's windows to the new
 * screen size.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.cpower8200.FontLib;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.ProgramNodeDao;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.interact.adapter.ScreenExListAdapter;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.treeview.lib.SimpleItemDecoration;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.PreferenceUtil;
import com.solnetia.ledcenter3.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScreenFragmentEx#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScreenFragmentEx extends Fragment implements View.OnClickListener, ScreenExListAdapter.OnSwipeListener, ScreenExListAdapter.OnScreenItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * ButterKnife fills these view fields in onCreateView; they stay null until then, so nothing
     * that touches them may run earlier.
     */
    @BindView(R.id.header_screenEx)
    HeaderView headerView;

    @BindView(R.id.rv_screensEx)
    RecyclerView listView;

    @BindView(R.id.ll_addScreen1_screenEx)
    LinearLayout addScreenContainer1;
    @BindView(R.id.ll_addScreen2_screenEx)
    LinearLayout addScreenContainer2;

    /**
     * The backing list for mAdapter, whose indexes double as the position numbers sent with each
     * TCP check. It is reassigned by getDataFromLocal, so any adapter holding the old list must be
     * given the new one.
     */
    private List<ScreenNode> screenNodes = new ArrayList<>();

    /**
     * Created in onCreate, before onCreateView runs any online check, and wired to
     * tcpNetWorkListener.
     */
    private NetWorkSendProtocol checkNet;
    private NetWorkSendProtocol.OnTcpNetWorkListener tcpNetWorkListener;

    private DaoSession daoSession;

    @BindView(R.id.refresh_screensEx)
    SwipeRefreshLayout refreshLayout;

    private ScreenExListAdapter mAdapter;

    private OnFragmentInteractionListener mListener;

    /**
     * Receives the results that tcpNetWorkListener turns into messages. what 1 carries a status in
     * arg1 and a list position in arg2, and what 2 means a socket broke. Views are updated here,
     * not inside the listener itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int status = msg.arg1;
                    int position = msg.arg2;
                    // A result may arrive after the list was emptied or shrank by a delete or
                    // reload, so positions that no longer exist are dropped.
                    if (screenNodes.size() == 0)
                        break;
                    if (position >= screenNodes.size())
                        break;
                    // Only a status of exactly 1 counts as online; every other value marks the
                    // screen offline.
                    if (status == 1) {
                        screenNodes.get(position).setOnline(true);
                    } else {
                        screenNodes.get(position).setOnline(false);
                    }
                    mAdapter.notifyItemChanged(position);

                    // Stops the spinner when the answer for the last row arrives. With four
                    // screens, the reply for position 3 ends the refresh even if earlier replies
                    // are still pending.
                    if (position == screenNodes.size() - 1) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                // A broken socket stops the spinner whatever position it reports.
                case 2:
                    refreshLayout.setRefreshing(false);
                    break;
            }
            return false;
        }
    });

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ScreenFragmentEx.
     */
    public static ScreenFragmentEx newInstance(String param1, String param2) {
        ScreenFragmentEx fragment = new ScreenFragmentEx();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ScreenFragmentEx() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ScreenNodeMessageEvent; onDestroy unregisters, so the subscription lasts
        // from creation to destruction.
        EventBus.getDefault().register(this);
        // The listener must exist before it is handed to checkNet on the next lines.
        initNetListener();
        checkNet = new NetWorkSendProtocol();
        checkNet.setListener(tcpNetWorkListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_screen_fragment_ex, container, false);
        // Binding has to come before initListView, because setVisibleCube and the list setup touch
        // the bound views. daoSession must likewise be set before getDataFromLocal queries it.
        ButterKnife.bind(this, view);
        headerView.setListener(this);
        daoSession = MyApplication.getInstances().getDaoSession();
        initListView();
        // Picks a start action from the stored screens. With none, it offers to search; with
        // exactly one, it opens that screen directly. With several, it opens the screen whose id
        // is saved under "screen_id_last", and 0 means nothing saved.
        if (screenNodes.isEmpty()) {
            showDialogToSearch();
        } else if (screenNodes.size() == 1) {
            ScreenNode screenNode = screenNodes.get(0);
            setStartPage(screenNode);
        } else {
            long screenId = PreferenceUtil.getLong(getContext(), "screen_id_last", 0L);
            if (screenId != 0) {
                for (ScreenNode screenNode: screenNodes) {
                    if (screenId == screenNode.getNodeId()){
                        setStartPage(screenNode);
                        break;
                    }
                }
            }
        }
        return view;
    }

    /**
     * A cancel button only dismisses; the confirm button opens SearchScreenActivity.
     */
    private void showDialogToSearch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.msg_go_search)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.search_screen, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(),SearchScreenActivity.class));
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Queries the programs whose screen id equals the screen's id. The query is built with a null
     * placeholder and then bound through setParameter(0, ...). Exactly one program goes straight
     * to an editor, picked by whether the screen is the Cross type. Zero or several programs open
     * the program list with the whole ScreenNode instead. Both paths add FROM = 1.
     */
    private void setStartPage(ScreenNode screenNode) {
        Intent intent = new Intent();
        List<ProgramNode> programNodes = daoSession.queryBuilder(ProgramNode.class).where(ProgramNodeDao.Properties.ScreenId.eq(null))
                .build().setParameter(0, screenNode.getId()).list();
        if (programNodes.size() == 1){
            ProgramNode programNode = programNodes.get(0);
            ProgramEntity entity = new ProgramEntity();
            entity.setIndex(programNode.getIndex());
            entity.setScreenId(screenNode.getId());
            entity.setProgramId(programNode.getId());
            entity.setProgramName(programNode.getProgramName());
            intent.putExtra("ProgramEntity",entity);
            if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) {
                intent.setClass(getActivity(), EditProgramActivityCross.class);
            } else {
                intent.setClass(getActivity(), EditProgramActivityMulti.class);
            }
        } else {
            intent.putExtra("ScreenNode", screenNode);
            intent.setClass(getActivity(), ProgramListMultiActivity.class);
        }
        intent.putExtra("FROM", 1);
        startActivity(intent);
    }

    /**
     * Loads the screens, attaches the adapter with this fragment as its click and swipe listener,
     * and starts a first online check. Pull-to-refresh repeats the check for every row, or ends at
     * once when there are no rows.
     */
    private void initListView() {
        getDataFromLocal();
        mAdapter = new ScreenExListAdapter(screenNodes);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new SimpleItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mAdapter.setClickListener(this);
        mAdapter.setOnSwipeListener(this);
        listView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (screenNodes.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                for (int i = 0; i < screenNodes.size(); i++) {
                    ScreenNode screenNode = screenNodes.get(i);
                    checkOnline(i, screenNode);
                }
            }
        });
        refreshScreensState();
    }

    /**
     * Sends one check per row, tagged with its index, then shows the spinner. The spinner is
     * cleared in mHandler by the last row's reply or a broken socket. An empty list returns before
     * the spinner is shown.
     */
    private void refreshScreensState() {
        if (screenNodes.isEmpty())
            return;
        for (int i = 0; i < screenNodes.size(); i++) {
            ScreenNode screenNode = screenNodes.get(i);
            checkOnline(i, screenNode);
        }
        refreshLayout.setRefreshing(true);
    }

    /**
     * Replaces screenNodes with a new list from the database and updates which containers are
     * visible to match.
     */
    private void getDataFromLocal() {
        screenNodes = daoSession.queryBuilder(ScreenNode.class).build().list();
        setVisibleCube();
    }

    /**
     * The position travels with the request and comes back in onStatus or breakSocket, so it must
     * match the row's index in screenNodes.
     */
    private void checkOnline(int position, ScreenNode screenNode) {
        checkNet.checkConnect(screenNode.getIpAddress(), screenNode.getIpPort(), position);
    }

    /**
     * Both add-screen entries and the bottom card open AddScreensActivity; both search entries
     * open SearchScreenActivity.
     */
    @OnClick({R.id.card_addBottom_screenEx, R.id.tv_addScreen1_screenEx, R.id.tv_addScreen2_screenEx,
            R.id.tv_searchScreen1_screenEx,R.id.tv_searchScreen2_screenEx})
    void onScreenButtonClick(View v) {
        switch (v.getId()) {
            case R.id.card_addBottom_screenEx:
                startActivity(new Intent(getActivity(), AddScreensActivity.class));
                break;
            case R.id.tv_addScreen1_screenEx:
                startActivity(new Intent(getActivity(), AddScreensActivity.class));
                break;
            case R.id.tv_addScreen2_screenEx:
                startActivity(new Intent(getActivity(), AddScreensActivity.class));
                break;
            case R.id.tv_searchScreen1_screenEx:
                startActivity(new Intent(getActivity(),SearchScreenActivity.class));
                break;
            case R.id.tv_searchScreen2_screenEx:
                startActivity(new Intent(getActivity(),SearchScreenActivity.class));
                break;
        }
    }


    /**
     * Handles the header buttons: left opens screen search, right opens app settings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_header:
                startActivity(new Intent(getActivity(), SearchScreenActivity.class));
                break;
            case R.id.btn_right_header:
                startActivity(new Intent(getActivity(), AppSettingActivity.class));
                break;
        }
    }

    /**
     * Delivered on the main thread. Code 1 adds a screen, code 2 stores an edited screen and
     * refits its windows, and code 3 reloads every screen from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddScreen(ScreenNodeMessageEvent event) {
        ScreenNode screenNode = event.getScreenNode();
        switch (event.getCode()) {
            case 1:
                addScreen(screenNode);

                break;
            case 2:
                daoSession.update(screenNode);
                // Finds the row by equality with the edited node, then swaps the list entry. The
                // old node is kept so its size can be compared with the new one.
                int position = screenNodes.indexOf(screenNode);
                ScreenNode oldNode = screenNodes.set(position, screenNode);
                mAdapter.notifyItemChanged(position);
                checkOnline(position, screenNode);
                // An exception thrown anywhere in the refit, including an index past the end of a
                // program's window list, stops the remaining work and is only printed. The screen
                // update and row refresh above have already taken effect.
                try {
                    if (screenNode.getScreenWidth() != oldNode.getScreenWidth()
                            || screenNode.getScreenHeight() != oldNode.getScreenHeight()) {
                        List<ProgramNode> programNodes = screenNode.getProgramNodes();
                        if (programNodes != null && !programNodes.isEmpty()) {
                            for (ProgramNode programNode: programNodes) {
                                List<WindowNode> windowNodes = programNode.getWindowNodes();
                                if (windowNodes== null || windowNodes.isEmpty()) continue;
                                // Screens of type 2 get fixed layouts chosen by each program's
                                // window layout pattern. The calls give the window, width, height,
                                // start X and start Y in that order. Pattern 1 is one full-screen
                                // window, patterns 2 and 3 place three windows, and pattern 4
                                // places five.
                                if (screenNode.getType() == 2) {
                                    // When the width divides by 3, cells are thirds. For 96x48
                                    // with pattern 2, window 0 is 32x16 at (32,0), window 1 is
                                    // 96x16 at (0,16), and window 2 is 32x16 at (32,32).
                                    if (screenNode.getScreenWidth() % 3 == 0) {//宽为3的倍数
                                        switch (programNode.getWindowLayoutPattern()) {
                                            case 1:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth(), screenNode.getScreenHeight(), 0, 0);
                                                break;
                                            case 2:
                                                ajustWindowPositionAndSize(windowNodes.get(0),screenNode.getScreenWidth()/3,screenNode.getScreenHeight()/3,screenNode.getScreenWidth()/3,0);
                                                ajustWindowPositionAndSize(windowNodes.get(1), screenNode.getScreenWidth(),screenNode.getScreenHeight()/3, 0, screenNode.getScreenHeight()/3);
                                                ajustWindowPositionAndSize(windowNodes.get(2), screenNode.getScreenWidth()/3,screenNode.getScreenHeight()/3,screenNode.getScreenWidth()/3, screenNode.getScreenHeight()*2/3);
                                                break;
                                            case 3:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth()/3, screenNode.getScreenHeight(),screenNode.getScreenWidth()/3, 0);
                                                ajustWindowPositionAndSize(windowNodes.get(1), screenNode.getScreenWidth()/3,screenNode.getScreenHeight()/3,0, screenNode.getScreenHeight()/3);
                                                ajustWindowPositionAndSize(windowNodes.get(2), screenNode.getScreenWidth()/3,screenNode.getScreenHeight()/3,screenNode.getScreenWidth()*2/3, screenNode.getScreenHeight()/3);
                                                break;
                                            case 4:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth()/3, screenNode.getScreenHeight()/3, screenNode.getScreenWidth()/3,0);
                                                ajustWindowPositionAndSize(windowNodes.get(1), screenNode.getScreenWidth()/3, screenNode.getScreenHeight()/3,0, screenNode.getScreenHeight()/3);
                                                ajustWindowPositionAndSize(windowNodes.get(2), screenNode.getScreenWidth()/3, screenNode.getScreenHeight()/3, screenNode.getScreenWidth()/3, screenNode.getScreenHeight()/3);
                                                ajustWindowPositionAndSize(windowNodes.get(3), screenNode.getScreenWidth()/3, screenNode.getScreenHeight()/3, screenNode.getScreenWidth()*2/3, screenNode.getScreenHeight()/3);
                                                ajustWindowPositionAndSize(windowNodes.get(4), screenNode.getScreenWidth()/3, screenNode.getScreenHeight()/3, screenNode.getScreenWidth()/3, screenNode.getScreenHeight()*2/3);
                                                break;
                                        }
                                    } else {//宽不为3的倍数
                                        // Otherwise cells use halves and quarters. For 100x40 with
                                        // pattern 2, window 0 is 50x10 at (25,0), window 1 is
                                        // 100x20 at (0,10), and window 2 is 50x10 at (25,30).
                                        switch (programNode.getWindowLayoutPattern()) {
                                            case 1:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth(), screenNode.getScreenHeight(), 0, 0);
                                                break;
                                            case 2:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth()/2,screenNode.getScreenHeight()/4,screenNode.getScreenWidth()/4,0);
                                                ajustWindowPositionAndSize(windowNodes.get(1), screenNode.getScreenWidth(),screenNode.getScreenHeight()/2, 0, screenNode.getScreenHeight()/4);
                                                ajustWindowPositionAndSize(windowNodes.get(2), screenNode.getScreenWidth()/2,screenNode.getScreenHeight()/4,screenNode.getScreenWidth()/4, screenNode.getScreenHeight()*3/4);
                                                break;
                                            case 3:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth()/2, screenNode.getScreenHeight(),screenNode.getScreenWidth()/4, 0);
                                                ajustWindowPositionAndSize(windowNodes.get(1), screenNode.getScreenWidth()/4,screenNode.getScreenHeight()/2,0, screenNode.getScreenHeight()/4);
                                                ajustWindowPositionAndSize(windowNodes.get(2), screenNode.getScreenWidth()/4,screenNode.getScreenHeight()/2,screenNode.getScreenWidth()*3/4, screenNode.getScreenHeight()/4);
                                                break;
                                            case 4:
                                                ajustWindowPositionAndSize(windowNodes.get(0), screenNode.getScreenWidth()/2, screenNode.getScreenHeight()/4, screenNode.getScreenWidth()/4,0);
                                                ajustWindowPositionAndSize(windowNodes.get(1), screenNode.getScreenWidth()/4, screenNode.getScreenHeight()/2,0, screenNode.getScreenHeight()/4);
                                                ajustWindowPositionAndSize(windowNodes.get(2), screenNode.getScreenWidth()/2, screenNode.getScreenHeight()/2, screenNode.getScreenWidth()/4, screenNode.getScreenHeight()/4);
                                                ajustWindowPositionAndSize(windowNodes.get(3), screenNode.getScreenWidth()/4, screenNode.getScreenHeight()/2, screenNode.getScreenWidth()*3/4, screenNode.getScreenHeight()/4);
                                                ajustWindowPositionAndSize(windowNodes.get(4), screenNode.getScreenWidth()/2, screenNode.getScreenHeight()/4, screenNode.getScreenWidth()/4, screenNode.getScreenHeight()*3/4);
                                                break;
                                        }
                                    }
                                } else {
                                    // Other screen types keep each window's position and only
                                    // shrink it to fit. A window at startX 40 with width 32 on a
                                    // 64-wide screen reaches 72, so its width becomes 24. Windows
                                    // that already fit are written back unchanged.
                                    for (WindowNode windowNode : windowNodes) {
                                        int winWidth, winHeight;
                                        winWidth = windowNode.getWinWidth();
                                        winHeight = windowNode.getWinHeight();
                                        if (windowNode.getStartX() + winWidth > screenNode.getScreenWidth()) {
                                            winWidth = screenNode.getScreenWidth() - windowNode.getStartX();
                                            windowNode.setWinWidth(winWidth);
                                        }

                                        if (windowNode.getStartY() + winHeight > screenNode.getScreenHeight()) {
                                            winHeight = screenNode.getScreenHeight() - windowNode.getStartY();
                                            windowNode.setWinHeight(winHeight);
                                        }
                                        daoSession.update(windowNode);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                break;
            // Clears the session's entity cache before reloading, so the query returns fresh rows
            // rather than cached objects. The adapter gets the new list because getDataFromLocal
            // replaces screenNodes.
            case 3:
                daoSession.clear();
                daoSession = MyApplication.getInstances().getDaoSession();
                screenNodes.clear();
                getDataFromLocal();
                mAdapter.setDatas(screenNodes);
                refreshScreensState();
                break;
        }
    }

    /**
     * Overwrites all four placement values and saves the window at once.
     */
    private void ajustWindowPositionAndSize(WindowNode windowNode,int winWidth,int winHeight, int startX, int startY) {
        windowNode.setWinHeight(winHeight);
        windowNode.setWinWidth(winWidth);
        windowNode.setStartX(startX);
        windowNode.setStartY(startY);
        daoSession.update(windowNode);
    }

    /**
     * A node without an id has not been stored yet. Inserting it assigns the id that the new
     * program needs. The default content is then inserted parent first: program, then window, then
     * item, because each child stores its parent's generated id. Nodes that already have an id are
     * only added to the list.
     */
    private void addScreen(ScreenNode screenNode) {
        if (screenNode.getId() == null) {
            daoSession.insert(screenNode);

            ItemNode item = new ItemNode();
            // The default item is a colorful-text item holding a fixed markup string, centered by
            // the 1 values given for both alignments.
            item.setItemName(getResources().getString(R.string.attach_colorful_text));
            String specialTxt = "<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>";
            item.setTxtContent(specialTxt);
            item.setTxtSize(16);
            item.setVAlign((short) 1);
            item.setHAlign((short) 1);
            item.setColorFont((short) 1);
            item.setItemType(ItemNode.ItemType.ColorfulTxt);

            ProgramNode programNode = new ProgramNode(getResources().getString(R.string.program));
            WindowNode windowNode = new WindowNode(getResources().getString(R.string.attach_window));
            programNode.setIndex(0);
            // Only Cross-type screens set layout pattern 1 here; other types keep whatever the
            // ProgramNode constructor sets.
            if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) {
                programNode.setWindowLayoutPattern(1);
            }
            // The single window covers the whole screen, so its width, height and end point all
            // equal the screen size.
            windowNode.setWinWidth(screenNode.getScreenWidth());
            windowNode.setWinHeight(screenNode.getScreenHeight());
            windowNode.setEndX(screenNode.getScreenWidth());
            windowNode.setEndY(screenNode.getScreenHeight());
            programNode.setScreenId(screenNode.getId());
            daoSession.insert(programNode);
            windowNode.setProgramId(programNode.getId());
            daoSession.insert(windowNode);
            item.setWindowId(windowNode.getId());
            daoSession.insert(item);
        }

        // The row is appended before notifying the adapter. Its index, size minus 1, is also the
        // position sent with its online check.
        screenNodes.add(screenNode);
        setVisibleCube();
        mAdapter.notifyItemInserted(screenNodes.size() - 1);
        checkOnline(screenNodes.size() - 1, screenNode);
    }

    private void initNetListener() {
        // Only onStatus and breakSocket do anything; progress and returned bytes are ignored.
        tcpNetWorkListener = new NetWorkSendProtocol.OnTcpNetWorkListener() {
            @Override
            public void onTcpProcess(int i, int i1, int i2) {

            }

            @Override
            public void onStatus(int status, int position) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = status;
                message.arg2 = position;
                mHandler.sendMessage(message);
            }

            @Override
            public void breakSocket(int position) {
                Message message = new Message();
                message.what = 2;
                message.arg2 = position;
                mHandler.sendMessage(message);
            }

            @Override
            public void onBackBytes(int[] backBytes, int type) {

            }

        };
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching fails with
        // a RuntimeException.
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
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the screen-parameter editor with the tapped screen passed as an extra.
     */
    @Override
    public void onEditClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("ScreenNode", screenNodes.get(position));
        intent.setClass(getActivity(), CommonScreenParamActivity.class);
        startActivity(intent);

    }

    @Override
    public void onDeleteClick(int position) {
        showDialog(position);
    }

    @Override
    public void onScreenItemClick(int position) {
        setStartPage(screenNodes.get(position));
    }

    /**
     * On confirm, the screen is removed from the list, and then its tree is deleted bottom-up:
     * items, then windows, then programs, then the screen itself.
     */
    private void showDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.msg_delete_screen)
                .setNegativeButton(R.string.negative_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.positive_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScreenNode screenNode = screenNodes.remove(position);
                List<ProgramNode> programNodes = screenNode.getProgramNodes();
                for (ProgramNode programNode : programNodes) {
                    List<WindowNode> windowNodes = programNode.getWindowNodes();
                    for (WindowNode windowNode: windowNodes) {
                        List<ItemNode> itemNodes = windowNode.getItemNodes();
                        for (ItemNode itemNode : itemNodes) {
                            daoSession.delete(itemNode);
                        }
                        daoSession.delete(windowNode);
                    }
                    daoSession.delete(programNode);
                }
                daoSession.delete(screenNode);
                // The rows after the removed one shift up by one, so they are rebound to keep
                // their stored positions valid. Removing index 1 of four screens leaves a count of
                // 3, which rebinds the range starting at 1 with length 2.
                mAdapter.notifyItemRemoved(position);
                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
                setVisibleCube();
            }
        }).create().show();
    }

    /**
     * With no screens, it hides the list and shows the first add/search container. Otherwise it
     * shows the list and the second container.
     */
    private void setVisibleCube() {
        if (screenNodes == null || screenNodes.isEmpty()) {
            refreshLayout.setVisibility(View.INVISIBLE);
            addScreenContainer1.setVisibility(View.VISIBLE);
            addScreenContainer2.setVisibility(View.INVISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            addScreenContainer1.setVisibility(View.INVISIBLE);
            addScreenContainer2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the font library from MyApplication.FMD_DIR and looks up the code for a single
     * character. It then logs the width and every byte of the font matrix returned for it.
     */
    private void testFontLib() {
        FontLib.InitFontLib(MyApplication.FMD_DIR);
        int[] codes = getStrCode("我",1,16);
        Log.e("testFont","width = " + FontLib.GetFontWidth(codes[0],(byte)2));
        byte[] matrix = FontLib.getFontMatrix(codes[0], (byte) 2);
        if (matrix != null) {
            for (int temp : matrix) {
                Log.e("testFont","matrix = " + temp);
            }
        }

    }

    /**
     * Encodes the string in GBK and returns a code and a width-like value. A one-byte result gives
     * that byte plus baseVker + nVker/2, which is 9 for 1 and 16. A two-byte result joins both
     * bytes with the first as the high byte and gives baseVker + nVker, which is 17.
     */
    private int[] getStrCode(String str, int baseVker, int nVker) {
        int[] result = new int[2];
        try {
            byte[] text = String.valueOf(str).getBytes("gbk");
            if (text.length == 1) {
                result[0] = text[0];
                result[1] = (baseVker + nVker / 2);
            } else {
                // The low byte is masked to 0..255, but the high byte keeps its sign. Bytes 0xB0
                // and 0xA1 give 0xFFFFB0A1, which is -20319.
                result[0] = (text[0] << 8 | 0xFF & text[1]);
                result[1] = (baseVker + nVker);
            }
        } catch (Exception le) {
            le.printStackTrace();
        }
        return result;
    }
}
