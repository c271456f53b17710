/*
 * Binds a ControllFragment to a source view: it finds five required views by id, casts them and
 * writes them into the fragment's fields. Clicks on the bright and screen-on/off items are routed
 * to the fragment's SCIClick through debouncing listeners. The constructor must run first. Unbind
 * then clears every field and both listeners and nulls the target, so a second unbind throws
 * IllegalStateException.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.ScreenControlItem;

public class ControllFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a repeated call.
   */
  private ControllFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view that received it.
   */
  private View viewBrightSet;

  private View viewScreenOnOffSet;

  @UiThread
  public ControllFragment_ViewBinding(final ControllFragment target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sl_settings_control, "field 'scrollView'", ScrollView.class);
    target.lvScreen = Utils.findRequiredViewAsType(source, R.id.lv_screen_control, "field 'lvScreen'", ListView.class);
    target.timeSet = Utils.findRequiredViewAsType(source, R.id.sci_time_control, "field 'timeSet'", ScreenControlItem.class);
    // The view is looked up once and serves both the field and the listener, which is why the
    // description names both; findRequiredView throws with this description if the id is absent.
    view = Utils.findRequiredView(source, R.id.sci_bright_control, "field 'brightSet' and method 'SCIClick'");
    target.brightSet = Utils.castView(view, R.id.sci_bright_control, "field 'brightSet'", ScreenControlItem.class);
    viewBrightSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SCIClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sci_screenOnOff_control, "field 'screenOnOffSet' and method 'SCIClick'");
    target.screenOnOffSet = Utils.castView(view, R.id.sci_screenOnOff_control, "field 'screenOnOffSet'", ScreenControlItem.class);
    viewScreenOnOffSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.SCIClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ControllFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call to unbind stops at the check above.
    this.target = null;

    target.scrollView = null;
    target.lvScreen = null;
    target.timeSet = null;
    target.brightSet = null;
    target.screenOnOffSet = null;

    // Removing the listener lets the view stop calling into the fragment after unbind.
    viewBrightSet.setOnClickListener(null);
    viewBrightSet = null;
    viewScreenOnOffSet.setOnClickListener(null);
    viewScreenOnOffSet = null;
  }
}
