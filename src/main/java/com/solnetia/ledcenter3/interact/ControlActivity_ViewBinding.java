/*
 * Binds ControlActivity's header view and wires four control rows so each tap forwards the clicked
 * view to the activity's btnClick, which chooses the next activity by id. The row views are kept
 * only in this object, so unbind, which may run once, can detach their listeners before dropping
 * the references.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class ControlActivity_ViewBinding implements Unbinder {
  private ControlActivity target;

  private View sivBrightnessControl;

  private View sivTimeControl;

  private View sivOnOffControl;

  private View sivRemoteControl;

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target) {
    // Uses the window's decor view as the lookup root so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlActivity_ViewBinding(final ControlActivity target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header_control, "field 'header'", HeaderView.class);
    View view;
    // These rows have no field on the activity; the required lookup still fails with an exception
    // if the id is missing from source.
    view = Utils.findRequiredView(source, R.id.siv_brightness_control, "method 'btnClick'");
    sivBrightnessControl = view;
    // Each listener captures target, which is why unbind clears them to release the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_time_control, "method 'btnClick'");
    sivTimeControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_onOff_control, "method 'btnClick'");
    sivOnOffControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_remote_control, "method 'btnClick'");
    sivRemoteControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlActivity target = this.target;
    // A second unbind is rejected because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;

    sivBrightnessControl.setOnClickListener(null);
    sivBrightnessControl = null;
    sivTimeControl.setOnClickListener(null);
    sivTimeControl = null;
    sivOnOffControl.setOnClickListener(null);
    sivOnOffControl = null;
    sivRemoteControl.setOnClickListener(null);
    sivRemoteControl = null;
  }
}
