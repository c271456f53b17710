/*
 * Binds CommonScreenParamActivity's eleven view fields from its layout and routes clicks on the
 * edit-params text view to the activity's btnClick. The one-argument constructor uses the window's
 * decor view as the root for lookups. unbind may run only once; it clears the fields and removes
 * that view's listener.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.ScreenItemView;

public class CommonScreenParamActivity_ViewBinding implements Unbinder {
  private CommonScreenParamActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View editParamsClick;

  @UiThread
  public CommonScreenParamActivity_ViewBinding(CommonScreenParamActivity target) {
    // The decor view holds the whole window content, so every id in the activity's layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonScreenParamActivity_ViewBinding(final CommonScreenParamActivity target,
      View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_acsp, "field 'headerView'", HeaderView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.siv_name_acsp, "field 'name'", ScreenItemView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.siv_ip_acsp, "field 'ip'", ScreenItemView.class);
    target.width = Utils.findRequiredViewAsType(source, R.id.siv_width_acsp, "field 'width'", ScreenItemView.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.siv_height_acsp, "field 'height'", ScreenItemView.class);
    target.port = Utils.findRequiredViewAsType(source, R.id.siv_port_acsp, "field 'port'", ScreenItemView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.siv_appversion_acsp, "field 'appVersion'", ScreenItemView.class);
    target.bosVersion = Utils.findRequiredViewAsType(source, R.id.siv_bosversion_acsp, "field 'bosVersion'", ScreenItemView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.siv_model_acsp, "field 'model'", ScreenItemView.class);
    target.crossSize = Utils.findRequiredViewAsType(source, R.id.siv_sizeCross_acsp, "field 'crossSize'", ScreenItemView.class);
    // The edit-params view is both a field and a click target, so it is found once untyped, then
    // cast for the field and kept raw for the listener.
    view = Utils.findRequiredView(source, R.id.tv_edit_params_screenParam, "field 'editParams' and method 'btnClick'");
    target.editParams = Utils.castView(view, R.id.tv_edit_params_screenParam, "field 'editParams'", TextView.class);
    editParamsClick = view;
    // Debouncing drops repeat taps before the next frame; without it, btnClick's save and finish
    // could run twice.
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
    CommonScreenParamActivity target = this.target;
    // Calling unbind a second time fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.name = null;
    target.ip = null;
    target.width = null;
    target.height = null;
    target.port = null;
    target.appVersion = null;
    target.bosVersion = null;
    target.model = null;
    target.crossSize = null;
    target.editParams = null;

    editParamsClick.setOnClickListener(null);
    editParamsClick = null;
  }
}
