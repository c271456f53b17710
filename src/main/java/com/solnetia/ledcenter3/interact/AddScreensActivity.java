/*
 * Lets the user describe a new display screen, read its width, height, font support and card model
 * back from the controller over the network, and save it together with a default program.
 * initScreen fills the fields from the ScreenNode passed in the intent, or from a default node,
 * and then requestParams starts the read-back and shows a blocking loading dialog. Network
 * callbacks arrive through NetWorkSendProtocol's listener and are forwarded as messages to
 * mHandler. That handler fills the fields, shows the failure alert or closes the loading dialog.
 * The header's right button runs addScreenNode, which checks the input, inserts the screen,
 * program, window and item rows parent first, opens the program editor and posts an event.
 */
package com.solnetia.ledcenter3.interact;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.greendao.dao.DaoSession;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.interact.event_entity.ScreenNodeMessageEvent;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.ScreenItemView;

import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for its tabs, its header buttons and its network protocol object, so all
 * three kinds of callback land in this one instance.
 */
public class AddScreensActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, NetWorkSendProtocol.OnTcpNetWorkListener, View.OnClickListener {

    @BindView(R.id.header_add_screens) HeaderView header;
    @BindView(R.id.tl_selectScreen_addScreens) TabLayout screenSelect;
    @BindView(R.id.siv_model_addScreens) ScreenItemView model;
    @BindView(R.id.siv_height_addScreens) ScreenItemView height;
    @BindView(R.id.siv_ip_addScreens) ScreenItemView ip;
    @BindView(R.id.siv_name_addScreens) ScreenItemView name;
    @BindView(R.id.siv_port_addScreens) ScreenItemView port;
    @BindView(R.id.siv_width_addScreens) ScreenItemView width;
    @BindView(R.id.siv_sizeCross_addScreens) ScreenItemView crossSize;
    @BindView(R.id.iv_exmaple_addScreens) ImageView example;

    /**
     * Template for the screen being added: it supplies type, cpid, MAC address, id code, font
     * support and the port fallback to addScreenNode, is replaced on each new intent, and is
     * changed by tab selection and read-back.
     */
    private ScreenNode screenNode;
    private NetWorkSendProtocol netWorkSendProtocol;
    /**
     * loadDialog blocks the screen while a read-back is running; dialog tells that it failed.
     */
    AlertDialog dialog,loadDialog;
    // 标识当前是否要增加灯屏
    private boolean isHandleAdding = false;

