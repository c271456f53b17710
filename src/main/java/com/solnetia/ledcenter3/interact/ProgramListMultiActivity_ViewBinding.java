/*
 * Attaches a ProgramListMultiActivity to its views in the same way as the single-list screen, but
 * without a preview container. The header and list are stored into the activity, and five
 * clickable views, including the footer add-program button, all call onProgramBtnClick. The
 * constructor must run once the layout is in place. unbind, called once, clears the fields and
 * detaches every listener so the views no longer reference the activity.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class ProgramListMultiActivity_ViewBinding implements Unbinder {
  private ProgramListMultiActivity target;

  private View view7f0900e8;

  private View view7f09014a;

  private View view7f09009c;

  private View view7f090118;

  private View view7f090084;

  @UiThread
  public ProgramListMultiActivity_ViewBinding(ProgramListMultiActivity target) {
    // The decor view covers the whole window, so every id below must exist somewhere in the
    // activity's current content, or construction throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgramListMultiActivity_ViewBinding(final ProgramListMultiActivity target,
                                              View source) {
    // Assigning target first gives unbind the reference it later checks. If a lookup below throws,
    // the object is never returned and unbind cannot be reached.
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_programListMulti, "field 'headerView'", HeaderView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.rv_programListMulti, "field 'listView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_programListMulti, "method 'onProgramBtnClick'");
    view7f0900e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_swap_programListMulti, "method 'onProgramBtnClick'");
    view7f09014a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_addBottom_programListMulti, "method 'onProgramBtnClick'");
    view7f09009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_programListMulti, "method 'onProgramBtnClick'");
    view7f090118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    // The footer button's lookup is required like the others, so a layout lacking the footer makes
    // construction fail.
    view = Utils.findRequiredView(source, R.id.btn_addProgram_footPL, "method 'onProgramBtnClick'");
    view7f090084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgramListMultiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind throws this clear exception instead of
    // dereferencing the already-cleared view fields.
    this.target = null;

    target.headerView = null;
    target.listView = null;

    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
    view7f09014a.setOnClickListener(null);
    view7f09014a = null;
    view7f09009c.setOnClickListener(null);
    view7f09009c = null;
    view7f090118.setOnClickListener(null);
    view7f090118 = null;
    view7f090084.setOnClickListener(null);
    view7f090084 = null;
  }
}
