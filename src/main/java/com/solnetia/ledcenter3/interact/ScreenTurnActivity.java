/*
 * Reads and writes a display's daily on/off schedule and its immediate on/off state over the
 * network, for the ScreenNode passed in the intent. ControlGetProtocol builds each request and one
 * NetWorkSendProtocol sends it, tagged with a SOCKET_INDEX_ constant. onBackBytes sorts replies by
 * that tag, updates the schedule fields or screenOn, and posts a message so mHandler refreshes the
 * widgets. The four schedule fields are shared by the pickers, the time labels and the outgoing
 * set command, so setOnoff sends whatever the pickers last wrote. Each network method does nothing
 * when no ScreenNode was supplied.
 */
package com.solnetia.ledcenter3.interact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnetia.ledcenter3.BaseActivity;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.protocol.ControlGetProtocol;
import com.solnetia.ledcenter3.protocol.NetWorkSendProtocol;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.HeaderView;

import java.util.Locale;

/**
 * 自动开关屏
 */
public class ScreenTurnActivity extends BaseActivity implements View.OnClickListener,
        NetWorkSendProtocol.OnTcpNetWorkListener, NumberPicker.OnValueChangeListener {

    /**
     * Message codes that onBackBytes posts to mHandler, and that handleMessage switches on.
     */
    public static final int WHAT_TIMING_OFF = 0;
    public static final int WHAT_TIMING_ON = 17;
    public static final int WHAT_INSTANT = 48;
    public static final int WHAT_SET_TIMING = 33;

    /**
     * Tags passed with each request. onBackBytes compares its socket argument against these values
     * to know which request a reply answers.
     */
    public static final int SOCKET_INDEX_TIMING_GET = 0;
    public static final int SOCKET_INDEX_TIMING_SET = 1;
    public static final int SOCKET_INDEX_INSTANT_GET = 2;
    public static final int SOCKET_INDEX_INSTANT_SET = 3;

    @BindView(R.id.header_screenTurn)
    HeaderView header;
    @BindView(R.id.sw_enable_screenTurn)
    Switch enableTurn;
    @BindView(R.id.tv_timeOn_screenTurn)
    TextView timeOn;
    @BindView(R.id.tv_timeOff_screenTurn)
    TextView timeOff;
    //开屏时间
    @BindView(R.id.picker_hour_on_sTurn)
    NumberPicker pickerHourOn;
    @BindView(R.id.picker_min_on_sTurn)
    NumberPicker pickerMinOn;
    //关屏时间
    @BindView(R.id.picker_hour_off_sTurn)
    NumberPicker pickerHourOff;
    @BindView(R.id.picker_min_off_sTurn)
    NumberPicker pickerMinOff;
    @BindView(R.id.sw_instant_screenTurn)
    Switch instantOn;
    @BindView(R.id.group_onOff_screenTurn)
    Group groupOnOff;
    @BindView(R.id.group_on_screenTurn)
    Group groupOn;
    @BindView(R.id.group_off_screenTurn)
    Group groupOff;

    /**
     * This is null when the intent has no "ScreenNode" extra. In that case every send method
     * returns without sending.
     */
    private ScreenNode screenNode;

    /**开屏时间--时*/
    public int nHourOn=8;
    /**开屏时间--分*/
    public int nMinuteOn=0;
    /**关屏时间--时*/
    public int nHourOff=22;
    /**关屏时间--分*/
    public int nMinuteOff=0;

    /**
     * The last on/off state read from a reply. setSwScreen sends the opposite of this value, not
     * of the switch's checked state.
     */
    private boolean screenOn = false;

    private NetWorkSendProtocol netSend = new NetWorkSendProtocol();
    /**
     * The Handler is created during field initialisation on the main thread and uses its looper.
     * Widget updates requested from onBackBytes therefore run on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case WHAT_TIMING_OFF:
                    enableTurn.setChecked(false);
                    break;
                case WHAT_TIMING_ON:
                    enableTurn.setChecked(true);
                    // For example, nHourOn 7 and nMinuteOn 5 display as "07 : 05".
                    timeOn.setText(String.format(Locale.getDefault(),"%02d : %02d", nHourOn, nMinuteOn));
                    timeOff.setText(String.format(Locale.getDefault(),"%02d : %02d", nHourOff, nMinuteOff));
                    break;
                case WHAT_INSTANT:
                    instantOn.setChecked(screenOn);
                    break;
                case WHAT_SET_TIMING:
                    Toast.makeText(ScreenTurnActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, as the
            // Handler.Callback contract specifies.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_turn);
        ButterKnife.bind(this);
        header.setListener(this);
        screenNode = (ScreenNode) getIntent().getSerializableExtra("ScreenNode");

        // The minimum stays at NumberPicker's default of 0, so hours range 0..23 and minutes
        // 0..59.
        pickerHourOn.setMaxValue(23);
        pickerHourOff.setMaxValue(23);
        pickerMinOn.setMaxValue(59);
        pickerMinOff.setMaxValue(59);
        pickerHourOn.setOnValueChangedListener(this);
        pickerHourOff.setOnValueChangedListener(this);
        pickerMinOn.setOnValueChangedListener(this);
        pickerMinOff.setOnValueChangedListener(this);

        // Both reads are sent at startup, and their results arrive later through onBackBytes.
        getSwScreen();
        getOnoff();

        // Checking the switch shows the schedule rows with the stored times. Unchecking it also
        // hides both pickers, so no picker is left open under a hidden row.
        enableTurn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    groupOnOff.setVisibility(View.VISIBLE);

                    String sOn = String.format(Locale.getDefault(),"%02d : %02d", nHourOn, nMinuteOn);
                    timeOn.setText(sOn);
                    String sOff = String.format(Locale.getDefault(),"%02d : %02d", nHourOff, nMinuteOff);
                    timeOff.setText(sOff);
                } else {
                    groupOnOff.setVisibility(View.GONE);
                    groupOn.setVisibility(View.GONE);
                    groupOff.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.sw_instant_screenTurn, R.id.fl_timeOn_screenTurn, R.id.fl_timeOff_screenTurn})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.sw_instant_screenTurn:
                setSwScreen();
                break;
            case R.id.fl_timeOn_screenTurn:
                // Tapping a time row toggles its picker, and opening one closes the other. isShown
                // is also false when an ancestor is hidden, so a tap then opens the picker.
                if (groupOn.isShown()) {
                    groupOn.setVisibility(View.GONE);
                } else {
                    groupOn.setVisibility(View.VISIBLE);
                    groupOff.setVisibility(View.GONE);

                    // The picker is preset from the stored fields rather than keeping whatever
                    // value it last showed.
                    pickerHourOn.setValue(nHourOn);
                    pickerMinOn.setValue(nMinuteOn);
                }
                break;
            case R.id.fl_timeOff_screenTurn:
                if (groupOff.isShown()) {
                    groupOff.setVisibility(View.GONE);
                } else {
                    groupOff.setVisibility(View.VISIBLE);
                    groupOn.setVisibility(View.GONE);

                    pickerHourOff.setValue(nHourOff);
                    pickerMinOff.setValue(nMinuteOff);
                }
                break;
        }
    }

    /**
     * Header buttons: left goes back, right sends the schedule, and right2 rereads both the
     * immediate state and the schedule.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right_header:
                setOnoff();
                break;
            case R.id.btn_right2_header:
                getSwScreen();
                getOnoff();
                break;
        }
    }

    public void setOnoff() {
        if (screenNode != null) {
            byte[] cmd;
            // The first argument is 1 when timing is enabled and 0 otherwise. The four times are
            // sent in both cases.
            if (!enableTurn.isChecked()) {
                cmd = ControlGetProtocol.set_screen_open(0, nHourOn, nMinuteOn, nHourOff, nMinuteOff,
                        screenNode.getIdCode());
            } else {
                cmd = ControlGetProtocol.set_screen_open(1, nHourOn, nMinuteOn, nHourOff, nMinuteOff,
                        screenNode.getIdCode());
            }
            // The listener is set again before each send, so replies reach onBackBytes for
            // whichever request goes first.
            netSend.setListener(this);
            netSend.sendSimpleData(cmd, screenNode.getIpAddress(), screenNode.getIpPort(), SOCKET_INDEX_TIMING_SET);
        }
    }

    public void getOnoff() {
        if (screenNode != null) {
            byte[] cmd = ControlGetProtocol.read_screen_open(screenNode.getIdCode());
            netSend.setListener(this);
            netSend.sendSimpleData(cmd, screenNode.getIpAddress(), screenNode.getIpPort(), SOCKET_INDEX_TIMING_GET);
        }
    }


    public void getSwScreen() {
        if (screenNode != null) {
            // The read request is a one-byte payload wrapped by package_control_last. setSwScreen
            // uses the same command byte with a ten-byte payload.
            byte[] cmd = new byte[]{(byte) 0x01};
            byte[] buffer = ControlGetProtocol.package_control_last((byte) 0x76, cmd, screenNode.getIdCode());
            netSend.setListener(this);
            netSend.sendSimpleData(buffer, screenNode.getIpAddress(), screenNode.getIpPort(), SOCKET_INDEX_INSTANT_GET);
        }
    }

    public void setSwScreen() {
        if (screenNode != null) {
            byte[] data = new byte[10];
            data[0] = 0X00;
            // Byte 1 requests the opposite state: with screenOn true it sends 0x00, and with
            // screenOn false it sends 0x01. Bytes 0 and 2..9 are zero.
            if (screenOn) {
                data[1] = 0x00;
            } else {
                data[1] = 0x01;
            }
            for (int i = 2; i < data.length; ++i) {
                data[i] = 0;
            }
            byte[] cmd = ControlGetProtocol.package_control_last((byte) 0x76, data, screenNode.getIdCode());
            netSend.sendSimpleData(cmd, screenNode.getIpAddress(), screenNode.getIpPort(), SOCKET_INDEX_INSTANT_SET);
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Any change in one pair rereads both pickers of that pair. For example, moving the
        // on-hour to 9 while the on-minute shows 30 stores 9 and 30 and displays "09 : 30".
        switch (numberPicker.getId()) {
            case R.id.picker_hour_on_sTurn:
            case R.id.picker_min_on_sTurn:
                nHourOn = pickerHourOn.getValue();
                nMinuteOn = pickerMinOn.getValue();
                String sOn = String.format(Locale.getDefault(),"%02d : %02d", nHourOn, nMinuteOn);
                timeOn.setText(sOn);
                break;
            case R.id.picker_hour_off_sTurn:
            case R.id.picker_min_off_sTurn:
                nHourOff = pickerHourOff.getValue();
                nMinuteOff = pickerMinOff.getValue();
                String sOff = String.format(Locale.getDefault(),"%02d : %02d", nHourOff, nMinuteOff);
                timeOff.setText(sOff);
                break;
        }
    }

    /**
     * Connection-break, status and progress callbacks do nothing here, so only onBackBytes changes
     * state.
     */
    @Override
    public void breakSocket(int retRs) {

    }

    @Override
    public void onStatus(int status, int socket) {

    }

    @Override
    public void onBackBytes(int[] bytes, int socket) {
        switch (socket) {
            case SOCKET_INDEX_TIMING_GET:
                // Replies are read at fixed offsets: byte 13 chooses the branch, and the values
                // start at byte 14.
                if (bytes[13] == 1) {
                    nHourOn = bytes[14];
                    nMinuteOn = bytes[15];
                    nHourOff = bytes[16];
                    nMinuteOff = bytes[17];
                    // An on-hour of 255 is treated as no schedule. The defaults are restored and
                    // the enable switch is unchecked, so the time labels are not redrawn with 255.
                    if (nHourOn == 255){
                        nHourOn = 8;
                        nMinuteOn = 0;
                        nHourOff = 22;
                        nMinuteOff = 0;
                        mHandler.obtainMessage(WHAT_TIMING_OFF).sendToTarget();
                    } else {
                        mHandler.obtainMessage(WHAT_TIMING_ON).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(18).sendToTarget();
                }
                break;
            case SOCKET_INDEX_TIMING_SET:
                // Any positive value at byte 13 counts as success and shows the toast. Other
                // values show nothing.
                if (bytes[13] > 0) {
                    mHandler.obtainMessage(WHAT_SET_TIMING).sendToTarget();
                }
                break;
            case SOCKET_INDEX_INSTANT_GET:
            case SOCKET_INDEX_INSTANT_SET:
                // Both branches read byte 14 as the state, nonzero meaning on. Any other status
                // leaves screenOn unchanged, but the switch is still redrawn from it.
                if (bytes[13] == 1) {
                    screenOn = (bytes[14] != 0);
                } else if (bytes[13] == 0) {
                    screenOn = (bytes[14] != 0);
                }
                mHandler.obtainMessage(WHAT_INSTANT).sendToTarget();
                break;
        }
    }

    @Override
    public void onTcpProcess(int i8, int i, int i1) {

    }
}
