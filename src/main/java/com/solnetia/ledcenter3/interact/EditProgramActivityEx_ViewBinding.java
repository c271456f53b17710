/*
 * Binds an EditProgramActivityEx to its layout, storing ten views in the activity's fields. Three
 * of them — the edit, temperature and humidity frames — are also clickable and routed to
 * onBtnClick through debouncing listeners. Lookups, field writes and listener setup happen in one
 * pass in layout-id order. The one-argument constructor uses the window's decor view as the search
 * root. Unbind nulls all ten fields and the target, then detaches the three listeners through the
 * views kept for that purpose. A second unbind throws IllegalStateException.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.PreviewScreen;
import com.solnetia.ledcenter3.view.ScrollSlider;

public class EditProgramActivityEx_ViewBinding implements Unbinder {
  private EditProgramActivityEx target;

  private View viewEditContainer;

  private View viewTempContainer;

  private View viewHumiContainer;

  @UiThread
  public EditProgramActivityEx_ViewBinding(EditProgramActivityEx target) {
    // Requires the activity's content to be set already, since every lookup below is required.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProgramActivityEx_ViewBinding(final EditProgramActivityEx target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header_programEditEx, "field 'header'", HeaderView.class);
    target.editTab = Utils.findRequiredViewAsType(source, R.id.tl_programEditEx, "field 'editTab'", TabLayout.class);
    // Found once with findRequiredView and then type-checked by castView, so one view object
    // serves both the field and the listener; a view of another class makes castView throw.
    view = Utils.findRequiredView(source, R.id.fl_edit_programEditEx, "field 'editContainer' and method 'onBtnClick'");
    target.editContainer = Utils.castView(view, R.id.fl_edit_programEditEx, "field 'editContainer'", FrameLayout.class);
    viewEditContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // The container and its two switches are plain fields with no listener here; any reaction to
    // the switches must be set up by the activity.
    target.tempAndHumi = Utils.findRequiredViewAsType(source, R.id.cl_temp_programEditEx, "field 'tempAndHumi'", ConstraintLayout.class);
    target.tempShow = Utils.findRequiredViewAsType(source, R.id.sw_temp_programEditEx, "field 'tempShow'", Switch.class);
    target.humiShow = Utils.findRequiredViewAsType(source, R.id.sw_humi_programEditEx, "field 'humiShow'", Switch.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview_programEditEx, "field 'preview'", PreviewScreen.class);
    // Same pattern as the edit frame: the temperature frame is both stored and clickable, and
    // onBtnClick distinguishes the three frames by id.
    view = Utils.findRequiredView(source, R.id.fl_temp_programEditEx, "field 'tempContainer' and method 'onBtnClick'");
    target.tempContainer = Utils.castView(view, R.id.fl_temp_programEditEx, "field 'tempContainer'", FrameLayout.class);
    viewTempContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_humi_programEditEx, "field 'humiContainer' and method 'onBtnClick'");
    target.humiContainer = Utils.castView(view, R.id.fl_humi_programEditEx, "field 'humiContainer'", FrameLayout.class);
    viewHumiContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // Bound last; its position in the pass has no effect, because lookups do not depend on each
    // other.
    target.slider = Utils.findRequiredViewAsType(source, R.id.scrollSlider_programEditEx, "field 'slider'", ScrollSlider.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProgramActivityEx target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.header = null;
    target.editTab = null;
    target.editContainer = null;
    target.tempAndHumi = null;
    target.tempShow = null;
    target.humiShow = null;
    target.preview = null;
    target.tempContainer = null;
    target.humiContainer = null;
    target.slider = null;

    // The kept views and the activity fields refer to the same objects, so the listeners can still
    // be removed after the fields are nulled.
    viewEditContainer.setOnClickListener(null);
    viewEditContainer = null;
    viewTempContainer.setOnClickListener(null);
    viewTempContainer = null;
    viewHumiContainer.setOnClickListener(null);
    viewHumiContainer = null;
  }
}
