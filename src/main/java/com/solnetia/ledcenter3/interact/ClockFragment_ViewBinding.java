/*
 * Connects ClockFragment to the views of its inflated layout and later disconnects them. The
 * constructor finds each required view by id in the given root, casts it to the field's widget
 * type and stores it on the target. The two text views forward clicks to onTVClick, and the twelve
 * checkboxes plus the switch forward check changes to onCBCC. The views that got listeners are
 * also kept in this object's own fields, so unbind can detach exactly those listeners after
 * clearing every target field; unbind may run only once per binding.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

/**
 * Unbinder's single method, unbind, undoes everything the constructor set up on the target and its
 * views.
 */
public class ClockFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind nulls it first, which is how a second unbind
   * call is detected.
   */
  private ClockFragment target;

  /**
   * Each view field holds one view that received a listener, named as it stands. unbind reads
   * these rather than the target's fields, because it has already nulled those by the time it
   * removes listeners.
   */
  private View view2131297116;

  private View view2131297039;

  private View view2131296343;

  private View view2131296342;

  private View view2131296347;

  private View view2131296349;

  private View view2131296351;

  private View view2131296352;

  private View view2131296353;

  private View view2131296344;

  private View view2131296357;

  private View view2131296359;

  private View view2131296362;

  private View view2131296376;

  private View view2131296875;

  /**
   * Must run on the UI thread, as annotated. An id missing from source, or bound to a widget of
   * another type, makes the lookup throw IllegalStateException naming the field. The layout ids
   * and the fragment's field types therefore have to stay in step.
   */
  @UiThread
  public ClockFragment_ViewBinding(final ClockFragment target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so a failed lookup reports
    // which binding needed the view.
    view = Utils.findRequiredView(source, R.id.tv_timezone_clock, "field 'timezone' and method 'onTVClick'");
    target.timezone = Utils.castView(view, R.id.tv_timezone_clock, "field 'timezone'", TextView.class);
    view2131297116 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // quick double tap reaches onTVClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both text views share onTVClick, so the fragment tells them apart by the view passed in.
        target.onTVClick(p0);
      }
    });
    // The spinners and the edit text only get fields and no listeners, so no view reference is
    // kept for them and unbind only nulls their fields.
    target.textSize = Utils.findRequiredViewAsType(source, R.id.spinner_textSize_clock, "field 'textSize'", Spinner.class);
    target.pattern = Utils.findRequiredViewAsType(source, R.id.spinner_pattern_clock, "field 'pattern'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tv_color_clock, "field 'color' and method 'onTVClick'");
    target.color = Utils.castView(view, R.id.tv_color_clock, "field 'color'", TextView.class);
    view2131297039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTVClick(p0);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content_editClock, "field 'etContent'", EditText.class);
    // Every checkbox and the switch report through one handler, onCBCC, which receives the button
    // and its new state. Android also calls this listener when setChecked changes the state from
    // code, so code that restores check states after binding will reach onCBCC too.
    view = Utils.findRequiredView(source, R.id.cb_2y_clock, "field 'twoY' and method 'onCBCC'");
    target.twoY = Utils.castView(view, R.id.cb_2y_clock, "field 'twoY'", CheckBox.class);
    // Kept so unbind can clear the checked-change listener; the cast to CompoundButton fits both
    // CheckBox and Switch.
    view2131296343 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_24_clock, "field 'tf' and method 'onCBCC'");
    target.tf = Utils.castView(view, R.id.cb_24_clock, "field 'tf'", CheckBox.class);
    view2131296342 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_d_clock, "field 'day' and method 'onCBCC'");
    target.day = Utils.castView(view, R.id.cb_d_clock, "field 'day'", CheckBox.class);
    view2131296347 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_e_clock, "field 'week' and method 'onCBCC'");
    target.week = Utils.castView(view, R.id.cb_e_clock, "field 'week'", CheckBox.class);
    view2131296349 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_graduation_clock, "field 'grad' and method 'onCBCC'");
    target.grad = Utils.castView(view, R.id.cb_graduation_clock, "field 'grad'", CheckBox.class);
    view2131296351 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_h_clock, "field 'hour' and method 'onCBCC'");
    target.hour = Utils.castView(view, R.id.cb_h_clock, "field 'hour'", CheckBox.class);
    view2131296352 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_indicator_clock, "field 'indicator' and method 'onCBCC'");
    target.indicator = Utils.castView(view, R.id.cb_indicator_clock, "field 'indicator'", CheckBox.class);
    view2131296353 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_M_clock, "field 'mon' and method 'onCBCC'");
    target.mon = Utils.castView(view, R.id.cb_M_clock, "field 'mon'", CheckBox.class);
    view2131296344 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_m_clock, "field 'min' and method 'onCBCC'");
    target.min = Utils.castView(view, R.id.cb_m_clock, "field 'min'", CheckBox.class);
    view2131296357 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_multiline_clock, "field 'multi' and method 'onCBCC'");
    target.multi = Utils.castView(view, R.id.cb_multiline_clock, "field 'multi'", CheckBox.class);
    view2131296359 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_s_clock, "field 'second' and method 'onCBCC'");
    target.second = Utils.castView(view, R.id.cb_s_clock, "field 'second'", CheckBox.class);
    view2131296362 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_y_clock, "field 'year' and method 'onCBCC'");
    target.year = Utils.castView(view, R.id.cb_y_clock, "field 'year'", CheckBox.class);
    view2131296376 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
    // The only Switch bound here; it shares onCBCC with the checkboxes.
    view = Utils.findRequiredView(source, R.id.sw_tranBg_clock, "field 'trans' and method 'onCBCC'");
    target.trans = Utils.castView(view, R.id.sw_tranBg_clock, "field 'trans'", Switch.class);
    view2131296875 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCBCC(p0, p1);
      }
    });
  }

  /**
   * Tears down in a fixed order: mark the binding cleared, null the fragment's view fields, then
   * remove each listener through this object's own view references.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClockFragment target = this.target;
    // A second call throws IllegalStateException instead of dereferencing views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the fragment's references to the old view tree, so any later access
    // through them fails until a new binding is made.
    target.timezone = null;
    target.textSize = null;
    target.pattern = null;
    target.color = null;
    target.etContent = null;
    target.twoY = null;
    target.tf = null;
    target.day = null;
    target.week = null;
    target.grad = null;
    target.hour = null;
    target.indicator = null;
    target.mon = null;
    target.min = null;
    target.multi = null;
    target.second = null;
    target.year = null;
    target.trans = null;

    // Removing the listeners stops the views from calling back into the fragment, because each
    // anonymous listener captured the target.
    view2131297116.setOnClickListener(null);
    view2131297116 = null;
    view2131297039.setOnClickListener(null);
    view2131297039 = null;
    ((CompoundButton) view2131296343).setOnCheckedChangeListener(null);
    view2131296343 = null;
    ((CompoundButton) view2131296342).setOnCheckedChangeListener(null);
    view2131296342 = null;
    ((CompoundButton) view2131296347).setOnCheckedChangeListener(null);
    view2131296347 = null;
    ((CompoundButton) view2131296349).setOnCheckedChangeListener(null);
    view2131296349 = null;
    ((CompoundButton) view2131296351).setOnCheckedChangeListener(null);
    view2131296351 = null;
    ((CompoundButton) view2131296352).setOnCheckedChangeListener(null);
    view2131296352 = null;
    ((CompoundButton) view2131296353).setOnCheckedChangeListener(null);
    view2131296353 = null;
    ((CompoundButton) view2131296344).setOnCheckedChangeListener(null);
    view2131296344 = null;
    ((CompoundButton) view2131296357).setOnCheckedChangeListener(null);
    view2131296357 = null;
    ((CompoundButton) view2131296359).setOnCheckedChangeListener(null);
    view2131296359 = null;
    ((CompoundButton) view2131296362).setOnCheckedChangeListener(null);
    view2131296362 = null;
    ((CompoundButton) view2131296376).setOnCheckedChangeListener(null);
    view2131296376 = null;
    ((CompoundButton) view2131296875).setOnCheckedChangeListener(null);
    view2131296875 = null;
  }
}
