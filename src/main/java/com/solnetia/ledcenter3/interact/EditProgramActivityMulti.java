/*
 * Edits one display program made of several windows, each paired with a single content item, and
 * can send programs to the screen. onCreate loads the program, its screen and its windows from the
 * greenDAO session into windowsData, sizes the PreviewScreen and builds a type-specific editor
 * fragment plus a settings fragment for the current window. The position and size spinners, the
 * preview and the fragments all change the same node objects in place. needSave compares those
 * objects with fresh database rows and save writes the differences, including windows removed into
 * windowsDeleted. Sending builds files with ProgramFile, then mHandler moves through a loading
 * dialog, a connection check and the upload, updating per-index progress bars on the main thread.
 */
package com.solnetia.ledcenter3.interact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.greendao.dao.ItemNodeDao;
import com.solnetia.ledcenter3.greendao.dao.ProgramNodeDao;
import com.solnetia.ledcenter3.greendao.dao.WindowNodeDao;
import com.solnetia.ledcenter3.interact.adapter.ItemPopupWindowAdapter;
import com.solnetia.ledcenter3.interact.adapter.ItemWindowsAdapter;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.interact.adapter.ProgramSelectMultiAdapter;
import com.solnetia.ledcenter3.interact.event_entity.ItemNodeMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ProgramMsgEvent;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.interact.event_entity.WindowMsgEvent;
import com.solnetia.ledcenter3.interact.listener.OnAsyncTaskListener;
import com.solnetia.ledcenter3.interact.listener.OnFragmentInteractionListener;
import com.solnetia.ledcenter3.protocol.FileUploadProtocol;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.protocol.ProgramFile;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.FileUtil;
import com.solnetia.ledcenter3.utils.PairSerial;
import com.solnetia.ledcenter3.utils.PreferenceUtil;
import com.solnetia.ledcenter3.view.AlertProgress;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.KeyboardFrameLayout;
import com.solnetia.ledcenter3.view.PreviewScreen;
import com.solnetia.ledcenter3.view.ScrollSlider;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditProgramActivityMulti extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, OnFragmentInteractionListener, KeyboardFrameLayout.KeyboardLayoutListener {
    /**
     * Request code matched in onActivityResult: a gallery pick is either applied directly as a GIF
     * or sent on to UCrop for cropping.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1001; // 图库

    @BindView(R.id.header_programEditMulti)
    HeaderView header;
    @BindView(R.id.tl_programEditMulti)
    TabLayout editTab;
    @BindView(R.id.preview_programEditMulti)
    PreviewScreen preview;
    @BindView(R.id.scrollSlider_programEditMulti)
    ScrollSlider slider;
    @BindView(R.id.container_programEditMulti)
    ConstraintLayout container;


    /**
     * Hosts editPlanet and setPlanet in the fl_edit_programEditMulti container; each tab switch or
     * window switch issues its own commit.
     */
    private FragmentManager manager;

    /**
     * Type-specific editor built by loadFragments. It is not reset there, so an item type with no
     * case in that switch keeps the previous editor.
     */
    private Fragment editPlanet;
    /**
     * ProgramSettingFragment for the current window and item; loadFragments creates a new one on
     * every window switch.
     */
    private Fragment setPlanet;

    /**
     * Loaded in onCreate from the ProgramEntity extra; most methods dereference it without a null
     * check, so they require that load to have succeeded.
     */
    private ProgramNode programNode;
    private ScreenNode screenNode;

    /**
     * Application-wide greenDAO session. needSave and getLocalData clear its identity cache first;
     * otherwise load would return the same cached objects being edited, and every notSameAs
     * comparison would see no change.
     */
    private DaoSession daoSession;

    /**
     * Written by the upload status and progress callbacks and read by the send button. While it is
     * true, a second send is refused and the progress dialog is shown again instead.
     */
    private boolean isSendingData;

    /**
     * Uploads the screen's LpbPath file once mHandler sees that checkNet connected; its callbacks
     * arrive through uploadListener.
     */
    private FileUploadProtocol uploadProtocol;
    private FileUploadProtocol.OnUploadListener uploadListener;

    private ItemNode currentItem;

    private boolean slideEnable;    // 是否开启滑动

    /**
     * Builds the send-progress view. Callbacks look up its CBProgressBar list by the index they
     * report, so every index sent must exist in that list.
     */
    private AlertProgress alert;

    /**
     * Non-cancelable spinner shown while ProgramFile builds the send files; only mHandler
     * dismisses it, on what codes 0, 4 and 5.
     */
    private AlertDialog loadingDialog;

    /**
     * Checks the TCP connection to the screen; a status of 1 in its callback starts the upload, a
     * status of 0 marks the bar as failed.
     */
    private NetWorkSendProtocol checkNet;
    private NetWorkSendProtocol.OnTcpNetWorkListener tcpNetWorkListener;

    /**
     * Hosts the view from alert. It is created once and reused for each send, so the send button
     * can show it again while an upload is still running.
     */
    private AlertDialog sendDialog;

    /**
     * mHandler what codes. ProgramFile completion posts its status as what, so these constants
     * share one code space with the handler's plain numeric cases.
     */
    public static final int WHAT_SEND_ERROR = 30;
    public static final int WHAT_TCP_FINISH = 0;

    @BindView(R.id.tv_currentWin_programEditMulti)
    TextView currentWin;

    @BindView(R.id.cl_winHandle_programEditMulti)
    ConstraintLayout winHandle;
    @BindView(R.id.et_startX_programEditMulti)
    Spinner startX;
    @BindView(R.id.et_startY_programEditMulti)
    Spinner startY;
    @BindView(R.id.et_width_programEditMulti)
    Spinner width;
    @BindView(R.id.et_height_programEditMulti)
    Spinner height;

    /**
     * Window being edited; it is always the first of the windowsData pair whose second is
     * currentItem. The spinners write their values straight into it.
     */
    private WindowNode currentWindow;

    @BindView(R.id.tv_anchorWinList_programEditMulti)
    TextView winListAnchor;

    /**
     * Working set keyed by window database id. LongSparseArray keeps keys in ascending order, so
     * the positions used by valueAt, indexOfKey, the window list and the "[n]" label follow id
     * order, not creation order.
     */
    private LongSparseArray<Pair<WindowNode, ItemNode>> windowsData = new LongSparseArray<>(); // size max 10

    /**
     * Pairs the user removed, waiting for save to delete them from the database. needSave itself
     * deletes those whose window was never linked to a program.
     */
    private LongSparseArray<Pair<WindowNode, ItemNode>> windowsDeleted = new LongSparseArray<>();

    /**
     * Items that save deletes from the database; while it is non-empty, needSave always reports
     * changes.
     */
    private List<ItemNode> itemNodesDeleted = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_program_multi);
        ButterKnife.bind(this);

        // Lets windowChange receive WindowMsgEvent on the main thread; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);

        header.setListener(this);
        editTab.addOnTabSelectedListener(this);

        container.setOnClickListener(this);

        manager = getSupportFragmentManager();

        daoSession = MyApplication.getInstances().getDaoSession();

        // Must run before the two protocols are built, because setListener and initListener
        // receive the listener fields, which are null until initUploadListener fills them.
        initUploadListener();
        checkNet = new NetWorkSendProtocol();
        checkNet.setListener(tcpNetWorkListener);
        uploadProtocol = new FileUploadProtocol();
        uploadProtocol.initListener(uploadListener);

        alert = new AlertProgress(this);
        sendDialog = new AlertDialog.Builder(this).create();
        loadingDialog = new AlertDialog.Builder(this).create();

        // An extra value of 1 labels the back button with the screen string. Any other value,
        // including a missing extra that defaults to 2, labels it with the program list string.
        if (getIntent().getIntExtra("FROM", 2) == 1) {
            header.setLeftBtnText(getResources().getString(R.string.screen));
        } else {
            header.setLeftBtnText(getResources().getString(R.string.program_list));
        }

        ProgramEntity entity = (ProgramEntity) getIntent().getSerializableExtra("ProgramEntity");

        // Without a ProgramEntity extra nothing below runs, so programNode, screenNode,
        // currentWindow and both fragments stay null.
        if (entity != null) {

            programNode = daoSession.getProgramNodeDao().load(entity.getProgramId());

            if (programNode != null) {
                // The screen id is stored under "screen_id_last" as soon as the screen loads,
                // before any window or preview work.
                screenNode = daoSession.getScreenNodeDao().load(entity.getScreenId());

                PreferenceUtil.commitLong(this, "screen_id_last", screenNode.getNodeId());

                List<WindowNode> windowNodes = programNode.getWindowNodes();

                if (windowNodes != null && !windowNodes.isEmpty()) {

                    // getWindowIndex indexes the program's window list and must be within its
                    // range; the same index later selects the highlighted window in the preview.
                    currentWindow = windowNodes.get(entity.getWindowIndex()); // 传递数据的

                    for (int i = 0; i < windowNodes.size(); i++) {

                        WindowNode windowNode = windowNodes.get(i);

                        List<ItemNode> itemNodes = windowNode.getItemNodes();

                        if (itemNodes != null && !itemNodes.isEmpty()) {

                            // Windows with no items are skipped, so windowsData can hold fewer
                            // entries than windowNodes. If the chosen window is one of them,
                            // currentItem stays null.
                            windowsData.append(windowNode.getId(), new Pair<>(windowNode, itemNodes.get(0))); // 这里只添加每个窗口的第1个Item,当做1个窗口只有1个节目

                            if (i == entity.getWindowIndex()) {

                                currentItem = itemNodes.get(0);

                            }
                        }
                    }
                }

                // Space available for the preview: the display width minus 16dp of margin, one
                // quarter of the display height, and a 64dp minimum height.
                int biggestWidth = getResources().getDisplayMetrics().widthPixels - BitmapUtil.dp2px(this, 16f);

                int biggestHeight = getResources().getDisplayMetrics().heightPixels / 4;

                int minSize = (int) (64f * MyApplication.density);

                // Each scale comes from getScale, which returns whole or half steps. On a
                // 1080x2160 display at density 3 with a 128x32 screen: scaleX = getScale(1032,128)
                // = 8, scaleY = getScale(540,32) = 16.5, scaleMin = getScale(192,32) = 6.
                float scaleX = getScale(biggestWidth, screenNode.getScreenWidth());

                float scaleY = getScale(biggestHeight, screenNode.getScreenHeight());

                float scaleMin = getScale(minSize, screenNode.getScreenHeight());

                float previewScreenScale;

                // When the screen fits the width at scale 1 or more, the smaller of scaleX and
                // scaleY is used, unless scaleMin is at least 1 and not below scaleX, in which
                // case scaleMin wins. For the 128x32 example, 8 > 6, so the scale is min(8, 16.5)
                // = 8 and the preview is 1024x256.
                if (scaleX >= 1f) {

                    if (scaleMin < 1f) {

                        previewScreenScale = scaleX > scaleY ? scaleY : scaleX;

                    } else {

                        if (scaleX > scaleMin) {

                            previewScreenScale = scaleX > scaleY ? scaleY : scaleX;

                        } else {

                            previewScreenScale = scaleMin;

                        }
                    }

                } else {

                    // For a screen wider than the space available, the fallback tempScale is
                    // scaleMin raised to at least 1, or scaleY when scaleY is below 1.
                    float tempScale = scaleMin < 1f ? 1f : scaleMin;

                    // scaleY 最大取4; scaleY < 1 时回退值也用 scaleY
                    float scaleTemp = 4f;

                    if (scaleY <= scaleTemp) {

                        if (scaleY < 1f) {

                            tempScale = scaleY;

                        }

                        scaleTemp = scaleY;
                    }

                    // Uses scaleTemp (scaleY capped at 4) unless that overflows the width, then
                    // tempScale. For a 2048x64 screen on the same display: scaleX = 0.5, scaleMin
                    // = 3, scaleY = 8, so scaleTemp stays 4; 2048*4 > 1032 gives 3, a 6144x192
                    // preview that needs the slider.
                    previewScreenScale = (screenNode.getScreenWidth() * scaleTemp) > biggestWidth ? tempScale : scaleTemp;
                }

                // The preview receives the windowsData instance itself, but later window additions
                // and removals still call preview.addWindow and preview.removeWindow separately.
                preview.setPreviewScreenMulti(entity.getWindowIndex(), screenNode.getColorModel(), previewScreenScale, programNode, windowsData, screenNode.getScreenWidth(), screenNode.getScreenHeight());

                preview.setBackgroundColor(Color.BLACK);
                preview.setKeyboardListener(this);

                // The same width formula as the layout params below. Only a preview wider than the
                // available width gets the ScrollSlider.
                int previewWidth = (int) (screenNode.getScreenWidth() * previewScreenScale);

                if (previewWidth > biggestWidth) {

                    slider.setVisibility(View.VISIBLE);
                    slider.setViewToScroll(preview);

                    slideEnable = true;

                } else {
                    // 居中显示
                    if (programNode.getScreenId() == null) {
                        // Applies only while the program has no screen id. A ColorfulTxt item gets
                        // hAlign 1; currentItem must be non-null here.
                        if (currentItem.getItemType() == ItemNode.ItemType.ColorfulTxt) {
                            currentItem.setHAlign((short) 1);
                        }
                    }
                }

                preview.setLayoutParams(new FrameLayout.LayoutParams((int) (screenNode.getScreenWidth() * previewScreenScale),
                        (int) (screenNode.getScreenHeight() * previewScreenScale)));
            }

            header.setTitle(entity.getProgramName());

            // Requires currentItem, currentWindow and screenNode, all set above.
            loadFragments();

            // indexOfKey is zero-based, so one is added; the number is the window's rank by id in
            // windowsData.
            currentWin.setText(String.format(Locale.getDefault(), "%s[%d]",
                    getResources().getString(R.string.attach_window), windowsData.indexOfKey(currentWindow.getId()) + 1));

            // Builds the four spinner adapters, then selects the values of currentWindow.
            initWindowParams();
        }
    }

    /**
     * Code 1 re-reads currentWindow into the spinners, for example after the preview changed it.
     * Code 2 switches editing to the window in the event, and a null window is ignored. Other
     * codes do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void windowChange(WindowMsgEvent msgEvent) {

        switch (msgEvent.getCode()) {

            case 1:

                setPositionAndSize();

                break;

            case 2:

                WindowNode windowNode = msgEvent.getWindowNode();

                if (windowNode != null) {

                    setCurrentWindow(windowsData.get(windowNode.getId()));

                }

                break;
        }
    }

    /**
     * Rebuilds both fragments for currentItem and currentWindow, then puts the one for the
     * selected tab into the container. Callers must set both fields first.
     */
    private void loadFragments() {

        // ColorfulTxt and DexColorfulTxt share ColorfulTextFragment with no screen. Temp items
        // pick HumiFragment when tempOrHumi is 1, matching how the add menu builds humidity items.
        switch (currentItem.getItemType()) {

            case Text:

                editPlanet = TextEditFragmentEx.newInstance(currentItem, screenNode);

                break;

            case Clock:

                editPlanet = ClockFragment.newInstance(currentItem, screenNode);

                break;

            case Picture:

                editPlanet = PictureFragment.newInstance(currentItem, screenNode);

                break;

            case ColorfulTxt:

                editPlanet = ColorfulTextFragment.newInstance(currentItem, null);

                break;

            case DexColorfulTxt:

                editPlanet = ColorfulTextFragment.newInstance(currentItem, null);

                break;

            case Temp:

                if (currentItem.getTempOrHumi() == 1) {

                    editPlanet = HumiFragment.newInstance(currentItem, screenNode);

                } else {

                    editPlanet = TempFragment.newInstance(currentItem, screenNode);

                }

                break;
        }

        setPlanet = ProgramSettingFragment.newInstance(new PairSerial<>(currentWindow, currentItem), new PairSerial<>(screenNode, programNode));

        // Only tabs 0 and 1 exist; the same container serves both, so each case replaces what the
        // other tab put there.
        switch (editTab.getSelectedTabPosition()) {

            case 0:     // 编辑tab

                if (editPlanet != null) {

                    manager.beginTransaction()
                            .replace(R.id.fl_edit_programEditMulti, editPlanet, "EditPlanet")
                            .commit();
                }

                if (setPlanet.isAdded()) {
                    manager.beginTransaction()
                            .replace(R.id.fl_edit_programEditMulti, setPlanet, ProgramSettingFragment.class.getSimpleName())
                            .commit();
                }

                // Clock editing also asks the preview to reset the window after a delay.
                if (currentItem.getItemType() == ItemNode.ItemType.Clock) {

                    preview.delayedResetWindow();

                }

                break;

            case 1:     // 设置tab

                // Removes the old editor before the settings fragment takes the container, so a
                // stale editor is not left attached.
                if (editPlanet.isAdded()) {

                    manager.beginTransaction()
                            .remove(editPlanet)
                            .commit();
                }

                manager.beginTransaction()
                        .replace(R.id.fl_edit_programEditMulti, setPlanet, ProgramSettingFragment.class.getSimpleName())
                        .commit();

                break;
        }
    }

    /**
     * Inserting the window first gives it the database id used as its windowsData key. The window
     * has no program id yet and the item is not stored at all; save links the window and inserts
     * the item, and needSave reports both as unsaved.
     */
    private void addInitWindow(int width, int height, int anchorX, int anchorY, ItemNode itemNode) {

        WindowNode addWindowNode = new WindowNode(getResources().getString(R.string.attach_window));
        addWindowNode.setWinHeight(height);
        addWindowNode.setWinWidth(width);
        addWindowNode.setStartX(anchorX);
        addWindowNode.setStartY(anchorY);

        daoSession.insert(addWindowNode);

        Pair<WindowNode, ItemNode> windowNodeItemNodePair = new Pair<>(addWindowNode, itemNode);

        windowsData.append(addWindowNode.getId(), windowNodeItemNodePair);

        preview.addWindow(windowNodeItemNodePair);

        setCurrentWindow(windowNodeItemNodePair);
    }

    @OnClick({R.id.btn_windowList_programEditMulti,
            R.id.btn_programList_programEditMulti,
            R.id.btn_sendProgram_programEditMulti,
            R.id.ib_addWindow_programEditMulti,
            R.id.ib_deleteWindow_programEditMulti})
    void btnClick(View view) {

        Intent intent;

        switch (view.getId()) {

            case R.id.ib_addWindow_programEditMulti: // 添加窗口

                // Ten windows is the ceiling enforced by the add button.
                if (windowsData.size() == 10) {
                    Toast.makeText(this, R.string.window_limit_count, Toast.LENGTH_SHORT).show();
                    return;
                }

                showAddWindowList(view);

                break;

            case R.id.ib_deleteWindow_programEditMulti:

                // The last remaining window cannot be deleted; the button does nothing.
                if (windowsData.size() == 1) {
                    return;
                }

                showDeleteWindowDialog();

                break;

            case R.id.btn_windowList_programEditMulti: // 窗口列表,锚点在--窗口列表上

                showWindowList(winListAnchor);

                break;

            case R.id.btn_programList_programEditMulti: // 节目列表

                // Pending edits are saved before switching to the program list. finish drops this
                // editor so going back does not return to it.
                if (needSave()) {

                    save();

                }

                intent = new Intent();
                intent.putExtra("ScreenNode", screenNode);
                intent.setClass(this, ProgramListMultiActivity.class);
                startActivity(intent);
                finish();

                break;

            case R.id.btn_sendProgram_programEditMulti: // 发送节目

                // While an upload is running, the send button only re-shows the progress dialog.
                if (isSendingData) {

                    if (sendDialog != null && !sendDialog.isShowing()) {
                        sendDialog.show();
                        return;
                    }

                    return;
                }

                if (needSave()) {

                    save();

                }

                // Saving happens before the selection popup, so the files built for sending read
                // the stored version of this program.
                showProgramSelectWindow(view);

                break;
        }
    }

    /**
     * Shows the content types from ItemPopupWindowAdapter; the chosen one becomes a new window
     * holding a fresh item of that type.
     */
    private void showAddWindowList(View anchor) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        ItemPopupWindowAdapter adapter = new ItemPopupWindowAdapter(this);

        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(anchor);
        listPopupWindow.setContentWidth((int) (MyApplication.density * 130));
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.START);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ItemNode itemNode = new ItemNode();

                ItemNode.ItemType itemType = null;

                // Positions 0 to 5 must match the adapter's row order. Humidity is a Temp item
                // with tempOrHumi 1, and any other position leaves itemType null.
                switch (position) {

                    case 0: // 彩色

                        itemNode.setItemName(getResources().getString(R.string.attach_colorful_text));

                        itemNode.setTxtSize(18);
                        itemNode.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");

                        itemType = ItemNode.ItemType.ColorfulTxt;

                        itemNode.setColorFont((short) 1);
                        itemNode.setVAlign((short) 1);

                        break;

                    case 1: // 文本

                        itemNode.setItemName(getResources().getString(R.string.attach_text));
                        itemType = ItemNode.ItemType.Text;
                        itemNode.setTxtContent("<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
                        itemNode.setTxtSize(16);

                        break;

                    case 2: // 时钟
                        itemNode.setItemName(getResources().getString(R.string.attach_clock));
                        itemType = ItemNode.ItemType.Clock;

                        break;

                    case 3: // 图片

                        itemNode.setItemName(getResources().getString(R.string.attach_picture));
                        itemType = ItemNode.ItemType.Picture;

                        break;

                    case 4: // 温度

                        itemNode.setItemName(getResources().getString(R.string.attach_temperature));
                        itemType = ItemNode.ItemType.Temp;

                        break;

                    case 5: // 湿度

                        itemNode.setTempOrHumi((short) 1);
                        itemNode.setItemName(getResources().getString(R.string.attach_humidity));
                        itemType = ItemNode.ItemType.Temp;

                        break;

                    default:

                        break;
                }

                itemNode.setItemType(itemType);

                // The new window is half the screen's width and height, starts at mid-width and at
                // a random y in [0, height/2). On a 128x32 screen that is 64x16 at x=64, y from 0
                // to 15. A screen height below 2 makes the nextInt bound 0, which Random rejects.
                addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight() / 2,
                        screenNode.getScreenWidth() / 2, new Random().nextInt(screenNode.getScreenHeight() / 2), itemNode);


                listPopupWindow.dismiss();
            }
        });

        listPopupWindow.show();
    }

    private void showDeleteWindowDialog() {

        android.support.v7.app.AlertDialog.Builder deleteBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        deleteBuilder.setMessage(R.string.msg_delete_window)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 移除窗口并重新设置当前窗口
                        Pair<WindowNode, ItemNode> remove = windowsData.get(currentWindow.getId());

                        // The removed pair goes to windowsDeleted so save can delete its rows. The
                        // first entry of windowsData then becomes current and is highlighted in
                        // the preview.
                        preview.removeWindow(remove.first.getId());

                        windowsDeleted.append(remove.first.getId(), remove);

                        Pair<WindowNode, ItemNode> newCurrentWin = windowsData.valueAt(0);

                        setCurrentWindow(newCurrentWin);

                        preview.resetSelectWindow(currentWindow.getId());

                        dialog.dismiss();
                    }
                });
        android.support.v7.app.AlertDialog deleteDialog = deleteBuilder.create();
        deleteDialog.show();
    }

    /**
     * Switches editing to another window: currentItem and currentWindow change together, the
     * fragments are rebuilt, the "[n]" label follows the window's position in windowsData, and
     * the position and size spinners are re-synced.
     */
    private void setCurrentWindow(Pair<WindowNode, ItemNode> nodePair) {

        // 重新load当前, Fragment
        currentItem = nodePair.second;
        currentWindow = nodePair.first;

        // loadFragments reads both fields, so they are assigned before it runs.
        loadFragments();

        currentWin.setText(String.format(Locale.getDefault(), "%s[%d]", getString(R.string.attach_window), windowsData.indexOfKey(currentWindow.getId()) + 1));

        setPositionAndSize();
    }

    private void showWindowList(View anchor) {

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAnchorView(anchor);
        listPopupWindow.setContentWidth((int) (MyApplication.density * 120));
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.START);

        // The adapter is built over windowsData, and a tapped position is used directly as a
        // windowsData index.
        ItemWindowsAdapter itemWindowsAdapter = new ItemWindowsAdapter(windowsData);

        listPopupWindow.setAdapter(itemWindowsAdapter);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 重新load当前, Fragment
                Pair<WindowNode, ItemNode> nodeItemNodePair = windowsData.valueAt(position);

                setCurrentWindow(nodeItemNodePair);

                // The highlight is moved after setCurrentWindow so the preview follows the new
                // currentWindow.
                preview.resetSelectWindow(currentWindow.getId());

                listPopupWindow.dismiss();
            }
        });

        listPopupWindow.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // If the preview's inline text editor is open, the first tap closes it and a later tap
            // goes back.
            case R.id.btn_left_header:

                if (preview.isShowEditView()) {
                    preview.removeEditText();
                } else {
                    onBackPressed();
                }

                break;

            case R.id.btn_right_header:

                // Saves any pending changes and leaves without asking.
                if (needSave()) {
                    save();
                }
                finish();

                break;

            // Taps on the title or the background container only close the inline editor.
            case R.id.tv_title_header:

                if (preview.isShowEditView()) {
                    preview.removeEditText();
                }

                break;

            case R.id.container_programEditMulti:

                if (preview.isShowEditView()) {
                    preview.removeEditText();
                }

                break;
        }
    }

    /**
     * Adds the fragment the first time its tab is shown, looked up by the tag loadFragments uses,
     * and otherwise shows it again. onTabUnselected hides the other one.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        switch (tab.getPosition()) {

            case 0:

                if (manager.findFragmentByTag("EditPlanet") == null) {

                    manager.beginTransaction()
                            .add(R.id.fl_edit_programEditMulti, editPlanet, "EditPlanet")
                            .commit();
                } else {
                    manager.beginTransaction()
                            .show(editPlanet)
                            .commit();
                }

                break;

            case 1:

                if (manager.findFragmentByTag(ProgramSettingFragment.class.getSimpleName()) == null) {

                    manager.beginTransaction()
                            .add(R.id.fl_edit_programEditMulti, setPlanet, ProgramSettingFragment.class.getSimpleName())
                            .commit();
                } else {
                    manager.beginTransaction()
                            .show(setPlanet)
                            .commit();
                }

                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        switch (tab.getPosition()) {

            case 0:
                manager.beginTransaction()
                        .hide(editPlanet)
                        .commit();
                break;

            case 1:
                manager.beginTransaction()
                        .hide(setPlanet)
                        .commit();
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String selectedImagePath;

        switch (requestCode) {

            case PHOTO_PICKED_WITH_DATA:

                if (data != null) {

                    // The picked Uri is turned into a file path. A null path or a missing file
                    // stops here with a toast.
                    selectedImagePath = FileUtil.getPath(this, data.getData());

                    if (selectedImagePath == null || !FileUtil.fileExist(selectedImagePath)) {
                        Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // GIFs bypass cropping: BitmapUtil scales them and the result is applied at
                    // once. ItemNodeMsgEvent 22 is posted so subscribers see the new image.
                    if (selectedImagePath.endsWith(".gif")) {

                        selectedImagePath = BitmapUtil.scaleSelectImage(selectedImagePath);

                        if (selectedImagePath != null) {

                            currentItem.setImagePath(selectedImagePath);

                            preview.refreshPreviewContent();

                            EventBus.getDefault().post(new ItemNodeMsgEvent(22));

                        }

                    } else {

                        File local = new File(selectedImagePath);

                        final String dataDir = MyApplication.ImageDir;

                        String originName = local.getName();

                        // The crop output name keeps at most the last 20 characters of the source
                        // name. "holiday_banner_final_v2.jpg" becomes "_banner_final_v2.jpg" in
                        // ImageDir, so two sources ending in the same 20 characters share one
                        // target file.
                        String destName = originName.length() > 20 ? originName.substring(originName.length() - 20) : originName;

                        final File destFile = new File(dataDir + destName);

                        UCrop uCrop = UCrop.of(FileUtil.getImageContentUri(this, local), Uri.fromFile(destFile));

                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        uCrop.withOptions(options);
                        uCrop.start(this);
                    }
                }

                break;

            case UCrop.REQUEST_CROP:

                // A cancelled crop, or one without data, leaves the item unchanged.
                if (resultCode == RESULT_OK) {

                    if (data != null) {

                        final Uri resultUri = UCrop.getOutput(data);

                        selectedImagePath = FileUtil.getPath(this, resultUri);

                        Log.e("onActivityResult", "selectedImagePath--------" + selectedImagePath);

                        if (selectedImagePath != null) {

                            currentItem.setImagePath(selectedImagePath);

                            preview.refreshPreviewContent();

                            EventBus.getDefault().post(new ItemNodeMsgEvent(22));

                        }
                    }
                }

                break;
        }

        // Always forwarded to the superclass, so results for requests that fragments started still
        // reach them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes fragment notifications to the preview by fragment class and event code. Code 4096
     * means redraw, either refreshPreviewContent or resetWindows, and code 1 means window
     * transparency.
     */
    @Override
    public void onFragmentInteraction(Fragment fragment, Object obj) {

        if (fragment instanceof ProgramSettingFragment) {

            if (obj instanceof WindowMsgEvent) {

                WindowMsgEvent msgEvent = (WindowMsgEvent) obj;

                // Any WindowMsgEvent from the settings fragment redraws every window, whatever its
                // code.
                preview.resetWindows();

            } else if (obj instanceof ProgramMsgEvent) {

                ProgramMsgEvent programMsgEvent = (ProgramMsgEvent) obj;

                switch (programMsgEvent.getCode()) {

                    case 3:
                        preview.setProgramBgSource();
                        break;

                    case 2:
                        preview.setProgramBgSource();
                        break;

                    case 1:
                        // Code 1 means the program was renamed; the header shows the new name from
                        // programNode.
                        header.setTitle(programNode.getProgramName());
                        break;


                }

            } else if (obj instanceof ItemNodeMsgEvent) {

                ItemNodeMsgEvent customerMsgEvent = (ItemNodeMsgEvent) obj;

                switch (customerMsgEvent.getCode()) {

                    case 4096:

                        preview.refreshPreviewContent();
                        break;
                }
            }

        } else if (fragment instanceof ClockFragment) {

            if (obj instanceof ItemNodeMsgEvent) {

                ItemNodeMsgEvent nodeMsgEvent = (ItemNodeMsgEvent) obj;

                switch (nodeMsgEvent.getCode()) {

                    case 4096:
                        preview.resetWindows();
                        break;

                    case 1:

                        preview.setWindowTrans();
                        break;


                }
            }

        } else if (fragment instanceof TempFragment) {

            if (obj instanceof ItemNodeMsgEvent) {

                ItemNodeMsgEvent nodeMsgEvent = (ItemNodeMsgEvent) obj;

                switch (nodeMsgEvent.getCode()) {

                    case 4096:
                        preview.resetWindows();
                        break;

                    case 1:
                        preview.setWindowTrans();
                        break;


                }
            }

        } else if (fragment instanceof HumiFragment) {

            if (obj instanceof ItemNodeMsgEvent) {

                ItemNodeMsgEvent nodeMsgEvent = (ItemNodeMsgEvent) obj;

                switch (nodeMsgEvent.getCode()) {

                    case 4096:
                        preview.resetWindows();
                        break;

                    case 1:
                        preview.setWindowTrans();
                        break;


                }
            }

        } else if (fragment instanceof TextEditFragmentEx || fragment instanceof ColorfulTextFragment) {

            if (obj instanceof ItemNodeMsgEvent) {

                ItemNodeMsgEvent itemNodeMsgEvent = (ItemNodeMsgEvent) obj;

                switch (itemNodeMsgEvent.getCode()) {

                    case 5:
                        preview.changeTxtShowMode();
                        break;

                    case 21:
                        // Code 21 carries a Boolean in getMsg; the cast fails if a fragment sends
                        // anything else.
                        preview.changeFontSize((Boolean) itemNodeMsgEvent.getMsg());
                        break;

                    case 4096:
                        preview.refreshPreviewContent();
                        break;

                    case 4:
                        preview.setTextAttr();
                        break;

                    case 1:
                        preview.setWindowTrans();
                        break;

                    default:
                        // Every code not listed above, including 22, is treated as a text-span
                        // change.
                        preview.setTextSpan(itemNodeMsgEvent); // default as text span msg

                }
            }

        } else if (fragment instanceof PictureFragment) {

            if (obj instanceof ItemNodeMsgEvent) {

                ItemNodeMsgEvent itemNodeMsgEvent = (ItemNodeMsgEvent) obj;

                // Any ItemNodeMsgEvent from the picture editor only refreshes the preview content.
                preview.refreshPreviewContent();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The save prompt appears only when needSave finds a difference; otherwise back leaves at
        // once.
        if (needSave()) {

            showSaveDialog();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {

        // The preview's child views are released and the field is nulled, so nothing may use
        // preview after this point.
        if (preview != null) {
            preview.removeAllViews();
            preview = null;
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onKeyboardStateChanged(boolean show, int height) {

        // While the inline editor has the keyboard, the tabs and the window controls are hidden.
        // On the settings tab the editor fragment is shown in place of settings so its controls
        // are visible while typing.
        if (show) {

            if (preview.isShowEditView()) {

                editTab.setVisibility(View.GONE);
                winHandle.setVisibility(View.GONE);

                switch (editTab.getSelectedTabPosition()) {

                    case 0:
                        break;

                    case 1:
                        manager.beginTransaction().show(editPlanet).commit();
                        manager.beginTransaction().hide(setPlanet).commit();
                        break;
                }
            }

        } else {

            // When the keyboard closes, the hidden controls return, the inline editor is always
            // removed, and the settings tab gets its fragment back.
            editTab.setVisibility(View.VISIBLE);
            winHandle.setVisibility(View.VISIBLE);

            preview.removeEditText();

            switch (editTab.getSelectedTabPosition()) {

                case 0:
                    break;

                case 1:
                    manager.beginTransaction().hide(editPlanet).commit();
                    manager.beginTransaction().show(setPlanet).commit();
                    break;
            }
        }
    }

    private void notifyMain() {

        ScreenNodeMessageEvent event = new ScreenNodeMessageEvent();

        // Code 3 tells listeners elsewhere that this screen's programs changed; save posts it
        // after writing.
        event.setCode(3);

        EventBus.getDefault().post(event);
    }

    /**
     * Writes in this order: program, then deleted items, then deleted windows, then live windows
     * and their items. Each call site runs needSave first, and its session clear makes the loads
     * here compare against stored rows rather than the edited objects.
     */
    private void save() {

        if (programNode == null || windowsData.size() == 0) {
            return;
        }

        DaoSession daoSession = MyApplication.getInstances().getDaoSession();

        WindowNodeDao windowNodeDao = daoSession.getWindowNodeDao();
        ItemNodeDao itemNodeDao = daoSession.getItemNodeDao();
        ProgramNodeDao programNodeDao = daoSession.getProgramNodeDao();

        // A program without a screen id is bound to this screen on its first save.
        if (programNode.getScreenId() == null) {

            programNode.setScreenId(screenNode.getId());

            programNodeDao.update(programNode);

        } else {

            if (programNode.notSameAs(programNodeDao.load(programNode.getId()))) {

                programNodeDao.update(programNode);

            }
        }

        if (itemNodesDeleted.size() != 0) {
            for (int i = 0; i < itemNodesDeleted.size(); i++) {

                daoSession.delete(itemNodesDeleted.get(i));

            }
        }

        if (windowsDeleted.size() != 0) {
            for (int i = 0; i < windowsDeleted.size(); i++) {

                Pair<WindowNode, ItemNode> pair = windowsDeleted.valueAt(i);

                // A non-null window id marks an item that was inserted earlier. Items that were
                // never inserted are skipped and only their window row is deleted.
                if (pair.second.getWindowId() != null) {

                    daoSession.delete(pair.second);

                }

                daoSession.delete(pair.first);
            }
            // windowsDeleted is emptied once its rows are gone, so a second save does not delete
            // them again.
            windowsDeleted.clear();
        }

        for (int i = 0; i < windowsData.size(); i++) {

            Pair<WindowNode, ItemNode> pair = windowsData.valueAt(i);

            // Windows from addInitWindow already exist as rows but have no program id, so they are
            // linked and updated, not inserted.
            if (pair.first.getProgramId() == null) {

                pair.first.setProgramId(programNode.getId());

                windowNodeDao.update(pair.first);

            } else {

                if (pair.first.notSameAs(windowNodeDao.load(pair.first.getId()))) {

                    windowNodeDao.update(pair.first);
                }
            }

            // A new item has no window id. It receives its window's id and is inserted here, which
            // is the first time it reaches the database.
            if (pair.second.getWindowId() == null) {

                pair.second.setWindowId(pair.first.getId());

                itemNodeDao.insert(pair.second);

            } else {

                if (pair.second.notSameAs(itemNodeDao.load(pair.second.getId()))) {

                    itemNodeDao.update(pair.second);
                }
            }
        }

        notifyMain();
    }

    /**
     * Has side effects as well as a result. It closes the inline editor, clears the session cache,
     * and deletes from the database any removed window that was never linked to a program. It
     * returns true at the first difference it finds.
     */
    private boolean needSave() {

        preview.removeEditText();

        daoSession.clear();

        DaoSession daoSession = MyApplication.getInstances().getDaoSession();

        WindowNodeDao windowNodeDao = daoSession.getWindowNodeDao();
        ItemNodeDao itemNodeDao = daoSession.getItemNodeDao();
        ProgramNodeDao programNodeDao = daoSession.getProgramNodeDao();

        // A program that has no screen id yet always counts as unsaved.
        if (programNode.getScreenId() == null || programNode.notSameAs(programNodeDao.load(programNode.getId()))) {

            return true;
        }

        if (itemNodesDeleted.size() != 0) {

            return true;
        }

        if (windowsDeleted.size() != 0) {

            boolean needSave = false;

            for (int i = 0; i < windowsDeleted.size(); i++) {

                Pair<WindowNode, ItemNode> pair = windowsDeleted.valueAt(i);

                // Such a window existed only because addInitWindow inserted it, so its row is
                // dropped here and it does not count as a change.
                if (pair.first.getProgramId() == null) {

                    daoSession.delete(pair.first);

                } else {

                    needSave = true;
                }
            }

            if (needSave) {

                return true;
            }
        }

        for (int i = 0; i < windowsData.size(); i++) {

            Pair<WindowNode, ItemNode> pair = windowsData.valueAt(i);

            // Any unlinked window, or any item with no window id or no row id, counts as a change
            // before any field comparison is made.
            if (pair.first.getProgramId() == null) {

                return true;
            }

            if (pair.first.notSameAs(windowNodeDao.load(pair.first.getId()))) {

                return true;
            }

            if (pair.second.getWindowId() == null) {

                return true;
            }

            if (pair.second.getId() == null || pair.second.notSameAs(itemNodeDao.load(pair.second.getId()))) {

                return true;
            }
        }

        return false;
    }

    private void showSaveDialog() {

        android.support.v7.app.AlertDialog.Builder saveBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        saveBuilder.setMessage(R.string.msg_save_or_not)
                .setNegativeButton(R.string.negative_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" leaves without saving; "yes" saves first and then leaves.
                        finish();
                    }
                })
                .setPositiveButton(R.string.positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        save();
                        finish();
                    }
                });

        android.support.v7.app.AlertDialog saveDialog = saveBuilder.create();
        saveDialog.show();
    }

    /**
     * Lists the programs stored for this screen, with the program being edited pre-checked. OK
     * builds the send files for the checked ones and hands the rest of the send to mHandler.
     */
    private void showProgramSelectWindow(View paramView) {

        View view = LayoutInflater.from(this).inflate(R.layout.window_select_program, null, false);

        final PopupWindow popupWindow = new PopupWindow(view);
        popupWindow.setWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8));
        popupWindow.setHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.7));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.showAtLocation(paramView, Gravity.CENTER_HORIZONTAL, 0, 0);

        final ListView proList = view.findViewById(R.id.list_selectPro);
        final List<ProgramEntity> programs = getLocalData();
        final ProgramSelectMultiAdapter adapter = new ProgramSelectMultiAdapter(programs);
        proList.setAdapter(adapter);

        proList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Log.e("", "");

                CheckedTextView itemView = (CheckedTextView) view;

                itemView.toggle();
                // Each entity's selected flag follows the row's checked state, because OK reads
                // the flags rather than the list view.
                programs.get(i).setSelected(itemView.isChecked());
            }
        });

        Button all = view.findViewById(R.id.btn_all_selectPro);
        Button none = view.findViewById(R.id.btn_none_selectPro);
        Button cancel = view.findViewById(R.id.btn_cancel_selectPro);
        Button ok = view.findViewById(R.id.btn_ok_selectPro);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (ProgramEntity entity : programs) {

                    entity.setSelected(true);
                }

                // The all and none buttons change the entities and redraw the list through the
                // adapter.
                adapter.notifyDataSetChanged();
            }
        });

        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                for (ProgramEntity entity : programs) {

                    entity.setSelected(false);
                }

                adapter.notifyDataSetChanged();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<ProgramNode> nodes = new ArrayList<>();

                ProgramNodeDao programNodeDao = daoSession.getProgramNodeDao();

                for (ProgramEntity entity : programs) {

                    if (entity.isSelected()) {

                        // Loaded again by id, so the files are built from stored rows.
                        nodes.add(programNodeDao.load(entity.getProgramId()));
                    }
                }

                if (!nodes.isEmpty()) {

                    popupWindow.dismiss();

                    ProgramFile programFile = new ProgramFile();
                    programFile.setOnAsyncTaskListener(new OnAsyncTaskListener() {
                        @Override
                        public void onTaskComplete(Object data, int status) {

                            // Results are passed to mHandler, which runs on the main thread, so
                            // the callbacks can come from any thread. The status becomes the
                            // message what code.
                            mHandler.obtainMessage(status, data).sendToTarget();
                        }

                        @Override
                        public void onTaskFailed(int errorCode) {
                            // On failure the screen's LpbPath file is deleted. The error code is
                            // raised by one before it becomes the what code, so an error code of 4
                            // arrives as 5 and only dismisses the loading dialog.
                            FileUtil.delete(new File(ProgramFile.LpbPath + (int) screenNode.getNodeId()));
                            mHandler.obtainMessage(++errorCode).sendToTarget();
                        }
                    });

                    // The loading dialog is shown before building starts; only a message to
                    // mHandler can close it.
                    showLoadingDialog();
                    programFile.createSendFiles(nodes, screenNode, EditProgramActivityMulti.this, 4);

                } else {
                    Toast.makeText(EditProgramActivityMulti.this, R.string.select_send_program, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds both network listeners. Each turns its callbacks into mHandler messages, so UI work
     * happens on the main thread.
     */
    private void initUploadListener() {
        tcpNetWorkListener = new NetWorkSendProtocol.OnTcpNetWorkListener() {
            @Override
            public void onBackBytes(final int[] bFile, int characters) {

            }

            @Override
            public void onStatus(int status, int index) {

                // Connection results become what 1, with status in arg1 and the progress-bar index
                // in arg2.
                Message msg = new Message();
                msg.what = 1;

                msg.arg1 = status;
                msg.arg2 = index;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onTcpProcess(int current, int total, int index) {

            }

            @Override
            public void breakSocket(int id) {
                mHandler.sendEmptyMessage(WHAT_TCP_FINISH);
            }
        };

        uploadListener = new FileUploadProtocol.OnUploadListener() {
            @Override
            public void onStatus(int status, int index) {

                // Status 0 posts what 3 and status -1 posts WHAT_SEND_ERROR, and both mark the bar
                // with the send-failed text and clear isSendingData. Any other status marks a send
                // as running.
                if (status == 0) {

                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);

                    isSendingData = false;

                } else if (status == -1) {

                    Message msg = new Message();
                    msg.what = WHAT_SEND_ERROR;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);

                    isSendingData = false;

                } else {

                    isSendingData = true;
                }
            }

            @Override
            public void onTcpProcess(int current, int total, int index) {

                // At the last chunk, where current equals total minus 1, the LpbPath file named by
                // the index is deleted before that chunk's progress is posted.
                if (current == total - 1) {
                    FileUtil.delete(new File(ProgramFile.LpbPath + index));
                }

                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = index;
                msg.obj = new Progress(current, total);
                mHandler.sendMessage(msg);
            }
        };
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case WHAT_TCP_FINISH:

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    break;

                case 1:     // 连接状态
                    int status = msg.arg1;
                    int index = msg.arg2;
                    if (status == 0) {

                        // Status 0 from the connection check marks the bar with the connect-failed
                        // text.
                        CBProgressBar cbProgressBar = alert.getProgresss().get(index);
                        cbProgressBar.setProgress(-1, getResources().getString(R.string.connect_fail));

                    } else if (status == 1) {

                        if (screenNode != null) {
                            try {
                                // Status 1 means connected, so the screen's LpbPath file is
                                // uploaded to its address and port. An exception thrown at that
                                // point marks the bar as failed.
                                uploadProtocol.upFile(ProgramFile.LpbPath + (int) screenNode.getNodeId(), screenNode.getIpAddress(), screenNode.getIpPort(), index);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CBProgressBar failBar = alert.getProgresss().get(index);
                                failBar.setProgress(-1, getResources().getString(R.string.send_failed));
                            }
                        }

                    }
                    break;

                case 2: //  发送中

                    int i = msg.arg1;
                    Progress TCPProcess = (Progress) msg.obj;
                    CBProgressBar cbProgressBar = alert.getProgresss().get(i);

                    // current is zero-based, so one is added. With 10 chunks, current 4 gives 50
                    // and current 9 gives 100, and reaching 100 clears isSendingData.
                    int pro = (TCPProcess.current + 1) * 100 / TCPProcess.total;

                    cbProgressBar.setProgress(pro);

                    if (pro == 100) {
                        isSendingData = false;
                    }

                    break;

                case 3:

                    CBProgressBar cbProgressBar3 = alert.getProgresss().get(msg.arg1);
                    cbProgressBar3.setProgress(-1, getResources().getString(R.string.send_failed));
                    break;

                case 4: // 关闭加载框,显示发送进度并检测连接

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // Files are ready, so the progress view opens before the connection check,
                    // whose result arrives later as what 1.
                    showProgressDialog();
                    checkNet.checkConnect(screenNode.getIpAddress(), screenNode.getIpPort(), (int) screenNode.getNodeId());
                    break;

                case 5:

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    break;

                case WHAT_SEND_ERROR:

                    CBProgressBar cbProgressBar2 = alert.getProgresss().get(msg.arg1);
                    cbProgressBar2.setProgress(-1, getResources().getString(R.string.send_failed));
                    break;

            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void showProgressDialog() {

        // The view is built for this screen. setContentView runs after show, so it replaces the
        // content the AlertDialog puts in place when it is first shown.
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
        sendDialog.setContentView(view);
    }

    private void showLoadingDialog() {

        // An empty ColorDrawable gives a transparent window background. Touches and back are
        // disabled so only mHandler can close the dialog.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loading);
    }

    /**
     * Returns an entity for each program stored with this screen's id, sorted by ProgramEntity's
     * own ordering. The program being edited is marked as selected and editing.
     */
    private List<ProgramEntity> getLocalData() {

        List<ProgramEntity> localSave = new ArrayList<>();

        if (screenNode != null) {

            // Clearing the cache makes the query return stored rows, not edited objects.
            daoSession.clear();

            // The query is built with a null condition and then bound to the screen's id through
            // parameter 0.
            List<ProgramNode> savedPrograms = MyApplication.getInstances().getDaoSession()
                    .queryBuilder(ProgramNode.class)
                    .where(ProgramNodeDao.Properties.ScreenId.eq(null))
                    .build()
                    .setParameter(0, screenNode.getId())
                    .list();

            if (savedPrograms != null && !savedPrograms.isEmpty()) {

                for (ProgramNode node : savedPrograms) {

                    ProgramEntity entity = new ProgramEntity();

                    entity.setIndex(node.getIndex());
                    entity.setScreenId(screenNode.getId());
                    entity.setProgramId(node.getId());
                    entity.setProgramName(node.getProgramName());

                    if (node.getNodeId() == programNode.getNodeId()) {

                        entity.setSelected(true);
                        entity.setEditing(true);

                    } else {

                        entity.setSelected(false);
                    }

                    List<WindowNode> windowNodes = node.getWindowNodes();

                    if (windowNodes != null && !windowNodes.isEmpty()) {

                        List<ItemNode> itemNodes = windowNodes.get(0).getItemNodes();

                        if (itemNodes != null && !itemNodes.isEmpty()) {

                            // The type shown for a program is taken from its first window's first
                            // item, if both exist.
                            entity.setItemType(itemNodes.get(0).getItemTypeValue());
                        }
                    }

                    localSave.add(entity);
                }

                Collections.sort(localSave);
            }
        }

        return localSave;
    }

    /**
     * Returns maxSize/viewSize rounded down to a whole or half step. 1032/128 = 8.06 gives 8,
     * 540/32 = 16.9 gives 16.5, and 1032/2048 = 0.50 gives 0.5. A viewSize of 0 throws
     * ArithmeticException from the integer division.
     */
    private float getScale(int maxSize, int viewSize) {

        int max = maxSize / viewSize;

        int temp = (int) ((float) maxSize / viewSize + 0.5f);

        return temp > max ? (max + 0.5f) : max;
    }

    /**
     * Carries upload chunk counters from the upload callback to mHandler in msg.obj.
     */
    private class Progress {

        private int current;

        private int total;

        public Progress(int current, int total) {
            this.current = current;
            this.total = total;
        }
    }

    /**
     * Turns currentWindow into spinner positions. The start spinners hold 0, 4, … up to size-8, so
     * index = value/4; the size spinners hold 8, 12, … up to size, so index = (value-8)/4. On a
     * 128-wide screen, startX 64 is index 16 and width 64 is index 14. Values that are not
     * multiples of 4 round down, so 66 also selects 64.
     */
    private void setPositionAndSize() {

        // A start closer than 8 to the screen edge is clamped to the last entry. startX 125 on a
        // 128-wide screen selects 120.
        if (screenNode.getScreenWidth() < currentWindow.getStartX() + 8) {

            startX.setSelection((screenNode.getScreenWidth() - 8) / 4);
        } else {

            startX.setSelection(currentWindow.getStartX() / 4);
        }

        if (screenNode.getScreenHeight() < currentWindow.getStartY() + 8) {
            startY.setSelection((screenNode.getScreenHeight() - 8) / 4);
        } else {
            startY.setSelection(currentWindow.getStartY() / 4);
        }

        if (screenNode.getScreenWidth() < currentWindow.getWinWidth()) {
            width.setSelection((screenNode.getScreenWidth() - 8) / 4);
        } else {
            width.setSelection((currentWindow.getWinWidth() - 8) / 4);
        }

        if (screenNode.getScreenHeight() < currentWindow.getWinHeight()) {
            height.setSelection((screenNode.getScreenHeight() - 8) / 4);
        } else {
            height.setSelection((currentWindow.getWinHeight() - 8) / 4);
        }
    }

    /**
     * Offers start positions from 0 to width-8 in steps of 4, so the narrowest window, 8 pixels,
     * still fits.
     */
    private void initStartXSpinner() {

        List<Integer> data = new ArrayList<>();

        for (int i = 0; i <= screenNode.getScreenWidth() - 8; i += 4) {

            data.add(i);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_wrap, data);

        startX.setAdapter(adapter);
        startX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // When the spinner reports a value different from the window's, the window moves.
                // The width shrinks first if the window would pass the right edge.
                int startXData = (Integer) startX.getSelectedItem();

                if (startXData != currentWindow.getStartX()) {

                    int winWidth = (Integer) width.getSelectedItem();

                    if (startXData + winWidth > screenNode.getScreenWidth()) {

                        // Index (W - x - 8)/4 selects width W - x. For W=128 and x=80 with width
                        // 64: 144 > 128, so index 10 gives width 48.
                        width.setSelection((screenNode.getScreenWidth() - startXData - 8) / 4);
                    }

                    // modify currentWindow startX
                    currentWindow.setStartX(startXData);

                    // save final width after modify startX
                    currentWindow.setWinWidth((Integer) width.getSelectedItem());

                    // notify Preview
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Redraws the preview only while the settings fragment is not added or is hidden; while it is
     * visible, no reset happens here.
     */
    private void notifyScreen() {

        if (!setPlanet.isAdded() || setPlanet.isHidden()) {

            preview.resetWindows();

        }
    }

    /**
     * The adapters must exist before setPositionAndSize selects positions in them.
     */
    private void initWindowParams() {

        initStartXSpinner();
        initStartYSpinner();
        initWidthSpinner();
        initHeightSpinner();

        setPositionAndSize();
    }

    private void initStartYSpinner() {

        List<Integer> data = new ArrayList<>();

        // Offers start rows from 0 to height-8 in steps of 4, mirroring the X spinner.
        for (int i = 0; i <= screenNode.getScreenHeight() - 8; i += 4) {

            data.add(i);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_wrap, data);

        startY.setAdapter(adapter);
        startY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int startYData = (Integer) startY.getSelectedItem();

                if (startYData != currentWindow.getStartY()) {

                    int winHeight = (Integer) height.getSelectedItem();

                    if (startYData + winHeight > screenNode.getScreenHeight()) {

                        // Same clamp as for X. For H=32, y=20 and height 16: 36 > 32, so index
                        // (32-20-8)/4 = 1 gives height 12.
                        height.setSelection((screenNode.getScreenHeight() - startYData - 8) / 4);
                    }

                    // modify currentWindow startY
                    currentWindow.setStartY(startYData);

                    // save final height after modify startY
                    currentWindow.setWinHeight((Integer) height.getSelectedItem());

                    // notify Preview
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initWidthSpinner() {

        List<Integer> data = new ArrayList<>();

        // Offers widths from 8 to the full screen width in steps of 4.
        for (int i = 8; i <= screenNode.getScreenWidth(); i += 4) {

            data.add(i);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_wrap, data);

        width.setAdapter(adapter);
        width.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int winWidth = (Integer) width.getSelectedItem();

                if (winWidth != currentWindow.getWinWidth()) {

                    int startXData = (Integer) startX.getSelectedItem();

                    if (startXData + winWidth > screenNode.getScreenWidth()) {

                        // A width that would pass the right edge at the current startX is cut back
                        // to W - startX before it is stored.
                        width.setSelection((screenNode.getScreenWidth() - startXData - 8) / 4);
                    }

                    // modify currentWindow width
                    currentWindow.setWinWidth((Integer) width.getSelectedItem());

                    // notify Preview
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initHeightSpinner() {

        List<Integer> data = new ArrayList<>();

        // Offers heights from 8 to the full screen height in steps of 4.
        for (int i = 8; i <= screenNode.getScreenHeight(); i += 4) {

            data.add(i);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_wrap, data);

        height.setAdapter(adapter);
        height.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int winHeight = (Integer) height.getSelectedItem();

                if (winHeight != currentWindow.getWinHeight()) {

                    int startYData = (Integer) startY.getSelectedItem();

                    if (startYData + winHeight > screenNode.getScreenHeight()) {

                        // A height that would pass the bottom edge at the current startY is cut
                        // back to H - startY before it is stored.
                        height.setSelection((screenNode.getScreenHeight() - startYData - 8) / 4);
                    }

                    // modify currentWindow height
                    currentWindow.setWinHeight((Integer) height.getSelectedItem());

                    // notify Preview
                    notifyScreen();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
