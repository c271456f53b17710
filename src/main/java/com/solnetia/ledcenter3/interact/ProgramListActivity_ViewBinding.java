/*
 * Attaches a ProgramListActivity to its views. The header, preview container and program list are
 * stored into the activity's fields, and four buttons (add, swap, bottom add card, download) all
 * send clicks to the single onProgramBtnClick handler, which must tell them apart by the clicked
 * view. Each clickable view is kept in its own field only so unbind can detach its listener, and
 * unbind may be called once.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class ProgramListActivity_ViewBinding implements Unbinder {
  private ProgramListActivity target;

  private View view7f0900e8;

  private View view7f09014a;

  private View view7f09009c;

  private View view7f090118;

  @UiThread
  public ProgramListActivity_ViewBinding(ProgramListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgramListActivity_ViewBinding(final ProgramListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has the wrong class, and the
    // quoted text names the field in that error.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_program_list, "field 'headerView'", HeaderView.class);
    target.previewContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview_programList, "field 'previewContainer'", FrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.rv_program_list, "field 'listView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_programList, "method 'onProgramBtnClick'");
    view7f0900e8 = view;
    // The debouncing listener suppresses a burst of rapid clicks so only the first reaches the
    // handler. It also captures the final target, so the view holds the activity until the
    // listener is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_swap_programList, "method 'onProgramBtnClick'");
    view7f09014a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_addBottom_proList, "method 'onProgramBtnClick'");
    view7f09009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProgramBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download_programList, "method 'onProgramBtnClick'");
    view7f090118 = view;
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
    ProgramListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above rather than run
    // the clearing again.
    this.target = null;

    target.headerView = null;
    target.previewContainer = null;
    target.listView = null;

    // Removing each listener drops the reference to the activity that the view holds through the
    // anonymous listener.
    view7f0900e8.setOnClickListener(null);
    view7f0900e8 = null;
    view7f09014a.setOnClickListener(null);
    view7f09014a = null;
    view7f09009c.setOnClickListener(null);
    view7f09009c = null;
    view7f090118.setOnClickListener(null);
    view7f090118 = null;
  }
}
