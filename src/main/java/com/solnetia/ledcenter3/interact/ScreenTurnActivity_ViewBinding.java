/*
 * Fills ScreenTurnActivity's view fields from its layout, and sends clicks on the instant switch
 * and the two time rows to btnClick. The one-argument constructor uses the window's decor view as
 * the root, so it must run after setContentView has installed the layout. Each lookup fails at
 * once if its id is absent or has the wrong class. unbind nulls every bound field, detaches the
 * three click listeners, and works only once.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class ScreenTurnActivity_ViewBinding implements Unbinder{

    /**
     * The activity being bound. unbind sets it to null, and a second call then throws.
     */
    private ScreenTurnActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners. Only instantOn also
     * has a field on the activity.
     */
    private View instantOnView;
    private View timeOnView;
    private View timeOffView;

    @UiThread
    public ScreenTurnActivity_ViewBinding(ScreenTurnActivity target) {
        // Searching from the decor view covers the whole window, so any id set by setContentView
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScreenTurnActivity_ViewBinding(final ScreenTurnActivity target, View view) {
        this.target = target;

        target.header = Utils.findRequiredViewAsType(view, R.id.header_screenTurn, "field 'header'", HeaderView.class);
        target.enableTurn = Utils.findRequiredViewAsType(view, R.id.sw_enable_screenTurn, "field 'enableTurn'", Switch.class);
        target.timeOn = Utils.findRequiredViewAsType(view, R.id.tv_timeOn_screenTurn, "field 'timeOn'", TextView.class);
        target.timeOff = Utils.findRequiredViewAsType(view, R.id.tv_timeOff_screenTurn, "field 'timeOff'", TextView.class);
        target.pickerHourOn = Utils.findRequiredViewAsType(view, R.id.picker_hour_on_sTurn, "field 'pickerHourOn'", NumberPicker.class);
        target.pickerMinOn = Utils.findRequiredViewAsType(view, R.id.picker_min_on_sTurn, "field 'pickerMinOn'", NumberPicker.class);
        target.pickerHourOff = Utils.findRequiredViewAsType(view, R.id.picker_hour_off_sTurn, "field 'pickerHourOff'", NumberPicker.class);
        target.pickerMinOff = Utils.findRequiredViewAsType(view, R.id.picker_min_off_sTurn, "field 'pickerMinOff'", NumberPicker.class);
        target.groupOnOff = Utils.findRequiredViewAsType(view, R.id.group_onOff_screenTurn, "field 'groupOnOff'", Group.class);
        target.groupOn = Utils.findRequiredViewAsType(view, R.id.group_on_screenTurn, "field 'groupOn'", Group.class);
        target.groupOff = Utils.findRequiredViewAsType(view, R.id.group_off_screenTurn, "field 'groupOff'", Group.class);

        // The instant switch is looked up once, then used both as the instantOn field and as a
        // click target. castView checks that it is a Switch.
        View aView = Utils.findRequiredView(view, R.id.sw_instant_screenTurn, "field 'instantOn' and method 'btnClick'");
        target.instantOn = Utils.castView(aView, R.id.sw_instant_screenTurn, "field 'instantOn'", Switch.class);
        instantOnView = aView;
        // ButterKnife's debouncing listener ignores a click that arrives too soon after one
        // already handled. This keeps a quick double tap from sending two toggle requests.
        aView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        aView = Utils.findRequiredView(view, R.id.fl_timeOn_screenTurn, "method 'btnClick'");
        timeOnView = aView;
        aView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        // The time-off row is bound like the time-on row, and btnClick tells the two apart by view
        // id.
        aView = Utils.findRequiredView(view, R.id.fl_timeOff_screenTurn, "method 'btnClick'");
        timeOffView = aView;
        aView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenTurnActivity source = target;
        if (source == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Nulling the fields lets the views be released while the activity object lives on.
        source.header = null;
        source.enableTurn = null;
        source.timeOn = null;
        source.timeOff = null;
        source.pickerHourOn = null;
        source.pickerMinOn = null;
        source.pickerHourOff = null;
        source.pickerMinOff = null;
        source.groupOnOff = null;
        source.groupOn = null;
        source.groupOff = null;
        source.instantOn = null;

        // Each listener holds the activity, so it is removed before the view reference is dropped.
        instantOnView.setOnClickListener(null);
        instantOnView = null;
        timeOnView.setOnClickListener(null);
        timeOnView = null;
        timeOffView.setOnClickListener(null);
        timeOffView = null;
    }
}
