/*
 * Shows the programs stored for one LED screen as a list, and lets the user add, open, rename,
 * copy, delete, reorder, send and download them. Rows are rebuilt from greenDAO ProgramNode,
 * WindowNode and ItemNode records into ProgramEntity objects kept in the shared programs list,
 * whose order follows each program's stored index. Sending runs in stages: ProgramFile builds the
 * send files, NetWorkSendProtocol checks the connection, and FileUploadProtocol uploads the file
 * to the screen. Downloading fetches program.lpl, parses it as a JSON Screen, and writes its
 * programs into the database. Every network and file callback only posts a Message to mHandler,
 * and the handler updates the dialogs and progress bars.
 */
package com.solnetia.ledcenter3.interact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.ProgramNodeDao;
import com.solnetia.ledcenter3.interact.adapter.ItemPopupWindowAdapter;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.interact.adapter.ProgramListMultiAdapter;
import com.solnetia.ledcenter3.interact.adapter.ProgramSelectMultiAdapter;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.interact.listener.OnAsyncTaskListener;
import com.solnetia.ledcenter3.protocol.Actor;
import com.solnetia.ledcenter3.protocol.Area;
import com.solnetia.ledcenter3.protocol.FileUploadProtocol;
import com.solnetia.ledcenter3.protocol.LPLFileUtil;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.protocol.Program;
import com.solnetia.ledcenter3.protocol.ProgramFile;
import com.solnetia.ledcenter3.protocol.Screen;
import com.solnetia.ledcenter3.treeview.lib.SimpleItemDecoration;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.solnetia.ledcenter3.utils.PreferenceUtil;
import com.solnetia.ledcenter3.view.AlertProgress;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.HeaderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solteto.RtfHtml;
import org.solteto.RtfParseException;
import org.solteto.RtfReader;

/**
 * The activity acts as the listener for the header buttons and for the adapter's item-click, swipe
 * (rename, copy, delete) and swap-button callbacks, so every row action ends up in a method below.
 */
public class ProgramListMultiActivity extends BaseActivity implements View.OnClickListener, ProgramListMultiAdapter.OnProgramItemClickListener, ProgramListMultiAdapter.OnSwipeListener, ProgramListMultiAdapter.OnSwapButtonClickListener {
    @BindView(R.id.header_programListMulti)
    HeaderView headerView;
    @BindView(R.id.rv_programListMulti)
    RecyclerView listView;
    /**
     * Rows backing mAdapter and the send-selection window. The code changes this one instance in
     * place (add, remove, clear, swap) and then notifies mAdapter. Each entry's index mirrors the
     * index column of its ProgramNode row.
     */
    private List<ProgramEntity> programs = new ArrayList<>();
    private ProgramListMultiAdapter mAdapter;
    private DaoSession daoSession;
    private ScreenNode screenNode;
    /**
     * sendDialog holds the per-screen upload progress view. loadingDialog is a spinner that cannot
     * be cancelled, so only code closes it.
     */
    private AlertDialog sendDialog, loadingDialog;
    private NetWorkSendProtocol checkNet;
    private FileUploadProtocol uploadProtocol;
    private AlertProgress alert;
    private NetWorkSendProtocol.OnTcpNetWorkListener tcpNetWorkListener;
    private FileUploadProtocol.OnUploadListener uploadListener;
    /**
     * Set by the upload status callback while a transfer is running. It is cleared on failure or
     * when the progress bar reaches 100. While it is set, the right header button reopens
     * sendDialog instead of starting a second send.
     */
    private boolean isSendingData;
    /**
     * Posted by breakSocket when the TCP session ends. It only closes the loading spinner.
     */
    public static final int WHAT_TCP_FINISH = 0;
    /**
     * Posted when the upload listener reports status -1. arg1 is the index of the progress bar to
     * mark as failed.
     */
    public static final int WHAT_SEND_ERROR = 30;
    /**
     * Carries, in obj, the text that LPLFileUtil.readLPL decoded from the downloaded program.lpl
     * bytes.
     */
    public static final int WHAT_LPL = 6;
    /**
     * SimpleDateFormat pattern of ten digits: month, day, hour, minute, second.
     */
    public static final String PROGRAM_NAME_FORMAT = "MMddHHmmss";
    private BottomSheetDialog bottomMenuDialog;

