/*
 * Ties a PictureFragment to its inflated view. The select button, scale spinner, name label and
 * GIF list are looked up by id and stored in the fragment's fields, and a tap on the button calls
 * btnClick. unbind nulls those fields and removes the button's listener; it must be called only
 * once, since a second call throws.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class PictureFragment_ViewBinding implements Unbinder {
  private PictureFragment target;

  /**
   * Held so that unbind can remove the button's click listener.
   */
  private View view7f090042;

  @UiThread
  public PictureFragment_ViewBinding(final PictureFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_select_picture, "field 'selectPic' and method 'btnClick'");
    target.selectPic = Utils.castView(view, R.id.btn_select_picture, "field 'selectPic'", Button.class);
    view7f090042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // These three views need only a typed lookup because they have no click handler.
    target.scale = Utils.findRequiredViewAsType(source, R.id.spinner_scale_picture, "field 'scale'", Spinner.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_picName_selectPic, "field 'name'", TextView.class);
    target.gifList = Utils.findRequiredViewAsType(source, R.id.rv_gifList_selectPic, "field 'gifList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectPic = null;
    target.scale = null;
    target.name = null;
    target.gifList = null;

    view7f090042.setOnClickListener(null);
    view7f090042 = null;
  }
}
