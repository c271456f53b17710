/*
 * Attaches a ProgramSettingFragment to the views of an already inflated layout. Program name,
 * position and size spinners, background controls, effect, stay, speed and repeat inputs with
 * their groups, and the border settings are written into the fragment's fields. Three of those
 * views, the background select and delete buttons and the border switch, are also wired to the
 * fragment's btnClick, so that method receives all three and must distinguish them by view. The
 * caller supplies the root view and calls unbind once when it is torn down; unbind nulls every
 * field and detaches the three listeners.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class ProgramSettingFragment_ViewBinding implements Unbinder {
  private ProgramSettingFragment target;

  private View view7f0900aa;

  private View view7f0900ab;

  private View view7f0900d7;

  @UiThread
  public ProgramSettingFragment_ViewBinding(final ProgramSettingFragment target, View source) {
    this.target = target;

    View view;
    target.programName = Utils.findRequiredViewAsType(source, R.id.ed_name_proSet, "field 'programName'", EditText.class);
    target.positionAndSize = Utils.findRequiredViewAsType(source, R.id.tv_posi_size_proSet, "field 'positionAndSize'", TextView.class);
    target.startX = Utils.findRequiredViewAsType(source, R.id.et_startX_proSet, "field 'startX'", Spinner.class);
    target.startY = Utils.findRequiredViewAsType(source, R.id.et_startY_proSet, "field 'startY'", Spinner.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.et_height_proSet, "field 'height'", Spinner.class);
    target.width = Utils.findRequiredViewAsType(source, R.id.et_width_proSet, "field 'width'", Spinner.class);
    // For views that are both a field and a click target, the view is found once untyped, then
    // cast for the field and kept untyped for the listener. The quoted text names both uses, so a
    // missing-view error points at either.
    view = Utils.findRequiredView(source, R.id.btn_bg_proSet, "field 'selectBg' and method 'btnClick'");
    // castView throws if the found view is not an ImageButton, before any listener is attached to
    // it.
    target.selectBg = Utils.castView(view, R.id.btn_bg_proSet, "field 'selectBg'", ImageButton.class);
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bg_delete_proSet, "field 'deleteBg' and method 'btnClick'");
    target.deleteBg = Utils.castView(view, R.id.btn_bg_delete_proSet, "field 'deleteBg'", ImageButton.class);
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnClick(clickedView);
      }
    });
    target.proBgName = Utils.findRequiredViewAsType(source, R.id.tv_proBgName_proSet, "field 'proBgName'", TextView.class);
    target.scaleType = Utils.findRequiredViewAsType(source, R.id.spinner_scale_proSet, "field 'scaleType'", Spinner.class);
    target.effectGroup = Utils.findRequiredViewAsType(source, R.id.group_effect_proSet, "field 'effectGroup'", Group.class);
    target.repeatGroup = Utils.findRequiredViewAsType(source, R.id.group_repeat_proSet, "field 'repeatGroup'", Group.class);
    target.stayGroup = Utils.findRequiredViewAsType(source, R.id.group_stay_proSet, "field 'stayGroup'", Group.class);
    target.speedGroup = Utils.findRequiredViewAsType(source, R.id.group_speed_proSet, "field 'speedGroup'", Group.class);
    target.effect = Utils.findRequiredViewAsType(source, R.id.spinner_effect_proSet, "field 'effect'", Spinner.class);
    target.stay = Utils.findRequiredViewAsType(source, R.id.et_stay_proSet, "field 'stay'", Spinner.class);
    target.speed = Utils.findRequiredViewAsType(source, R.id.et_speed_proSet, "field 'speed'", Spinner.class);
    target.repeat = Utils.findRequiredViewAsType(source, R.id.et_repeat_proSet, "field 'repeat'", EditText.class);
    target.stayLabel = Utils.findRequiredViewAsType(source, R.id.tv_stayLabel_proSet, "field 'stayLabel'", TextView.class);
    // The border switch is wired through a click listener, not a checked-change listener, so
    // btnClick runs after a tap. Toggling it in code with setChecked does not reach btnClick.
    view = Utils.findRequiredView(source, R.id.switch_bound_proSet, "field 'boundSwitcher' and method 'btnClick'");
    target.boundSwitcher = Utils.castView(view, R.id.switch_bound_proSet, "field 'boundSwitcher'", Switch.class);
    view7f0900d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnClick(clickedView);
      }
    });
    // borderContainer and the three radio groups get no listeners here, so any reaction to their
    // changes must be set up by the fragment itself.
    target.borderContainer = Utils.findRequiredViewAsType(source, R.id.cl_container_border, "field 'borderContainer'", ConstraintLayout.class);
    target.boundType = Utils.findRequiredViewAsType(source, R.id.spinner_boardType_proSet, "field 'boundType'", Spinner.class);
    target.boundOrin = Utils.findRequiredViewAsType(source, R.id.rg_orin_proSet, "field 'boundOrin'", RadioGroup.class);
    target.boundSpeed = Utils.findRequiredViewAsType(source, R.id.rg_speed_proSet, "field 'boundSpeed'", RadioGroup.class);
    target.boundColor = Utils.findRequiredViewAsType(source, R.id.rg_color_proSet, "field 'boundColor'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into an IllegalStateException instead of a
    // NullPointerException on the already-cleared listener fields.
    this.target = null;

    target.programName = null;
    target.positionAndSize = null;
    target.startX = null;
    target.startY = null;
    target.height = null;
    target.width = null;
    target.selectBg = null;
    target.deleteBg = null;
    target.proBgName = null;
    target.scaleType = null;
    target.effectGroup = null;
    target.repeatGroup = null;
    target.stayGroup = null;
    target.speedGroup = null;
    target.effect = null;
    target.stay = null;
    target.speed = null;
    target.repeat = null;
    target.stayLabel = null;
    target.boundSwitcher = null;
    target.borderContainer = null;
    target.boundType = null;
    target.boundOrin = null;
    target.boundSpeed = null;
    target.boundColor = null;

    // Only the three listener-bearing views need this extra step. The anonymous listeners hold the
    // final fragment reference, so leaving them set would keep the fragment reachable from its old
    // views.
    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f0900d7.setOnClickListener(null);
    view7f0900d7 = null;
  }
}
