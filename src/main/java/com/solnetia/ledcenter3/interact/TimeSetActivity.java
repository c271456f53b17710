/*
 * Screen for reading and writing the clock of a networked display. On creation it sends a get-time
 * request; the reply arrives in onBackBytes, is formatted, and is passed to a Handler that shows
 * it. The fields nYear to nSecond hold the pending value. The date picker, the time picker, the
 * seconds picker and the auto switch all write them. The header's right button sends them as a
 * set-time request, or sends an auto request with zeroed fields when the switch is on. Both
 * requests are skipped when the intent carried no ScreenNode.
 */
package com.solnetia.ledcenter3.interact;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSetActivity extends BaseActivity implements View.OnClickListener,
        NetWorkSendProtocol.OnTcpNetWorkListener {


    @BindView(R.id.header_timeSet)
    HeaderView header;
    @BindView(R.id.tp_second_timeSet)
    NumberPicker npSecond;
    @BindView(R.id.tp_timeSet)
    TimePicker timePicker;//时间设置
    @BindView(R.id.tv_screenTime_timeSet)
    TextView screenTime;
    @BindView(R.id.sw_auto_timeSet)
    Switch autoSet;
    @BindView(R.id.fl_date_timeSet)
    FrameLayout dateFrame;
    @BindView(R.id.fl_time_timeSet)
    FrameLayout timeFrame;
    @BindView(R.id.tv_date_timeSet)
    TextView dateSetting;
    @BindView(R.id.tv_time_timeSet)
    TextView timeSetting;
    @BindView(R.id.dp_timeSet)
    DatePicker datePicker;
    @BindView(R.id.group_time_timeSet)
    Group timeGroup;
    @BindView(R.id.group_dateNtime_timeSet)
    Group dateTimeGroup;

    /**
     * Tags passed to sendSimpleData and handed back as index in onBackBytes, so the two kinds of
     * reply can be told apart.
     */
    public static final int SOCKETINDEX_GETTIME = 0;
    public static final int SOCKETINDEX_SETTIME = 1;

    /**
     * Target display read from the intent extra; when it is null, neither getCurrentScreenTime nor
     * setTime sends anything.
     */
    private ScreenNode screenNode;

    /**
     * Pending date and time. nMonth runs 1 to 12, while DatePicker months run 0 to 11; the hour is
     * 24-hour, 0 to 23.
     */
    public int nYear = 0;
    public int nMonth = 0;
    public int nDay = 0;
    public int nHour = 0;
    public int nMinute = 0;
    public int nSecond = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_time_set);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this);

        screenNode = (ScreenNode) getIntent().getSerializableExtra("ScreenNode");
        header.setListener(this);

        // Seconds picker range becomes 0 to 59, with the minimum left at its default. TimePicker
        // has no seconds field, so nSecond is tracked separately.
        npSecond.setMaxValue(59);
        timePicker.setIs24HourView(true);

        // Runs before the listeners are set; the reply changes only screenTime, and only through
        // mHandler.
        getCurrentScreenTime();

        // Switching on hides every manual-entry panel. Switching off shows the date/time row and
        // resets the pending fields and both labels to the phone's current clock.
        autoSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dateTimeGroup.setVisibility(View.GONE);
                    timeGroup.setVisibility(View.GONE);
                    datePicker.setVisibility(View.GONE);
                } else {
                    dateTimeGroup.setVisibility(View.VISIBLE);

                    getCurrentDate();
                    dateSetting.setText(String.format(Locale.getDefault(), "%d-%d-%d", nYear, nMonth, nDay));

                    getCurrentTime();
                    timeSetting.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", nHour, nMinute, nSecond));
                }
            }
        });

        //日期
        getCurrentDate();
        // init takes a 0-based month, hence nMonth - 1; the listener adds 1 back, so picker month
        // 0 is stored as nMonth 1.
        datePicker.init(nYear, nMonth - 1, nDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                nYear = year;
                nMonth = month + 1;
                nDay = day;
                dateSetting.setText(String.format(Locale.getDefault(), "%d-%d-%d", nYear, nMonth, nDay));
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                nHour = hourOfDay;
                nMinute = minute;
                // The label takes seconds from nSecond, which npSecond sets, so it shows the
                // combined state of both pickers.
                timeSetting.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", nHour, nMinute, nSecond));
            }
        });

        npSecond.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                nSecond = newVal;
                timeSetting.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", nHour, nMinute, nSecond));
            }
        });
    }

    /**
     * Each frame toggles its own panel, and opening one hides the other, so after a click at most
     * one of datePicker and timeGroup is visible. isShown also checks ancestors, so a panel inside
     * a hidden parent counts as closed and gets shown.
     */
    @OnClick({R.id.fl_date_timeSet, R.id.fl_time_timeSet})
    void btnClick(View view) {
        switch (view.getId()) {
            case R.id.fl_date_timeSet:
                if (datePicker.isShown())
                    datePicker.setVisibility(View.GONE);
                else {
                    datePicker.setVisibility(View.VISIBLE);
                    timeGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.fl_time_timeSet:
                if (timeGroup.isShown()) {
                    timeGroup.setVisibility(View.GONE);
                } else {
                    timeGroup.setVisibility(View.VISIBLE);
                    datePicker.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Header buttons: left goes back, right2 reads the display clock again, and right sends the
     * pending time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_header:
                onBackPressed();
                break;
            case R.id.btn_right2_header:
                getCurrentScreenTime();
                break;
            case R.id.btn_right_header:
                setTime();
                break;
        }
    }

    /**
     * Loads the phone's date into the pending fields, turning Calendar's 0-based month into
     * 1-based.
     */
    private void getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        nYear = calendar.get(Calendar.YEAR);
        nMonth = calendar.get(Calendar.MONTH) + 1;
        nDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        nHour = calendar.get(Calendar.HOUR_OF_DAY);
        nMinute = calendar.get(Calendar.MINUTE);
        nSecond = calendar.get(Calendar.SECOND);
    }

    /**
     * 获取显示屏的时间
     */
    private void getCurrentScreenTime() {
        // Each request creates a new sender and registers this activity as its listener; the reply
        // comes back later through onBackBytes with index SOCKETINDEX_GETTIME.
        if (screenNode != null) {

            byte[] bytes = ControlGetProtocol.get_time(screenNode.getIdCode());

            NetWorkSendProtocol networkSendProtocol = new NetWorkSendProtocol();
            networkSendProtocol.setListener(TimeSetActivity.this);
            networkSendProtocol.sendSimpleData(bytes, screenNode.getIpAddress(), screenNode.getIpPort(), SOCKETINDEX_GETTIME);
        }
    }

    private void setTime() {
        if (screenNode != null) {
            byte[] bytes;
            // With auto on, the first argument is 1 and every date and time argument is 0, so the
            // pending fields are ignored.
            if (autoSet.isChecked()) {
                bytes = ControlGetProtocol.set_time(1, screenNode.getIdCode(),
                        0, 0, 0, 0, 0, 0, 0);
            } else {

                // Builds an unpadded string such as year-3-5 for getWeek; SimpleDateFormat's
                // numeric parsing accepts one-digit month and day.
                int week = getWeek(nYear + "-" + nMonth + "-" + nDay);
                bytes = ControlGetProtocol.set_time(0, screenNode.getIdCode(),
                        nYear, nMonth, nDay, nHour, nMinute, nSecond, week);
            }

            NetWorkSendProtocol networkSendProtocol = new NetWorkSendProtocol();
            networkSendProtocol.setListener(TimeSetActivity.this);
            networkSendProtocol.sendSimpleData(bytes, screenNode.getIpAddress(), screenNode.getIpPort(), SOCKETINDEX_SETTIME);
        }
    }

    /**
     * Converts a date string to a weekday number from Monday 1 to Sunday 7 by remapping
     * Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7. For example, Sunday gives 7,
     * Monday (2) gives 1 and Saturday (7) gives 6. If parsing throws, cal still holds the current
     * moment, so today's weekday is returned.
     */
    private int getWeek(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(formatter.parse(strDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cal.get(Calendar.DAY_OF_WEEK) == 1) return 7;

        if (cal.get(Calendar.DAY_OF_WEEK) == 2)
            return 1;
        else if (cal.get(Calendar.DAY_OF_WEEK) == 3)
            return 2;
        else if (cal.get(Calendar.DAY_OF_WEEK) == 4)
            return 3;
        else if (cal.get(Calendar.DAY_OF_WEEK) == 5)
            return 4;
        else if (cal.get(Calendar.DAY_OF_WEEK) == 6)
            return 5;
        else if (cal.get(Calendar.DAY_OF_WEEK) == 7)
            return 6;

        return 1;
    }

    @Override
    public void onBackBytes(int[] data, int index) {
        // index is the tag given to sendSimpleData. For a get-time reply with data[13] equal to 1,
        // entries 14, 15, 16, 18, 19 and 20 are read as second, minute, hour, day, month and year,
        // with 2000 added to the year.
        switch (index) {
            case SOCKETINDEX_GETTIME:
                if (data[13] == 1) {
                    String time = String.format(Locale.getDefault(), "%d-%d-%d %02d:%02d:%02d", data[20] + 2000, data[19], data[18],
                            data[16], data[15], data[14]);
                    // The reply does not touch views here; it posts to mHandler instead. Message
                    // 17 carries the formatted string and 18 carries nothing.
                    mHandler.obtainMessage(17, time)
                            .sendToTarget();
                } else {
                    mHandler.obtainMessage(18).sendToTarget();
                }
                break;
            case SOCKETINDEX_SETTIME:
                // Any positive data[13] counts as a successful set and posts 33; zero or negative
                // posts 34.
                if (data[13] > 0) {
                    mHandler.obtainMessage(33).sendToTarget();
                } else {
                    mHandler.obtainMessage(34).sendToTarget();
                }
                break;
        }
    }

    /**
     * Built when the activity is constructed, so it runs messages on that thread's looper, where
     * views may be changed. Codes 18 and 34 are received but have no effect.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case 17:
                    screenTime.setText((String) msg.obj);
                    break;
                case 18:
                    break;
                case 33:
                    Toast.makeText(TimeSetActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                    break;
                case 34:
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    /**
     * These socket callbacks are left empty; this screen reacts only to onBackBytes.
     */
    @Override
    public void breakSocket(int index) {

    }

    @Override
    public void onStatus(int index, int state) {

    }

    @Override
    public void onTcpProcess(int index, int status, int type) {

    }
}
