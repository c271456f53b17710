/*
 * Binds an EditProgramActivityMulti to its layout. It stores twelve views in the activity's
 * fields: header, tabs, container, preview, window-handle area, slider, two labels and four
 * Spinners for window position and size. Five further buttons — add and delete window, window
 * list, program list and send program — get debouncing listeners that all call btnClick. Those
 * buttons are never stored in activity fields, only kept here so unbind can detach them. Unbind
 * nulls the twelve fields and the target before removing the listeners, and throws if called
 * twice.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.PreviewScreen;
import com.solnetia.ledcenter3.view.ScrollSlider;

public class EditProgramActivityMulti_ViewBinding implements Unbinder {
  private EditProgramActivityMulti target;

  private View viewAddWindow;

  private View viewDeleteWindow;

  private View viewWindowList;

  private View viewProgramList;

  private View viewSendProgram;

  @UiThread
  public EditProgramActivityMulti_ViewBinding(EditProgramActivityMulti target) {
    // Uses the window's decor view as the search root, so it must run after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProgramActivityMulti_ViewBinding(final EditProgramActivityMulti target, View source) {
    this.target = target;

    // Reused for each of the five buttons; each one is copied into its kept field before the next
    // lookup overwrites it.
    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header_programEditMulti, "field 'header'", HeaderView.class);
    target.editTab = Utils.findRequiredViewAsType(source, R.id.tl_programEditMulti, "field 'editTab'", TabLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container_programEditMulti, "field 'container'", ConstraintLayout.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview_programEditMulti, "field 'preview'", PreviewScreen.class);
    target.winHandle = Utils.findRequiredViewAsType(source, R.id.cl_winHandle_programEditMulti, "field 'winHandle'", ConstraintLayout.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.scrollSlider_programEditMulti, "field 'slider'", ScrollSlider.class);
    target.winListAnchor = Utils.findRequiredViewAsType(source, R.id.tv_anchorWinList_programEditMulti, "field 'winListAnchor'", TextView.class);
    target.currentWin = Utils.findRequiredViewAsType(source, R.id.tv_currentWin_programEditMulti, "field 'currentWin'", TextView.class);
    // startX, startY, height and width are bound as Spinner views; if the layout uses another
    // widget class for them, findRequiredViewAsType throws.
    target.startX = Utils.findRequiredViewAsType(source, R.id.et_startX_programEditMulti, "field 'startX'", Spinner.class);
    target.startY = Utils.findRequiredViewAsType(source, R.id.et_startY_programEditMulti, "field 'startY'", Spinner.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.et_height_programEditMulti, "field 'height'", Spinner.class);
    target.width = Utils.findRequiredViewAsType(source, R.id.et_width_programEditMulti, "field 'width'", Spinner.class);
    // All five buttons share btnClick, which receives the clicked view and must branch on its id.
    view = Utils.findRequiredView(source, R.id.ib_addWindow_programEditMulti, "method 'btnClick'");
    viewAddWindow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_deleteWindow_programEditMulti, "method 'btnClick'");
    viewDeleteWindow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_windowList_programEditMulti, "method 'btnClick'");
    viewWindowList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_programList_programEditMulti, "method 'btnClick'");
    viewProgramList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sendProgram_programEditMulti, "method 'btnClick'");
    viewSendProgram = view;
    // The send button is the last listener attached; any failed lookup earlier in the constructor
    // leaves the binding half-applied, because nothing is undone on failure.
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
    EditProgramActivityMulti target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind fails at the null check.
    this.target = null;

    target.header = null;
    target.editTab = null;
    target.container = null;
    target.preview = null;
    target.winHandle = null;
    target.slider = null;
    target.winListAnchor = null;
    target.currentWin = null;
    target.startX = null;
    target.startY = null;
    target.height = null;
    target.width = null;

    // Each kept button has its listener removed before its reference is dropped, because after
    // that the binding has no other way to reach it.
    viewAddWindow.setOnClickListener(null);
    viewAddWindow = null;
    viewDeleteWindow.setOnClickListener(null);
    viewDeleteWindow = null;
    viewWindowList.setOnClickListener(null);
    viewWindowList = null;
    viewProgramList.setOnClickListener(null);
    viewProgramList = null;
    viewSendProgram.setOnClickListener(null);
    viewSendProgram = null;
  }
}
