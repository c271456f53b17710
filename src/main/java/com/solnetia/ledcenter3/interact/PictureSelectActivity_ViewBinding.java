/*
 * Connects a PictureSelectActivity to its layout: the constructor looks up the picture list and
 * the system-album button under a root view, stores the list in the activity's gifList field and
 * routes button clicks to onBtnClick. unbind later reverses both steps.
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

public class PictureSelectActivity_ViewBinding implements Unbinder {
  private PictureSelectActivity target;

  private View view7f090167;

  @UiThread
  public PictureSelectActivity_ViewBinding(PictureSelectActivity target) {
    // Uses the window's decor view as the search root, so this must run after the activity's
    // content view is set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureSelectActivity_ViewBinding(final PictureSelectActivity target, View source) {
    this.target = target;

    View view;
    target.gifList = Utils.findRequiredViewAsType(source, R.id.rv_picList_picSelect, "field 'gifList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fl_sysAlbum_picSelect, "method 'onBtnClick'");
    view7f090167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifList = null;

    view7f090167.setOnClickListener(null);
    view7f090167 = null;
  }
}
