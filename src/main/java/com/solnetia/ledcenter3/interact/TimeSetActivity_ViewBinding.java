/*
 * Uses ButterKnife to attach the time-setting activity's views to its fields, and sends clicks on
 * the date and time frames to its btnClick toggle. The one-argument constructor binds against the
 * window's decor view, so the layout must already be set, as onCreate does before binding. unbind
 * clears all fields and both listeners and may be called only once.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class TimeSetActivity_ViewBinding implements Unbinder {
  private TimeSetActivity target;

  /**
   * Frames kept so unbind can remove the click listeners set on them.
   */
  private View dateFrameView;

  private View timeFrameView;

  @UiThread
  public TimeSetActivity_ViewBinding(TimeSetActivity target) {
    // Searches the whole window, so the content view must be set before this runs, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeSetActivity_ViewBinding(final TimeSetActivity target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header_timeSet, "field 'header'", HeaderView.class);
    target.npSecond = Utils.findRequiredViewAsType(source, R.id.tp_second_timeSet, "field 'npSecond'", NumberPicker.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.tp_timeSet, "field 'timePicker'", TimePicker.class);
    target.screenTime = Utils.findRequiredViewAsType(source, R.id.tv_screenTime_timeSet, "field 'screenTime'", TextView.class);
    target.autoSet = Utils.findRequiredViewAsType(source, R.id.sw_auto_timeSet, "field 'autoSet'", Switch.class);
    // The frame is both a field and a click source, and one lookup serves both.
    view = Utils.findRequiredView(source, R.id.fl_date_timeSet, "field 'dateFrame' and method 'btnClick'");
    target.dateFrame = Utils.castView(view, R.id.fl_date_timeSet, "field 'dateFrame'", FrameLayout.class);
    dateFrameView = view;
    // The forwarded click passes the frame itself, whose id btnClick switches on to pick the
    // panel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_time_timeSet, "field 'timeFrame' and method 'btnClick'");
    target.timeFrame = Utils.castView(view, R.id.fl_time_timeSet, "field 'timeFrame'", FrameLayout.class);
    timeFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.dateSetting = Utils.findRequiredViewAsType(source, R.id.tv_date_timeSet, "field 'dateSetting'", TextView.class);
    target.timeSetting = Utils.findRequiredViewAsType(source, R.id.tv_time_timeSet, "field 'timeSetting'", TextView.class);
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.dp_timeSet, "field 'datePicker'", DatePicker.class);
    target.timeGroup = Utils.findRequiredViewAsType(source, R.id.group_time_timeSet, "field 'timeGroup'", Group.class);
    target.dateTimeGroup = Utils.findRequiredViewAsType(source, R.id.group_dateNtime_timeSet, "field 'dateTimeGroup'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeSetActivity target = this.target;
    // A second unbind throws, so each binder is used once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.npSecond = null;
    target.timePicker = null;
    target.screenTime = null;
    target.autoSet = null;
    target.dateFrame = null;
    target.timeFrame = null;
    target.dateSetting = null;
    target.timeSetting = null;
    target.datePicker = null;
    target.timeGroup = null;
    target.dateTimeGroup = null;

    // Removing the listeners drops their captured reference to the activity.
    dateFrameView.setOnClickListener(null);
    dateFrameView = null;
    timeFrameView.setOnClickListener(null);
    timeFrameView = null;
  }
}