    /**
     * A Handler built without an explicit Looper binds to the thread that constructs the activity,
     * which is the main thread. Listener callbacks therefore reach the views only through these
     * messages. Returning false does not stop later handling of the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TCP_FINISH:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Status of the connection check started in case 4. arg1 is the status and arg2
                // the progress-bar index. 0 marks the bar as a failed connection. 1 starts the
                // upload. Any other status is ignored.
                case 1:
                    int status = msg.arg1;
                    int i = msg.arg2;
                    if (status == 0) {

                        alert.getProgresss().get(i).setProgress(-1, getResources().getString(R.string.connect_fail));
                    } else if (status == 1) {
                        if (screenNode != null) {
                            try {
                                // The file path is LpbPath followed by the screen's node id, for
                                // example LpbPath + "7" for node 7. This is the same file that
                                // ProgramFile produced and that the upload listener deletes after
                                // the last packet. An exception from upFile marks the bar as
                                // failed.
                                uploadProtocol.upFile(ProgramFile.LpbPath + (int) screenNode.getNodeId(), screenNode.getIpAddress(), screenNode.getIpPort(), i);
                            } catch (Exception e) {
                                e.printStackTrace();
                                alert.getProgresss().get(i).setProgress(-1, getResources().getString(R.string.send_failed));
                            }
                        }
                    }
                    break;
                // Upload progress. The percentage counts the current packet as done: current 0 of
                // total 4 gives (0+1)*100/4 = 25, and current 4 of total 5 gives 100. Reaching
                // exactly 100 ends the sending state.
                case 2:
                    int j = msg.arg1;
                    Progress progress = (Progress) msg.obj;
                    CBProgressBar progressbar = alert.getProgresss().get(j);
                    int process = (progress.current + 1) * 100 / progress.total;
                    progressbar.setProgress(process);
                    if (process == 100) {
                        isSendingData = false;
                    }
                    break;
                // Upload status 0. The bar at index arg1 shows the send-failed text. isSendingData
                // was already cleared in the listener.
                case 3:
                    int k = msg.arg1;
                    alert.getProgresss().get(k).setProgress(-1, getResources().getString(R.string.send_failed));
                    break;
                case WHAT_SEND_ERROR:
                    int a = msg.arg1;
                    alert.getProgresss().get(a).setProgress(-1, getResources().getString(R.string.send_failed));
                    break;
                // Posted with what equal to tag 4, which is the tag given to createSendFiles, once
                // the send files are built. The spinner gives way to the progress dialog, and the
                // connection check then reports back through case 1.
                case 4:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showProgressDialog();
                    checkNet.checkConnect(screenNode.getIpAddress(), screenNode.getIpPort(), (int) screenNode.getNodeId());//调用发送接口
                    break;
                // Tag 4 plus one, posted by onTaskFailed after the partly built send file has been
                // deleted. It only closes the spinner.
                case 5:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // The downloaded text is parsed as a JSON Screen. Its WIDTH and HEIGHT strings
                // must equal the local screen size in pixels, otherwise only a toast is shown. A
                // null text, a null screen, or an empty program list does nothing.
                case WHAT_LPL:
                    String lpl = (String) msg.obj;
                    if (lpl != null) {
                        Gson gson = new Gson();
                        Screen screen = gson.fromJson(lpl, Screen.class);
                        Log.e("LPLFileUtil.readLPL", "screen---" + screen);
                        if (screen != null) {

                            int width = Integer.valueOf(screen.getWIDTH());
                            int height = Integer.valueOf(screen.getHEIGHT());
                            if (width == screenNode.getScreenWidth() && height == screenNode.getScreenHeight()) {
                                List<Program> programs = screen.getPrograms();
                                if (programs != null && !programs.isEmpty()) {
                                    // The local programs variable shadows the field, so the
                                    // qualified this reaches the displayed list. If that list is
                                    // empty, the import runs at once. Otherwise the user must
                                    // first confirm replacing the existing programs.
                                    if (ProgramListMultiActivity.this.programs.isEmpty()) {
                                        importProgram(programs);
                                    } else {
                                        showLPLAlert(programs);
                                    }
                                }
                            } else {
                                Toast.makeText(ProgramListMultiActivity.this, "参数不符", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before headerView is used. The EventBus registration is paired with
        // the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_list_multi);
        ButterKnife.bind(this);
        headerView.setListener(this);
        EventBus.getDefault().register(this);
        headerView.setLeftBtnText(getResources().getString(R.string.screen));
        screenNode = (ScreenNode) getIntent().getSerializableExtra("ScreenNode");
        // The title has the form name[node id], for example "Hall[7]". When no ScreenNode extra is
        // present, the title is empty.
        headerView.setTitle(screenNode == null ? "" : String.format(Locale.getDefault(), "%s[%d]", screenNode.getScreenName(), screenNode.getNodeId()));
        // Records this screen's node id under "screen_id_last" in preferences.
        PreferenceUtil.commitLong(this, "screen_id_last", screenNode.getNodeId());
        daoSession = MyApplication.getInstances().getDaoSession();
        // The database rows are loaded before the adapter is created, so the first layout already
        // shows them.
        getLocalData();
        initProgramListView();
        // This call must come before setListener and initListener. Until it runs,
        // tcpNetWorkListener and uploadListener are still null.
        initUploadListener();
        checkNet = new NetWorkSendProtocol();
        checkNet.setListener(tcpNetWorkListener);
        uploadProtocol = new FileUploadProtocol();
        uploadProtocol.initListener(uploadListener);
        alert = new AlertProgress(this);
        bottomMenuDialog = new BottomSheetDialog(this);
        // Both dialogs are created empty here. Their content is set each time they are shown, and
        // handler cases call loadingDialog.isShowing() on the assumption that it exists.
        sendDialog = new AlertDialog.Builder(this).create();
        loadingDialog = new AlertDialog.Builder(this).create();

    }

    /**
     * Appends the screen's programs to programs and sorts them with ProgramEntity's own ordering.
     * It does not clear the list first, so callers that reload must clear it themselves. With no
     * screen or no rows, the list is left as it was.
     */
    private void getLocalData() {
        if (screenNode == null) {
            return;
        }
        // The query is built with a null placeholder, and setParameter(0, …) then binds the
        // screen's database id. Rows are matched on getId(), not on the node id used in the title
        // and the file paths.
        List<ProgramNode> list = daoSession.queryBuilder(ProgramNode.class).where(ProgramNodeDao.Properties.ScreenId.eq(null)).build().setParameter(0, screenNode.getId()).list();
        if (list != null && !list.isEmpty()) {
            for (ProgramNode programNode : list) {

                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setIndex(programNode.getIndex());
                programEntity.setScreenId(screenNode.getId());
                programEntity.setProgramId(programNode.getId());
                programEntity.setProgramName(programNode.getProgramName());
                List<WindowNode> windowNodes = programNode.getWindowNodes();
                List<ItemNode> itemNodeList = new ArrayList<>();
                if (windowNodes != null && !windowNodes.isEmpty()) {
                    for (WindowNode windowNode : windowNodes) {
                        // Each window is expected to hold at least one item node. Only the first
                        // one is taken for the row preview.
                        itemNodeList.add(windowNode.getItemNodes().get(0));
                    }
                }
                programEntity.setItemNodes(itemNodeList);
                programs.add(programEntity);
            }
            Collections.sort(programs);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the activity is brought back with a new ScreenNode. It swaps the screen,
        // reloads its programs, and refreshes the whole list. Unlike onCreate, the title here
        // shows only the screen name.
        super.onNewIntent(intent);
        if (intent != null) {
            screenNode = (ScreenNode) intent.getSerializableExtra("ScreenNode");
            headerView.setTitle(screenNode == null ? "" : screenNode.getScreenName());
            PreferenceUtil.commitLong(this, "screen_id_last", screenNode.getNodeId());
            daoSession = MyApplication.getInstances().getDaoSession();
            // Cleared first because getLocalData appends.
            programs.clear();
            getLocalData();
            mAdapter.notifyDataSetChanged();

        }
    }

    private void initProgramListView() {
        // The adapter receives this same list instance. The activity registers itself for row
        // clicks, swipe actions, and the swap arrows.
        mAdapter = new ProgramListMultiAdapter(programs);

        mAdapter.setClickListener(this);
        mAdapter.setOnSwipeListener(this);
        mAdapter.setOnSwapButtonClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new SimpleItemDecoration(this, 1));
        listView.setAdapter(mAdapter);
    }

