/*
 * Remote control for one LED screen: it reads the screen's address, port and id from the
 * ScreenNode extra, sends control packets built by ControlGetProtocol through one
 * NetWorkSendProtocol instance, and shows the results. Button handlers build a request and
 * sometimes change local state first. The TCP listener decodes each reply by its command byte,
 * stores the values in activity fields and posts a message id to myHandler, whose callback updates
 * the views and shows toasts. Brightness replies and program-number replies are read according to
 * mode flags (brightMode, programAddOrMinus), so each request sets its flag before it sends.
 */
package com.solnetia.ledcenter3.interact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.protocol.ControlGetProtocol;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.CustomEditText;

import java.util.List;

public class RemoteForSpanishActivity extends BaseActivity {
    /**
     * Message ids posted by SendHandMsg and switched on in myHandler; SUCCESS and FAIL are the
     * values carried under the "Result" key.
     */
    private static final int SET_TIME = 100;
    private static final int CONNECT = 101;
    private static final int GET_BRIGHT = 102;
    private static final int SET_BRIGHT = 1021;
    private static final int GET_PROGRAM_NO = 104;
    private static final int GET_PROGRAM_SUM = 105;
    private static final int SCREEN_SW = 204;
    private static final int PLAY_GRAMMA = 206;
    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    /**
     * Select what the plus and minus function keys adjust; only FUNCTION_BRIGHT sends anything.
     */
    private static final int FUNCTION_BRIGHT = 4096;
    private static final int FUNCTION_SOUND = 4097;
    /**
     * These views have no BindView annotation and are looked up by hand in initView.
     */
    TextView tv_off_screen, tv_screen_name;//打开/关闭,屏幕名字
    CustomEditText tv_text;//显示所有需要被播放的节目
    /**
     * The annotated views are filled in when onCreate calls ButterKnife.bind, so they are null
     * before that call.
     */
    @BindView(R.id.iv_on_off_remote) ImageView onOff;//打开关闭按钮
    @BindView(R.id.cb_remote) CBProgressBar progressBar;//音量亮度进度
    @BindView(R.id.tv_programCount_remote) TextView programCount;//节目总数
    @BindView(R.id.tv_functionName_remote) TextView functionName;//设置功能类型：音量或者亮度
    @BindView(R.id.tv_funcCount_remote) TextView functionCount;//音量亮度数值
    @BindView(R.id.cet_number_remote) CustomEditText inputText;//输入文本
    @BindView(R.id.tv_numOnDemand_remote) TextView onDemandNum;
    private int nPort = 0;
    private String screenName = null;
    private String strIP = null;
    private String idCode = null;
    /**
     * Reply callback registered on netSend; it decodes device replies and forwards them to
     * myHandler.
     */
    private NetWorkSendProtocol.OnTcpNetWorkListener listener = null;
    /**
     * Checked by addFunction and minusFunction, and set by brightEnable and soundEnable.
     */
    private int functionNo = FUNCTION_BRIGHT;//FUNCTION_BRIGHT:亮度,FUNCTION_SOUND:音量
    /**
     * Tells the listener whether a command-70 reply carries a brightness to read (GET_BRIGHT) or
     * only confirms a write (SET_BRIGHT).
     */
    private int brightMode = GET_BRIGHT;//GET_BRIGHT:读取亮度,SET_BRIGHT:设置亮度
    /**
     * Brightness level kept in the range 0 to 31 by AddBright and ReduceBright.
     */
    private int current_bright = 0;
    private int current_volume = 0;
    private int currentProgramNO = 0; //节目顺序号
    private int currentProgramSum = 0; //节目总数
    /**
     * Updated from each command-118 reply, and used by setSwScreen to send the opposite state.
     */
    private boolean isOpen = true; //屏幕打开状态,默认打开
    private boolean isSreenSw = false;
    /**
     * Chooses whether a GET_PROGRAM_NO message steps the program number up (true) or down (false).
     */
    private boolean isProgramAdd = true;
    /**
     * Set by programAdd and programMinus so the next command-112 reply triggers a step; the
     * listener clears it after that one reply, and other reads only refresh the total.
     */
    private boolean programAddOrMinus = false;
    private NetWorkSendProtocol netSend = null;
    /**
     * The Handler is created with the activity on the main thread, so this callback runs there
     * even when the listener posts from a network thread.
     */
    public Handler myHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // SendHandMsg always stores its second argument under "Result", so every message
            // carries 1 or 0.
            int Result = msg.getData().getInt("Result");
            switch (msg.what) {
            case SET_TIME:
                if (Result == FAIL) {  //不成功
                    Toast.makeText(RemoteForSpanishActivity.this, R.string.set_fail, Toast.LENGTH_SHORT).show();
                } else { //成功
                    Toast.makeText(RemoteForSpanishActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                }
                break;
            
            case CONNECT:
                // Shown for every CONNECT message; the listener posts it for a failed connection
                // and for a command-112 reply whose status byte is not 1.
                Toast.makeText(RemoteForSpanishActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
                
                break;
            
            case GET_BRIGHT:
                if (Result == SUCCESS) {
                    // Maps level 0..31 to a percentage: level 0 gives (1*100)/32 = 3, level 15
                    // gives 50, level 31 gives 100.
                    progressBar.setProgress(((current_bright + 1) * 100) / 32);
                    functionCount.setText(String.valueOf(current_bright));
                }
                
                break;
            
            case SET_BRIGHT:
                if (Result == SUCCESS) {
                    // current_bright was already changed by AddBright or ReduceBright before
                    // sending, so a confirmation only shows the new value.
                    progressBar.setProgress(((current_bright + 1) * 100) / 32);
                    functionCount.setText(String.valueOf(current_bright));
                }
                
                break;
            
            case GET_PROGRAM_NO:
                if (Result == SUCCESS) {
                    programCount.setText(String.valueOf(currentProgramSum));
                    if (isProgramAdd) {
                        // The next program is 1-based. With a total of 5, a current number of 5
                        // shows the last-program toast, and 3 becomes 4 and is played with
                        // selectPlay([4], 0), which plays it without saving.
                        if (currentProgramNO <= 0) {
                            currentProgramNO = 0;
                        }
                        if (currentProgramNO >= currentProgramSum) {
                            Toast.makeText(RemoteForSpanishActivity.this, R.string.isLastProgram,
                                Toast.LENGTH_SHORT).show();
                        } else {
                            currentProgramNO++;
                            byte[] progarmNo = new byte[]{(byte)currentProgramNO};
                            selectPlay(progarmNo, (byte)0);
                        }
                    } else {
                        // A number of 0 (none playing) is treated as 1, so stepping down from
                        // there shows the smallest-program toast instead of going to 0.
                        if (currentProgramNO <= 1) {
                            currentProgramNO = 1;
                        }
                        if (currentProgramNO == 1) {
                            Toast.makeText(RemoteForSpanishActivity.this, R.string.IsSmallestProgramNo,
                                Toast.LENGTH_SHORT).show();
                        } else {
                            currentProgramNO--;
                            byte[] progarmNo = new byte[]{(byte)currentProgramNO};
                            selectPlay(progarmNo, (byte)0);
                        }
                    }
                }
                
                break;
            
            case GET_PROGRAM_SUM:
                if (Result == SUCCESS) {
                    programCount.setText(String.valueOf(currentProgramSum));
                }
                
                break;
            
            case SCREEN_SW:
                // isOpen was set by the listener before it posted this message, so the icon
                // follows the state the device reported.
                if (isOpen) {
                    onOff.setImageResource(R.drawable.ic_on);
                } else {
                    onOff.setImageResource(R.drawable.ic_off);
                }
                break;
            
            case PLAY_GRAMMA:
                if (Result == SUCCESS) { //成功
                    Toast.makeText(RemoteForSpanishActivity.this, R.string.successful, Toast.LENGTH_SHORT).show();
                } else { //不成功
                    Toast.makeText(RemoteForSpanishActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            return false;
        }
    });
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        setContentView(R.layout.activity_remote_for_spanish);
        // Binds the annotated fields to the layout just set; initView then finds the remaining two
        // views.
        ButterKnife.bind(this);
        initView();
        Intent intent = getIntent();
        ScreenNode screen = (ScreenNode)intent.getSerializableExtra("ScreenNode");
        // With no extra, strIP and idCode stay null and every request method that checks them
        // sends nothing.
        if (screen != null) {
            strIP = screen.getIpAddress();
            nPort = screen.getIpPort();
            idCode = screen.getIdCode();
            screenName = screen.getScreenName();
        }
        // The three reads below go out only after the listener is registered, so their replies are
        // not missed.
        tv_screen_name.setText(screenName);
        
        listener = new NetWorkSendProtocol.OnTcpNetWorkListener() {
            
            @Override
            public void onTcpProcess(int nLen, int nAll, int nProcessID) {
            }
            
            @Override
            public void onBackBytes(int[] nReadBuf, int nLen) {
                // Byte 11 of the reply is the command code, and byte 13 is usually its status or
                // mode flag.
                int CMD = nReadBuf[11];//命令
                switch (CMD) {
                case 70: //读取或设置亮度
                    // A failed brightness reply is posted as a SET_TIME failure, which shows the
                    // generic set-failed toast.
                    if (nReadBuf[13] > 0) {
                        switch (brightMode) {
                        case GET_BRIGHT:
                            // Byte 14 holds the level read from the device.
                            current_bright = nReadBuf[14];
                            SendHandMsg(GET_BRIGHT, 1);
                            break;
                        case SET_BRIGHT:
                            SendHandMsg(SET_BRIGHT, 1);
                            break;
                        }
                    } else {
                        SendHandMsg(SET_TIME, 0);
                    }
                    break;
                case 71: //设置时间
                    // For this command only a status of exactly 1 counts as success.
                    if (nReadBuf[13] == 1) { //成功
                        SendHandMsg(SET_TIME, 1);
                    } else {
                        SendHandMsg(SET_TIME, 0);
                    }
                    break;
                case 118: //设置或读取开关屏,切换当前设备状态
                    // Both flag values read byte 14 the same way: 0 means the screen is off, and
                    // any other value means it is on.
                    if (nReadBuf[13] == 1) { //设置
                        if (nReadBuf[14] == 0) { //屏幕关闭
                            isOpen = false;
                        } else { //屏幕打开
                            isOpen = true;
                        }
                    } else if (nReadBuf[13] == 0) { //读取状态
                        if (nReadBuf[14] == 0) { //屏幕关闭
                            isOpen = false;
                        } else { //屏幕打开
                            isOpen = true;
                        }
                    }
                    SendHandMsg(SCREEN_SW, 1);
                    break;
                case 123: //点播节目
                    // For this command success is signalled by byte 12 being 0, not by byte 13.
                    if (nReadBuf[12] == 0) {//成功
                        SendHandMsg(PLAY_GRAMMA, 1);
                    } else {//失败
                        SendHandMsg(PLAY_GRAMMA, 0);
                    }
                    break;
                case 112: //读取节目顺序号
                    if (nReadBuf[13] == 1) {
                        //节目顺序号, 占两个字节
                        if (nReadBuf[17] == 0 && nReadBuf[18] == 0) {
                            // The current number sits in bytes 17 (high) and 18 (low). For
                            // example, 17=1 and 18=2 give (1<<8)+2 = 258, and 17=0, 18=7 gives 7.
                            currentProgramNO = 0;
                        } else if (nReadBuf[17] == 0 && nReadBuf[18] > 0 && nReadBuf[18] <= 255) {
                            currentProgramNO = nReadBuf[18];
                        } else {
                            int num0 = (nReadBuf[17] & 0xFF) << 8; //高位
                            int num1 = (nReadBuf[18] & 0xFF);//低位1
                            currentProgramNO = num0 + num1;
                        }
                        //节目总数
                        int num0 = (nReadBuf[15] & 0xFF) << 8; //高位
                        // The total is built the same way from bytes 15 (high) and 16 (low): 0 and
                        // 12 give 12.
                        int num1 = (nReadBuf[16] & 0xFF);//低位1
                        currentProgramSum = num0 + num1;
                        // This reply answers a step request from programAdd or programMinus, or a
                        // plain read from onCreate that only refreshes the total.
                        if (programAddOrMinus) { //节目顺序号
                            SendHandMsg(GET_PROGRAM_NO, 1);
                            programAddOrMinus = false;
                        } else { //节目总数
                            SendHandMsg(GET_PROGRAM_SUM, 1);
                        }
                    } else {
                        SendHandMsg(CONNECT, 0);
                    }
                    break;
                }
            }
            
            @Override
            public void onStatus(int nStatus, int nStatus1) {
                if (nStatus == 0) { //连接失败
                    SendHandMsg(CONNECT, 0);
                }
            }
            
            @Override
            public void breakSocket(int nSocket) {
            }
            
        };
        //实例化网络发送处理类
        netSend = new NetWorkSendProtocol();
        //注册监听
        netSend.setListener(listener);
        getSwScreen();//获取屏幕开启状态
        getProgramNo();//获取当前播放节目顺序号
        getBright();//获取当前亮度
        
    }
    
    /**
     * Sends the reply result to myHandler instead of touching views directly, so it can be called
     * from the listener's thread.
     */
    public void SendHandMsg(int nMsgID, int nReserved) {
        Message msg = new Message();
        Bundle b = new Bundle();// 存放数据
        b.putInt("Result", nReserved);
        msg.what = nMsgID;
        
        msg.setData(b);
        myHandler.sendMessage(msg); // 向Handler发送消息,更新UI
    }
    
    private void initView() {
        tv_screen_name = (TextView)this.findViewById(R.id.tv_screen_name);
        tv_text = (CustomEditText)this.findViewById(R.id.tv_text);
        InputMethodManager im =
            (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide the keyboard for the program-list field, so the on-screen
        // number keys are used for input.
        im.hideSoftInputFromWindow(tv_text.getWindowToken(), 0);
    }
    
    /**
     * 设置时间
     *
     * @param view
     */
    public void Timing(View view) {
        if (strIP != null && idCode != null) {
            // Builds a set-time packet using the id code, and sends it to the stored address and
            // port; the reply arrives as command 71.
            byte[] data =
                ControlGetProtocol.set_time(1, idCode, 0, 0, 0, 0, 0, 0, 0);
            netSend.sendSimpleData(data, strIP, nPort, 0);
            
        }
    }
    
    public void getBright() { //获取当前亮度
        // The mode is set even when nothing is sent, so a later command-70 reply is read as a
        // value to display.
        brightMode = GET_BRIGHT;
        if (strIP != null && idCode != null) {
            byte[] data = ControlGetProtocol.get_bright(idCode);
            netSend.sendSimpleData(data, strIP, nPort, 0);
        }
        
    }
    
    public void getProgramNo() { //获取当前播放节目顺序号
        if (strIP != null && idCode != null) {
            // The reply (command 112) carries both the current program number and the total;
            // programAddOrMinus decides what happens next.
            byte[] data = ControlGetProtocol.getProgramNo(idCode);
            netSend.sendSimpleData(data, strIP, nPort, 0);
        }
    }
    
    public void AddBright(View view) { //增加当前亮度
        brightMode = SET_BRIGHT;
        // The brightness payload holds 24 entries, each set to the same new level.
        int[] j = new int[24];
        if (current_bright <= 0) {
            current_bright = 0;
        }
        // The level is clamped to 0..31 and raised before sending. For example, 10 becomes 11 and
        // all 24 entries are 11, while at 31 only the highest-brightness toast appears and nothing
        // is sent.
        if (current_bright >= 31) {
            current_bright = 31;
            Toast.makeText(RemoteForSpanishActivity.this, R.string.tisIsHighestBrightness,
                Toast.LENGTH_SHORT).show();
        } else {
            current_bright = current_bright + 1;
            for (int i = 0; i < 24; i++) {
                j[i] = current_bright;
            }
            byte[] data = ControlGetProtocol.set_bright(j, idCode);
            netSend.sendSimpleData(data, strIP, nPort, 0);
            Toast.makeText(RemoteForSpanishActivity.this, R.string.brightAdd, Toast.LENGTH_SHORT).show();
        }
        
    }
    
    public void ReduceBright(View view) { //减少当前亮度
        brightMode = SET_BRIGHT;
        int[] j = new int[24];
        // At 0 nothing is sent. Otherwise the level drops by one, for example 11 becomes 10, and
        // the whole 24-entry array is sent.
        if (current_bright <= 0) {
            current_bright = 0;
            Toast.makeText(RemoteForSpanishActivity.this, R.string.tisIsLowestBrightness,
                Toast.LENGTH_SHORT).show();
        } else {
            current_bright = current_bright - 1;
            for (int i = 0; i < 24; i++) {
                j[i] = current_bright;
            }
            byte[] data = ControlGetProtocol.set_bright(j, idCode);
            netSend.sendSimpleData(data, strIP, nPort, 0);
            Toast.makeText(RemoteForSpanishActivity.this, R.string.brightReduc, Toast.LENGTH_SHORT).show();
        }
    }
    
    public void getSwScreen() { //获取屏幕状态
        if (strIP != null && idCode != null) {
            // A single flag byte of 1 asks the device to report the on/off state; the reply is
            // command 118.
            byte[] data = new byte[]{1};//读取状态
            byte[] data_send = ControlGetProtocol.package_control_last((byte)118, data, idCode);
            netSend.sendSimpleData(data_send, strIP, nPort, 0);
        }
    }
    
    public void setSwScreen(View view) { //设置屏幕状态
        if (strIP != null && idCode != null) {
            // Ten-byte payload: byte 0 is 0, byte 1 is the requested state (0 to turn off when the
            // screen is open, 1 to turn on when it is closed), and the rest are zero. isOpen only
            // changes when the reply arrives.
            byte[] data = new byte[10];
            data[0] = (byte)0x00;
            if (isOpen) { //屏幕已经打开,所以下一次操作是关闭
                data[1] = (byte)0x00;
            } else {
                data[1] = (byte)0x01;
            }
            
            for (int i = 2; i < 10; i++) {
                data[i] = (byte)0x00;
            }
            byte[] data_send = ControlGetProtocol.package_control_last((byte)118, data, idCode);
            netSend.sendSimpleData(data_send, strIP, nPort, 0);
            isSreenSw = true;
        }
    }
    
    public void key_0(View view) { //按键0
        setKeyInput("0");
    }
    
    public void key_1(View view) {
        setKeyInput("1");
    }
    
    /**
     * All ten digit keys send their digit to inputText through this one method.
     */
    private void setKeyInput(String data) {
        inputText.input(data);
    }
    
    public void key_2(View view) {
        setKeyInput("2");
    }
    
    public void key_3(View view) {
        setKeyInput("3");
    }
    
    public void key_4(View view) {
        setKeyInput("4");
    }
    
    public void key_5(View view) {
        setKeyInput("5");
    }
    
    public void key_6(View view) {
        setKeyInput("6");
    }
    
    public void key_7(View view) {
        setKeyInput("7");
    }
    
    public void key_8(View view) {
        setKeyInput("8");
    }
    
    public void key_9(View view) {
        setKeyInput("9");
    }
    
    public void add(View view) { //需要添加节目时
        // Checks run in order (empty, above the current total, zero), so a valid number is between
        // 1 and currentProgramSum before it joins the list in tv_text.
        if (inputText.inputIsNull()) {
            Toast.makeText(this, R.string.PressNumberKey, Toast.LENGTH_SHORT).show();
        } else if (inputText.inputBeyondMax(currentProgramSum)) {
            Toast.makeText(this, R.string.program_beyond_max, Toast.LENGTH_SHORT).show();
            
        } else if (inputText.inputIsZero()) {
            Toast.makeText(this, R.string.program_might_not_be_zero, Toast.LENGTH_SHORT).show();
            
        } else {
            tv_text.addProgramNum(inputText.getProgramNum());
        }
        
    }
    
    public void del(View view) { //删除文本
        // When inputText has nothing to clear, the key removes from the program list in tv_text
        // instead.
        if (!inputText.clearInput()) { //输入框无内容时
            tv_text.deleteProgramNums();
        }
    }
    
    public void esc(View view) { //退出当前节目,恢复正常播放
        // Sends an empty program list with the save flag, then clears all input fields on screen.
        exitToNomal();
        inputText.clearInput();
        onDemandNum.setText("");
        tv_text.clearProgramNums();
    }
    
    public void save(View view) { //将输入的数字变成点播节目表-若没有数字,则提示
        List<String> progarmNums = tv_text.getProgramNums();
        boolean isEmpty = progarmNums.isEmpty();
        if (isEmpty) {
            Toast.makeText(this, R.string.programFormatWrong, Toast.LENGTH_SHORT).show();
        } else {
            // Each number is cast to a byte, so only its low 8 bits are sent; for example, 200
            // becomes the byte -56, whose bits read as 200.
            byte[] progarmNo = new byte[progarmNums.size()];
            for (int i = 0; i < progarmNums.size(); i++) {
                progarmNo[i] = (byte)Integer.parseInt(progarmNums.get(i));
            }
            // The save flag 1 asks the device to keep this list; runWithoutSave sends 0.
            selectPlay(progarmNo, (byte)1);
            onDemandNum.setText("");
        }
        
    }
    
    public void runWithoutSave(View view) { //点播但不保存
        // With nothing typed, the list from tv_text is played; with a typed number, that single
        // number is checked and played alone.
        if (inputText.inputIsNull()) {
            List<String> progarmNums = tv_text.getProgramNumsRun();
            
            if (progarmNums.isEmpty()) {
                Toast.makeText(this, R.string.programFormatWrong, Toast.LENGTH_SHORT).show();
            } else {
                byte[] progarmNo = new byte[progarmNums.size()];
                for (int i = 0; i < progarmNums.size(); i++) {
                    progarmNo[i] = (byte)Integer.parseInt(progarmNums.get(i));
                }
                selectPlay(progarmNo, (byte)0);
                onDemandNum.setText("");
            }
        } else {
            if (inputText.inputBeyondMax(currentProgramSum)) {
                Toast.makeText(this, R.string.program_beyond_max, Toast.LENGTH_SHORT).show();
                // The bad input is cleared before returning, so the user can type again without
                // pressing delete.
                inputText.clearInput();
                return;
            } else if (inputText.inputIsZero()) {
                Toast.makeText(this, R.string.program_might_not_be_zero, Toast.LENGTH_SHORT).show();
                inputText.clearInput();
                return;
            }
            byte[] program_no = new byte[1];
            String program = inputText.getProgramNum();
            program_no[0] = Integer.valueOf(program).byteValue();
            onDemandNum.setText(program);
            selectPlay(program_no, (byte)0);
        }
    }
    
    public void programAdd(View view) { //顺序号+1
        // Only sets the direction and requests the current number; the step itself happens in
        // myHandler once the reply arrives.
        isProgramAdd = true;
        programAddOrMinus = true;
        getProgramNo();
    }
    
    public void programMinus(View view) { //顺序号-1
        isProgramAdd = false;
        programAddOrMinus = true;
        getProgramNo();
        
    }
    
    public boolean selectPlay(byte[] progarmNo, byte saveOrNot) {
        if (strIP != null && idCode != null) {
            // Payload layout is [save flag, count, numbers...]. For example, numbers {3, 7} with
            // save flag 1 give [1, 2, 3, 7], and an empty list gives [1, 0]. It is wrapped with
            // command byte 8.
            byte[] data = new byte[progarmNo.length + 2]; //2:1字节为保存标志, 1字节为节目数量
            data[0] = saveOrNot;
            data[1] = (byte)progarmNo.length;//数量
            for (int i = 2; i < progarmNo.length + 2; i++) {
                data[i] = progarmNo[i - 2];
            }
            byte[] data_send = ControlGetProtocol.package_control_old((byte)8, data, idCode);
            netSend.sendSimpleData(data_send, strIP, nPort, 0);
            // true only means the packet was handed to netSend; the device's result comes back
            // later as command 123.
            return true;//已发送点播
        } else {
            return false;//未发送
        }
        
    }
    
    public void exitToNomal() {
        selectPlay(new byte[]{}, (byte)1);
    }
    
    public void addFunction(View view) { //功能键加
        if (functionNo == FUNCTION_BRIGHT) {
            AddBright(view);
        }
    }
    
    public void minusFunction(View view) { //功能键减
        if (functionNo == FUNCTION_BRIGHT) {
            ReduceBright(view);
        }
    }
    
    public void functionConfirm(View view) {
    
    }
    
    /**
     * Resets the bar to 0, and the GET_BRIGHT reply then redraws it with the device's level.
     */
    public void brightEnable(View view) { //亮度功能按键
        functionNo = FUNCTION_BRIGHT;
        functionName.setText(getResources().getString(R.string.brightness));
        progressBar.setProgress(0);
        getBright();
    }
    
    public void soundEnable(View view) { //音量功能按键--保留音量按钮,暂无功能
        // Only changes the labels; addFunction and minusFunction do nothing while the sound
        // function is selected.
        functionNo = FUNCTION_SOUND;
        functionName.setText(getResources().getString(R.string.volume));
        progressBar.setProgress(0);
        functionCount.setText(String.valueOf(current_volume));
        
    }
}
