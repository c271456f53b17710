/*
 * Lists the stored programs of one LED screen and lets the user add, rename, copy, delete,
 * reorder, download from the screen and send them back to it. Every list change is written to the
 * greenDAO session and mirrored in the shared `programs` list that the adapter also renders.
 * Network and file-building callbacks post to `mHandler`, which switches on `what` codes to drive
 * the loading and progress dialogs on the main thread. Sending runs file creation (code 4), then a
 * connection check, then one upload per status index. Downloading fetches the screen's LPL file,
 * parses it into programs and imports them.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.solnetia.ledcenter3.interact.adapter.ProgramListAdapter;
import com.solnetia.ledcenter3.interact.adapter.ProgramSelectAdapter;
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
import com.solnetia.ledcenter3.view.AlertProgress;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.HeaderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solteto.RtfHtml;
import org.solteto.RtfParseException;
import org.solteto.RtfReader;

public class ProgramListActivity extends BaseActivity implements View.OnClickListener, ProgramListAdapter.OnProgramItemClickListener, ProgramListAdapter.OnSwipeListener, ProgramListAdapter.OnSwapButtonClickListener {
    /**
     * Pattern for the ten-digit timestamp (month, day, hour, minute, second) appended to item
     * names when new or copied programs are named.
     */
    public static final String PROGRAM_NAME_FORMAT = "MMddHHmmss";
    @BindView(R.id.header_program_list)
    HeaderView headerView;
    @BindView(R.id.rv_program_list)
    RecyclerView listView;
    @BindView(R.id.fl_preview_programList)
    FrameLayout previewContainer;

    private ProgramListAdapter mAdapter;
    /**
     * The same list instance is handed to `ProgramListAdapter` and `ProgramSelectAdapter`, so
     * every add, remove or swap here must be followed by an adapter notify call.
     */
    private List<ProgramEntity> programs = new ArrayList<>();
    private BottomSheetDialog bottomMenuDialog;
    private DaoSession daoSession;
    private ScreenNode screenNode;
    private AlertDialog loadingDialog;
    private AlertDialog sendDialog;
    private AlertProgress alert;
    private FileUploadProtocol uploadProtocol;
    private NetWorkSendProtocol checkNet;
    private FileUploadProtocol.OnUploadListener uploadListener;
    private NetWorkSendProtocol.OnTcpNetWorkListener tcpNetWorkListener;
    public static final int WHAT_TCP_FINISH = 0;
    public  static final int WHAT_LPL = 6;
    public static final int WHAT_SEND_ERROR = 30;
    /**
     * Set while an upload reports progress. While it is true, the header's right button reopens
     * the progress dialog instead of starting a new send.
     */
    private boolean isSendingData;

    /**
     * Built on the main thread as a field initializer, so every callback below reaches the UI
     * through it. `what` 0 and 5 dismiss the loading dialog, 1 handles connection status, 2
     * advances a progress bar, 3 and 30 mark a send failure, 4 starts sending and 6 carries a
     * downloaded LPL string.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TCP_FINISH:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Posted by `tcpNetWorkListener.onStatus`. `arg1` is the key and `arg2` is the
                // status, which doubles as the index of the progress bar in `alert` and as the
                // last argument passed to `upFile`.
                case 1:
                    int key = msg.arg1;
                    int status = msg.arg2;
                    if (key == 0) {
                        // Key 0 marks that screen's bar as failed with the connect-fail text,
                        // shown as progress -1.
                        CBProgressBar statusBar = alert.getProgresss().get(status);
                        statusBar.setProgress(-1,getResources().getString(R.string.connect_fail));
                    } else if (key  == 1) {
                        // Key 1 means the connection check passed, so the file built for this
                        // screen under `LpbPath` plus the node id is uploaded. An exception from
                        // `upFile` marks the same bar as failed.
                        try {
                            if(screenNode!=null) {
                                uploadProtocol.upFile(ProgramFile.LpbPath + (int) screenNode.getNodeId(), screenNode.getIpAddress(), screenNode.getIpPort(), status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert.getProgresss().get(status).setProgress(-1, getResources().getString(R.string.send_failed));
                        }
                    }
                    break;
                // Arrives when file creation finishes, provided the task reports the request code
                // 4 that `createSendFiles` was given. It swaps the loading dialog for the progress
                // dialog and starts the connection check whose status lands in case 1.
                case 4:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showProgressDialog();
                    checkNet.checkConnect(screenNode.getIpAddress(), screenNode.getIpPort(), (int) screenNode.getNodeId());
                    break;
                case 2:
                    int index = msg.arg1;
                    Progress progress = (Progress) msg.obj;
                    CBProgressBar bar = alert.getProgresss().get(index);
                    // The chunk index is zero-based, hence the +1. For example, current 4 of total
                    // 5 gives (4+1)*100/5 = 100, which also clears `isSendingData`.
                    int prog = (progress.current + 1) * 100 / progress.total;
                    bar.setProgress(prog);
                    if (prog == 100) {
                        isSendingData = false;
                    }
                    break;
                // Reached when file creation fails: `onTaskFailed` posts the request code plus
                // one, so 4 becomes 5.
                case 5:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // The LPL text is JSON for a `Screen`. Import is refused when its width or height
                // differs from the current screen node's.
                case WHAT_LPL:
                    String sLPL = (String) msg.obj;
                    if (sLPL == null) {
                        break;
                    }
                    Gson gson = new Gson();
                    Screen data = gson.fromJson(sLPL, Screen.class);
                    Log.e("LPLFileUtil.readLPL", "screen---" + data);
                    if (data == null) {
                        break;
                    }
                    int width = Integer.valueOf(data.getWIDTH());
                    int height = Integer.valueOf(data.getHEIGHT());
                    //判断lpl文件的屏参是否符合
                    if (width != screenNode.getScreenWidth() || height != screenNode.getScreenHeight()) {
                        Toast.makeText(ProgramListActivity.this, "参数不符", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    List<Program> programs = data.getPrograms();
                    if (programs == null || programs.isEmpty()) {
                        break;
                    }
                    // With no local programs the import happens at once. Otherwise the user must
                    // first confirm that existing programs will be replaced.
                    if (ProgramListActivity.this.programs.isEmpty()) {
                        importProgram(programs);
                    } else {
                        showLPLAlert(programs);
                    }

                    break;
                case WHAT_SEND_ERROR:
                    CBProgressBar progressBar = alert.getProgresss().get(msg.arg1);
                    progressBar.setProgress(-1, getResources().getString(R.string.send_failed));
                    break;

                case 3:
                    CBProgressBar failed = alert.getProgresss().get(msg.arg1);
                    failed.setProgress(-1, getResources().getString(R.string.send_failed));
                    break;
            }
            // Returning false still lets the Handler's own `handleMessage` run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_list);
        ButterKnife.bind(this);
        headerView.setListener(this);
        EventBus.getDefault().register(this);
        // The screen node must be read before `getLocalData`, which returns early without it. A
        // null node leaves the title empty and the list unloaded.
        screenNode = (ScreenNode) getIntent().getSerializableExtra("ScreenNode");
        headerView.setTitle(screenNode == null ? "" : screenNode.getScreenName());
        daoSession = MyApplication.getInstances().getDaoSession();

        getLocalData();
        initProgramListView();
        // Must run before the two protocol objects are created, because it assigns the listener
        // fields that are passed to `setListener` and `initListener` just below.
        initUploadListener();
        checkNet = new NetWorkSendProtocol();
        checkNet.setListener(tcpNetWorkListener);
        uploadProtocol = new FileUploadProtocol();
        uploadProtocol.initListener(uploadListener);
        alert = new AlertProgress(this);
        bottomMenuDialog = new BottomSheetDialog(this);
        sendDialog = new AlertDialog.Builder(this).create();
        loadingDialog = new AlertDialog.Builder(this).create();
    }

    //=====初始化方法=================================
    private void getLocalData() {
        if (screenNode == null) {
            return;
        }

        // `eq(null)` only reserves a query parameter. `setParameter(0, ...)` then binds the
        // screen's id, so only that screen's programs are returned.
        List<ProgramNode> list = daoSession.queryBuilder(ProgramNode.class)
                .where(ProgramNodeDao.Properties.ScreenId.eq(null))
                .build().setParameter(0, screenNode.getId()).list();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Each entity's item type comes from the first item of the first window only. Programs
        // with no window or no item keep the entity's default type.
        for (ProgramNode node : list) {
            ProgramEntity entity = new ProgramEntity();
            entity.setIndex(node.getIndex());
            entity.setScreenId(screenNode.getId());
            entity.setProgramId(node.getId());
            entity.setProgramName(node.getProgramName());
            List<WindowNode> windowNodes = node.getWindowNodes();
            if (windowNodes != null && !windowNodes.isEmpty()) {
                List<ItemNode> itemNodes = windowNodes.get(0).getItemNodes();
                if (itemNodes != null && !itemNodes.isEmpty()) {
                    entity.setItemType(itemNodes.get(0).getItemTypeValue());
                }
            }
            programs.add(entity);
        }
        // Sorted with `ProgramEntity`'s own ordering after loading, so the rows do not depend on
        // the order the query returns.
        Collections.sort(programs);
    }

    private void initProgramListView() {
        mAdapter = new ProgramListAdapter(programs);
        mAdapter.setClickListener(this);
        mAdapter.setOnSwipeListener(this);
        mAdapter.setOnSwapButtonClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(ProgramListActivity.this));
        listView.addItemDecoration(new SimpleItemDecoration(ProgramListActivity.this, LinearLayoutManager.VERTICAL));
        listView.setAdapter(mAdapter);
    }
    //=================================


    //===View点击事件=================================
    @OnClick({R.id.card_addBottom_proList, R.id.iv_add_programList, R.id.iv_download_programList, R.id.iv_swap_programList})
    void onProgramBtnClick(View v) {
        // Each case is one of the ids bound in the `@OnClick` annotation above.
        switch (v.getId()) {
            case R.id.iv_add_programList:
                //添加程序
                initListPopupWindow(v);
                break;
            case R.id.iv_download_programList:
                //下载程序
                showLoadingDialog();
                // 65535 is the request code that `onBackBytes` checks before treating the reply as
                // the LPL file. The loading dialog stays up until `breakSocket` posts
                // `WHAT_TCP_FINISH`.
                checkNet.getFileData(screenNode.getIpAddress(), screenNode.getIpPort(), 65535, "program.lpl");

                break;
            case R.id.iv_swap_programList:
                //转换成置换状态
                mAdapter.transferToSwapMode();
                break;
            case R.id.card_addBottom_proList:
                // The same `BottomSheetDialog` is reused, but its content view is inflated again
                // and listeners are reattached on every open.
                if (bottomMenuDialog.isShowing()) {
                    return;
                }
                View contentView = LayoutInflater.from(ProgramListActivity.this).inflate(R.layout.menu_bottom_control, null, false);
                TextView brightness = contentView.findViewById(R.id.tv_brightness_mbc);
                TextView time = contentView.findViewById(R.id.tv_time_mbc);
                TextView screenSwitch = contentView.findViewById(R.id.tv_screenSwitch_mbc);
                TextView remote = contentView.findViewById(R.id.tv_remote_mbc);
                TextView screenParam = contentView.findViewById(R.id.tv_params_mbc);
                TextView more = contentView.findViewById(R.id.tv_more_mbc);
                OnBottomMenuItemClick listener = new OnBottomMenuItemClick();
                brightness.setOnClickListener(listener);
                time.setOnClickListener(listener);
                screenSwitch.setOnClickListener(listener);
                remote.setOnClickListener(listener);
                screenParam.setOnClickListener(listener);
                more.setOnClickListener(listener);

                bottomMenuDialog.setContentView(contentView);
                bottomMenuDialog.show();
                break;
        }
    }

    private void initListPopupWindow(View v) {
        ListPopupWindow listPopupWindow = new ListPopupWindow(ProgramListActivity.this);
        listPopupWindow.setAdapter(new ItemPopupWindowAdapter(ProgramListActivity.this));
        listPopupWindow.setAnchorView(v);
        // 150 is converted from dp to pixels using the app's stored screen density.
        listPopupWindow.setContentWidth((int) (150 * MyApplication.density));
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.END);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemNode itemNode = new ItemNode();
                ItemNode.ItemType  type = null;

                // Popup positions 0–5 map to the six kinds of item. Temperature and humidity share
                // the `Temp` type and differ only by `tempOrHumi` being set to 1 for humidity. Any
                // other position leaves the type null.
                switch (position) {
                    //彩色文字
                    case 0:
                        itemNode.setItemName(getResources().getString(R.string.attach_colorful_text));

                        itemNode.setTxtSize(18);
                        itemNode.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
                        type = ItemNode.ItemType.ColorfulTxt;

                        itemNode.setColorFont((short) 1);
                        itemNode.setVAlign((short) 1);
                        break;

                    //文本
                    case 1:
                        itemNode.setItemName(getResources().getString(R.string.attach_text));
                        type = ItemNode.ItemType.Text;

                        itemNode.setTxtContent("<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");

                        itemNode.setTxtSize(16);
                        break;

                    //时钟
                    case 2:
                        type = ItemNode.ItemType.Clock;

                        itemNode.setItemName(getResources().getString(R.string.attach_clock));
                        break;

                    //图片
                    case 3:
                        type = ItemNode.ItemType.Picture;

                        itemNode.setItemName(getResources().getString(R.string.attach_picture));
                        break;

                    //温度
                    case 4:
                        type = ItemNode.ItemType.Temp;

                        itemNode.setTxtSize(16);
                        itemNode.setTxtColor(0xffff00);

                        itemNode.setItemName(getResources().getString(R.string.attach_temperature));
                        break;

                    //湿度
                    case 5:
                        type = ItemNode.ItemType.Temp;

                        itemNode.setTempOrHumi((short) 1);

                        //默认黄色
                        itemNode.setTxtColor(0xffff00);
                        itemNode.setTxtSize(16);

                        itemNode.setItemName(getResources().getString(R.string.attach_humidity));
                        break;
                }
                itemNode.setItemType(type);
                // Creates the program and opens the editor. The popup is closed only after that.
                addProgram(itemNode);
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    private void addProgram(ItemNode itemNode) {

        SimpleDateFormat format = new SimpleDateFormat(PROGRAM_NAME_FORMAT, Locale.getDefault());
        // Name is the item name followed by the timestamp, for example "Clock" plus ten digits.
        ProgramNode programNode = new ProgramNode(itemNode.getItemName()+format.format(new Date()));
        WindowNode windowNode = new WindowNode(getResources().getString(R.string.attach_window));

        // Using the current list size as the index places the new program after all existing ones,
        // with indexes starting at 0.
        programNode.setIndex(programs.size());
        // The single window covers the whole screen: its size and end point equal the screen's
        // width and height.
        windowNode.setWinWidth(screenNode.getScreenWidth());
        windowNode.setWinHeight(screenNode.getScreenHeight());
        windowNode.setEndX(screenNode.getScreenWidth());
        windowNode.setEndY(screenNode.getScreenHeight());

        // Insert order matters: each parent is inserted first so that its generated id exists
        // before it is written into the child's `programId` or `windowId`.
        daoSession.insert(programNode);
        windowNode.setProgramId(programNode.getId());
        daoSession.insert(windowNode);
        itemNode.setWindowId(windowNode.getId());
        daoSession.insert(itemNode);
        ProgramEntity entity = new ProgramEntity();
        entity.setScreenId(screenNode.getId());
        entity.setProgramId(programNode.getId());
        entity.setProgramName(programNode.getProgramName());
        entity.setItemType(itemNode.getItemTypeValue());

        // The editor receives an entity built here. This method does not add the entity to
        // `programs`.
        Intent intent = new Intent();
        intent.putExtra("ProgramEntity", entity);
        intent.setClass(this, EditProgramActivityMulti.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right_header:
                // While an upload is in progress the selection window is not opened again. The
                // existing progress dialog is shown instead.
                if (isSendingData) {
                    if (sendDialog != null && !sendDialog.isShowing()) {
                        sendDialog.show();
                    }
                    return;
                }
                showProgramSelectWindow(view);
                break;
        }
    }

    private void showProgramSelectWindow(View parent) {
        View popupView = LayoutInflater.from(ProgramListActivity.this).inflate(R.layout.window_select_program, null, false);
        PopupWindow popupWindow = new PopupWindow(popupView);
        // The window takes 80% of the display width and 70% of its height. It is focusable but
        // ignores outside touches, so only Cancel or OK close it.
        popupWindow.setWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8));
        popupWindow.setHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.7));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);

        ListView selectList = popupView.findViewById(R.id.list_selectPro);
        ProgramSelectAdapter adapter = new ProgramSelectAdapter(programs);
        selectList.setAdapter(adapter);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("", "");
                CheckedTextView checkedText = (CheckedTextView) view;
                checkedText.toggle();
                // The checked state is stored on the entity, so selections carry over to the next
                // time the window is opened and are read by OK.
                programs.get(position).setSelected(checkedText.isChecked());
            }
        });

        Button all = popupView.findViewById(R.id.btn_all_selectPro);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ProgramEntity entity : programs) {
                    entity.setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        Button none = popupView.findViewById(R.id.btn_none_selectPro);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ProgramEntity entity : programs) {
                    entity.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        Button cancel = popupView.findViewById(R.id.btn_cancel_selectPro);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        Button ok = popupView.findViewById(R.id.btn_ok_selectPro);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each selected program is reloaded from the database, so the send uses stored
                // window and item data rather than the list entity.
                List<ProgramNode> nodes = new ArrayList<>();
                for (ProgramEntity entity : programs) {
                    if (entity.isSelected()) {
                        ProgramNode node = daoSession.getProgramNodeDao().load(entity.getProgramId());
                        nodes.add(node);
                    }
                }
                if (nodes.isEmpty()) {
                    Toast.makeText(ProgramListActivity.this, R.string.select_send_program, Toast.LENGTH_SHORT).show();
                    return;
                }
                popupWindow.dismiss();
                ProgramFile sendFile = new ProgramFile();
                sendFile.setOnAsyncTaskListener(new OnAsyncTaskListener() {
                    @Override
                    public void onTaskComplete(Object object, int requestCode) {
                        // The request code becomes the handler's `what`, so a completion reported
                        // as 4 starts the connection check in case 4.
                        mHandler.obtainMessage(requestCode, object).sendToTarget();
                    }

                    @Override
                    public void onTaskFailed(int requestCode) {
                        // Deletes the partly built file for this screen, then posts the request
                        // code plus one so the loading dialog is dismissed.
                        File file = new File(ProgramFile.LpbPath + (int) screenNode.getNodeId());
                        FileUtil.delete(file);
                        mHandler.obtainMessage(requestCode + 1).sendToTarget();
                    }
                });
                showLoadingDialog();
                // 4 is the request code that the task listener above forwards to the handler.
                sendFile.createSendFiles(nodes, screenNode, ProgramListActivity.this, 4);

            }
        });
    }

    //===================================================================
    private void initUploadListener() {
        tcpNetWorkListener = new NetWorkSendProtocol.OnTcpNetWorkListener() {
            @Override
            public void onBackBytes(int[] msg, int requestCode) {
                // Only replies to the download request (65535) are handled. Other request codes
                // are ignored.
                if (requestCode == 65535) {
                    if (msg != null) {
                        int length = msg.length;
                        byte[] bytes = new byte[length];
                        try {
                            // Each int carries one byte; the cast keeps the low 8 bits, so 200
                            // becomes the byte 0xC8.
                            for (int i = 0; i < length; i++) {
                                bytes[i] = (byte) msg[i];
                            }
                            String sLPL = LPLFileUtil.readLPL(bytes);
                            Message handlerMsg = new Message();
                            handlerMsg.what = WHAT_LPL;
                            handlerMsg.obj = sLPL;
                            mHandler.sendMessage(handlerMsg);
                        } catch (Exception e) {
                            // A parse failure posts nothing. The loading dialog is then only
                            // closed when `breakSocket` fires.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void breakSocket(int requestCode) {
                // Closing the socket always dismisses the loading dialog, whatever the request
                // was.
                mHandler.sendEmptyMessage(WHAT_TCP_FINISH);
            }

            @Override
            public void onStatus(int key, int status) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = key;
                message.arg2 = status;
                mHandler.sendMessage(message);
            }

            @Override
            public void onTcpProcess(int index, int process, int requestCode) {

            }


        };

        uploadListener = new FileUploadProtocol.OnUploadListener() {
            @Override
            public void onStatus(int requestCode, int arg1) {
                // Code 0 and code -1 both end the send and mark the bar at `arg1` as failed,
                // through `what` 3 and 30 respectively. Any other code means data is moving.
                if (requestCode == 0) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = arg1;
                    mHandler.sendMessage(msg);
                    isSendingData = false;
                } else if (requestCode == -1) {
                    Message msg = new Message();
                    msg.what = WHAT_SEND_ERROR;
                    msg.arg1 = arg1;
                    mHandler.sendMessage(msg);
                    isSendingData = false;
                } else {
                    isSendingData = true;
                }

            }

            @Override
            public void onTcpProcess(int index, int total, int arg1) {
                // When the last chunk (index total-1) is reported, the file named by `arg1` is
                // deleted. `arg1` also picks which progress bar to advance.
                if (index == total - 1) {
                    File file = new File(ProgramFile.LpbPath + arg1);
                    FileUtil.delete(file);
                }
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = arg1;
                Progress progress = new Progress(index, total);
                msg.obj = progress;
                mHandler.sendMessage(msg);
            }
        };

    }

    //导入转换程序
    private void importProgram(List<Program> programs) {
        // Each imported program is appended after the current entries. Only the first area of each
        // program and the first actor of that area are imported.
        for (Program program : programs) {

            // Flag 0 is `Base64.DEFAULT`. The decoded bytes become a string in the platform's
            // default charset.
            byte[] bytes = Base64.decode(program.getPRGNAME(),0);
            String name = new String(bytes);
            ProgramNode node = new ProgramNode(name);
            node.setIndex(ProgramListActivity.this.programs.size());
            node.setScreenId(screenNode.getId());

            // The program node is inserted first so its id can be used as the window's `programId`
            // below.
            daoSession.insert(node);

            int showMode = 0;
            int itemTypeValue = 0;
            List<Area> areas = program.getAreas();
            if (areas != null && !areas.isEmpty()) {
                Area area = areas.get(0);
                WindowNode windowNode = new WindowNode();
                windowNode.setWinWidth(Integer.valueOf(area.getWIDTH()));
                windowNode.setWinHeight(Integer.valueOf(area.getHEIGHT()));
                windowNode.setStartX(Integer.valueOf(area.getLEFT()));
                windowNode.setStartY(Integer.valueOf(area.getTOP()));

                // `BORDER` packs several window settings. For example 0x9B gives play speed 2 (bit
                // 0x2), window color 1 (bit 0x8 set, 0x4 clear), border type (0x9B>>4)&7 = 1, and
                // play orientation 1 (bit 0x80).
                int border = Integer.valueOf(area.getBORDER());
                windowNode.setPlaySpeed((short) ((border & 0x2) != 0 ? 2 : ((border & 0x1) != 0 ? 1 : 0)));
                windowNode.setWinColor((short) ((border & 0x8) != 0 ? ((border & 0x4) != 0 ? 3 : 1) : ((border & 0x4) != 0 ? 2 : 0)));
                windowNode.setBorderType((short) ((border >> 4) & 7));
                windowNode.setPlayOrientation((short) ((border & 0x80) != 0 ? 1 : 0));

                windowNode.setProgramId(node.getId());

                daoSession.insert(windowNode);

                List<Actor> actors = area.getActors();
                if (actors != null && !actors.isEmpty()) {
                    Actor actor = actors.get(0);

                    ItemNode itemNode = new ItemNode();

                    String transStr = actor.getTRANSP();
                    // A missing `TRANSP` counts as 0, which maps to `transEnable` 0 after the
                    // switch.
                    int transp = Integer.valueOf(transStr == null ? "0" : actor.getTRANSP());
                    //动作
                    int action = Integer.valueOf(actor.getACTTYPE());
                    switch (action) {
                        // 时钟
                        case 5:
                            itemNode.setItemType(ItemNode.ItemType.Clock);
                            itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));
                            String content = "";
                            if (actor.getMEDIA() != null) {
                                bytes = Base64.decode(actor.getMEDIA(),0);
                                content = new String(bytes);
                            }
                            itemNode.setTxtContent(content);
                            // `TIMEADJ` is a signed count of minutes. For example "-90" becomes
                            // "-01:30". A value without a sign becomes "+00:00", and a null value
                            // leaves the time zone empty.
                            String adjustTime = actor.getTIMEADJ();
                            StringBuilder timeZone = new StringBuilder();
                            if (adjustTime != null) {
                                if (adjustTime.charAt(0) == '-') {
                                    timeZone.append("-");
                                    getAjustHourMin(adjustTime, timeZone);
                                } else if (adjustTime.charAt(0) == '+') {
                                    timeZone.append("+");
                                    getAjustHourMin(adjustTime, timeZone);
                                } else {
                                    timeZone.append("+00:00");
                                }
                            }
                            itemNode.setTimeZone(timeZone.toString());
                            // The low byte of `SHOWMODE` holds the date and time field flags and
                            // the high byte the display options. For example 0x183C turns on
                            // seconds, minutes, hours and days and gives high byte 0x18.
                            showMode = Integer.valueOf(actor.getSHOWMODE()==null?"0":actor.getSHOWMODE());
                            int showModeHi = (showMode & 0xff00) >> 8;
                            showModeHi &= 0xff;
                            int showModeLo = showMode & 0xff;

                            itemNode.setTimeHand((short)((showModeLo&0x80)!=0?1:0));
                            // 7
                            itemNode.setWeek((short)((showModeLo&0x40)!=0?1:0));
                            // 6
                            itemNode.setSec((short)((showModeLo&0x20)!=0?1:0));
                            // 5
                            itemNode.setMin((short)((showModeLo&0x10)!=0?1:0));
                            // 4
                            itemNode.setHour((short)((showModeLo&0x08)!=0?1:0));
                            // 3
                            itemNode.setDay((short)((showModeLo&0x04)!=0?1:0));
                            // 2
                            itemNode.setMonth((short)((showModeLo&0x02)!=0?1:0));
                            // 1
                            itemNode.setYear((short)((showModeLo&0x01)!=0?1:0));

                            // This `transEnable` is replaced after the switch by the value derived
                            // from `TRANSP`, because that assignment runs later.
                            itemNode.setTransEnable((short)((showModeHi&0x80)!=0?1:0));
                            // 7
                            itemNode.setTimeDegree((short)((showModeHi&0x40)!=0?1:0));
                            // 3
                            itemNode.setBranch((short)((showModeHi&0x04)!=0?1:0));
                            // 2
                            itemNode.setTwoDigitYear((short)((showModeHi&0x02)!=0?1:0));
                            // 1
                            itemNode.setTweentyFour((short)((showModeHi&0x01)!=0?1:0));

                            //结合时分秒选中的时间模式
                            int mask[]= {0x00,0x08,0x10,0x18,0x20,0x28,0x30,0x38};
                            // Bits 0x38 of the high byte pick one of seven time patterns. For
                            // example 0x18 matches `mask[3]`, so the pattern is 3. When those bits
                            // are all zero the loop finds no match and the pattern is left unset.
                            for (short i=7;i>0;i--) {
                                if ((showModeHi&0x38)==mask[i]) {
                                    itemNode.setTimePattern(i);
                                    break; // 只能有1种时间模式
                                }
                            }
                            break;
                        //文本
                        case 6:
                            itemNode.setItemType(ItemNode.ItemType.Text);
                            itemNode.setContentPattern((short) 1);
                            itemNode.setShowPattern(Short.valueOf(actor.getSHOWTYPE() == null ? "0" : actor.getSHOWTYPE()));
                            int speed = Integer.valueOf(actor.getSPEED() == null ? "0" : actor.getSPEED());
                            // The stored speed is inverted, so an imported `SPEED` of 30 becomes
                            // 70.
                            itemNode.setSpeed(100 - speed);
                            itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));

                            String str;
                            if (actor.getRICHTXT() != null) {
                                try {
                                    bytes = Base64.decode(actor.getRICHTXT(),0);
                                    str = new String(bytes);
                                    // The first three characters are dropped before the text is
                                    // re-encoded as GB2312 to reach the 6-byte records. Trailing
                                    // bytes that do not fill a whole record are ignored.
                                    str = str.substring(3, str.length());
                                    bytes = str.getBytes("GB2312");

                                    // 每6字节一个字符：R、G、B、字号、两字节字符（首字节为0时为单字节字符）
                                    StringBuilder richText = new StringBuilder("<p>");
                                    int i = 0;
                                    for (int idx = 0; idx < bytes.length / 6; idx++) {
                                        richText.append("<mySpan style=\"");
                                        int uR, uG, uB;
                                        uR = bytes[i++] & 0xFF;
                                        uG = bytes[i++] & 0xFF;
                                        uB = bytes[i++] & 0xFF;
                                        //color:#FF0000;font-size:32px;

                                        richText.append(String.format("color:#%06X;", Color.rgb(uR, uG, uB) & 0xFFFFFF));

                                        // The size byte is signed and multiplied by 8, so 0x02
                                        // gives 16px. Bytes of 0x80 and above give negative sizes.
                                        float size = bytes[i++];
                                        size *= 8;
                                        richText.append(String.format(Locale.getDefault(), "font-size:%.0fpx;", size));
                                        richText.append("\">");

                                        // A zero fifth byte means the sixth byte alone is the
                                        // character. Otherwise both bytes form one GB2312
                                        // character. Either way the record advances `i` by exactly
                                        // 6.
                                        if (bytes[i++] == 0) {
                                            byte[] splite = new byte[1];
                                            splite[0] = bytes[i++];
                                            String temp = new String(splite, "GB2312");
                                            richText.append(temp);
                                        } else {
                                            byte[] splite = new byte[2];
                                            splite[0] = bytes[i - 1];
                                            splite[1] = bytes[i++];
                                            String temp = new String(splite, "GB2312");
                                            richText.append(temp);
                                        }
                                        richText.append("</mySpan>");
                                    }

                                    richText.append("</p>");
                                    itemNode.setTxtContent(richText.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                        //文本或彩色文字
                        case 8:
                            // A present `SHOWMODE` makes the item colorful text and is kept as the
                            // background value. Without it the item is plain text.
                            if (actor.getSHOWMODE() == null) {
                                itemNode.setItemType(ItemNode.ItemType.Text);

                            } else {
                                itemNode.setItemType(ItemNode.ItemType.ColorfulTxt);
                                itemNode.setColorTxtBg(actor.getSHOWMODE());
                                itemNode.setColorFont((short) 1);
                            }
                            itemNode.setShowPattern(Short.valueOf(actor.getSHOWTYPE() == null ? "0" : actor.getSHOWTYPE()));
                            int speed8 = Integer.valueOf(actor.getSPEED() == null ? "0" : actor.getSPEED());
                            itemNode.setSpeed(100 - speed8);
                            itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));

                            String rtfText;
                            if (actor.getRICHTXT() != null) {
                                try {

                                    bytes = Base64.decode(actor.getRICHTXT(),0);
                                    rtfText = new String(bytes);
                                    // Four leading characters and the final one are stripped
                                    // before the RTF is parsed and converted to HTML. Other
                                    // exceptions, such as a too-short string, are not caught here.
                                    rtfText = rtfText.substring(4, rtfText.length() - 1);
                                    Log.e("richtext", "richtext-----" + rtfText);
                                    RtfReader reader = new RtfReader();
                                    RtfHtml rtfHtml = new RtfHtml();
                                    reader.parse(rtfText);
                                    String text = rtfHtml.format(reader.root, false);
                                    Log.e("rtfHtml", "rtfHtml---" + text);
                                    itemNode.setTxtContent(text);
                                } catch (RtfParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;

                        case 9:
                            itemNode.setItemType(ItemNode.ItemType.Temp);

                            showMode = Integer.valueOf(actor.getSHOWMODE() == null ? "0" : actor.getSHOWMODE());
                            // `SHOWMODE` 1 sets the temperature type, and 2 makes the item show
                            // humidity, the same flag the add popup uses for humidity.
                            switch (showMode) {
                                case 1:
                                    itemNode.setTempType((short) 1);
                                    break;
                                case 2:
                                    itemNode.setTempOrHumi((short) 1);
                                    break;
                            }


                            itemNode.setStayTime(Integer.valueOf(actor.getACTTIME() == null ? "0" : actor.getACTTIME()));
                            String space;
                            if (actor.getMEDIA() == null) {
                                space = "";
                            } else {
                                bytes = Base64.decode(actor.getMEDIA(),0);
                                space = new String(bytes);
                            }
                            itemNode.setTxtContent(space);
                            break;
                        default:
                            break;
                    }

                    // `FNTCOLOR` is a decimal int with red in the low byte. It is reordered into
                    // an Android color, so 255 (0x0000FF) becomes red and 16711680 (0xFF0000)
                    // becomes blue.
                    String colorStr = actor.getFNTCOLOR() == null ? "0" : actor.getFNTCOLOR();
                    int rgb = Integer.valueOf(colorStr);
                    rgb = Color.rgb(rgb & 0xff, (rgb & 0xff00) >> 8 & 0xff, (rgb & 0xff0000) >> 16 & 0xff);
                    itemNode.setTxtColor(rgb);

                    // Only 128 and 144 turn transparency on, as modes 1 and 2. Every other value
                    // turns it off.
                    if (transp == 128) {
                        itemNode.setTransEnable(1);
                    } else if (transp == 144) {
                        itemNode.setTransEnable(2);
                    } else {
                        itemNode.setTransEnable(0);
                    }
                    itemNode.setWindowId(windowNode.getId());
                    daoSession.insert(itemNode);
                    itemTypeValue = itemNode.getItemTypeValue();
                }
            }

            // A program with no area or no actor still gets a list entry, with item type 0.
            ProgramEntity entity = new ProgramEntity();
            entity.setScreenId(screenNode.getId());
            entity.setProgramId(node.getId());
            entity.setProgramName(node.getProgramName());
            entity.setItemType(itemTypeValue);
            entity.setIndex(node.getIndex());
            this.programs.add(entity);
        }
        // A single full refresh covers every appended entry.
        mAdapter.notifyDataSetChanged();
    }

    private void getAjustHourMin(String adjustTime, StringBuilder timeZone) {
        // Skips the sign character and splits the minutes into hours and minutes, each padded to
        // two digits. For example "+545" gives total 545, hour 9 and minute 5, which appends
        // "09:05".
        int total = Integer.valueOf(adjustTime.substring(1, adjustTime.length()));
        int hour = total / 60;
        if (hour < 10) {
            timeZone.append(0);
        }
        timeZone.append(hour);
        timeZone.append(":");
        int min = total % 60;
        if (min < 10) {
            timeZone.append(0);
        }
        timeZone.append(min);
    }

    void showLPLAlert(final List<Program> lPLpro) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("导入节目将覆盖原有节目，是否继续？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each existing program's database rows are deleted, and the entry is
                        // removed through the iterator so the list can be changed while looping.
                        // The import then starts from an empty list, so indexes begin at 0.
                        Iterator<ProgramEntity> it = programs.iterator();
                        while (it.hasNext()) {
                            ProgramEntity entity = it.next();
                            deleteProgram(entity);
                            it.remove();
                        }
                        importProgram(lPLpro);
                    }
                }).create().show();
    }

    /**
     * Deletes items, then windows, then the program, so no child row is left pointing at a deleted
     * parent. The program must exist, since the loaded node is used without a null check.
     */
    private void deleteProgram(ProgramEntity program) {
        ProgramNode node = daoSession.getProgramNodeDao().load(program.getProgramId());
        List<WindowNode> windows = node.getWindowNodes();
        for (WindowNode window : windows) {
            List<ItemNode> items = window.getItemNodes();
            for (ItemNode item : items) {
                daoSession.delete(item);
            }
            daoSession.delete(window);
        }
        daoSession.delete(node);
    }

    public void showProgressDialog() {
        // `alert` builds the progress view for this screen. Its bars are what the handler later
        // indexes by status.
        View view = alert.showAlertView(this, screenNode);
        sendDialog.show();
        alert.setOkBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
            }
        });
        // Content is set after `show()` because an `AlertDialog` installs its own layout when
        // first shown, and this call replaces it.
        sendDialog.setContentView(view);
    }

    //动画加载对画框
    private void showLoadingDialog() {
        // A default `ColorDrawable` is transparent, so only the inflated loading layout is
        // visible. The dialog cannot be dismissed by the user and is closed only by handler
        // messages.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loading);
    }

    //ProgramListItem方法的实现，点击事件，拖动事件和编辑按钮的点击事件==============================================
    @Override
    public void onRenameClick(final int position) {
        final AppCompatDialog alertDialog = new AppCompatDialog(ProgramListActivity.this);
        View renameDialog = LayoutInflater.from(ProgramListActivity.this).inflate(R.layout.dialog_rename, null, false);
        alertDialog.setContentView(renameDialog);
        final EditText editName = renameDialog.findViewById(R.id.et_rename);
        TextView cancel = renameDialog.findViewById(R.id.tv_cancel_rename);
        TextView ok = renameDialog.findViewById(R.id.tv_ok_rename);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString();
                // An empty name closes the dialog without changing anything.
                if (name.isEmpty()) {
                    alertDialog.dismiss();
                    return;
                }
                // The database row is updated first and then the list entity, so both show the
                // same name before the row is rebound.
                ProgramEntity program = programs.get(position);
                ProgramNode program1 = daoSession.getProgramNodeDao().load(program.getProgramId());
                program1.setProgramName(editName.getText().toString());
                daoSession.update(program1);
                program.setProgramName(editName.getText().toString());
                mAdapter.notifyItemChanged(position);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onCopyClick(int position) {
        //走到这里，至少应该有一个条目
        ProgramEntity programEntity = programs.get(position);
        ProgramNode program = daoSession.getProgramNodeDao().load(programEntity.getProgramId());
        // The copy gets the next index after all existing programs and is inserted at once so its
        // id exists for the cloned windows.
        ProgramNode programNew = new ProgramNode().clone(program);
        programNew.setIndex(programs.size());
        daoSession.insert(programNew);
        List<WindowNode> windowNodeList = program.getWindowNodes();
        if (windowNodeList != null && !windowNodeList.isEmpty()) {
            // Every window is cloned, but only the first item of each window is copied.
            for (int i = 0; i < windowNodeList.size(); i++) {
                WindowNode itemwindow = windowNodeList.get(i);
                WindowNode windowNew = new WindowNode().cloneAttribute(itemwindow);
                //父节点应该为复制得到的节目的id, 而不是原来节目的id
                windowNew.setProgramId(programNew.getId());

                daoSession.insert(windowNew);

                List<ItemNode> itemNodeList = itemwindow.getItemNodes();
                if (itemNodeList != null && !itemNodeList.isEmpty()) {
                    ItemNode itemNode = itemNodeList.get(0);
                    ItemNode itemNodeNew = new ItemNode().cloneAttribute(itemNode);
                    itemNodeNew.setWindowId(windowNew.getId());
                    daoSession.insert(itemNodeNew);
                    // Only the first window's item renames the copy, using that item's name plus a
                    // timestamp. If the first window has no items, the copy keeps the name it got
                    // from `clone`.
                    if (i == 0) {

                        SimpleDateFormat format = new SimpleDateFormat(PROGRAM_NAME_FORMAT, Locale.getDefault());
                        String name = itemNode.getItemName()+format.format(new Date());
                        programNew.setProgramName(name);
                        //第一个program重命名
                        daoSession.update(programNew);
                    }
                }
            }
        }

        // The new entity takes its item type and temperature and humidity flags from the source
        // entity rather than from the copied rows.
        ProgramEntity pro = new ProgramEntity();
        pro.setScreenId(screenNode.getId());
        pro.setProgramId(programNew.getId());
        pro.setItemType(programEntity.getItemType());
        pro.setProgramName(programNew.getProgramName());
        pro.setShowHumidity(programEntity.isShowHumidity());
        pro.setShowTemperature(programEntity.isShowTemperature());
        pro.setIndex(programNew.getIndex());

        programs.add(pro);
        mAdapter.notifyItemInserted(programs.size() - 1);
    }

    @Override
    public void onDeleteClick(int position) {
        //删除之前需要弹窗确定
        showDeleteAlert(position);
    }

    @Override
    public void onProgramItemClick(int pos) {
        ProgramEntity program = programs.get(pos);
        Intent intent = new Intent();
        intent.putExtra("ProgramEntity", program);
        intent.setClass(this, EditProgramActivityMulti.class);
        startActivity(intent);
    }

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
                        // After the program and its children are deleted, every later program's
                        // index drops by one in both the list and the database. For example
                        // indexes 0,1,2,3 with position 1 removed become 0,1,2.
                        ProgramEntity program = programs.remove(position);
                        ProgramNode node = daoSession.getProgramNodeDao().load(program.getProgramId());
                        List<WindowNode> windows = node.getWindowNodes();
                        for (WindowNode window : windows) {
                            List<ItemNode> items = window.getItemNodes();
                            for (ItemNode item : items) {
                                daoSession.delete(item);
                            }
                            daoSession.delete(window);
                        }
                        daoSession.delete(node);
                        for (int i = position; i < mAdapter.getProgramCount(); i++) {
                            ProgramEntity entity = programs.get(i);
                            entity.setIndex(entity.getIndex() - 1);
                            programs.set(i, entity);
                            ProgramNode n = daoSession.getProgramNodeDao().load(entity.getProgramId());
                            n.setIndex(n.getIndex() - 1);
                            daoSession.update(n);
                        }
                        mAdapter.notifyItemRemoved(position);
                        // The range refresh rebinds the rows after the removed one so they show
                        // their shifted indexes.
                        mAdapter.notifyItemRangeChanged(position, mAdapter.getProgramCount() - position);
                    }
                }).create().show();
    }

    //=====================================
    @Override
    protected void onDestroy() {
        // Unregistering ends `onEventChange` delivery once the activity is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    ///EventBus相关
//    ==============================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(ScreenNodeMessageEvent event) {
        // Code 2 stores and keeps an edited screen node. Code 3 rebuilds the list from the
        // database.
        switch (event.getCode()) {
            // 屏幕信息已修改
            case 2:
                ScreenNode eventScreenNode = event.getScreenNode();
                daoSession.update(eventScreenNode);
                this.screenNode = eventScreenNode;
                break;
            // 重新加载节目列表
            case 3:
                // Clearing the session's cached entities makes `getLocalData` read rows as they
                // are now stored, not as earlier cached objects.
                daoSession.clear();
                programs.clear();
                getLocalData();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
    //===================================================

    //===============上下移动实现方法==========================================
    @Override
    public void onSwapDownClick(int position) {
        // Swaps the two programs' stored index values rather than their list positions, then swaps
        // their list entries. Requires `position + 1` to be inside the list.
        ProgramEntity curProgram = programs.get(position);
        ProgramEntity downProgram = programs.get(position + 1);
        int curIndex = curProgram.getIndex();
        int downIndex = downProgram.getIndex();

        curProgram.setIndex(downIndex);
        downProgram.setIndex(curIndex);
        Collections.swap(programs, position, position + 1);

        ProgramNode curNode = daoSession.getProgramNodeDao().load(curProgram.getProgramId());
        ProgramNode downNode = daoSession.getProgramNodeDao().load(downProgram.getProgramId());

        curNode.setIndex(downIndex);
        downNode.setIndex(curIndex);

        daoSession.update(curNode);
        daoSession.update(downNode);
        // The session cache is cleared after the updates, so later loads read the new indexes from
        // the database.
        daoSession.clear();
        mAdapter.notifyItemMoved(position, position + 1);
        // `notifyItemMoved` animates the swap, and the range change rebinds both rows so their
        // displayed data matches.
        mAdapter.notifyItemRangeChanged(position, 2);

    }

    @Override
    public void onSwapUpClick(int position) {
        // Mirror of `onSwapDownClick` with the entry above. Requires `position` to be at least 1.
        ProgramEntity curProgram = programs.get(position);
        ProgramEntity upProgram = programs.get(position - 1);
        int curIndex = curProgram.getIndex();
        int upIndex = upProgram.getIndex();

        curProgram.setIndex(upIndex);
        upProgram.setIndex(curIndex);
        Collections.swap(programs, position - 1, position);

        ProgramNode curNode = daoSession.getProgramNodeDao().load(curProgram.getProgramId());
        ProgramNode upNode = daoSession.getProgramNodeDao().load(upProgram.getProgramId());

        curNode.setIndex(upIndex);
        upNode.setIndex(curIndex);

        daoSession.update(curNode);
        daoSession.update(upNode);
        daoSession.clear();
        mAdapter.notifyItemMoved(position, position - 1);
        mAdapter.notifyItemRangeChanged(position - 1, 2);
    }

    /**
     * Carries one upload step from `onTcpProcess` to the handler: the zero-based chunk index and
     * the chunk count.
     */
    class Progress {
        int current;
        int total;

        public Progress(int current, int total) {
            this.current = current;
            this.total = total;
        }
    }

    class OnBottomMenuItemClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Every target screen receives the current screen node under the same key that this
            // activity reads.
            Intent intent = new Intent();
            intent.putExtra("ScreenNode", screenNode);
            switch (view.getId()) {
                case R.id.tv_brightness_mbc:
                    intent.setClass(ProgramListActivity.this, BrightnessActivity.class);
                    break;
                case R.id.tv_time_mbc:
                    intent.setClass(ProgramListActivity.this, TimeSetActivity.class);
                    break;
                case R.id.tv_screenSwitch_mbc:
                    intent.setClass(ProgramListActivity.this, ScreenTurnActivity.class);
                    break;
                case R.id.tv_remote_mbc:
                    intent.setClass(ProgramListActivity.this, RemoteForSpanishActivity.class);
                    break;
                case R.id.tv_params_mbc:
                    intent.setClass(ProgramListActivity.this, CommonScreenParamActivity.class);
                    break;
                case R.id.tv_more_mbc:
                    // This entry only shows a toast and returns before `startActivity`, because
                    // its intent has no target class.
                    Toast.makeText(ProgramListActivity.this, "开发中...", Toast.LENGTH_SHORT).show();
                    return;
            }
            startActivity(intent);
        }
    }
}