    @OnClick({R.id.btn_addProgram_footPL, R.id.iv_download_programListMulti, R.id.iv_add_programListMulti, R.id.iv_swap_programListMulti, R.id.card_addBottom_programListMulti})
    void onProgramBtnClick(View view) {
        // The add button and the add icon both open the item-type picker. The swap icon switches
        // the adapter into reorder mode.
        switch (view.getId()) {

            case R.id.btn_addProgram_footPL:
            case R.id.iv_add_programListMulti:
                showAddWindowList(view);
                break;
            case R.id.iv_download_programListMulti:
                showLoadingDialog();
                // Asks the screen for "program.lpl" under tag 0xffff. onBackBytes accepts replies
                // with exactly that tag, so the two values must stay equal.
                checkNet.getFileData(screenNode.getIpAddress(), screenNode.getIpPort(), 0xffff, "program.lpl");
                break;
            case R.id.card_addBottom_programListMulti:
                // Returning while the sheet is open stops a second tap from inflating and
                // attaching another menu.
                if(bottomMenuDialog.isShowing()){
                    return;
                }
                View contentView = LayoutInflater.from(this).inflate(R.layout.menu_bottom_control, null, false);
                TextView tv_brightness = (TextView) contentView.findViewById(R.id.tv_brightness_mbc);
                TextView tv_time = (TextView) contentView.findViewById(R.id.tv_time_mbc);
                TextView tv_screenSwitch = (TextView) contentView.findViewById(R.id.tv_screenSwitch_mbc);
                TextView tv_remote = (TextView) contentView.findViewById(R.id.tv_remote_mbc);
                TextView tv_params = (TextView) contentView.findViewById(R.id.tv_params_mbc);
                TextView tv_more = (TextView) contentView.findViewById(R.id.tv_more_mbc);
                // Every entry gets its own OnBottomMenuItemClick. The listener picks the target
                // screen by view id, so sharing one instance would work the same way.
                tv_brightness.setOnClickListener(new OnBottomMenuItemClick());
                tv_time.setOnClickListener(new OnBottomMenuItemClick());
                tv_screenSwitch.setOnClickListener(new OnBottomMenuItemClick());
                tv_remote.setOnClickListener(new OnBottomMenuItemClick());
                tv_params.setOnClickListener(new OnBottomMenuItemClick());
                tv_more.setOnClickListener(new OnBottomMenuItemClick());
                bottomMenuDialog.setContentView(contentView);
                bottomMenuDialog.show();
                break;
            case R.id.iv_swap_programListMulti:
                mAdapter.transferToSwapMode();
                break;
            default:
                break;
        }

    }

