/*
 * Connects a HumiFragment to its inflated layout. The constructor looks up four required views by
 * id, stores them in the fragment's fields, and routes taps on the colour label to onBtnClick;
 * unbind reverses all of this. The constructor must run before the fragment uses those fields, and
 * unbind may run only once, because a second call finds target null and throws.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class HumiFragment_ViewBinding implements Unbinder {
  private HumiFragment target;

  /**
   * Kept only so unbind can take the click listener off the colour label.
   */
  private View view7f0900c3;

  @UiThread
  public HumiFragment_ViewBinding(final HumiFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type, so a layout mismatch shows up at bind time.
    target.humiTxt = Utils.findRequiredViewAsType(source, R.id.et_txt_humi, "field 'humiTxt'", EditText.class);
    target.humiTextSize = Utils.findRequiredViewAsType(source, R.id.spinner_textSize_humi, "field 'humiTextSize'", Spinner.class);
    target.humiTrans = Utils.findRequiredViewAsType(source, R.id.sw_trans_humi, "field 'humiTrans'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_color_humi, "field 'color' and method 'onBtnClick'");
    target.color = Utils.castView(view, R.id.tv_color_humi, "field 'color'", TextView.class);
    view7f0900c3 = view;
    // The debouncing listener ignores a tap that follows too quickly after one it has just passed
    // on, so onBtnClick is not run twice for a double tap.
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
    HumiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.humiTxt = null;
    target.humiTextSize = null;
    target.humiTrans = null;
    target.color = null;

    view7f0900c3.setOnClickListener(null);
    view7f0900c3 = null;
  }
}
