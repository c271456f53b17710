/*
 * ButterKnife view binding for the remote-control activity: the constructors look up each
 * annotated view by id in the given root view, cast it and assign it to the matching activity
 * field. unbind sets those fields back to null and drops its reference to the activity, so a
 * binding can be cleared once only.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.CBProgressBar;
import com.solnetia.ledcenter3.view.CustomEditText;

public class RemoteForSpanishActivity_ViewBinding implements Unbinder {
  private RemoteForSpanishActivity target;

  @UiThread
  public RemoteForSpanishActivity_ViewBinding(RemoteForSpanishActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteForSpanishActivity_ViewBinding(RemoteForSpanishActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.onOff = Utils.findRequiredViewAsType(source, R.id.iv_on_off_remote, "field 'onOff'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cb_remote, "field 'progressBar'", CBProgressBar.class);
    target.programCount = Utils.findRequiredViewAsType(source, R.id.tv_programCount_remote, "field 'programCount'", TextView.class);
    target.functionName = Utils.findRequiredViewAsType(source, R.id.tv_functionName_remote, "field 'functionName'", TextView.class);
    target.functionCount = Utils.findRequiredViewAsType(source, R.id.tv_funcCount_remote, "field 'functionCount'", TextView.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.cet_number_remote, "field 'inputText'", CustomEditText.class);
    target.onDemandNum = Utils.findRequiredViewAsType(source, R.id.tv_numOnDemand_remote, "field 'onDemandNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteForSpanishActivity target = this.target;
    // Clearing target first makes a second call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onOff = null;
    target.progressBar = null;
    target.programCount = null;
    target.functionName = null;
    target.functionCount = null;
    target.inputText = null;
    target.onDemandNum = null;
  }
}