    private void showAddWindowList(View view) {
        // Popup listing item types. Its width is 130 dp converted to pixels, for example 260 px at
        // density 2.0. Position 0 is colorful text, 1 plain text, 2 clock, 3 picture, 4
        // temperature, and 5 humidity. Humidity is a Temp item with TempOrHumi set to 1. Any other
        // position leaves itemType null.
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        ItemPopupWindowAdapter adapter = new ItemPopupWindowAdapter(this);
        popupWindow.setAdapter(adapter);
        popupWindow.setAnchorView(view);
        popupWindow.setContentWidth((int) (130 * MyApplication.density));
        popupWindow.setModal(true);
        popupWindow.setDropDownGravity(Gravity.START);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemNode node = new ItemNode();
                ItemNode.ItemType itemType = null;

                switch (position) {
                    case 0:
                        node.setItemName(getResources().getString(R.string.attach_colorful_text));
                        node.setTxtSize(18);
                        // The default content is an HTML paragraph whose mySpan style carries the
                        // size, colour and typeface. The 18px in the style matches setTxtSize(18),
                        // just as 16px matches 16 in the plain-text case.
                        node.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
                        itemType = ItemNode.ItemType.ColorfulTxt;
                        node.setColorFont((short) 1);
                        node.setHAlign((short) 1);
                        node.setVAlign((short) 1);
                        break;
                    case 1:
                        node.setItemName(getResources().getString(R.string.attach_text));
                        itemType = ItemNode.ItemType.Text;
                        node.setTxtContent("<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
                        node.setTxtSize(16);
                        break;
                    case 2:
                        itemType = ItemNode.ItemType.Clock;
                        node.setItemName(getResources().getString(R.string.attach_clock));
                        break;
                    case 3:
                        itemType = ItemNode.ItemType.Picture;
                        node.setItemName(getResources().getString(R.string.attach_picture));
                        break;
                    case 4:
                        itemType = ItemNode.ItemType.Temp;
                        node.setItemName(getResources().getString(R.string.attach_temperature));
                        break;
                    case 5:
                        itemType = ItemNode.ItemType.Temp;
                        node.setTempOrHumi((short) 1);
                        node.setItemName(getResources().getString(R.string.attach_humidity));
                        break;
                }
                node.setItemType(itemType);
                addProgram(node);
                popupWindow.dismiss();
            }
        });

        popupWindow.show();
    }

    /**
     * Creates a one-window program holding the chosen item, saves it, and opens the editor that
     * matches the screen type. The new entity is not added to programs here. The new program takes
     * index programs.size(), so with three programs it becomes index 3, at the end.
     */
    private void addProgram(ItemNode node) {
        ProgramNode programNode = new ProgramNode(getResources().getString(R.string.program));
        WindowNode windowNode = new WindowNode(getResources().getString(R.string.attach_window));
        programNode.setIndex(programs.size());
        if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) {
            // Cross-type screens get window layout pattern 1.
            programNode.setWindowLayoutPattern(1);
        }
        // The single window covers the whole screen. For a 128x64 screen it is 128 by 64 and ends
        // at (128, 64).
        windowNode.setWinWidth(screenNode.getScreenWidth());
        windowNode.setWinHeight(screenNode.getScreenHeight());
        windowNode.setEndX(screenNode.getScreenWidth());
        windowNode.setEndY(screenNode.getScreenHeight());
        // Inserts run parent first. Each insert fills in the generated id that the next child
        // needs as its foreign key: program id for the window, window id for the item.
        daoSession.insert(programNode);
        windowNode.setProgramId(programNode.getId());
        daoSession.insert(windowNode);
        node.setWindowId(windowNode.getId());
        daoSession.insert(node);
        ProgramEntity programEntity = new ProgramEntity();
        programEntity.setScreenId(screenNode.getId());
        programEntity.setProgramId(programNode.getId());
        programEntity.setProgramName(programNode.getProgramName());
        // Only the item type travels to the editor. The editor class depends on the screen type,
        // just as in onProgramItemClick.
        programEntity.setItemType(node.getItemTypeValue());
        Intent intent = new Intent();
        intent.putExtra("ProgramEntity", programEntity);
        if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) {
            intent.setClass(this, EditProgramActivityCross.class);
        } else {
            intent.setClass(this, EditProgramActivityMulti.class);
        }
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // The left header button goes back. The right header button starts a send unless one is
        // already in progress, in which case the existing progress dialog is shown again.
        switch (v.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right_header:
                if (isSendingData) {
                    if (sendDialog != null && !sendDialog.isShowing()) {
                        sendDialog.show();
                    }
                    return;
                }
                showProgramSelectWindow(v);
                break;
        }
    }

    /**
     * A focused popup that ignores outside touches, sized to 80% by 70% of the display. On a
     * 1080x1920 display it is 864 by 1344 px. Selection is stored on the shared ProgramEntity
     * objects, so ticks persist between openings of the window.
     */
    private void showProgramSelectWindow(View headerMenu) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_select_program, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        popupWindow.setWidth((int) (widthPixels * 0.8));
        popupWindow.setHeight((int) (heightPixels * 0.7));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(headerMenu, Gravity.CENTER_HORIZONTAL, 0, 0);

        ListView list_select = (ListView) contentView.findViewById(R.id.list_selectPro);

        final ProgramSelectMultiAdapter adapter = new ProgramSelectMultiAdapter(programs);
        list_select.setAdapter(adapter);

        list_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("", "");
                // Each row view is expected to be a CheckedTextView. Its toggled state is copied
                // into the entity at the same position.
                CheckedTextView checkedTV = (CheckedTextView) view;
                checkedTV.toggle();
                programs.get(position).setSelected(checkedTV.isChecked());
            }
        });

        Button btn_all = (Button) contentView.findViewById(R.id.btn_all_selectPro);
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ProgramEntity program : programs) {
                    program.setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        Button btn_none = (Button) contentView.findViewById(R.id.btn_none_selectPro);
        btn_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ProgramEntity program : programs) {
                    program.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel_selectPro);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button btn_ok = (Button) contentView.findViewById(R.id.btn_ok_selectPro);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the full ProgramNode of each ticked row. With nothing ticked, a toast is
                // shown and the window stays open.
                List<ProgramNode> selectedProgram = new ArrayList<>();
                for (ProgramEntity program : programs) {
                    if (program.isSelected()) {
                        selectedProgram.add(daoSession.getProgramNodeDao().load(program.getProgramId()));
                    }
                }
                if (selectedProgram.isEmpty()) {
                    Toast.makeText(ProgramListMultiActivity.this, R.string.select_send_program, Toast.LENGTH_SHORT).show();
                    return;
                }
                popupWindow.dismiss();
                ProgramFile programFile = new ProgramFile();
                programFile.setOnAsyncTaskListener(new OnAsyncTaskListener() {
                    @Override
                    public void onTaskComplete(Object data, int tag) {
                        // Forwards the completion as a handler message with what equal to the tag,
                        // so tag 4 lands in case 4.
                        mHandler.obtainMessage(tag, data).sendToTarget();
                    }

                    @Override
                    public void onTaskFailed(int tag) {
                        // Removes the partly written send file, LpbPath plus the node id, then
                        // posts tag + 1, which is case 5.
                        FileUtil.delete(new File(ProgramFile.LpbPath + (int) screenNode.getNodeId()));
                        mHandler.obtainMessage(tag + 1).sendToTarget();
                    }
                });
                showLoadingDialog();
                // The tag 4 passed here is echoed back by the listener above, and it selects the
                // handler cases 4 and 5.
                programFile.createSendFiles(selectedProgram, screenNode, ProgramListMultiActivity.this, 4);
            }
        });

    }

    private void initUploadListener() {
        // Builds the two listeners that onCreate attaches to the connection checker and the
        // uploader. Apart from setting isSendingData, they only post messages.
        tcpNetWorkListener = new NetWorkSendProtocol.OnTcpNetWorkListener() {

            @Override
            public void onStatus(int arg0, int i) {

                // Relays the connection status in arg1 and the progress-bar index in arg2 to
                // handler case 1.
                Message message = new Message();
                message.what = 1;
                message.arg1 = arg0;
                message.arg2 = i;
                mHandler.sendMessage(message);


            }

            @Override
            public void onBackBytes(int[] arg0, int arg1) {
                // Only the reply to the download request, tagged 0xffff, is handled. Each int is
                // narrowed to its low 8 bits, so 200 becomes the byte with bit pattern 0xC8.
                if (arg1 == 0xffff) {
                    if (arg0 != null) {

                        int len = arg0.length;
                        byte[] bys = new byte[len];
                        try {
                            for (int i = 0; i < len; i++) {
                                bys[i] = (byte) arg0[i];
                            }
                            // If decoding throws, the stack trace is printed and no WHAT_LPL
                            // message is posted.
                            String lpl = LPLFileUtil.readLPL(bys);

                            Message message = new Message();
                            message.what = WHAT_LPL;
                            message.obj = lpl;
                            mHandler.sendMessage(message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onTcpProcess(int i, int i1, int i2) {
            }

            @Override
            public void breakSocket(int i) {
                // The socket closed, so the spinner shown for the download or the send is hidden.
                mHandler.sendEmptyMessage(WHAT_TCP_FINISH);
            }
        };

        uploadListener = new FileUploadProtocol.OnUploadListener() {

            // Status 0 and status -1 both end the send, posting case 3 and WHAT_SEND_ERROR
            // respectively with the bar index. Any other status marks a send as running.
            @Override
            public void onStatus(int arg0, int index) {
                if (arg0 == 0) {
                    Message message = new Message();
                    message.what = 3;
                    message.arg1 = index;
                    mHandler.sendMessage(message);
                    isSendingData = false;
                } else if (arg0 == -1) {
                    Message message = new Message();
                    message.what = WHAT_SEND_ERROR;
                    message.arg1 = index;
                    mHandler.sendMessage(message);
                    isSendingData = false;
                } else {
                    isSendingData = true;
                }
            }

            @Override
            public void onTcpProcess(int i, int j, int k) {
                // i is the zero-based packet number, j the packet count, and k both the
                // progress-bar index and the suffix of the file path. When the last packet arrives
                // (for example i = 9 with j = 10), the local file is deleted, and the handler
                // computes (9+1)*100/10 = 100.
                if (i == j - 1) {
                    FileUtil.delete(new File(ProgramFile.LpbPath + k));
                }
                Message message = new Message();
                message.what = 2;
                message.arg1 = k;
                message.obj = new Progress(i, j);
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * Each Program becomes a saved ProgramNode, each Area a WindowNode, and each Actor an
     * ItemNode. ACTTYPE selects the mapping: 6 is plain text, 5 a clock, 8 rich text, and 9
     * temperature. Other types are still saved with their default type and the colour and
     * transparency values only. One entity per program is appended, and the list is refreshed once
     * at the end.
     */
    private void importProgram(List<com.solnetia.ledcenter3.protocol.Program> programs1) {
        for (Program program : programs1) {
            // The program name is stored Base64-encoded and is turned back into a string with the
            // platform charset.
            String name = new String(Base64.decode(program.getPRGNAME(), Base64.DEFAULT));
            ProgramNode programNode = new ProgramNode(name);
            // programs grows by one at the end of each pass, so indices continue after the current
            // ones. With two programs already present, imports get indices 2, 3, and so on.
            programNode.setIndex(programs.size());
            programNode.setScreenId(screenNode.getId());
            daoSession.insert(programNode);

            List<Area> areaList = program.getAreas();
            if (areaList != null) {
                for (Area area : areaList) {
                    WindowNode windowNode = new WindowNode();
                    // Area geometry arrives as decimal strings, parsed with Integer.valueOf.
                    windowNode.setWinWidth(Integer.valueOf(area.getWIDTH()));
                    windowNode.setWinHeight(Integer.valueOf(area.getHEIGHT()));
                    windowNode.setStartX(Integer.valueOf(area.getLEFT()));
                    windowNode.setStartY(Integer.valueOf(area.getTOP()));
                    int border = Integer.valueOf(area.getBORDER());
                    // BORDER is a bit field. For 0x96: 0x02 is set, so speed is 2; 0x04 is set
                    // without 0x08, so colour is 2; bits 4 to 6 give 1; and 0x80 gives orientation
                    // 1. When both 0x02 and 0x01 are set, 0x02 wins.
                    windowNode.setPlaySpeed((short) ((border & 0x0002) != 0 ? 2 : ((border & 0x0001) != 0 ? 1 : 0)));
                    // Colour code from bits 0x08 and 0x04: both set gives 3, 0x08 alone gives 1,
                    // 0x04 alone gives 2, and neither gives 0.
                    windowNode.setWinColor((short) ((border & 0x0008) != 0 ? ((border & 0x0004) != 0 ? 3 : 1) : ((border & 0x0004) != 0 ? 2 : 0)));
                    // Border type is BORDER bits 4 to 6 (the writer adds type * 16).
                    windowNode.setBorderType((short) ((border >> 4) & 7));
                    windowNode.setPlayOrientation((short) ((border & 0x0080) != 0 ? 1 : 0));
                    windowNode.setProgramId(programNode.getId());
                    daoSession.insert(windowNode);

                    List<Actor> actors = area.getActors();
                    if (actors != null) {
                        for (Actor actor : actors) {
                            ItemNode itemNode = new ItemNode();
                            // A missing TRANSP, FNTCOLOR or BGCOLOR is read as "0". ACTTYPE has no
                            // such default.
                            int transi = Integer.valueOf(actor.getTRANSP() == null ? "0" : actor.getTRANSP());
                            int fontColor = Integer.valueOf(actor.getFNTCOLOR() == null ? "0" : actor.getFNTCOLOR());
                            int bgColor = Integer.valueOf(actor.getBGCOLOR() == null ? "0" : actor.getBGCOLOR());
                            switch (Integer.valueOf(actor.getACTTYPE())) {
                                //普通文字
                                case 6:
                                    itemNode.setItemType(ItemNode.ItemType.Text);
                                    itemNode.setContentPattern((short) 1);
                                    itemNode.setShowPattern(Short.valueOf(actor.getSHOWTYPE() == null ? "0" : actor.getSHOWTYPE()));
                                    // The speed is stored inverted: SPEED "30" becomes 70, and a
                                    // missing SPEED becomes 100. SHOWTYPE and ACTTIME default to
                                    // 0.
                                    itemNode.setSpeed(100 - Integer.valueOf(actor.getSPEED() == null ? "0" : actor.getSPEED()));
                                    itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));
                                    // BGCOLOR holds red in the low byte, then green, then blue.
                                    // For example 0x0000FF becomes rgb(255, 0, 0), red, and
                                    // 0xFF0000 becomes rgb(0, 0, 255), blue.
                                    itemNode.setWindowColor(Color.rgb(bgColor & 0xff, (bgColor & 0xff00) >> 8 & 0xff, (bgColor & 0xff0000) >> 16 & 0xff));

                                    // Without RICHTXT, the text content is left unset. Any
                                    // exception while decoding is printed, and the content is kept
                                    // only if the whole loop finished.
                                    if (actor.getRICHTXT() != null) {
                                        try {
                                            byte[] richTXT = Base64.decode(actor.getRICHTXT(), Base64.DEFAULT);
                                            // The first three bytes (count and 6) are dropped
                                            // before the per-character records begin.
                                            byte[] rawTXT = Arrays.copyOfRange(richTXT, 3, richTXT.length);
                                            // Builds one mySpan per record inside a single
                                            // paragraph. The loop runs length / 6 times, so
                                            // trailing bytes that do not make up a full record are
                                            // ignored.
                                            StringBuilder htmlBuilder = new StringBuilder();
                                            htmlBuilder.append("<p>");
                                            int pos = 0;
                                            // each character takes 6 bytes: r, g, b, size/8, then a one- or two-byte GB2312 char
                                            for (int j = 0; j < rawTXT.length / 6; j++) {
                                                htmlBuilder.append("<mySpan style=\"");
                                                // Bytes are masked to 0–255 before Color.rgb.
                                                // Masking the result to 24 bits prints #RRGGBB, so
                                                // bytes 255, 0, 0 give "color:#FF0000;".
                                                int color = Color.rgb(rawTXT[pos++] & 0xff, rawTXT[pos++] & 0xff, rawTXT[pos++] & 0xff);
                                                htmlBuilder.append(String.format("color:#%06X;", color & 0xffffff));
                                                // The font size is this byte times 8, with no
                                                // decimals. A byte value of 2 gives
                                                // "font-size:16px;".
                                                htmlBuilder.append(String.format(Locale.getDefault(), "font-size:%.0fpx;", (float) rawTXT[pos++] * 8));
                                                htmlBuilder.append("\">");
                                                // A zero marks a single-byte character: the zero is
                                                // skipped and the next byte is decoded alone.
                                                // Otherwise the two bytes are decoded as one GB2312
                                                // character. Either path uses two bytes, so every
                                                // record stays 6 bytes long.
                                                if (rawTXT[pos] == 0) {
                                                    pos++;
                                                    byte[] bts = new byte[1];
                                                    bts[0] = rawTXT[pos++];
                                                    String str = new String(bts, "GB2312");
                                                    htmlBuilder.append(str);
                                                } else {
                                                    byte[] bts = new byte[2];
                                                    bts[0] = rawTXT[pos++];
                                                    bts[1] = rawTXT[pos++];
                                                    String str = new String(bts, "GB2312");
                                                    htmlBuilder.append(str);
                                                }
                                                htmlBuilder.append("</mySpan>");
                                            }
                                            htmlBuilder.append("</p>");
                                            itemNode.setTxtContent(htmlBuilder.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                //时间
                                case 5:
                                    // Clock actor. MEDIA is decoded from Base64 into the text with
                                    // the platform charset, and TIMEADJ becomes a "+HH:MM" or
                                    // "-HH:MM" time zone.
                                    itemNode.setItemType(ItemNode.ItemType.Clock);
                                    itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));
                                    String txt = "";
                                    if (actor.getMEDIA() != null) {
                                        byte[] mediaBytes = Base64.decode(actor.getMEDIA(), Base64.DEFAULT);
                                        txt = new String(mediaBytes);

                                    }
                                    itemNode.setTxtContent(txt);
                                    String adj = actor.getTIMEADJ();
                                    StringBuilder builder = new StringBuilder();
                                    if (adj != null) {
                                        // A leading sign is copied and the rest is read as
                                        // minutes. Any other first character gives "+00:00". A
                                        // null TIMEADJ leaves the time zone as an empty string.
                                        if (adj.charAt(0) == '-') {
                                            builder.append("-");
                                            getAjustHourMin(adj, builder);
                                        } else if (adj.charAt(0) == '+') {
                                            builder.append("+");
                                            getAjustHourMin(adj, builder);

                                        } else {
                                            builder.append("+00:00");
                                        }
                                    }
                                    itemNode.setTimeZone(builder.toString());

                                    // SHOWMODE is split into a high byte (hscf) and a low byte
                                    // (lscf). In lscf, bits 0x80 to 0x01 switch on hand, week,
                                    // seconds, minutes, hour, day, month and year. For example
                                    // 0x3F turns on seconds, minutes, hour, day, month and year.
                                    int time_style = Integer.valueOf((actor.getSHOWMODE() == null ? "0" : actor.getSHOWMODE()));

                                    int hscf = time_style >> 8 & 0xff;
                                    int lscf = time_style & 0xff;
                                    itemNode.setTimeHand((short) ((lscf & 0x80) != 0 ? 1 : 0));
                                    itemNode.setWeek((short) ((lscf & 0x40) != 0 ? 1 : 0));
                                    itemNode.setSec((short) ((lscf & 0x20) != 0 ? 1 : 0));
                                    itemNode.setMin((short) ((lscf & 0x10) != 0 ? 1 : 0));
                                    itemNode.setHour((short) ((lscf & 0x08) != 0 ? 1 : 0));
                                    itemNode.setDay((short) ((lscf & 0x04) != 0 ? 1 : 0));
                                    itemNode.setMonth((short) ((lscf & 0x02) != 0 ? 1 : 0));
                                    itemNode.setYear((short) ((lscf & 0x01) != 0 ? 1 : 0));

                                    // In hscf, 0x80 is transparency, 0x40 degree, 0x04 branch,
                                    // 0x02 two-digit year, and 0x01 24-hour. The transparency set
                                    // here is overwritten after the switch by the TRANSP mapping.
                                    itemNode.setTransEnable((short) ((hscf & 0x80) != 0 ? 1 : 0));
                                    itemNode.setTimeDegree((short) ((hscf & 0x40) != 0 ? 1 : 0));
                                    itemNode.setBranch((short) ((hscf & 0x04) != 0 ? 1 : 0));
                                    itemNode.setTwoDigitYear((short) ((hscf & 0x02) != 0 ? 1 : 0));
                                    itemNode.setTweentyFour((short) ((hscf & 0x01) != 0 ? 1 : 0));
                                    // b[i] equals i << 3, so the loop reads bits 3 to 5 of hscf as
                                    // the pattern. For hscf 0x19, 0x19 & 0x38 = 0x18 gives pattern
                                    // 3. The loop stops at 1, so a value of 0 leaves the pattern
                                    // unset.
                                    byte[] b = {0x00, 0x08, 0x10, 0x18, 0x20, 0x28, 0x30, 0x38};
                                    for (int i = 7; i > 0; i--) {
                                        if ((hscf & 0x38) == b[i]) {
                                            itemNode.setTimePattern((short) i);
                                            break;
                                        }
                                    }
                                    break;
                                //彩字
                                case 8:
                                    // Without SHOWMODE the actor is plain text. With SHOWMODE it
                                    // becomes colorful text, and the SHOWMODE string is kept as
                                    // its background with colour font 1.
                                    if (actor.getSHOWMODE() == null) {
                                        itemNode.setItemType(ItemNode.ItemType.Text);
                                    } else {
                                        itemNode.setItemType(ItemNode.ItemType.ColorfulTxt);
                                        itemNode.setColorTxtBg(actor.getSHOWMODE());
                                        itemNode.setColorFont((short) 1);
                                    }
                                    itemNode.setShowPattern(Short.valueOf(actor.getSHOWTYPE() == null ? "0" : actor.getSHOWTYPE()));
                                    itemNode.setSpeed(100 - Integer.valueOf(actor.getSPEED() == null ? "0" : actor.getSPEED()));
                                    itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));
                                    itemNode.setWindowColor(Color.rgb(bgColor & 0xff, (bgColor & 0xff00) >> 8 & 0xff, (bgColor & 0xff0000) >> 16 & 0xff));
                                    if (actor.getRICHTXT() != null) {
                                        try {
                                            byte[] richTXT = Base64.decode(actor.getRICHTXT(), Base64.DEFAULT);
                                            // The decoded RICHTXT is read as RTF text with its
                                            // first four characters and its last character
                                            // removed. For example, a 20-character string keeps
                                            // characters 4 to 18. RtfHtml then turns the parsed
                                            // tree into the HTML stored as the content. Only
                                            // RtfParseException is caught here.
                                            String opt_rawTXT = new String(richTXT);
                                            opt_rawTXT = opt_rawTXT.substring(4, opt_rawTXT.length() - 1);
                                            Log.e("richtext", "richtext-----" + opt_rawTXT);
                                            RtfReader reader = new RtfReader();
                                            RtfHtml rtfHtml = new RtfHtml();
                                            reader.parse(opt_rawTXT);
                                            String result = rtfHtml.format(reader.root, false);
                                            Log.e("rtfHtml", "rtfHtml---" + result);
                                            itemNode.setTxtContent(result);
                                        } catch (RtfParseException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    break;
                                //温度
                                case 9:
                                    itemNode.setItemType(ItemNode.ItemType.Temp);
                                    // SHOWMODE 1 sets temperature type 1. SHOWMODE 2 makes the
                                    // item humidity, the same flag the add menu sets. Other values
                                    // keep the defaults.
                                    int mod = Integer.valueOf(actor.getSHOWMODE() == null ? "0" : actor.getSHOWMODE());
                                    switch (mod) {
                                        case 1:
                                            itemNode.setTempType((short) 1);
                                            break;
                                        case 2:
                                            itemNode.setTempOrHumi((short) 1);
                                            break;
                                    }
                                    itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));
                                    String txt1 = "";
                                    if (actor.getMEDIA() != null) {
                                        byte[] mediaBytes = Base64.decode(actor.getMEDIA(), Base64.DEFAULT);
                                        txt1 = new String(mediaBytes);

                                    }
                                    itemNode.setTxtContent(txt1);
                                    break;
                            }

                            // FNTCOLOR uses the same byte order as BGCOLOR, red in the low byte.
                            // 0x00FF00 gives rgb(0, 255, 0).
                            fontColor = Integer.valueOf(actor.getFNTCOLOR() == null ? "0" : actor.getFNTCOLOR());
                            itemNode.setTxtColor(Color.rgb(fontColor & 0xff, (fontColor & 0xff00) >> 8 & 0xff, (fontColor & 0xff0000) >> 16 & 0xff));
                            // TRANSP applies to every actor type: 0x80 maps to 1, 0x90 to 2, and
                            // anything else to 0.
                            switch (transi) {
                                case 0x80:
                                    itemNode.setTransEnable((short) 1);
                                    break;
                                case 0x90:
                                    itemNode.setTransEnable((short) 2);
                                    break;
                                default:
                                    itemNode.setTransEnable((short) 0);
                                    break;
                            }
                            // The item is attached to the window of the current area and saved
                            // even when ACTTYPE matched no case.
                            itemNode.setWindowId(windowNode.getId());
                            daoSession.insert(itemNode);
                        }
                    }
                }
            }

            // The imported row carries no item nodes, unlike rows built by getLocalData.
            ProgramEntity entity = new ProgramEntity();
            entity.setIndex(programNode.getIndex());
            entity.setScreenId(screenNode.getId());
            entity.setProgramId(programNode.getId());
            entity.setProgramName(programNode.getProgramName());
            programs.add(entity);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the minutes after the sign into zero-padded HH:MM. "+90" gives 90 minutes, so "01:30"
     * is appended. "-330" gives "05:30". Hours are not wrapped, so 1500 gives "25:00".
     */
    private void getAjustHourMin(String adj, StringBuilder builder) {
        int time = Integer.valueOf(adj.substring(1, adj.length()));
        int hour = time / 60;
        if (hour < 10) {
            builder.append(0);
        }
        builder.append(hour);
        builder.append(":");
        int min = time % 60;
        if (min < 10) {
            builder.append(0);
        }
        builder.append(min);
    }

    void showLPLAlert(final List<Program> programs) {

        // Cancel also closes the spinner left from the download. Continue deletes every current
        // program from the database and the list through the iterator, which avoids a
        // ConcurrentModificationException, then imports. Because the list is empty before the
        // import, the new indices start at 0.
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("导入节目将覆盖原有节目，是否继续？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (Iterator<ProgramEntity> iterator = ProgramListMultiActivity.this.programs.iterator(); iterator.hasNext(); ) {
                            ProgramEntity entity = iterator.next();
                            deleteProgram(entity);
                            iterator.remove();
                        }
                        importProgram(programs);
                    }
                })
                .create();
        dialog.show();
    }

    private void showProgressDialog() {
        // AlertProgress builds the progress view for this screen. The handler later reaches its
        // bars by index through getProgresss().
        View contentView = alert.showAlertView(this, screenNode);
        sendDialog.show();
        alert.setOkBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
            }
        });
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace a view set earlier. showLoadingDialog follows the same order.
        sendDialog.setContentView(contentView);
    }

    private void showLoadingDialog() {
        // A plain ColorDrawable gives the spinner a transparent window. Because the dialog is not
        // cancelable, only code dismisses it.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loading);
    }

    @Override
    public void onRenameClick(final int position) {

        // An empty name closes the dialog without changes. Otherwise the new name is written to
        // the ProgramNode row and to the entity, and only that row is redrawn.
        final AppCompatDialog alertDialog = new AppCompatDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null, false);
        alertDialog.setContentView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_rename);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.tv_cancel_rename);
        TextView okBtn = (TextView) dialogView.findViewById(R.id.tv_ok_rename);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().isEmpty()) {
                    alertDialog.dismiss();
                    return;
                }
                ProgramEntity program = programs.get(position);
                ProgramNode node = daoSession.getProgramNodeDao().load(program.getProgramId());
                node.setProgramName(editText.getText().toString());
                daoSession.update(node);
                program.setProgramName(editText.getText().toString());
                mAdapter.notifyItemChanged(position);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onCopyClick(int position) {
        // Duplicates a program with its windows and appends it at index programs.size(). Each
        // insert supplies the id that its children need. Only the first item of each window is
        // copied, the same item getLocalData shows.
        ProgramEntity entity = programs.get(position);
        ProgramNode node = daoSession.getProgramNodeDao().load(entity.getProgramId());
        SimpleDateFormat format = new SimpleDateFormat(PROGRAM_NAME_FORMAT, Locale.getDefault());
        ProgramNode copyProgramNode = new ProgramNode(getResources().getString(R.string.program)).clone(node);
        copyProgramNode.setIndex(programs.size());
        daoSession.insert(copyProgramNode);
        List<ItemNode> copyItemNodes = new ArrayList<>();
        List<WindowNode> windowNodeList = node.getWindowNodes();
        if (windowNodeList != null && !windowNodeList.isEmpty()) {
            for (int i = 0; i < windowNodeList.size(); i++) {
                WindowNode windowNode = windowNodeList.get(i);
                WindowNode copyWindowNode = new WindowNode().cloneAttribute(windowNode);
                copyWindowNode.setProgramId(copyProgramNode.getId());
                daoSession.insert(copyWindowNode);
                List<ItemNode> itemNodeList = windowNode.getItemNodes();
                if (itemNodeList != null && !itemNodeList.isEmpty()) {
                    ItemNode itemNode = itemNodeList.get(0);
                    ItemNode copyItemNode = new ItemNode().cloneAttribute(itemNode);
                    copyItemNode.setWindowId(copyWindowNode.getId());

                    daoSession.insert(copyItemNode);
                    copyItemNodes.add(copyItemNode);
                }

            }
        }

        ProgramEntity programEntity = new ProgramEntity();
        programEntity.setScreenId(screenNode.getId());
        programEntity.setProgramId(copyProgramNode.getId());
        programEntity.setItemType(entity.getItemType());
        programEntity.setProgramName(copyProgramNode.getProgramName());
        // The copy keeps the original's item type and its temperature and humidity display flags.
        // The new row is announced at the last position.
        programEntity.setShowHumidity(entity.isShowHumidity());
        programEntity.setShowTemperature(entity.isShowTemperature());
        programEntity.setIndex(copyProgramNode.getIndex());
        programEntity.setItemNodes(copyItemNodes);
        programs.add(programEntity);
        mAdapter.notifyItemInserted(programs.size() - 1);
    }

    @Override
    public void onDeleteClick(int position) {
        showDeleteAlert(position);
    }

    @Override
    public void onProgramItemClick(int programIndex, int windowIndex) {
        Intent intent = new Intent();
        // The selected window index travels with the entity, so the editor can open on that
        // window. The editor class is chosen by screen type, as in addProgram.
        programs.get(programIndex).setWindowIndex(windowIndex);
        intent.putExtra("ProgramEntity", programs.get(programIndex));
        if (screenNode.getType() == ScreenNode.ScreenType.Cross.getType()) {
            intent.setClass(this, EditProgramActivityCross.class);
        } else {
            intent.setClass(this, EditProgramActivityMulti.class);
        }
        startActivity(intent);
    }

    /**
     * Once confirmed, the program is removed from the list and the database. Every later program
     * then has its index lowered by one, both in the list and in its row, so the indices stay
     * contiguous. For indices 0 to 3, deleting position 1 turns 2 and 3 into 1 and 2.
     */
    void showDeleteAlert(final int position) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(R.string.msg_delete_program)
                .setNegativeButton(R.string.negative_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ProgramEntity programEntity = programs.remove(position);
                        deleteProgram(programEntity);
                        for (int i = position; i < mAdapter.getItemCount(); i++) {
                            ProgramEntity program = programs.get(i);
                            program.setIndex(program.getIndex() - 1);
                            programs.set(i, program);
                            ProgramNode programNode = daoSession.getProgramNodeDao().load(program.getProgramId());
                            programNode.setIndex(programNode.getIndex() - 1);
                            daoSession.update(programNode);
                        }
                        // The removal is announced first, then the rows from position onward are
                        // rebound so that they show their new indices.
                        mAdapter.notifyItemRemoved(position);
                        mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
                    }
                })
                .create().show();
    }

    private void deleteProgram(ProgramEntity program) {
        // Deletes children before parents: each window's items, then the window, then the program
        // row.
        ProgramNode programNode = daoSession.getProgramNodeDao().load(program.getProgramId());
        List<WindowNode> windowNodes = programNode.getWindowNodes();
        for (WindowNode windowNode : windowNodes) {
            List<ItemNode> itemNodeList = windowNode.getItemNodes();
            for (ItemNode itemNode : itemNodeList) {
                daoSession.delete(itemNode);
            }
            daoSession.delete(windowNode);
        }
        daoSession.delete(programNode);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the bus does not keep delivering events to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Code 2 saves the updated screen and keeps it for later sends;
     * the title is not changed. Code 3 empties the DAO session cache, so the reload reads current
     * rows, then rebuilds the list. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(ScreenNodeMessageEvent event) {
        switch (event.getCode()) {
            case 2:
                ScreenNode screenNode = event.getScreenNode();
                daoSession.update(screenNode);
                this.screenNode = screenNode;
                break;
            case 3:
                daoSession.clear();
                programs.clear();
                getLocalData();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onSwapDownClick(int position) {
        // Requires a row below position. The two entities swap their index values and their places
        // in the list, and both ProgramNode rows are updated to match. For example, indices 2 and
        // 3 become 3 and 2. Clearing the session stops later loads from returning cached objects.
        ProgramEntity first = programs.get(position);
        ProgramEntity second = programs.get(position + 1);
        int tempIndex = first.getIndex();
        int secondIndex = second.getIndex();
        first.setIndex(secondIndex);
        second.setIndex(tempIndex);
        Collections.swap(programs, position, position + 1);
        ProgramNode firstNode = daoSession.getProgramNodeDao().load(first.getProgramId());
        ProgramNode secondNode = daoSession.getProgramNodeDao().load(second.getProgramId());
        firstNode.setIndex(secondIndex);
        secondNode.setIndex(tempIndex);
        daoSession.update(firstNode);
        daoSession.update(secondNode);
        daoSession.clear();
        mAdapter.notifyItemMoved(position, position + 1);
        mAdapter.notifyItemRangeChanged(position, 2);
    }

    @Override
    public void onSwapUpClick(int position) {
        // Mirror of onSwapDownClick for the row above, so position must be at least 1. The move
        // and a two-row rebind start at position - 1.
        ProgramEntity second = programs.get(position);
        ProgramEntity first = programs.get(position - 1);
        int tempIndex = second.getIndex();
        int firstIndex = first.getIndex();
        second.setIndex(firstIndex);
        first.setIndex(tempIndex);
        Collections.swap(programs, position - 1, position);
        ProgramNode secondNode = daoSession.getProgramNodeDao().load(second.getProgramId());
        ProgramNode firstNode = daoSession.getProgramNodeDao().load(first.getProgramId());
        secondNode.setIndex(firstIndex);
        firstNode.setIndex(tempIndex);
        daoSession.update(secondNode);
        daoSession.update(firstNode);
        daoSession.clear();
        mAdapter.notifyItemMoved(position, position - 1);
        mAdapter.notifyItemRangeChanged(position - 1, 2);

    }

    /**
     * One upload progress report: the zero-based packet number and the packet count, read by
     * handler case 2.
     */
    private class Progress {
        int current;
        int total;

        public Progress(int current, int total) {
            this.current = current;
            this.total = total;
        }
    }

    /**
     * Each bottom-menu entry opens its settings screen with the current ScreenNode as an extra.
     * The "more" entry shows a toast and returns before startActivity.
     */
    class OnBottomMenuItemClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("ScreenNode", screenNode);
            switch (v.getId()) {
                case R.id.tv_brightness_mbc:
                    intent.setClass(ProgramListMultiActivity.this, BrightnessActivity.class);
                    break;
                case R.id.tv_time_mbc:
                    intent.setClass(ProgramListMultiActivity.this, TimeSetActivity.class);
                    break;
                case R.id.tv_screenSwitch_mbc:
                    intent.setClass(ProgramListMultiActivity.this, ScreenTurnActivity.class);
                    break;
                case R.id.tv_remote_mbc:
                    intent.setClass(ProgramListMultiActivity.this, RemoteForSpanishActivity.class);
                    break;
                case R.id.tv_params_mbc:
                    intent.setClass(ProgramListMultiActivity.this, CommonScreenParamActivity.class);
                    break;
                case R.id.tv_more_mbc:
                    Toast.makeText(ProgramListMultiActivity.this, R.string.developing, Toast.LENGTH_SHORT).show();
                    return;
            }
            startActivity(intent);
        }
    }
}
