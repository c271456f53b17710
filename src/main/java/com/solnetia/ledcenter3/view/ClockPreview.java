/*
 * Shows one window of a clock or temperature/humidity item in a larger preview, and lets it be
 * dragged and resized there. setText reads an ItemNode's flags and builds SimpleDateFormat
 * patterns from them. It uses those patterns to fill three text views and set the TimeView's hand
 * and degree options. For clock previews, a java.util.Timer task re-formats the time once a second
 * and posts it through a Handler to contentTime. initPositions keeps eight handle points and a
 * centre in arrays that PreviewBounds also gets. The hit-test, resize and move methods change the
 * view's edges and write the new window size and origin back to the WindowNode, scaled by
 * PreviewScreen.scaleRatio.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.DateUtil;
import com.solnetia.ledcenter3.view.tool.PreviewBounds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ClockPreview extends FrameLayout implements BoundsChangeView {

    /**
     * inflate with a non-null root adds the layout to this frame and returns the frame itself, so
     * this field refers to the ClockPreview, not to a separate child.
     */
    private View view;

    private TextView contentTxt;
    private TextView contentDate;
    private TextView contentTime;
    private TimeView timeView;

    private Timer mTimer;
    private TimerTask task;
    /**
     * Set only by setText and null until its first call; the timer task checks it for null, and
     * getTimeZone reads it without a check.
     */
    private ItemNode mItemNode;
    PreviewBounds bounds = null;
    /**
     * Lets onLayout build the handle positions only on the first layout pass; later size changes
     * rebuild them from changgeFourCoodinatePositionEx.
     */
    boolean isFirst = true;
    /**
     * Handle points as {x, y} in view-local pixels: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right, 4 top-middle, 5 bottom-middle, 6 left-middle, 7 right-middle. The same array
     * instance is handed to PreviewBounds.
     */
    float four_corner_coordinate_positions[][] = new float[8][2];
    /**
     * View-local centre {width / 2, height / 2}, used by isInTheCornerCircle to ignore touches
     * near the middle.
     */
    float centerPosition[] = new float[2];


    private int scale;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * view. The Timer thread's formatted time is therefore written into contentTime on that
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 carries the formatted time string produced by the timer task; other codes
            // are ignored.
            if (msg.what == 1)
                contentTime.setText((String) msg.obj);
            return false;
        }
    });

    /**
     * Holds the window's size, origin and selection state; the resize and move methods write back
     * into it, and onDraw reads it.
     */
    private WindowNode windowNode;
    private boolean isClock;

    public ClockPreview(@NonNull Context context) {
        this(context, null);
        // The field initializers and instance blocks have already run in the three-argument
        // constructor reached through this(context, null), so mTimer and task exist before the
        // views are looked up here.
        view = LayoutInflater.from(context).inflate(R.layout.preview_clock, this);
        contentTxt = (TextView) view.findViewById(R.id.tv_contentTxt_clockPreview);
        contentDate = (TextView) view.findViewById(R.id.tv_contentDate_clockPreview);
        contentTime = (TextView) view.findViewById(R.id.tv_contentTime_clockPreview);
        timeView = (TimeView) view.findViewById(R.id.timeview_previewClock);
        // bounds was set to null by its field initializer during the chained constructor; it is
        // created here over the handle array, whose points stay zero until initPositions runs.
        bounds = new PreviewBounds(four_corner_coordinate_positions);
        // ViewGroups skip onDraw by default; this flag is needed for onDraw to paint the selection
        // bounds.
        setWillNotDraw(false);
        // Placeholder with zero size; onLayout fills in the real width and height on every layout
        // pass.
        layoutParams = new LayoutParams(0, 0);

        // Setting the flags to 0 clears every Paint flag, including anti-aliasing, for all three
        // text views.
        contentTxt.setPaintFlags(0);
        contentDate.setPaintFlags(0);
        contentTime.setPaintFlags(0);
    }

    public ClockPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ClockPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private LayoutParams layoutParams;

    /**
     * Only this constructor sets windowNode, and onDraw and the resize and move methods read it,
     * so a view made through the other constructors has no window to draw or update.
     */
    public ClockPreview(@NonNull Context context, WindowNode windowNode, boolean isClock) {
        this(context);
        this.windowNode = windowNode;
        // start() runs before isClock is assigned; onDetachedFromWindow later uses isClock to
        // decide whether to call stop().
        if (isClock)
            start();
        this.isClock = isClock;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isClock)
            stop();
    }

    /**
     * 停止定时任务
     */
    private void stop() {
        // A cancelled Timer throws IllegalStateException if anything is scheduled on it again, and
        // a TimerTask can be scheduled only once. A stopped preview cannot be restarted without
        // building a new instance.
        mTimer.cancel();
        task.cancel();
    }

    {
        // Instance blocks run in the constructor that calls super, so every constructor path gets
        // its own Timer and task.
        mTimer = new Timer();
    }

    {
        // Runs once a second on the Timer's background thread after start(). Until setText
        // supplies an ItemNode it only advances the TimeView.
        task = new TimerTask() {
            @Override
            public void run() {
                StringBuilder stringBuilder = new StringBuilder();
                if (mItemNode != null) {
                    // contentTime is visible only in the split date/time layout that setText uses
                    // when getBranch() is 1. The single-line layout is refreshed only by another
                    // setText call.
                    if (contentTime.getVisibility() == VISIBLE) {

                        String strHour = "";
                        String strMiu = "";
                        String strSe = "";
                        // getTweentyFour() == 1 selects the 0-23 hour letter HH; any other value
                        // selects hh, which is 1-12 and gets an am/pm marker below.
                        if (mItemNode.getHour() == 1)
                            if (mItemNode.getTweentyFour() == 1)
                                strHour = "HH";
                            else
                                strHour = "hh";
                        if (mItemNode.getMin() == 1)
                            strMiu = "mm";
                        if (mItemNode.getSec() == 1)
                            strSe = "ss";

                        String time = "";
                        SimpleDateFormat sdf;
                        // Pattern 0 puts the am/pm marker first. With hour, minute and second on
                        // and getTweentyFour() == 1 the result is HH:mm:ss, and with
                        // getTweentyFour() == 0 it is aa hh:mm:ss. With minute off but hour and
                        // second on, the extra step adds one colon, giving HH:ss.
                        if (mItemNode.getTimePattern() == 0) {
                            stringBuilder
                                    .append("".equals(strSe) && "".equals(strMiu) && "".equals(strHour) || mItemNode.getTweentyFour() == 1 ? "" : "aa ")
                                    .append(strHour)
                                    .append("".equals(strMiu) || "".equals(strHour) ? "" : ":")
                                    .append(strMiu)
                                    .append("".equals(strSe) || "".equals(strMiu) ? "" : ":")
                                    .append((!"".equals(strSe) && "".equals(strMiu) && !"".equals(strHour)) ? ":" : "")
                                    .append(strSe);
                            // With every unit off the pattern is empty, and formatting yields an
                            // empty string.
                            sdf = new SimpleDateFormat(stringBuilder.toString(), Locale.CHINA);
                        } else {
                            // Other patterns put the marker last: hour and minute on in 12-hour
                            // mode give hh:mm aa. The fifth append bridges a missing minute
                            // between hour and second.
                            sdf = new SimpleDateFormat(stringBuilder
                                    .append(strHour)
                                    .append("".equals(strMiu) || "".equals(strHour) ? "" : ":")
                                    .append(strMiu)
                                    .append("".equals(strSe) || "".equals(strMiu) ? "" : ":")
                                    .append("".equals(strSe) || !"".equals(strMiu) || "".equals(strHour) ? "" : ":")
                                    .append(strSe)
                                    .append(("".equals(strSe) && "".equals(strMiu) && "".equals(strHour)) || mItemNode.getTweentyFour() == 1 ? "" : " aa")
                                    .toString(), Locale.US);
                        }
                        // getTimeZone dereferences mItemNode, which is safe here only because of
                        // the null check above.
                        sdf.setTimeZone(getTimeZone());
                        time = sdf.format(new Date());
                        // The string is handed to mHandler so that contentTime is updated on the
                        // handler's thread rather than on the Timer thread.
                        mHandler.obtainMessage(1, time).sendToTarget();
                    }
                }
                // Called on every tick, even before setText, and on the Timer thread.
                timeView.setTimeTask();
            }
        };

    }

    /**
     * Builds one date pattern from the year, month, day and week flags for the selected
     * getTimePattern() style, and one time pattern the same way as the timer task. It formats the
     * current instant with both in getTimeZone(). The results are joined with a newline when
     * getBranch() is 1, otherwise with a space.
     */
    private String setDateAndTime(ItemNode itemNode) {
        Date date = new Date();
        StringBuilder style = new StringBuilder();
        StringBuilder timeStyle = new StringBuilder();
        boolean blWeek = false;
        boolean blYear = false;
        boolean blMonth = false;
        boolean blDay = false;
        boolean blYearFormat = false;
        boolean blBreakLine = false;

        boolean hour12 = false;
        boolean blHour = false;
        boolean blMin = false;
        boolean blSec = false;


        if (itemNode.getYear() == 1)
            blYear = true;
        if (itemNode.getMonth() == 1)
            blMonth = true;
        if (itemNode.getDay() == 1)
            blDay = true;
        if (itemNode.getWeek() == 1)
            blWeek = true;
        if (itemNode.getTwoDigitYear() == 1)
            blYearFormat = true;
        if (itemNode.getBranch() == 1)
            blBreakLine = true;
        // The name is reversed from its effect: true means the node's 24-hour flag is set and HH
        // is used.
        if (itemNode.getTweentyFour() == 1)
            hour12 = true;
        if (itemNode.getHour() == 1)
            blHour = true;
        if (itemNode.getMin() == 1)
            blMin = true;
        if (itemNode.getSec() == 1)
            blSec = true;

        String dateLine = "";
        String txtWeek = "";
        String txtYear = "";
        String txtMonth = "";
        String txtDay = "";
        // No default branch, so an unlisted pattern value leaves the date pattern empty and the
        // date part formats to an empty string.
        switch (itemNode.getTimePattern()) {

            // With all date flags on and a four-digit year, this gives year, month and day with
            // their unit characters, a space, then the full weekday EEEE. The space is dropped
            // when the weekday or every date part is missing.
            case 0:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy年";
                    else
                        txtYear = "yyyy年";
                }
                if (blMonth)
                    txtMonth = "MM月";
                if (blDay)
                    txtDay = "dd日";
                if (blWeek)
                    txtWeek = "EEEE";
                style.append(txtYear).append(txtMonth).append(txtDay);
                style.append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : " ");
                style.append(txtWeek);
                break;
            // All on gives EEE,dd/MM/yyyy. The line that adds a slash before the year when month
            // is missing turns year and day alone into dd/yyyy, not ddyyyy.
            case 1:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MM";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEE";
                style.append(txtWeek);
                style.append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : ",");
                style.append(txtDay).append("".equals(txtDay) || "".equals(txtMonth) ? "" : "/");
                style.append(txtMonth).append("".equals(txtYear) || "".equals(txtMonth) ? "" : "/");
                style.append("".equals(txtYear) || !"".equals(txtMonth) || "".equals(txtDay) ? "" : "/");
                style.append(txtYear);
                break;
            // All on gives yyyy-MM-dd EEE. With month off, the bridging dash yields yyyy-dd.
            case 2:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MM";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEE.";
                style.append(txtYear).append("".equals(txtYear) || "".equals(txtMonth) ? "" : "-");
                style.append(txtMonth).append("".equals(txtDay) || "".equals(txtMonth) ? "" : "-");
                style.append("".equals(txtYear) || !"".equals(txtMonth) || "".equals(txtDay) ? "" : "-");
                style.append(txtDay).append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : " ");
                style.append(txtWeek);
                break;
            // All on gives EEEE,dd MMMM yyyy, with the full month name and spaces as separators.
            case 3:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MMMM";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEEE";
                style.append(txtWeek);
                style.append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : ",");
                style.append(txtDay).append("".equals(txtDay) || "".equals(txtMonth) ? "" : " ");
                style.append(txtMonth).append("".equals(txtYear) || "".equals(txtMonth) ? "" : " ");
                style.append("".equals(txtYear) || !"".equals(txtMonth) || "".equals(txtDay) ? "" : " ");
                style.append(txtYear);
                break;
            // All on gives EEE,MMM dd,yyyy. With day off, the bridging comma gives MMM,yyyy.
            case 4:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MMM";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEE";
                style.append(txtWeek);
                style.append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : ",");
                style.append(txtMonth).append("".equals(txtDay) || "".equals(txtMonth) ? "" : " ");
                style.append(txtDay).append("".equals(txtDay) || "".equals(txtYear) ? "" : ",");
                style.append("".equals(txtYear) || "".equals(txtMonth) || !"".equals(txtDay) ? "" : ",");
                style.append(txtYear);
                break;
            // The month pattern carries its own trailing space, so all on gives EEEE,MMMM dd,yyyy.
            // No separator handles a missing day or year beyond the comma between them.
            case 5:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MMMM ";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEEE";
                style.append(txtWeek);
                style.append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : ",");
                style.append(txtMonth).append(txtDay).append("".equals(txtDay) || "".equals(txtYear) ? "" : ",");
                style.append(txtYear);
                break;
            // All on gives EEE,MM/dd/yyyy. With day off, the bridging slash gives MM/yyyy.
            case 6:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MM";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEE";
                style.append(txtWeek);
                style.append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : ",");
                style.append(txtMonth).append("".equals(txtDay) || "".equals(txtMonth) ? "" : "/");
                style.append(txtDay).append("".equals(txtDay) || "".equals(txtYear) ? "" : "/");
                style.append("".equals(txtYear) || "".equals(txtMonth) || !"".equals(txtDay) ? "" : "/");
                style.append(txtYear);
                break;
            // All on gives yyyy/MM/dd EEE., the same as pattern 2 but with slashes.
            case 7:
                if (blYear) {
                    if (blYearFormat)
                        txtYear = "yy";
                    else
                        txtYear = "yyyy";
                }
                if (blMonth)
                    txtMonth = "MM";
                if (blDay)
                    txtDay = "dd";
                if (blWeek)
                    txtWeek = "EEE.";
                style.append(txtYear).append("".equals(txtYear) || "".equals(txtMonth) ? "" : "/");
                style.append(txtMonth).append("".equals(txtDay) || "".equals(txtMonth) ? "" : "/");
                style.append("".equals(txtYear) || !"".equals(txtMonth) || "".equals(txtDay) ? "" : "/");
                style.append(txtDay).append(("".equals(txtWeek) || ("".equals(txtYear) && "".equals(txtMonth) && "".equals(txtDay))) ? "" : " ");
                style.append(txtWeek);
                break;
        }

        String txtHour = "";
        String txtMin = "";
        String txtSec = "";
        // The same hour, minute and second rules as the timer task, so the first text set here
        // matches what the timer writes later.
        if (blHour) {
            if (hour12)
                txtHour = "HH";
            else
                txtHour = "hh";
        }
        if (blMin)
            txtMin = "mm";
        if (blSec)
            txtSec = "ss";

        String time = "";
        SimpleDateFormat sdf;
        SimpleDateFormat sdf2;
        // Pattern 0 also marks the node by setting its isChina value to 1; nothing in this class
        // sets it back for other patterns.
        if (itemNode.getTimePattern() == 0) {
            itemNode.setIsChina((short) 1);
            sdf = new SimpleDateFormat(style.toString(), Locale.CHINA);
            sdf2 = new SimpleDateFormat(timeStyle
                    .append(("".equals(txtSec) && "".equals(txtMin) && "".equals(txtHour)) || hour12 ? "" : "aa ")
                    .append(txtHour)
                    .append("".equals(txtMin) || "".equals(txtHour) ? "" : ":")
                    .append(txtMin)
                    .append("".equals(txtSec) || "".equals(txtMin) ? "" : ":")
                    .append((!"".equals(txtSec) && "".equals(txtMin) && !"".equals(txtHour)) ? ":" : "")
                    .append(txtSec)
                    .toString(), Locale.CHINA);
        } else {
            // For patterns 1 to 7, Locale.US decides the month and weekday names and the AM/PM
            // text.
            sdf = new SimpleDateFormat(style.toString(), Locale.US);
            sdf2 = new SimpleDateFormat(timeStyle
                    .append(txtHour)
                    .append("".equals(txtMin) || "".equals(txtHour) ? "" : ":")
                    .append(txtMin)
                    .append("".equals(txtSec) || "".equals(txtMin) ? "" : ":")
                    .append("".equals(txtSec) || !"".equals(txtMin) || "".equals(txtHour) ? "" : ":")
                    .append(txtSec)
                    .append(("".equals(txtSec) && "".equals(txtMin) && "".equals(txtHour)) || hour12 ? "" : " aa")
                    .toString(), Locale.US);
        }
        sdf.setTimeZone(getTimeZone());
        dateLine = sdf.format(date);
        sdf2.setTimeZone(getTimeZone());
        time = sdf2.format(date);
        // The separator is always present, so the result is never empty. When both parts are empty
        // it is just a newline or a single space.
        return blBreakLine ? dateLine + "\n" + time : dateLine + " " + time;
    }

    /**
     * Fills the preview from itemNode and scales the node's text size into pixels by textScale. It
     * must run before the timer's first tick for time updates to start. Clock previews use the
     * date, time and TimeView options; other previews show the text followed by a fixed sample
     * reading.
     */
    public void setText(ItemNode itemNode, float textScale) {
        this.mItemNode = itemNode;
        String text = itemNode.getTxtContent();
        String date = setDateAndTime(itemNode);

        if (isClock) {
            contentTxt.setVisibility(VISIBLE);
            contentDate.setVisibility(VISIBLE);
            contentTime.setVisibility(VISIBLE);
            // getBranch() == 1 uses three lines: text, date and time. The time line is the one the
            // timer keeps updating.
            if (itemNode.getBranch() == 1) {
                if (text != null && !text.isEmpty()) {
                    contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNode.getTxtSize() * textScale);
                    contentTxt.setTextColor(itemNode.getTxtColor());
                    contentTxt.setText(text);
                } else {
                    contentTxt.setVisibility(GONE);
                }
                if (!(date == null || "".equals(date))) {
                    // Trailing empty strings are dropped by split. Date plus newline gives length
                    // 1, so time is hidden; newline plus time gives an empty date, which is
                    // hidden. A lone newline gives length 0, which hides both.
                    String[] strings = date.split("\n");
                    if (strings.length != 0) {
                        if (!"".equals(strings[0])) {
                            contentDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNode.getTxtSize() * textScale);
                            contentDate.setTextColor(itemNode.getTxtColor());
                            contentDate.setText(strings[0]);
                        } else
                            contentDate.setVisibility(GONE);
                        if (strings.length == 2) {
                            contentTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNode.getTxtSize() * textScale);
                            contentTime.setTextColor(itemNode.getTxtColor());
                            contentTime.setText(strings[1]);
                        } else
                            contentTime.setVisibility(GONE);
                    } else {
                        contentDate.setVisibility(GONE);
                        contentTime.setVisibility(GONE);
                    }
                }
            } else {
                // Single-line layout: the text, the date and the time go into contentTxt as one
                // string, and the date and time views are hidden.
                contentDate.setVisibility(GONE);
                contentTime.setVisibility(GONE);
                contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNode.getTxtSize() * textScale);
                contentTxt.setTextColor(itemNode.getTxtColor());
                contentTxt.setText(String.format("%s%s", text, date));
            }
            timeView.setEnableClockHand(itemNode.getTimeHand() == 1);
            timeView.setEnableClockDegree(itemNode.getTimeDegree() == 1);
            // The hands are set once from the node's zone, using the 0-23 hour; later movement
            // comes from the timer's setTimeTask calls.
            if (itemNode.getTimeHand() == 1) {
                Calendar calendar = Calendar.getInstance(getTimeZone(), Locale.US);
                timeView.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            }
        } else {
            // For non-clock previews the date, time and TimeView views are hidden and only
            // contentTxt is used.
            contentDate.setVisibility(GONE);
            contentTime.setVisibility(GONE);
            timeView.setVisibility(GONE);
            contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemNode.getTxtSize() * textScale);
            contentTxt.setTextColor(itemNode.getTxtColor());
            String temHum_text = "";
            // The reading is a fixed sample: getTempOrHumi() 0 picks temperature, in Celsius or
            // Fahrenheit by getTempType(); any other value picks relative humidity.
            temHum_text = (itemNode.getTempOrHumi() == 0) ? itemNode.getTempType() == 0 ? "25℃" : "77℉" : "90%RH";
            contentTxt.setText(String.format("%s%s", text, temHum_text));
        }
    }

    /**
     * @return 由设备默认时区与节点设置的时区换算得到的时区
     */
    private TimeZone getTimeZone() {
        // Removes the first three characters of the device zone's short display name; for a name
        // like GMT+08:00 this leaves +08:00.
        String defaultTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT).substring(3);
        // The device offset and the node's zone string are combined by DateUtil into an offset
        // appended to GMT. TimeZone.getTimeZone returns GMT for an ID it cannot parse.
        String timeZone = "GMT" + DateUtil.getAjustTimeZoneValue(defaultTimeZone.toCharArray(), mItemNode.getTimeZone().toCharArray());
        return TimeZone.getTimeZone(timeZone);
    }

    /**
     * 开始定时任务
     */
    public void start() {
        // First run after one second, then every second at a fixed delay. Scheduling the same task
        // a second time throws IllegalStateException, so this must run at most once.
        mTimer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so the view fills exactly the space its parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // view is this frame, so each pass sets this view's own layout params to one pixel less
        // than the laid-out width and the full height.
        layoutParams.width = r - l - 1;
        layoutParams.height = b - t;
        view.setLayoutParams(layoutParams);
        Log.e("ClockPreview.onLayout", " l = " + l + " t=" + t + " r=" + r + " b=" + b);
        super.onLayout(changed, l, t, r, b);
        // Handles are built from the full width r - l, not the one-pixel-smaller params width.
        // postInvalidate redraws the bounds with the new points.
        if (isFirst) {
            initPositions(r - l, layoutParams.height);
            isFirst = false;
            postInvalidate();
        }
    }

    @Override
    public void initPositions(int width, int height) {
        // Integer division sets the midpoints, so a width of 101 puts handles 4 and 5 and the
        // centre at x = 50.
        four_corner_coordinate_positions[0][0] = 0;
        four_corner_coordinate_positions[0][1] = 0;

        four_corner_coordinate_positions[1][0] = width;
        four_corner_coordinate_positions[1][1] = 0;


        four_corner_coordinate_positions[2][0] = 0;
        four_corner_coordinate_positions[2][1] = height;

        four_corner_coordinate_positions[3][0] = width;
        four_corner_coordinate_positions[3][1] = height;

        four_corner_coordinate_positions[4][0] = width / 2;
        four_corner_coordinate_positions[4][1] = 0;

        four_corner_coordinate_positions[5][0] = width / 2;
        four_corner_coordinate_positions[5][1] = height;

        four_corner_coordinate_positions[6][0] = 0;
        four_corner_coordinate_positions[6][1] = height / 2;

        four_corner_coordinate_positions[7][0] = width;
        four_corner_coordinate_positions[7][1] = height / 2;

        centerPosition[0] = width / 2;
        centerPosition[1] = height / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (windowNode.isSelected()) {
            bounds.drawBounds(canvas, Color.YELLOW);
            bounds.drawTouchLine(canvas);
        } else {
            bounds.drawBounds(canvas, Color.WHITE);
        }
        Log.e("ClockPreview", "onDraw");
    }

    /**
     * Returns the index of the first handle within RECT_CORNER_HEIGHT_UNIT of the touch, or -1.
     * The touch is converted to view-local coordinates, with x shifted by the preview's scrollX.
     */
    @Override
    public int isInTheCornerCircle(float x, float y, int scrollX) {
        double mxX = x + scrollX - getLeft();
        double mxY = y - getTop();

        // Radius is a quarter of the smaller dimension: a 200 by 100 view has centre (100, 50) and
        // radius 25, so touches within 25 pixels of the centre never pick a handle.
        float content_position_radius = centerPosition[0] > centerPosition[1] ? centerPosition[1] / 2 : centerPosition[0] / 2;

        double len = Math.sqrt(Math.pow((mxX - centerPosition[0]), 2) + Math.pow((mxY - centerPosition[1]), 2));
        // 触点落在中心区域内时不作为角点处理
        if (content_position_radius >= len) {
            return -1;
        }

        // Handles are tested in index order, so when a touch is within range of two handles the
        // lower index wins.
        for (int i = 0; i < four_corner_coordinate_positions.length; i++) {
            float x1 = four_corner_coordinate_positions[i][0];
            float y1 = four_corner_coordinate_positions[i][1];
            float dx = (float) Math.pow((mxX - x1), 2);
            float dy = (float) Math.pow((mxY - y1), 2);
            double dis = Math.sqrt(dx + dy);
            if (PreviewScreen.RECT_CORNER_HEIGHT_UNIT >= dis) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public float[] getoffsetXandoffsetY(float offsetX, float offsetY, int maxRight, int maxBottom) {
        // Each axis is accepted or zeroed on its own; nothing is clamped in part. With left at 10
        // and offsetX of -15, x becomes 0 while y is kept if it fits.
        float[] offset = new float[2];
        offset[0] = offsetX;
        offset[1] = offsetY;
        // Edges are in the parent's coordinates, and the limits are 0 and maxRight or maxBottom.
        if ((getLeft() + offsetX < 0) || (getRight() + offsetX > maxRight)) {
            offset[0] = 0;
        }

        if ((getTop() + offsetY < 0) || (getBottom() + offsetY > maxBottom)) {
            offset[1] = 0;
        }
        return offset;
    }

    @Override
    public int isInTheArea(float touchedX, float touchedY) {
        // Strict comparisons, so a touch exactly on an edge returns -1; 1 means inside.
        if ((touchedX > getLeft()) && (touchedX < getRight()) && (touchedY > getTop()) && (touchedY < getBottom())) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean changgeFourCoodinatePositionEx(int index, float offsetX, float offsetY, int maxRight, int maxBottom) {
        // The smallest allowed side, 8 window units converted to preview pixels; each case rejects
        // a move that would make the view narrower or shorter than this.
        float minWidth = 8.0F * PreviewScreen.scaleRatio;
        boolean flag = false;
        Log.e(".changgeFourPositionEx", "point=" + index + " offsetX=" + offsetX + " offsetY=" + offsetY);
        int winWidth = windowNode.getWinWidth();
        int winHeight = windowNode.getWinHeight();
        int startX = windowNode.getStartX();
        int startY = windowNode.getStartY();
        // Corners move two edges and edge midpoints move one. A case applies its change only if
        // every limit holds, otherwise nothing moves and flag stays false.
        switch (index) {
            case 0:
                // The top-left corner moves left and top, so only the 0 lower limits and the
                // minimum size are checked; the right and bottom edges stay put.
                if ((getLeft() + offsetX >= 0) && (getTop() + offsetY >= 0) && ((getLeft() + offsetX + minWidth) <= getRight()) && ((getTop() + offsetY + minWidth) <= getBottom())) {
                    flag = true;
                    four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] - offsetX;

                    four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] - offsetY;

                    four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] - offsetX;
                    four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] - offsetY;
                    // The int casts truncate toward zero, so an offset of 3.7 moves the edge by 3
                    // pixels.
                    layout(getLeft() + (int) offsetX, getTop() + (int) offsetY, getRight(), getBottom());
                    // Window values are in device units: with scaleRatio 2 and offsetX 5, winWidth
                    // becomes (int)(winWidth - 2.5), one less than the result rounded away from
                    // zero.
                    winWidth = (int) (winWidth - offsetX / PreviewScreen.scaleRatio);
                    winHeight = (int) (winHeight - offsetY / PreviewScreen.scaleRatio);
                    startX = (int) (startX + offsetX / PreviewScreen.scaleRatio);
                    startY = (int) (startY + offsetY / PreviewScreen.scaleRatio);
                }
                break;
            case 1:
                if ((getRight() + offsetX >= 0) && (getTop() + offsetY >= 0) && ((getRight() + offsetX) <= maxRight)
                        && ((getRight() + offsetX) >= (getLeft() + minWidth)) && ((getTop() + offsetY + minWidth) <= getBottom())) {
                    flag = true;
                    four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] + offsetX;

                    four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] - offsetY;

                    four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] + offsetX;
                    four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] - offsetY;
                    layout(getLeft(), getTop() + (int) offsetY, getRight() + (int) offsetX, getBottom());
                    winWidth = (int) (winWidth + offsetX / PreviewScreen.scaleRatio);
                    winHeight = (int) (winHeight - offsetY / PreviewScreen.scaleRatio);
                    startY = (int) (startY + offsetY / PreviewScreen.scaleRatio);
                }
                break;
            case 2:
                if ((getLeft() + offsetX >= 0) && ((getBottom() + offsetY <= maxBottom)) && ((getLeft() + offsetX + minWidth) <= getRight())
                        && ((getBottom() + offsetY) >= (getTop() + minWidth))) {
                    flag = true;
                    four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] - offsetX;

                    four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] + offsetY;

                    four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] - offsetX;
                    four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] + offsetY;
                    layout(getLeft() + (int) offsetX, getTop(), getRight(), getBottom() + (int) offsetY);
                    winWidth = (int) (winWidth - offsetX / PreviewScreen.scaleRatio);
                    winHeight = (int) (winHeight + offsetY / PreviewScreen.scaleRatio);
                    startX = (int) (startX + offsetX / PreviewScreen.scaleRatio);
                }
                break;
            case 3:
                if ((getRight() + offsetX >= 0) && (getBottom() + offsetY <= maxBottom)
                        && ((getRight() + offsetX) <= maxRight) && ((getRight() + offsetX) >= getLeft() + minWidth)
                        && ((getBottom() + offsetY) >= (getTop() + minWidth))) {
                    flag = true;
                    four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] + offsetX;

                    four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] + offsetY;

                    four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] + offsetX;
                    four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] + offsetY;
                    layout(getLeft(), getTop(), getRight() + (int) offsetX, getBottom() + (int) offsetY);
                    winWidth = (int) (winWidth + offsetX / PreviewScreen.scaleRatio);
                    winHeight = (int) (winHeight + offsetY / PreviewScreen.scaleRatio);
                }
                break;
            case 4:
                // The top-middle handle changes only the top edge and winHeight and startY; x
                // offsets are ignored.
                if ((getTop() + offsetY >= 0) && ((getTop() + offsetY + minWidth) <= getBottom())) {
                    flag = true;
                    four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] - offsetY;

                    four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] - offsetY;
                    layout(getLeft(), getTop() + (int) offsetY, getRight(), getBottom());
                    winHeight = (int) (winHeight - offsetY / PreviewScreen.scaleRatio);
                    startY = (int) (startY + offsetY / PreviewScreen.scaleRatio);
                }
                break;
            case 5:
                if ((getBottom() + offsetY <= maxBottom) && (getBottom() + offsetY) >= (getTop() + minWidth)) {
                    flag = true;
                    four_corner_coordinate_positions[2][1] = four_corner_coordinate_positions[2][1] + offsetY;

                    four_corner_coordinate_positions[3][1] = four_corner_coordinate_positions[3][1] + offsetY;
                    layout(getLeft(), getTop(), getRight(), getBottom() + (int) offsetY);
                    winHeight = (int) (winHeight + offsetY / PreviewScreen.scaleRatio);
                }
                break;
            case 6:
                if ((getLeft() + offsetX >= 0) && (getLeft() + offsetX + minWidth) <= getRight()) {
                    flag = true;
                    four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] - offsetX;
                    four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] - offsetX;
                    layout(getLeft() + (int) offsetX, getTop(), getRight(), getBottom());
                    winWidth = (int) (winWidth - offsetX / PreviewScreen.scaleRatio);
                    startX = (int) (startX + offsetX / PreviewScreen.scaleRatio);
                }
                break;
            case 7:
                if (((getRight() + offsetX) <= maxRight) && ((getRight() + offsetX) >= getLeft() + minWidth)) {
                    flag = true;
                    four_corner_coordinate_positions[1][0] = four_corner_coordinate_positions[1][0] + offsetX;
                    four_corner_coordinate_positions[3][0] = four_corner_coordinate_positions[3][0] + offsetX;
                    layout(getLeft(), getTop(), getRight() + (int) offsetX, getBottom());
                    winWidth = (int) (winWidth + offsetX / PreviewScreen.scaleRatio);
                }
                break;
        }
        // Handles and centre follow the view's new size.
        if (flag)
            initPositions(getWidth(), getHeight());
        invalidate();
        // The window node is written back even when no case applied; the values then equal what
        // was read at the start.
        windowNode.setWinWidth(winWidth);
        windowNode.setWinHeight(winHeight);
        windowNode.setStartX(startX);
        windowNode.setStartY(startY);
        return flag;
    }

    @Override
    public void changePosition(float offsetX, float offsetY) {
        Log.e(".changePosition", "offsetX=" + offsetX + " offsetY=" + offsetY);
        float scale = PreviewScreen.scaleRatio;
        // The offset is applied with no limit check; getoffsetXandoffsetY is the method in this
        // class that zeroes out-of-range axes.
        layout(getLeft() + (int) offsetX, getTop() + (int) offsetY, getRight() + (int) offsetX, getBottom() + (int) offsetY);
        int startX = windowNode.getStartX();
        int startY = windowNode.getStartY();
        // The origin moves by offset / scaleRatio, truncated per call: with scaleRatio 2, an
        // offsetX of 3 adds 1 to startX.
        windowNode.setStartX((int) (startX + offsetX / scale));
        windowNode.setStartY((int) (startY + offsetY / scale));
    }
}
