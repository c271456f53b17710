/*
 * Edits one stored LED-screen program whose windows follow one of four cross layouts, and can send
 * programs to the screen. onCreate loads the program, its screen and the first item of each window
 * into windowsData, keyed by window id, and sizes the PreviewScreen. The layout radio group
 * rebuilds all windows, the item-type group swaps the current window's item, and two tabs show
 * either an item editor or the settings fragment for currentWindow and currentItem. Replaced items
 * and windows wait in itemNodesDeleted and windowsDeleted; needSave compares the working copy with
 * fresh database rows, and save writes the differences and applies the queued deletions. Sending
 * saves first, lets the user pick programs for the same screen, then builds files with
 * ProgramFile, checks the connection with NetWorkSendProtocol and uploads with FileUploadProtocol,
 * with listener callbacks posting messages to mHandler.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.solnetia.ledcenter3.view.AlertProgress;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.KeyboardFrameLayout;
import com.solnetia.ledcenter3.view.MRadioGroup;
import com.solnetia.ledcenter3.view.PreviewScreen;
import com.solnetia.ledcenter3.view.ScrollSlider;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for header clicks, tab changes, fragment callbacks, the item-type radio
 * group and keyboard show or hide events from the preview.
 */
public class EditProgramActivityCross extends BaseActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, OnFragmentInteractionListener,
        RadioGroup.OnCheckedChangeListener, KeyboardFrameLayout.KeyboardLayoutListener {

    private static final int CROSS_PATTERN_1 = 1;
    private static final int CROSS_PATTERN_2 = 2;
    private static final int CROSS_PATTERN_3 = 3;
    private static final int CROSS_PATTERN_4 = 4;

    /**
     * 意图传递
     */
    private ScreenNode screenNode;
    /**
     * Loaded from the id in the intent's ProgramEntity and edited in place; needSave and save
     * detect changes by comparing it with a fresh load of the same row.
     */
    private ProgramNode programNode;

    /**
     * Shared session from MyApplication; needSave and getLocalData clear its entity cache so that
     * later loads read rows from the database.
     */
    private DaoSession daoSession;
    /**
     * currentItem and currentWindow are the pair the editor fragments and the preview work on;
     * they are reassigned on a window selection event, a layout change and an item-type change.
     */
    private ItemNode currentItem;
    private WindowNode currentWindow;
    /**
     * Becomes true only when the scaled preview is wider than the available width and the
     * ScrollSlider is attached to it.
     */
    private boolean slideEnable;
    /**
     * Written by the upload listener; while true, the send button reopens the progress dialog
     * instead of starting another send.
     */
    private boolean isSendingData;

    /**
     * Map<WindowNodeId,Pair<WindowNode,ItemNode>>,自增主键作为WindowId，切记！
     */
    private LongSparseArray<Pair<WindowNode, ItemNode>> windowsData = new LongSparseArray<>();
    /**
     * Windows dropped by a layout change, keyed by window id; save deletes each window and, when
     * its item was ever saved, the item too, and needSave deletes windows that never got a program
     * id.
     */
    private LongSparseArray<Pair<WindowNode, ItemNode>> windowsDeleted = new LongSparseArray<>();
    /**
     * Saved items that were replaced through the item-type group; save deletes them and then
     * empties the list.
     */
    private List<ItemNode> itemNodesDeleted = new ArrayList<>();
    /**
     * Request code checked in onActivityResult for an image picked for a picture item.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1001;   //裁剪相片
    private FragmentManager manager;
    private Fragment editPlanet;
    private Fragment setPlanet;
    /**
     * alert supplies one CBProgressBar per target position, hosted by sendDialog; loadingDialog
     * covers the time while ProgramFile builds the files.
     */
    private AlertProgress alert;
    private AlertDialog sendDialog;
    private AlertDialog loadingDialog;
    private boolean sidengfen;
    /**
     * checkNet reports connection results through tcpNetWorkListener, and uploadProtocol reports
     * upload status and progress through uploadListener.
     */
    private NetWorkSendProtocol checkNet;
    private NetWorkSendProtocol.OnTcpNetWorkListener tcpNetWorkListener;

    private FileUploadProtocol uploadProtocol;
    private FileUploadProtocol.OnUploadListener uploadListener;

    @BindView(R.id.header_programEditCross)
    HeaderView header;
    @BindView(R.id.tl_programEditCross)
    TabLayout editTab;
    @BindView(R.id.rg_itemType_programEditCross)
    RadioGroup itemTypeGroup;
    @BindView(R.id.preview_programEditCross)
    PreviewScreen preview;
    @BindView(R.id.fl_edit_programEditCross)
    FrameLayout editContainer;
    @BindView(R.id.scrollSlider_programEditCross)
    ScrollSlider slider;
    @BindView(R.id.rg_crossPattern_programEditCross)
    MRadioGroup crossPattern;

    /**
     * Radio button ids in cross pattern order, so crossIds[0] belongs to CROSS_PATTERN_1.
     */
    private int[] crossIds = new int[]{
            R.id.rb_cross_programEditCross_1,
            R.id.rb_cross_programEditCross_2,
            R.id.rb_cross_programEditCross_3,
            R.id.rb_cross_programEditCross_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the two network listeners are created by initUploadListener before
        // being passed to checkNet and uploadProtocol, and the dialogs exist before any send path
        // can show them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_program_cross);
        ButterKnife.bind(this);
        // Registered for windowChange events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        header.setListener(this);
        editTab.addOnTabSelectedListener(this);
        itemTypeGroup.setOnCheckedChangeListener(this);
        itemTypeGroup.setClickable(true);
        manager = getSupportFragmentManager();
        daoSession = MyApplication.getInstances().getDaoSession();
        initUploadListener();
        checkNet = new NetWorkSendProtocol();
        checkNet.setListener(tcpNetWorkListener);
        uploadProtocol = new FileUploadProtocol();
        uploadProtocol.initListener(uploadListener);
        alert = new AlertProgress(EditProgramActivityCross.this);
        sendDialog = new AlertDialog.Builder(EditProgramActivityCross.this).create();
        loadingDialog = new AlertDialog.Builder(EditProgramActivityCross.this).create();

        // A missing FROM extra counts as 2, so only an explicit 1 labels the back button with the
        // screen string and anything else uses the program list label.
        int from = getIntent().getIntExtra("FROM", 2);
        if (from == 1) {
            header.setLeftBtnText(getResources().getString(R.string.screen));
        } else {
            header.setLeftBtnText(getResources().getString(R.string.program_list));
        }

        // All loading and preview setup depends on this extra; without it the preview and
        // fragments are not set up.
        ProgramEntity programEntity = (ProgramEntity) getIntent().getSerializableExtra("ProgramEntity");

        if (programEntity != null) {
            //加载ProgramNode，WindowNode，ItemNode
            programNode = daoSession.getProgramNodeDao().load(programEntity.getProgramId());

            if (programNode != null) {//加载ScreenNode
                screenNode = daoSession.getScreenNodeDao().load(programEntity.getScreenId());

                //One ProgramNode queried
                List<WindowNode> windowNodes = programNode.getWindowNodes();

                // Starts with the first window selected so that later code always has a
                // currentWindow, even if the user never taps a window.
                if (windowNodes != null && !windowNodes.isEmpty()) {
                    currentWindow = windowNodes.get(0);//防止不选中窗口，删除tab时对空current对象操作
                    WindowNode windowNode;
                    for (int i = 0; i < windowNodes.size(); i++) {//一对多
                        windowNode = windowNodes.get(i);
                        // Only the first item of each window enters windowsData, and a window with
                        // no items is left out of it.
                        List<ItemNode> byteNodes = windowNode.getItemNodes();
                        //One WindowNode has ByteNodes
                        if (byteNodes != null && !byteNodes.isEmpty()) {
                            windowsData.append(windowNode.getId(), new Pair<>(windowNode, byteNodes.get(0)));
                            // currentItem is set only from window 0, and the type radio button is
                            // synced with it without replacing the item.
                            if (i == 0) {
                                currentItem = byteNodes.get(0);//防空
                                setItemTypeChecked();
                            }
                        }
                    }
                }

                // Worked example: with maxWidth 1032, maxHeight 480 and minHeight 192, a 64 x 32
                // screen gives scaleWidth 16, scaleHeight 15 and minScale 6. Since scaleWidth >= 1
                // and minScale >= 1 and 16 > 6, scale becomes min(16, 15) = 15, so the preview is
                // 960 x 480.
                int maxWidth = getResources().getDisplayMetrics().widthPixels - BitmapUtil.dp2px(this, 16);//最大宽度
                int maxHeight = getResources().getDisplayMetrics().heightPixels / 4;//最大高度
                int minHeight = (int) (64 * MyApplication.density);//控件最小高度

                float scaleWidth = getScale(maxWidth, screenNode.getScreenWidth());
                float scaleHeight = getScale(maxHeight, screenNode.getScreenHeight());
                float minScale = getScale(minHeight, screenNode.getScreenHeight());

                // Starts at 4, but every branch below assigns scale, so this value is never the
                // result.
                float scale = 4;
                // scaleWidth >= 1 means the screen fits the width at least once. Then the smaller
                // of the width and height fits is used, unless minScale is at least 1 and
                // scaleWidth is not above it, in which case minScale keeps the preview at least
                // minHeight tall.
                if (scaleWidth >= 1) {
                    if (minScale < 1) {//按需求缩放至 min(scaleWidth,scaleHeight)
                        if (scaleWidth <= scaleHeight) {
                            scale = scaleWidth;
                        } else {
                            scale = scaleHeight;
                        }
                    } else {
                        //1、若scaleWidth<=minScale,选择可手动操作的minScale
                        //2、若scaleWidth>minScale，选择min(scaleWidth,scaleHeight)
                        if (scaleWidth > minScale) {
                            if (scaleWidth <= scaleHeight) {
                                scale = scaleWidth;
                            } else {
                                scale = scaleHeight;
                            }
                        } else {
                            scale = minScale;
                        }
                    }
                } else {
                    // This branch is for screens wider than maxWidth. minScale is raised to at
                    // least 1, scale takes scaleHeight capped at 4, and if the width still
                    // overflows scale falls back to minScale. For example, a 2048 x 32 screen with
                    // minScale 6 gets 4, overflows, and ends at 6 with the slider shown.
                    if (minScale < 1.0) {
                        minScale = 1.0f;
                    }
                    if (scaleHeight > 4) {
                        scale = 4;
                    } else {
                        if (scaleHeight < 1) {
                            minScale = scaleHeight;
                            scale = scaleHeight;
                        } else {
                            scale = scaleHeight;
                        }
                    }

                    //超出最大宽度时退回到minScale
                    if (screenNode.getScreenWidth() * scale > maxWidth) {
                        scale = minScale;
                    }
                }

                preview.setPreviewScreenCross(screenNode.getColorModel(), scale, programNode, windowsData, screenNode.getScreenWidth(), screenNode.getScreenHeight());
                //背景颜色
                preview.setBackgroundColor(Color.BLACK);
                preview.setKeyboardListener(this);
                //设置滚动条
                int previewWidth = (int) (screenNode.getScreenWidth() * scale);
                // A preview wider than the available width scrolls with the slider; otherwise, for
                // a program not yet tied to a screen whose first item is colorful text, horizontal
                // alignment is set to 1.
                if (previewWidth > maxWidth) {
                    slider.setVisibility(View.VISIBLE);
                    slider.setViewToScroll(preview);
                    slideEnable = true;
                } else {
                    if (programNode.getScreenId() == null && currentItem.getItemType() == ItemNode.ItemType.ColorfulTxt) {
                        currentItem.setHAlign((short) 1);
                    }
                }

                // Sizes the preview view to the scaled screen, e.g. 64 x 32 at scale 15 gives 960
                // x 480 pixels.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (screenNode.getScreenWidth() * scale), (int) (screenNode.getScreenHeight() * scale), Gravity.START);
                preview.setLayoutParams(params);
            }

            header.setTitle(programEntity.getProgramName());
            loadFragments();
        }

        // The stored pattern is checked before the listener below is set, so restoring it is not
        // treated as a user change that rebuilds the windows.
        crossPattern.check(crossIds[programNode.getWindowLayoutPattern() - 1]);
        crossPattern.setOnCheckedChangeListener(new MRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View group, int checkedId) {
                //清除所有窗口数据
                for (int j = 0; j < windowsData.size(); j++) {
                    Pair<WindowNode, ItemNode> pair = windowsData.valueAt(j);
                    windowsDeleted.append(pair.first.getId(), pair);//自增主键作为key
                }
                windowsData.clear();
                preview.resetPreviewScreen();
                // Only the width is tested. A width divisible by 3 uses a grid of thirds, e.g. 96
                // x 48 pattern 2 gives 32 x 16 at (32,0), 96 x 16 at (0,16) and 32 x 16 at
                // (32,32). Heights are divided with integer division, so any remainder is dropped.
                if (screenNode.getScreenWidth() % 3 == 0) {//宽除3整，
                    switch (checkedId) {
                        case R.id.rb_cross_programEditCross_1:
                            addInitWindow(screenNode.getScreenWidth(), screenNode.getScreenHeight(), 0, 0);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_1);
                            break;
                        case R.id.rb_cross_programEditCross_2:
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() / 3, 0);
                            addInitWindow(screenNode.getScreenWidth(), screenNode.getScreenHeight() / 3, 0, screenNode.getScreenHeight() / 3);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() * 2 / 3);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_2);
                            break;
                        case R.id.rb_cross_programEditCross_3:
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight(), screenNode.getScreenWidth() / 3, 0);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, 0, screenNode.getScreenHeight() / 3);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() * 2 / 3, screenNode.getScreenHeight() / 3);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_3);
                            break;
                        case R.id.rb_cross_programEditCross_4:
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() / 3, 0);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, 0, screenNode.getScreenHeight() / 3);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() * 2 / 3, screenNode.getScreenHeight() / 3);
                            addInitWindow(screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() / 3, screenNode.getScreenWidth() / 3, screenNode.getScreenHeight() * 2 / 3);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_4);
                            break;
                    }
                } else {//宽除3有余数，按1/2、1/4划分
                    switch (checkedId) {
                        case R.id.rb_cross_programEditCross_1:
                            addInitWindow(screenNode.getScreenWidth(), screenNode.getScreenHeight(), 0, 0);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_1);
                            break;
                        case R.id.rb_cross_programEditCross_2:
                            addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight() / 4, screenNode.getScreenWidth() / 4, 0);
                            addInitWindow(screenNode.getScreenWidth(), screenNode.getScreenHeight() / 2, 0, screenNode.getScreenHeight() / 4);
                            addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight() / 4, screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() * 3 / 4);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_2);
                            break;
                        case R.id.rb_cross_programEditCross_3:
                            addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight(), screenNode.getScreenWidth() / 4, 0);
                            addInitWindow(screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() / 2, 0, screenNode.getScreenHeight() / 4);
                            addInitWindow(screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() / 2, screenNode.getScreenWidth() * 3 / 4, screenNode.getScreenHeight() / 4);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_3);
                            break;
                        case R.id.rb_cross_programEditCross_4:
                            addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight() / 4, screenNode.getScreenWidth() / 4, 0);
                            addInitWindow(screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() / 2, 0, screenNode.getScreenHeight() / 4);
                            addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight() / 2, screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() / 4);
                            addInitWindow(screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() / 2, screenNode.getScreenWidth() * 3 / 4, screenNode.getScreenHeight() / 4);
                            addInitWindow(screenNode.getScreenWidth() / 2, screenNode.getScreenHeight() / 4, screenNode.getScreenWidth() / 4, screenNode.getScreenHeight() * 3 / 4);
                            programNode.setWindowLayoutPattern(CROSS_PATTERN_4);
                            break;
                    }
                }

                // The flag tells the preview whether the edit tab is the selected one when the new
                // windows are added.
                preview.addWindows(editTab.getSelectedTabPosition() == 0);
                // LongSparseArray keeps keys in ascending order, so index 0 is the window with the
                // smallest id, which is the first one inserted by addInitWindow above.
                Pair<WindowNode, ItemNode> pair = windowsData.valueAt(0);
                currentWindow = pair.first;
                currentItem = pair.second;
                //整体改变布局后设置选中第一个
                loadFragments();
                setItemTypeChecked();
            }
        });
    }

    //根据当前Item类型选中对应按钮
    private void setItemTypeChecked() {
        // Maps currentItem's type to a radio button id, using the text button for any type not
        // listed, such as DexColorfulTxt.
        int checkId = R.id.rg_text_programEditCross;
        switch (currentItem.getItemType()) {
            case Text:
                checkId = R.id.rg_text_programEditCross;
                break;
            case ColorfulTxt:
                checkId = R.id.rg_colorful_programEditCross;
                break;
            case Clock:
                checkId = R.id.rg_clock_programEditCross;
                break;
            case Temp:
                if (currentItem.getTempOrHumi() == 1) {//温度0,湿度1
                    checkId = R.id.rg_humi_programEditCross;
                } else {
                    checkId = R.id.rg_temp_programEditCross;
                }
                break;
            case Picture:
                checkId = R.id.rg_pic_programEditCross;
                break;
        }
        // The NOT_PRESSED tag makes onCheckedChanged skip this programmatic check, so the item is
        // not replaced. The check is skipped when the button is already checked: no callback would
        // fire then, and the tag would stay set and swallow the user's next real choice.
        if (checkId != itemTypeGroup.getCheckedRadioButtonId()) {
            itemTypeGroup.setTag(NOT_PRESSED);
            ((RadioButton) findViewById(checkId)).setChecked(true);
        }
    }

    /**
     * Delivered on the main thread; only code 2 is handled, and it moves editing to the pair
     * stored under the event window's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void windowChange(WindowMsgEvent event) {
        if (event.getCode() == 2) {
            WindowNode windowNode = event.getWindowNode();
            if(windowNode!=null){
                Pair<WindowNode, ItemNode> pair = windowsData.get(windowNode.getId());
                currentWindow = pair.first;
                currentItem = pair.second;
                loadFragments();
                setItemTypeChecked();
            }
        }
    }

    /**
     * Tag value put on itemTypeGroup for one programmatic check; onCheckedChanged resets it to an
     * empty string when it consumes it.
     */
    public static final String NOT_PRESSED = "not pressed";

    /**
     * A user choice of item type replaces the current window's item with a new default item of
     * that type. The old item is queued for deletion only if it already has a window id, that is,
     * if it was saved; an unsaved one is simply dropped.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (NOT_PRESSED.equals((String) group.getTag())) {
            group.setTag("");
            return;
        }
        ItemNode itemNode = windowsData.get(currentWindow.getId()).second;
        if (itemNode.getWindowId() != null) {//需要删除
            itemNodesDeleted.add(itemNode);
        }
        // The new item has no window id, so save will insert it and needSave reports a change
        // until then.
        itemNode = new ItemNode();
        switch (checkedId) {
            case R.id.rg_text_programEditCross:
                itemNode.setItemName(getResources().getString(R.string.attach_text));
                // Same default text markup and size 16 as addInitWindow uses; colorful text uses
                // size 18 and also sets colorFont and vAlign to 1.
                itemNode.setTxtContent("<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
                itemNode.setTxtSize(16);
                itemNode.setItemType(ItemNode.ItemType.Text);
                break;
            case R.id.rg_colorful_programEditCross:
                itemNode.setItemName(getResources().getString(R.string.attach_colorful_text));
                itemNode.setTxtSize(18);
                itemNode.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
                itemNode.setItemType(ItemNode.ItemType.ColorfulTxt);
                itemNode.setColorFont((short) 1);
                itemNode.setVAlign((short) 1);
                break;
            case R.id.rg_clock_programEditCross:
                itemNode.setItemType(ItemNode.ItemType.Clock);
                itemNode.setItemName(getResources().getString(R.string.attach_clock));
                break;
            case R.id.rg_temp_programEditCross:
                itemNode.setItemName(getResources().getString(R.string.tempertature));
                itemNode.setItemType(ItemNode.ItemType.Temp);
                break;
            case R.id.rg_humi_programEditCross:
                itemNode.setItemName(getResources().getString(R.string.humidity));
                itemNode.setItemType(ItemNode.ItemType.Temp);
                itemNode.setTempOrHumi((short) 1);
                break;
            case R.id.rg_pic_programEditCross:
                itemNode.setItemType(ItemNode.ItemType.Picture);
                itemNode.setItemName(getResources().getString(R.string.attach_picture));
                break;

        }

        Pair<WindowNode, ItemNode> newPair = new Pair<>(currentWindow, itemNode);
        // put replaces the pair under the same window id, so the window keeps its key and
        // position.
        windowsData.put(currentWindow.getId(), newPair);

        // currentItem must point at the new item before the preview switch and the fragment
        // reload, since both work on the current selection.
        currentItem = itemNode;
        //刷新预览
        preview.switchItem();

        loadFragments();

    }


    /**
     * Picks the editor fragment from currentItem's type; DexColorfulTxt shares the colorful text
     * fragment, and a type with no case keeps the previous editPlanet. A new settings fragment is
     * always built from the current window/item and screen/program pairs.
     */
    private void loadFragments() {
        //按Item类型加载编辑Fragment
        switch (currentItem.getItemType()) {
            case Text:
                editPlanet = TextEditFragmentEx.newInstance(currentItem, screenNode);
                break;
            case ColorfulTxt:
                editPlanet = ColorfulTextFragment.newInstance(currentItem, null);
                break;
            case Clock:
                editPlanet = ClockFragment.newInstance(currentItem, screenNode);
                break;
            case Temp:
                if (currentItem.getTempOrHumi() == 1) {
                    editPlanet = HumiFragment.newInstance(currentItem, screenNode);
                } else {
                    editPlanet = TempFragment.newInstance(currentItem, screenNode);
                }
                break;
            case Picture:
                editPlanet = PictureFragment.newInstance(currentItem, screenNode);
                break;
            case DexColorfulTxt:
                editPlanet = ColorfulTextFragment.newInstance(currentItem, null);
                break;

        }

        setPlanet = ProgramSettingFragment.newInstance(new PairSerial<>(currentWindow, currentItem), new PairSerial<>(screenNode, programNode));
        // With the edit tab selected the editor replaces the container's content. With the
        // settings tab selected an added editor is removed and the new settings fragment replaces
        // the content.
        int tabIndex = editTab.getSelectedTabPosition();
        switch (tabIndex) {
            case 0:
                if (editPlanet != null) {
                    manager.beginTransaction().replace(R.id.fl_edit_programEditCross, editPlanet, "EditPlanet").commit();
                }
                if (setPlanet.isAdded()) {
                    manager.beginTransaction().replace(R.id.fl_edit_programEditCross, setPlanet, ProgramSettingFragment.class.getSimpleName()).commit();
                }
                // For clock items the preview also schedules a delayed window reset.
                if (currentItem.getItemType() == ItemNode.ItemType.Clock)//更新时钟算法
                    preview.delayedResetWindow();
                break;
            case 1:
                if (editPlanet.isAdded()) {
                    manager.beginTransaction().remove(editPlanet).commit();
                }
                manager.beginTransaction().replace(R.id.fl_edit_programEditCross, setPlanet, ProgramSettingFragment.class.getSimpleName()).commit();
                break;
        }
    }

    /**
     * Message codes for mHandler. onTaskFailed posts code + 1, so a failure reported with code 4
     * (WHAT_UPLOAD_CONNECTED) arrives as 5 (WHAT_LOAD_FAILED).
     */
    private static final int WHAT_UPLOAD_PROCESS = 2;
    public static final int WHAT_SEND_ERROR = 30;
    public static final int WHAT_TCP_FINISH = 0;
    private static final int WHAT_UPLOAD_FINISH = 3;
    private static final int WHAT_UPLOAD_CHECK = 1;//发送uploadFile前先检测连接
    private static final int WHAT_UPLOAD_CONNECTED = 4;
    private static final int WHAT_LOAD_FAILED = 5;

    /**
     * One upload step for a device: current is the zero-based index of the step and total is the
     * number of steps.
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
     * Created on the activity's thread, so dialogs and progress bars are only changed here,
     * whatever thread the network and file callbacks run on. Bars are looked up by the position
     * carried in arg1 or arg2, and setProgress(-1, text) shows a failed state with that text.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UPLOAD_FINISH:
                    int windowPos = msg.arg1;
                    CBProgressBar pb = alert.getProgresss().get(windowPos);
                    pb.setProgress(-1, getResources().getString(R.string.send_failed));
                    break;
                case WHAT_UPLOAD_CHECK:
                    // arg1 is the connection result (0 failed, 1 connected) and arg2 the device
                    // position. Only on success, and with a screen loaded, is the file at LpbPath
                    // plus the node id uploaded; any exception from upFile marks that bar as
                    // failed.
                    int check = msg.arg1;
                    int pos = msg.arg2;
                    if (check == 0) {//连接失败
                        pb = alert.getProgresss().get(pos);
                        pb.setProgress(-1, getResources().getString(R.string.connect_fail));
                    } else if (check == 1 && screenNode != null) {//连接成功，上传文件
                        try {
                            uploadProtocol.upFile(ProgramFile.LpbPath + (int) screenNode.getNodeId(), screenNode.getIpAddress(), screenNode.getIpPort(), pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pb = alert.getProgresss().get(pos);
                            pb.setProgress(-1, getResources().getString(R.string.send_failed));
                        }
                    }
                    break;
                case WHAT_UPLOAD_PROCESS:
                    int windowIndex = msg.arg1;
                    Progress progress = (Progress) msg.obj;
                    pb = alert.getProgresss().get(windowIndex);
                    // Percent counts the current step as done, with integer division: step 4 of 10
                    // gives 50, and the last step (9 of 10) gives 100, which also ends the sending
                    // state.
                    int process = (progress.current + 1) * 100 / progress.total;
                    pb.setProgress(process);
                    if (process == 100) {
                        isSendingData = false;
                    }
                    break;
                // The program files are built: the loading dialog closes, the progress dialog
                // opens, and the connection check runs, whose answer returns as WHAT_UPLOAD_CHECK.
                case WHAT_UPLOAD_CONNECTED:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showProgressDialog();
                    checkNet.checkConnect(screenNode.getIpAddress(), screenNode.getIpPort(), (int) screenNode.getNodeId());
                    break;
                case WHAT_LOAD_FAILED:
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case WHAT_TCP_FINISH://断开操作
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case WHAT_SEND_ERROR:
                    int p = msg.arg1;
                    CBProgressBar item = alert.getProgresss().get(p);
                    item.setProgress(-1, getResources().getString(R.string.send_failed));
                    break;
            }

            return false;
        }
    });

    /**
     * If the preview's inline text editor is open, the back button only closes it. The right
     * header button saves when anything changed and then finishes without asking.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left_header:
                if (preview.isShowEditView()) {
                    preview.removeEditText();
                } else {
                    onBackPressed();
                }

                break;
            case R.id.tv_title_header:
                if (preview.isShowEditView()) {
                    preview.removeEditText();
                }
                break;
            case R.id.btn_right_header:
                if (needSave()) {
                    save();
                }
                finish();
                break;

        }
    }

    /**
     * Leaving for the program list saves changes first and passes the screen node to
     * ProgramListMultiActivity.
     */
    @OnClick({R.id.btn_programList_programEditCross, R.id.btn_sendProgram_programEditCross, R.id.container_programCross})
    void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.container_programCross:
                if (preview.isShowEditView()) {
                    preview.removeEditText();
                }
                break;
            case R.id.btn_programList_programEditCross:
                if (needSave()) {
                    save();
                }
                Intent intent = new Intent();
                intent.putExtra("ScreenNode", screenNode);
                intent.setClass(this, ProgramListMultiActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_sendProgram_programEditCross:
                // While an upload is running, a tap only reopens the progress dialog.
                if (isSendingData) {
                    if (sendDialog != null && !sendDialog.isShowing()) {
                        sendDialog.show();
                    }
                    return;
                }
                // Saving first matters because the OK handler of the selection popup loads the
                // chosen programs from the database, so unsaved edits would not be sent.
                if (needSave()) {
                    save();
                }
                showProgramSelectWindow(view);

                break;
        }
    }

    /**
     * Tabs show and hide the two fragments instead of replacing them; a fragment is added under
     * its tag only if the manager does not already hold one with that tag. The item-type group is
     * visible only on the edit tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                itemTypeGroup.setVisibility(View.VISIBLE);
                if (manager.findFragmentByTag("EditPlanet") == null) {
                    manager.beginTransaction().add(R.id.fl_edit_programEditCross, editPlanet, "EditPlanet").commit();
                } else {
                    manager.beginTransaction().show(editPlanet).commit();
                }
                break;
            case 1:
                itemTypeGroup.setVisibility(View.GONE);
                Fragment settingPlanet = manager.findFragmentByTag(ProgramSettingFragment.class.getSimpleName());
                if (settingPlanet == null) {
                    manager.beginTransaction().add(R.id.fl_edit_programEditCross, setPlanet, ProgramSettingFragment.class.getSimpleName()).commit();
                } else {
                    manager.beginTransaction().show(setPlanet).commit();
                }
                break;
        }
    }

    /**
     * Hides the fragment of the tab being left, so the selected tab's fragment is the only one
     * shown.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                manager.beginTransaction().hide(editPlanet).commit();
                break;
            case 1:
                manager.beginTransaction().hide(setPlanet).commit();
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * A picked GIF is scaled by BitmapUtil and used directly. Any other image is cropped with
     * UCrop, and the crop result comes back as REQUEST_CROP. A missing or unreadable file shows a
     * toast and returns before the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA: {
                if (data == null) break;

                Uri uri = data.getData();
                String selectedImagePath = FileUtil.getPath(this, uri);
                if (selectedImagePath == null || FileUtil.fileExist(selectedImagePath) == false) {//防为空
                    Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedImagePath.endsWith(".gif")) {
                    //压缩处理
                    String relSrc = BitmapUtil.scaleSelectImage(selectedImagePath);
                    if (relSrc != null) {
                        currentItem.setImagePath(relSrc);
                        preview.refreshPreviewContent();
                        EventBus.getDefault().post(new ItemNodeMsgEvent(22));//刷新预览+瀑布
                    }
                } else {
                    File src = new File(selectedImagePath);
                    String srcName = src.getName();
                    // Keeps only the last 20 characters of the source name for the cache file,
                    // e.g. a_very_long_photo_name_01.jpg becomes ng_photo_name_01.jpg, which keeps
                    // the extension.
                    if (srcName.length() > 20) {
                        srcName = srcName.substring(srcName.length() - 20);
                    }
                    File tempCacheFile = new File(MyApplication.ImageDir + srcName);
                    Uri destinationUri = Uri.fromFile(tempCacheFile);
                    UCrop uCrop = UCrop.of(FileUtil.getImageContentUri(this, src), destinationUri);
                    UCrop.Options options = new UCrop.Options();
                    // Free-style crop lets the user choose any aspect ratio instead of a fixed
                    // one.
                    options.setFreeStyleCropEnabled(true);
                    uCrop.withOptions(options);
                    uCrop.start(this);
                }

                break;
            }
            case UCrop.REQUEST_CROP: {
                // Only a successful crop changes the item's image path; a cancelled crop leaves
                // the item unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    //裁剪图片
                    String selectedImagePath = FileUtil.getPath(this, UCrop.getOutput(data));
                    Log.e("onActivityResult", "selectedImagePath--------" + selectedImagePath);
                    if (selectedImagePath != null) {
                        currentItem.setImagePath(selectedImagePath);
                        preview.refreshPreviewContent();
                        EventBus.getDefault().post(new ItemNodeMsgEvent(22));//刷新预览+瀑布
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes fragment messages to preview updates by the fragment's class and then by message type
     * and code; unlisted combinations are ignored.
     */
    @Override
    public void onFragmentInteraction(Fragment fragment, Object msg) {
        if (fragment instanceof ProgramSettingFragment) {
            if (msg instanceof WindowMsgEvent) {
                WindowMsgEvent event = (WindowMsgEvent) msg;
                preview.resetWindows();
            } else if (msg instanceof ProgramMsgEvent) {
                switch (((ProgramMsgEvent) msg).getCode()) {
                    // Code 1 re-reads the program name, which the settings fragment has changed on
                    // the shared programNode; codes 2 and 3 both reload the program background.
                    case 1://节目名称
                        header.setTitle(programNode.getProgramName());
                        break;
                    case 2:
                        preview.setProgramBgSource();
                        break;
                    case 3:
                        preview.setProgramBgSource();
                        break;
                }
            } else if (msg instanceof ItemNodeMsgEvent) {
                // From the settings fragment, only item code 4096 refreshes the preview content;
                // other item codes do nothing.
                if (((ItemNodeMsgEvent) msg).getCode() == 4096) {
                    preview.refreshPreviewContent();
                }
            }
        } else if (fragment instanceof ClockFragment) {
            if (msg instanceof ItemNodeMsgEvent) {
                // Clock, temperature and humidity editors share one mapping: code 1 updates the
                // window's transition and code 4096 resets the windows.
                switch (((ItemNodeMsgEvent) msg).getCode()) {
                    case 1:
                        preview.setWindowTrans();
                        break;
                    case 4096:
                        preview.resetWindows();
                        break;
                }
            }
        } else if (fragment instanceof TempFragment) {
            if (msg instanceof ItemNodeMsgEvent) {
                switch (((ItemNodeMsgEvent) msg).getCode()) {
                    case 1:
                        preview.setWindowTrans();
                        break;
                    case 4096:
                        preview.resetWindows();
                        break;
                }
            }
        } else if (fragment instanceof HumiFragment) {
            if (msg instanceof ItemNodeMsgEvent) {
                switch (((ItemNodeMsgEvent) msg).getCode()) {
                    case 1:
                        preview.setWindowTrans();
                        break;
                    case 4096:
                        preview.resetWindows();
                        break;
                }
            }
        } else if (fragment instanceof TextEditFragmentEx || fragment instanceof ColorfulTextFragment) {
            if (msg instanceof ItemNodeMsgEvent) {
                ItemNodeMsgEvent event = (ItemNodeMsgEvent) msg;
                // For text editors any code not listed falls through to setTextSpan, which
                // receives the whole event. Code 21 must carry a Boolean message, because it is
                // unboxed here.
                switch (event.getCode()) {
                    case 4:
                        preview.setTextAttr();
                        break;
                    case 1:
                        preview.setWindowTrans();
                        break;
                    case 4096:
                        preview.refreshPreviewContent();
                        break;
                    case 5:
                        preview.changeTxtShowMode();
                        break;
                    case 21:
                        boolean selected = (boolean) event.getMsg();
                        preview.changeFontSize(selected);
                        break;
                    default:
                        preview.setTextSpan(event);
                        break;
                }


            }
        } else if (fragment instanceof PictureFragment) {
            if (msg instanceof ItemNodeMsgEvent) {
                ItemNodeMsgEvent event = (ItemNodeMsgEvent) msg;
                // Any item message from the picture editor refreshes the preview, whatever its
                // code.
                preview.refreshPreviewContent();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // needSave is not read-only: it closes the inline editor, clears the session cache and
        // deletes unattached windows, so it runs here on every back press.
        if (needSave()) {
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Views are cleared and the field set to null before the EventBus registration from
        // onCreate is removed.
        if (preview != null) {
            preview.removeAllViews();
            preview = null;
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onKeyboardStateChanged(boolean visible, int keyboardHeight) {
        // When the keyboard opens for the preview's inline editor, the tabs and type group are
        // hidden. If the settings tab is active, the editor fragment is shown instead of the
        // settings fragment.
        if (visible) {
            if (preview.isShowEditView()) {
                editTab.setVisibility(View.GONE);
                itemTypeGroup.setVisibility(View.GONE);
                if (editTab.getSelectedTabPosition() == 1) {
                    manager.beginTransaction().show(editPlanet).commit();
                    manager.beginTransaction().hide(setPlanet).commit();
                }
            }
        } else {
            editTab.setVisibility(View.VISIBLE);
            itemTypeGroup.setVisibility(View.VISIBLE);
            preview.removeEditText();
            if (editTab.getSelectedTabPosition() == 1) {
                manager.beginTransaction().hide(editPlanet).commit();
                manager.beginTransaction().show(setPlanet).commit();
            }
        }
    }

    /**
     * Posts a screen node event with code 3 after each completed save, for subscribers elsewhere.
     */
    private void notifyMain() {
        ScreenNodeMessageEvent event = new ScreenNodeMessageEvent();
        event.setCode(3);
        EventBus.getDefault().post(event);
    }

    //FOR DATABASE，保存删除不需要的和更新Program
    private void save() {
        //无节目或无窗口数据
        if (programNode == null || windowsData.size() == 0) {
            // With no program or no windows nothing is written, and any queued deletions stay
            // queued for a later save.
            return;
        }
        // Write order: program first, giving it the screen id if it has none, then queued item
        // deletions, then removed windows with any saved item, then each live window and item.
        // Windows already exist as rows from addInitWindow, so they are only updated, while items
        // without a window id are inserted.
        DaoSession daoSession = MyApplication.getInstances().getDaoSession();
        WindowNodeDao windowDao = daoSession.getWindowNodeDao();
        ItemNodeDao itemDao = daoSession.getItemNodeDao();
        ProgramNodeDao programDao = daoSession.getProgramNodeDao();
        if (programNode.getScreenId() == null) {
            programNode.setScreenId(screenNode.getId());
            programDao.update(programNode);
        } else {
            // notSameAs compares the edited program with the row now in the database, so an
            // unchanged program is not written again.
            ProgramNode newProgram = programDao.load(programNode.getId());//为了比较数据
            if (programNode.notSameAs(newProgram)) {
                programDao.update(programNode);
            }
        }
        //删除
        if (itemNodesDeleted.size() != 0) {
            for (int i = 0; i < itemNodesDeleted.size(); i++) {
                daoSession.delete(itemNodesDeleted.get(i));
            }
            itemNodesDeleted.clear();
        }
        if (windowsDeleted.size() != 0) {
            for (int i = 0; i < windowsDeleted.size(); i++) {
                Pair<WindowNode, ItemNode> pair = windowsDeleted.valueAt(i);
                // An item without a window id was never inserted, so only the window row is
                // deleted.
                if (pair.second.getWindowId() != null) {
                    daoSession.delete(pair.second);
                }
                daoSession.delete(pair.first);
            }
            windowsDeleted.clear();
        }


        Pair<WindowNode, ItemNode> pair;
        for (int i = 0; i < windowsData.size(); i++) {
            pair = windowsData.valueAt(i);

            // A window without a program id was created by a layout change; linking it here is
            // what attaches it to the program.
            if (pair.first.getProgramId() == null) {
                pair.first.setProgramId(programNode.getId());
                windowDao.update(pair.first);
            } else {
                WindowNode newWindow = windowDao.load(pair.first.getId());
                if (pair.first.notSameAs(newWindow)) {
                    windowDao.update(pair.first);
                }
            }
            // The window id is set before insert because that link is what later loads find the
            // item by.
            if (pair.second.getWindowId() == null) {//新增
                pair.second.setWindowId(pair.first.getId());
                itemDao.insert(pair.second);
            } else {
                ItemNode newItem = itemDao.load(pair.second.getId());
                if (pair.second.notSameAs(newItem)) {
                    itemDao.update(pair.second);
                }
            }
        }
        notifyMain();
    }

    /**
     * Returns true at the first difference found. Order: unsaved program, replaced items, removed
     * windows that had a program id, then each live window and item against its row. Removed
     * windows that never got a program id are deleted on the way without counting as a change.
     */
    private boolean needSave() {
        preview.removeEditText();

        // Without clearing, the loads below could hand back the same cached objects being edited,
        // and notSameAs would then compare each object with itself.
        daoSession.clear();//清除缓存进行以ID标志查找

        DaoSession daoSession = MyApplication.getInstances().getDaoSession();
        WindowNodeDao windowDao = daoSession.getWindowNodeDao();
        ItemNodeDao itemDao = daoSession.getItemNodeDao();
        ProgramNodeDao programDao = daoSession.getProgramNodeDao();
        if (programNode.getScreenId() == null) {
            return true;
        }
        ProgramNode newProgram = programDao.load(programNode.getId());//为了比较数据

        if (programNode.notSameAs(newProgram)) {
            return true;
        }

        if (itemNodesDeleted.size() != 0) {
            return true;
        }
        if (windowsDeleted.size() != 0) {
            // windowMoveMark becomes 1 if any removed window was linked to the program, because
            // deleting that row is a real change that save must write.
            int windowMoveMark = 0;//有Program关系
            for (int i = 0; i < windowsDeleted.size(); i++) {
                Pair<WindowNode, ItemNode> pair = windowsDeleted.valueAt(i);
                if (pair.first.getProgramId() == null) {
                    // A window inserted by addInitWindow and dropped by a later layout change
                    // before any save is removed here, so its row does not stay behind unlinked.
                    daoSession.delete(pair.first);
                } else {
                    windowMoveMark = 1;
                }
            }
            if (windowMoveMark == 1) {
                return true;
            }
        }

        Pair<WindowNode, ItemNode> pair;
        for (int i = 0; i < windowsData.size(); i++) {
            pair = windowsData.valueAt(i);
            if (pair.first.getProgramId() == null) {//新创建
                return true;
            } else {
                WindowNode newWindow = windowDao.load(pair.first.getId());
                if (pair.first.notSameAs(newWindow)) {
                    return true;
                }
            }
            if (pair.second.getWindowId() == null) {//新增

                return true;
            } else {
                // An item with a window id but no primary key cannot be loaded for comparison, so
                // it counts as a change.
                if (pair.second.getId() == null) {
                    return true;
                }
                ItemNode newItem = itemDao.load(pair.second.getId());
                if (pair.second.notSameAs(newItem)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Asked on back press only when needSave found changes: negative leaves without saving, and
     * positive saves and then leaves.
     */
    private void showDialog() {
        new android.support.v7.app.AlertDialog.Builder(EditProgramActivityCross.this)
                .setMessage(R.string.msg_save_or_not)
                .setNegativeButton(R.string.negative_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        EditProgramActivityCross.this.finish();

                    }
                })
                .setPositiveButton(R.string.positive_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Popup sized to 80 percent of the display width and 70 percent of its height, listing the
     * programs of the current screen with the one being edited preselected. OK needs at least one
     * selection, or it shows a toast and keeps the popup open.
     */
    private void showProgramSelectWindow(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.window_select_program, null, false);
        final PopupWindow wp = new PopupWindow(contentView);
        wp.setWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.8));
        wp.setHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.7));
        wp.setFocusable(true);
        wp.setOutsideTouchable(false);
        wp.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
        ListView listView = (ListView) contentView.findViewById(R.id.list_selectPro);
        final List<ProgramEntity> programs = getLocalData();

        final ProgramSelectMultiAdapter adapter = new ProgramSelectMultiAdapter(programs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("", "");
                CheckedTextView textView = (CheckedTextView) view;
                // Toggles the row's check mark and copies the new state into the entity the OK
                // button reads.
                textView.toggle();
                ProgramEntity entity = programs.get(position);
                entity.setSelected(textView.isChecked());

            }
        });

        Button bAll = (Button) contentView.findViewById(R.id.btn_all_selectPro);
        bAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all and select-none change the entities and then redraw the list through
                // the adapter.
                for (ProgramEntity ens : programs) {
                    ens.setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        Button bNone = (Button) contentView.findViewById(R.id.btn_none_selectPro);
        bNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ProgramEntity ens : programs) {
                    ens.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });

        Button bCancel = (Button) contentView.findViewById(R.id.btn_cancel_selectPro);
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wp.dismiss();
            }
        });

        Button bOK = (Button) contentView.findViewById(R.id.btn_ok_selectPro);
        bOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取被选择的program的Id
                List<ProgramNode> le = new ArrayList<ProgramNode>();
                for (ProgramEntity e : programs) {
                    if (e.isSelected()) {
                        // Programs are loaded again by id from the database, which is why the send
                        // button saves before opening this popup.
                        ProgramNode nd = daoSession.getProgramNodeDao().load(e.getProgramId());
                        le.add(nd);
                    }
                }
                if (le.isEmpty()) {
                    Toast.makeText(EditProgramActivityCross.this, R.string.select_send_program, Toast.LENGTH_SHORT).show();
                    return;
                }
                wp.dismiss();
                // ProgramFile builds the files asynchronously; completion posts the returned code
                // with its object to mHandler, and failure posts code + 1.
                ProgramFile p = new ProgramFile();
                p.setOnAsyncTaskListener(new OnAsyncTaskListener() {
                    @Override
                    public void onTaskComplete(Object object, int code) {
                        mHandler.obtainMessage(code, object).sendToTarget();
                    }

                    @Override
                    public void onTaskFailed(int code) {
                        //删除生成的节目文件,节约空间
                        File file = new File(ProgramFile.LpbPath + (int) screenNode.getNodeId());
                        FileUtil.delete(file);
                        mHandler.obtainMessage(code + 1).sendToTarget();
                    }
                });
                // The loading dialog stays up until mHandler receives the connected, failed or
                // finished message.
                showLoadingDialog();
                p.createSendFiles(le, screenNode, EditProgramActivityCross.this, WHAT_UPLOAD_CONNECTED);
            }
        });

    }

    // TCP网络连接返回,发送进度，连接断开回传
    private void initUploadListener() {

        // Builds both network listeners; onCreate must call this before handing them to checkNet
        // and uploadProtocol.
        tcpNetWorkListener = new NetWorkSendProtocol.OnTcpNetWorkListener() {
            @Override
            public void onStatus(int code, int pos) {
                //连接返回，通知主程序
                Message msg = new Message();
                // Forwards the connection result in arg1 and the device position in arg2 as
                // WHAT_UPLOAD_CHECK.
                msg.what = WHAT_UPLOAD_CHECK;
                msg.arg1 = code;
                msg.arg2 = pos;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onBackBytes(int[] b, int len) {

            }

            @Override
            public void breakSocket(int pos) {
                // A socket break only closes the loading dialog.
                mHandler.sendEmptyMessage(WHAT_TCP_FINISH);
            }

            @Override
            public void onTcpProcess(int current, int total, int devNum) {

            }
        };

        uploadListener = new FileUploadProtocol.OnUploadListener() {
            @Override
            public void onStatus(int code, int pos) {
                if (code == 0) {
                    Message msg = new Message();
                    msg.what = WHAT_UPLOAD_FINISH;
                    msg.arg1 = pos;
                    mHandler.sendMessage(msg);
                    isSendingData = false;
                } else if (code == -1) {//异常情况
                    Message msg = new Message();
                    msg.what = WHAT_SEND_ERROR;
                    msg.arg1 = pos;
                    mHandler.sendMessage(msg);
                    isSendingData = false;
                } else {
                    isSendingData = true;
                }
            }

            @Override
            public void onTcpProcess(int current, int total, int devNum) {
                // After the last step, when current equals total - 1 (step 9 of 10), the device's
                // program file is deleted.
                if (current == total - 1) {//删除已发送程序文件
                    File file = new File(ProgramFile.LpbPath + devNum);
                    FileUtil.delete(file);
                }
                //发送信息
                Message msg = new Message();
                // arg1 carries devNum, which the handler uses as the progress bar index.
                msg.what = WHAT_UPLOAD_PROCESS;
                msg.arg1 = devNum;
                msg.obj = new Progress(current, total);
                mHandler.sendMessage(msg);
            }
        };

    }

    private void showProgressDialog() {
        // alert builds the progress layout for this screen. The content view is set after show,
        // because AlertDialog installs its own layout when it is first shown and would replace a
        // view set earlier.
        View sendLayout = alert.showAlertView(EditProgramActivityCross.this, screenNode);
        sendDialog.show();
        alert.setOkBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendDialog != null) {
                    sendDialog.dismiss();
                }
            }
        });
        sendDialog.setContentView(sendLayout);
    }

    private void showLoadingDialog() {
        // The empty ColorDrawable makes the dialog window background transparent. The dialog
        // cannot be cancelled by touch or back, so only mHandler messages close it.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());//隐藏边框
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loading);
    }

    /**
     * Builds the popup's list from programs whose screen id equals the current screen's id, sorted
     * by ProgramEntity's own ordering. A missing screen or no matching programs gives an empty
     * list.
     */
    private List<ProgramEntity> getLocalData() {

        List<ProgramEntity> list = new ArrayList<ProgramEntity>();
        if (screenNode != null) {
            ProgramEntity entity = null;
            // The cache is cleared so the query returns rows as stored, including changes just
            // written by save.
            daoSession.clear();

            // The condition is built with a null placeholder and then bound to the screen id
            // through setParameter(0, ...), so the query matches that screen's programs.
            List<ProgramNode> nodes = MyApplication.getInstances().getDaoSession().queryBuilder(ProgramNode.class).where(ProgramNodeDao.Properties.ScreenId.eq(null)).build().setParameter(0, screenNode.getId()).list();

            if (nodes == null || nodes.isEmpty()) {//没有节目可供选取发送
                return list;
            }

            for (ProgramNode t : nodes) {
                entity = new ProgramEntity();
                entity.setIndex(t.getIndex());
                entity.setScreenId(screenNode.getId());
                entity.setProgramId(t.getId());
                entity.setProgramName(t.getProgramName());
                // The program being edited is matched by node id, preselected and flagged as the
                // one being edited.
                if (t.getNodeId() == this.programNode.getNodeId()) {//当前编辑的节目
                    entity.setSelected(true);
                    entity.setEditing(true);
                } else {
                    entity.setSelected(false);
                }
                // The entity shows the type of the first item of the first window, when there is
                // one.
                if (t.getWindowNodes() != null && !t.getWindowNodes().isEmpty()) {
                    List<ItemNode> items = t.getWindowNodes().get(0).getItemNodes();
                    if (items != null && !items.isEmpty()) {
                        entity.setItemType(items.get(0).getItemTypeValue());
                    }
                }

                list.add(entity);
            }
            Collections.sort(list);//升序
        }
        return list;
    }

    /**
     * Inserts the window at once so its generated id can serve as its key in windowsData, while
     * the default text item is kept only in memory with no window id until save inserts it. This
     * is why needSave must delete dropped windows that never got a program id.
     */
    private void addInitWindow(int width, int height, int startX, int startY) {
        WindowNode windowNode = new WindowNode(getResources().getString(R.string.attach_window));
        windowNode.setWinHeight(height);
        windowNode.setWinWidth(width);
        windowNode.setStartX(startX);
        windowNode.setStartY(startY);

        daoSession.insert(windowNode);

        ItemNode byteNode = new ItemNode();
        byteNode.setItemName(getResources().getString(R.string.attach_text));
        byteNode.setTxtContent("<p><mySpan style=\"font-size:16px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
        byteNode.setTxtSize(16);
        byteNode.setItemType(ItemNode.ItemType.Text);
        Pair<WindowNode, ItemNode> pair = new Pair<>(windowNode, byteNode);
        windowsData.append(windowNode.getId(), pair);

    }

    /**
     * Rounds the fit ratio down to a multiple of 0.5, e.g. 100/40 = 2.5 gives 2.5, 100/30 = 3.33
     * gives 3, and 1032/64 = 16.1 gives 16. imageSize must not be 0, since the integer division
     * would throw.
     */
    private float getScale(int vi, int imageSize) {
        int i = vi / imageSize;//向下取整
        float f = vi / (float) imageSize;
        int i1 = (int) (f + 0.5f);
        if (i1 > i) {
            return (float) i + 0.5f;
        }

        return i;
    }

}