    private String mParam2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_screens);
        ButterKnife.bind(this);

        screenSelect.addOnTabSelectedListener(this);
        header.setListener(this);

        // Null when the activity is started without this extra; initScreen then builds a default
        // node.
        screenNode = (ScreenNode) getIntent().getSerializableExtra(ScreenNode.class.getSimpleName());
        netWorkSendProtocol = new NetWorkSendProtocol();
        netWorkSendProtocol.setListener(this);
        ip.setSearchClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AddScreensActivity.this, SearchScreenActivity.class);
                startActivity(intent);
            }
        });
        // Built once and shown only from mHandler message 1, so repeated failures reuse the same
        // alert.
        dialog = new AlertDialog.Builder(this)
                .setTitle("提    示")
                .setMessage("控制卡通讯失败，无法回读参数。请修改WIFI或IP设置后重新回读！")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        loadDialog = new AlertDialog.Builder(this)
                .create();

        initScreen();
    }

    private void initScreen(){
        if(screenNode == null){
            screenNode = new ScreenNode();
            // The card address can be overridden through the ledcenter.card system property;
            // otherwise the built-in address is used, with port 5200 and a 192 x 96 size.
            screenNode.setIpAddress(System.getProperty("ledcenter.card", "192.168.1.222"));
            screenNode.setIpPort(5200);
            screenNode.setIdCode("255.255.255.255");
            screenNode.setScreenWidth(192);
            screenNode.setScreenHeight(96);
            screenNode.setCpid("0");
            // Only a default node lets the user pick a model from the spinner; a passed node shows
            // its fixed model, and isHandleAdding records which of the two model sources later
            // code must read.
            model.setModelSpinnerEnable();
            isHandleAdding = true;
        }else{
            model.setParam(screenNode.getModel());
        }
        name.setParam(getResources().getString(R.string.screen));
        ip.setParam(screenNode.getIpAddress());
        port.setParam(String.valueOf(screenNode.getIpPort()));
        width.setParam(String.valueOf(screenNode.getScreenWidth()));
        height.setParam(String.valueOf(screenNode.getScreenHeight()));
        crossSize.setSizeSpinnerEnable();
        // Every initScreen, including the one run from onNewIntent, starts a fresh read-back with
        // the current field values.
        requestParams();
    }

    /**
     * The IP and port come from the fields; an unreadable port falls back to screenNode's port.
     * The loading dialog cannot be cancelled and is closed only by a message 2 from breakSocket.
     */
    private void requestParams(){
        netWorkSendProtocol.getScreenWidthHeight(ip.getParam(), portFromField(), 0);
        // The isShowing guard keeps a second read-back click from setting up and showing again a
        // dialog that is already on screen.
        if (loadDialog != null && !loadDialog.isShowing()) {
            // A ColorDrawable with no color replaces the default dialog background, so only the
            // loading layout is visible.
            loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.setCancelable(false);
            loadDialog.setContentView(R.layout.loading);
            loadDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            // An intent without the extra yields null here, so initScreen falls back to the
            // default node.
            screenNode = (ScreenNode) intent.getSerializableExtra(ScreenNode.class.getSimpleName());
        }
        initScreen();
    }

    /**
     * Builds a new ScreenNode from the fields and the template node, then saves it with one
     * program, one window and one colorful-text item before opening the matching editor.
     * assertWidthAndHeight returns true when the input is invalid, so a true result stops here.
     * Type 2 skips that check because its size comes from the cross-size spinner.
     */
    private void addScreenNode(){
        // 校验宽高
        if(screenNode.getType() != 2 && assertWidthAndHeight()){
            return;
        }

        ScreenNode screenNode_toAdd = new ScreenNode();

        screenNode_toAdd.setIpAddress(ip.getParam());
        if(isHandleAdding){
            screenNode_toAdd.setModel(model.getSpinnerParam());
        }else {
            screenNode_toAdd.setModel(model.getParam());
        }
        // 是否为黑白显示屏
        String[] gray_not = getResources().getStringArray(R.array.screenModelNoGray);
        // Models listed in screenModelNoGray get color model 1; other models keep the ScreenNode
        // default.
        if(Arrays.asList(gray_not).contains(screenNode_toAdd.getModel())){
            screenNode_toAdd.setColorModel(1);
        }
        if(screenNode.getType() == 2){
            String value = crossSize.getSpinnerParam();
            screenNode_toAdd.setSizeModel(value);
            // A spinner value such as "96 x 96" splits on x into "96 " and " 96", which are
            // trimmed to height 96 and width 96; a value that does not split into exactly two
            // parts leaves the size unset.
            String[] s = value.split("x");
            if(s.length == 2){
                screenNode_toAdd.setScreenHeight(Integer.valueOf(s[0].trim()));
                screenNode_toAdd.setScreenWidth(Integer.valueOf(s[1].trim()));
            }
        }else{
            // This branch runs only after assertWidthAndHeight has already parsed these same
            // fields, so valueOf does not throw here.
            screenNode_toAdd.setScreenHeight(Integer.valueOf(height.getParam()));
            screenNode_toAdd.setScreenWidth(Integer.valueOf(width.getParam()));
        }

        // An unparseable port falls back to the template node's port.
        screenNode_toAdd.setIpPort(portFromField());
        screenNode_toAdd.setType(screenNode.getType());
        screenNode_toAdd.setCpid(screenNode.getCpid());
        screenNode_toAdd.setMacAddress(screenNode.getMacAddress());
        screenNode_toAdd.setIdCode(screenNode.getIdCode());
        screenNode_toAdd.setFontLibrarySurport(screenNode.getFontLibrarySurport());
        // 如果设置的屏名称为空，则默认为机器型号
        if("".equals(name.getParam())){
            screenNode_toAdd.setScreenName(screenNode_toAdd.getModel());
        }else {
            screenNode_toAdd.setScreenName(name.getParam());
        }

        ScreenNodeMessageEvent event = new ScreenNodeMessageEvent();
        event.setCode(1);
        event.setScreenNode(screenNode_toAdd);

        // 增加屏到数据库
        DaoSession daoSession = MyApplication.getInstances().getDaoSession();
        // getId is read only after each insert, so the program, window and item each link to the
        // stored key of their parent; reordering these inserts would link children to an unsaved
        // parent.
        daoSession.insert(screenNode_toAdd);
        // 增加默认节目到数据库
        ItemNode itemNode = new ItemNode();
        itemNode.setItemName(getResources().getString(R.string.attach_colorful_text));
        // The default item is markup holding a red 18px "Welcome" span.
        itemNode.setTxtContent("<p><mySpan style=\"font-size:18px;color:#FF0000;type-face:1;\">Welcome</mySpan></p>");
        itemNode.setTxtSize(16);
        itemNode.setVAlign((short) 1);
        itemNode.setHAlign((short) 1);
        itemNode.setColorFont((short) 1);
        itemNode.setItemType(ItemNode.ItemType.ColorfulTxt);

        ProgramNode programNode = new ProgramNode(getResources().getString(R.string.program));
        WindowNode windowNode = new WindowNode(getResources().getString(R.string.attach_window));
        programNode.setIndex(0);

        // Cross screens use window layout pattern 1; other types keep the ProgramNode default.
        if(screenNode_toAdd.getType() == ScreenNode.ScreenType.Cross.getType()){
            programNode.setWindowLayoutPattern(1);
        }

        // The single default window is sized to the full screen width and height.
        windowNode.setWinWidth(screenNode_toAdd.getScreenWidth());
        windowNode.setWinHeight(screenNode_toAdd.getScreenHeight());
        windowNode.setEndX(screenNode_toAdd.getScreenWidth());
        windowNode.setEndY(screenNode_toAdd.getScreenHeight());
        programNode.setScreenId(screenNode_toAdd.getId());
        daoSession.insert(programNode);
        windowNode.setProgramId(programNode.getId());
        daoSession.insert(windowNode);
        itemNode.setWindowId(windowNode.getId());
        daoSession.insert(itemNode);

        // The editor is opened with the new program's index, ids and name packed in a
        // ProgramEntity.
        Intent intent = new Intent();
        ProgramEntity programEntity = new ProgramEntity();
        programEntity.setIndex(programNode.getIndex());
        programEntity.setScreenId(screenNode_toAdd.getId());
        programEntity.setProgramId(programNode.getId());
        programEntity.setProgramName(programNode.getProgramName());
        intent.putExtra(ProgramEntity.class.getSimpleName(),programEntity);
        if(screenNode_toAdd.getType() == ScreenNode.ScreenType.Cross.getType()){
            intent.setClass(AddScreensActivity.this,EditProgramActivityCross.class);
        }else {
            intent.setClass(AddScreensActivity.this,EditProgramActivityMulti.class);
        }
        startActivity(intent);
        // The code 1 event carries the new screen to subscribers; it is posted after the editor
        // starts and before this activity finishes.
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Falls back to the template node's port when the field is not a valid integer, for example
     * when it is empty; requestParams and addScreenNode both read the port this way.
     */
    private int portFromField(){
        try {
            return Integer.parseInt(port.getParam());
        } catch (NumberFormatException e) {
            return screenNode.getIpPort();
        }
    }

    // 判断宽高是否为0，以及是否为4或8的倍数
    private boolean assertWidthAndHeight(){
        String value_width = width.getParam();
        String value_height = height.getParam();
        // Empty or literal "0" values are rejected before parsing, and text that is not numeric is
        // caught by the parse below.
        if("".equals(value_width) || "".equals(value_height) || "0".equals(value_width) || "0".equals(value_height)){
            Toast.makeText(this, R.string.wh_not_0, Toast.LENGTH_SHORT).show();
            return true;
        }
        int t_width;
        int t_height;
        try {
            t_width = Integer.valueOf(value_width);
            t_height = Integer.valueOf(value_height);
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.wh_not_0, Toast.LENGTH_SHORT).show();
            return true;
        }
        // Models whose name contains this string need multiples of 8, so 100 x 96 fails because
        // 100 % 8 = 4; all other models need multiples of 4, where 100 x 96 passes.
        if((isHandleAdding ? model.getSpinnerParam() : model.getParam()).contains("C-Power1")){
            if(t_width % 8 != 0 || t_height % 8 != 0){
                Toast.makeText(this, R.string.wh_should_be_8_times, Toast.LENGTH_SHORT).show();
                return true;
            }
        }else{
            if(t_width % 4 != 0 || t_height % 4 != 0){
                Toast.makeText(this, R.string.wh_should_be_4_times, Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

    /**
     * Turns protocol callbacks into messages: what 0 carries the read-back array, 1 shows the
     * failure alert and 2 closes the loading dialog. Because it is created with the activity, its
     * messages run on the activity's thread, where the views may be touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 0:
                    if(message.obj != null) {
                        int[] backData = (int[]) message.obj;
                        width.setParam(String.valueOf(backData[0]));
                        height.setParam(String.valueOf(backData[1]));
                        int size;
                        // The cross size is the largest multiple of 12 that fits the shorter side,
                        // with a minimum of 12: 192 x 96 gives 96 / 12 = 8 and so "96 x 96", while
                        // 10 x 5 gives 0, which is raised to 1 and so "12 x 12".
                        if(backData[0] > backData[1]){
                            size = backData[1] / 12;
                        }else{
                            size = backData[0] / 12;
                        }
                        size = size == 0 ? 1 : size;
                        // Uses the "H x W" form that addScreenNode later splits on x.
                        String value = String.format(Locale.getDefault(),"%d x %d", size * 12, size * 12);
                        crossSize.setSizeSpinnerSelectedItem(value);
                        screenNode.setSizeModel(value);
                        screenNode.setFontLibrarySurport(backData[3]);
                        // A card type code of 0 leaves the model spinner unchanged; an unlisted
                        // nonzero code maps to an empty string.
                        if(backData[4] != 0)
                            model.setModelSpinnerSelectedItem(handleCardType(backData[4]));
                    }
                    break;
                case 1:
                    dialog.show();
                    break;
                case 2:
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    break;
                default:break;
            }
            return false;
        }
    });

    /**
     * 回读控制卡返回
     * @param backBytes 返回参数
     * @param type 网络通讯返回类型
     */
    @Override
    public void onBackBytes(int[] backBytes, int type) {
        // The network type becomes the message what, so type 0 delivers the array and types 1 and
        // 2 fall into the same handler cases as onStatus and breakSocket.
        mHandler.obtainMessage(type, backBytes).sendToTarget();
    }

    @Override
    public void onTcpProcess(int current, int total, int type) {

    }

    @Override
    public void onStatus(int status, int code) {
        // Status 0 posts message 1, which shows the communication failure alert.
        if (status == 0) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void breakSocket(int code) {
        // Any socket break, whatever its code, closes the loading dialog; this is the only path
        // that dismisses it.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()){
            case 0:
                crossSize.setVisibility(View.GONE);
                width.setVisibility(View.VISIBLE);
                height.setVisibility(View.VISIBLE);
                Glide.with(AddScreensActivity.this).load(R.drawable.example_multi).into(example);
                // The listener is registered before screenNode is read in onCreate, so this null
                // check guards an early tab event. Tab 0 sets type 3 and tab 1 sets type 2, which
                // addScreenNode reads to choose between the width and height fields and the
                // cross-size spinner.
                if(screenNode != null)
                    screenNode.setType(3);
                break;
            case 1:
                crossSize.setVisibility(View.VISIBLE);
                width.setVisibility(View.GONE);
                height.setVisibility(View.GONE);
                Glide.with(AddScreensActivity.this).load(R.drawable.example_cross).into(example);
                if(screenNode != null)
                    screenNode.setType(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The header forwards both of its buttons here: left goes back without saving, and
            // right saves through addScreenNode.
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right_header:
                addScreenNode();
                break;
        }
    }

    /**
     * Read-back runs requestParams again with whatever IP and port are currently in the fields.
     */
    @OnClick({R.id.btn_readBack_addScreens})
    void btnClick(View view){
        switch (view.getId()){
            case R.id.btn_readBack_addScreens:
                requestParams();
                break;
        }
    }

    /**
     * Maps the card type code from read-back slot 4 to a model name for the spinner; 0x31 and 0x34
     * give the same name, and any unlisted code gives an empty string.
     */
    private String handleCardType(int type){
        String typeOfStr = "";
        switch (type){
            case 0x31:
                typeOfStr = "C-Power4200";
                break;
            case 0x21:
                typeOfStr = "C-Power2200";
                break;
            case 0x22:
                typeOfStr = "C-Power3200";
                break;
            case 0x34:
                typeOfStr = "C-Power4200";
                break;
            case 0x35:
                typeOfStr = "C-Power5200";
                break;
            case 0x62:
                typeOfStr = "C-Power6200";
                break;
            case 0x12:
                typeOfStr = "C-Power1200";
                break;
            case 0x72:
                typeOfStr = "C-Power7200";
                break;
            case 0x3a:
                typeOfStr = "C-Power20/30-A";
                break;
            case 0x3b:
                typeOfStr = "C-Power20/30-B";
                break;
            case 0x10:
                typeOfStr = "C-Power10";
                break;
            case 0x50:
                typeOfStr = "C-Power50";
                break;
            default:
                typeOfStr = "";
                break;
        }
        return typeOfStr;
    }
}
