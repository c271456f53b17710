/*
 * Wires MainActivity to its layout. The three tab labels and the fragment container are looked up
 * by id and stored in the activity's fields, and a tap on any tab calls onTabClick with the tapped
 * view. unbind clears those fields and removes the three click listeners, and it throws if called
 * a second time.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view7f091ba3;

  private View view7f091b8b;

  private View view7f091bd0;

  /**
   * Uses the window's decor view as the root, so the ids are searched across the whole activity
   * layout.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the id is missing,
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.tv_screen, "field 'screen' and method 'onTabClick'");
    target.screen = Utils.castView(view, R.id.tv_screen, "field 'screen'", TextView.class);
    // Each tab view is kept in its own field so that unbind can later remove its listener.
    view7f091ba3 = view;
    // All three listeners call the same onTabClick, which tells the tabs apart by the id of the
    // view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_controll, "field 'controll' and method 'onTabClick'");
    target.controll = Utils.castView(view, R.id.tv_controll, "field 'controll'", TextView.class);
    view7f091b8b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'setting' and method 'onTabClick'");
    target.setting = Utils.castView(view, R.id.tv_setting, "field 'setting'", TextView.class);
    view7f091bd0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    target.fragContainer = Utils.findRequiredViewAsType(source, R.id.frag_container, "field 'fragContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws before touching any cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.screen = null;
    target.controll = null;
    target.setting = null;
    target.fragContainer = null;

    view7f091ba3.setOnClickListener(null);
    view7f091ba3 = null;
    view7f091b8b.setOnClickListener(null);
    view7f091b8b = null;
    view7f091bd0.setOnClickListener(null);
    view7f091bd0 = null;
  }
}
