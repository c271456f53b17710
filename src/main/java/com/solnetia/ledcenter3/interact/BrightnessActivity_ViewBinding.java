/*
 * Connects BrightnessActivity's two view fields to their layout views by id, and clears them again
 * on unbind.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class BrightnessActivity_ViewBinding implements Unbinder {
  private BrightnessActivity target;

  @UiThread
  public BrightnessActivity_ViewBinding(BrightnessActivity target) {
    // Looks views up under the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrightnessActivity_ViewBinding(BrightnessActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has the wrong type.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header_brightness, "field 'headerView'", HeaderView.class);
    target.brightnessSets = Utils.findRequiredViewAsType(source, R.id.lv_brightnessSet, "field 'brightnessSets'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrightnessActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.brightnessSets = null;
  }
}
