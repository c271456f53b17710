/*
 * Fills each view field of WindowSettingFragment from its inflated layout and clears the fields
 * again. ButterKnife.bind in onCreateView creates this object; the constructor looks up each id in
 * the given root view and casts it to the field's type. unbind nulls the same fields so the
 * fragment stops holding the views.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class WindowSettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it becomes null once unbind has run.
   */
  private WindowSettingFragment target;

  @UiThread
  public WindowSettingFragment_ViewBinding(WindowSettingFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the field name
    // is given in the message.
    target.startX = Utils.findRequiredViewAsType(source, R.id.spinner_startX_winSetting, "field 'startX'", Spinner.class);
    target.startY = Utils.findRequiredViewAsType(source, R.id.spinner_startY_winSetting, "field 'startY'", Spinner.class);
    target.width = Utils.findRequiredViewAsType(source, R.id.spinner_width_winSetting, "field 'width'", Spinner.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.spinner_height_winSetting, "field 'height'", Spinner.class);
    target.border = Utils.findRequiredViewAsType(source, R.id.spinner_border_winSetting, "field 'border'", Spinner.class);
    target.orientation = Utils.findRequiredViewAsType(source, R.id.rg_orin_winSetting, "field 'orientation'", RadioGroup.class);
    target.speed = Utils.findRequiredViewAsType(source, R.id.rg_speed_winSetting, "field 'speed'", RadioGroup.class);
    target.red = Utils.findRequiredViewAsType(source, R.id.cb_red_color_winSetting, "field 'red'", CheckBox.class);
    target.doubleColor = Utils.findRequiredViewAsType(source, R.id.cb_double_color_winSetting, "field 'doubleColor'", CheckBox.class);
    target.clockWise = Utils.findRequiredViewAsType(source, R.id.rb_cw_winSetting, "field 'clockWise'", RadioButton.class);
    target.antiClockWise = Utils.findRequiredViewAsType(source, R.id.rb_acw_winSetting, "field 'antiClockWise'", RadioButton.class);
    target.fast = Utils.findRequiredViewAsType(source, R.id.rb_fs_winSetting, "field 'fast'", RadioButton.class);
    target.middle = Utils.findRequiredViewAsType(source, R.id.rb_ms_winSetting, "field 'middle'", RadioButton.class);
    target.slow = Utils.findRequiredViewAsType(source, R.id.rb_ss_winSetting, "field 'slow'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WindowSettingFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the two lists must change together when
    // a binding is added.
    target.startX = null;
    target.startY = null;
    target.width = null;
    target.height = null;
    target.border = null;
    target.orientation = null;
    target.speed = null;
    target.red = null;
    target.doubleColor = null;
    target.clockWise = null;
    target.antiClockWise = null;
    target.fast = null;
    target.middle = null;
    target.slow = null;
  }
}
