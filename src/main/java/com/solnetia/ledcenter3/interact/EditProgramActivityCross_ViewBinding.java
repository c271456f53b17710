/*
 * Binds an EditProgramActivityCross to its layout. It finds seven required views by id, casts them
 * and stores them in the activity's fields. It then attaches debouncing click listeners to three
 * further views that all call onBtnClick, which must tell them apart by view id. The one-argument
 * constructor searches from the activity window's decor view. References to the three clicked
 * views are kept so unbind can detach their listeners; unbind also nulls the fields and the target
 * and refuses a second call.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.MRadioGroup;
import com.solnetia.ledcenter3.view.PreviewScreen;
import com.solnetia.ledcenter3.view.ScrollSlider;

public class EditProgramActivityCross_ViewBinding implements Unbinder {
  private EditProgramActivityCross target;

  private View viewContainer;

  private View viewSendProgram;

  private View viewProgramList;

  @UiThread
  public EditProgramActivityCross_ViewBinding(EditProgramActivityCross target) {
    // Searches the whole window, so the activity's content must already be set, or the required
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProgramActivityCross_ViewBinding(final EditProgramActivityCross target, View source) {
    this.target = target;

    // Reused for each clickable view; its current value is copied into a kept field before being
    // overwritten.
    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header_programEditCross, "field 'header'", HeaderView.class);
    target.editTab = Utils.findRequiredViewAsType(source, R.id.tl_programEditCross, "field 'editTab'", TabLayout.class);
    target.editContainer = Utils.findRequiredViewAsType(source, R.id.fl_edit_programEditCross, "field 'editContainer'", FrameLayout.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview_programEditCross, "field 'preview'", PreviewScreen.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.scrollSlider_programEditCross, "field 'slider'", ScrollSlider.class);
    target.crossPattern = Utils.findRequiredViewAsType(source, R.id.rg_crossPattern_programEditCross, "field 'crossPattern'", MRadioGroup.class);
    target.itemTypeGroup = Utils.findRequiredViewAsType(source, R.id.rg_itemType_programEditCross, "field 'itemTypeGroup'", RadioGroup.class);
    // This view is only clicked, never stored in an activity field, so it is fetched without a
    // type cast and kept only in viewContainer.
    view = Utils.findRequiredView(source, R.id.container_programCross, "method 'onBtnClick'");
    viewContainer = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's debounce
    // has reset, so onBtnClick runs once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    // The send and program-list buttons share the same handler as the container; onBtnClick
    // receives the clicked view to decide.
    view = Utils.findRequiredView(source, R.id.btn_sendProgram_programEditCross, "method 'onBtnClick'");
    viewSendProgram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_programList_programEditCross, "method 'onBtnClick'");
    viewProgramList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProgramActivityCross target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind throw instead of touching already-cleared
    // fields.
    this.target = null;

    target.header = null;
    target.editTab = null;
    target.editContainer = null;
    target.preview = null;
    target.slider = null;
    target.crossPattern = null;
    target.itemTypeGroup = null;

    // Listener removal uses the kept views because the activity never held fields for these three.
    viewContainer.setOnClickListener(null);
    viewContainer = null;
    viewSendProgram.setOnClickListener(null);
    viewSendProgram = null;
    viewProgramList.setOnClickListener(null);
    viewProgramList = null;
  }
}
