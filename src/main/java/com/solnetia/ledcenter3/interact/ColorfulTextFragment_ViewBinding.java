/*
 * Connects ColorfulTextFragment's view fields and click handling to a layout root passed in as
 * source. The constructor looks up ten views by resource id and stores each one in a fragment
 * field. It then attaches click listeners to three buttons, and every one of them forwards the
 * clicked view to the fragment's btnClick. Those buttons are kept in this object so unbind can
 * detach them later. unbind may run only once after construction: it nulls every fragment field it
 * filled and removes the three listeners.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class ColorfulTextFragment_ViewBinding implements Unbinder {
  private ColorfulTextFragment target;

  /**
   * These three button references exist only so unbind can remove their listeners, since the
   * fragment itself keeps no field for them.
   */
  private View btnSizeIncre;

  private View btnSizeDecre;

  private View ibImportTxt;

  @UiThread
  public ColorfulTextFragment_ViewBinding(final ColorfulTextFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup stops binding with an exception if the id is missing from source or the
    // view is not of the named class; the quoted string names the field in that message.
    target.hAlign = Utils.findRequiredViewAsType(source, R.id.rg_h_align_textColorful, "field 'hAlign'", RadioGroup.class);
    target.vAlign = Utils.findRequiredViewAsType(source, R.id.rg_v_align_textColorful, "field 'vAlign'", RadioGroup.class);
    target.boldCheck = Utils.findRequiredViewAsType(source, R.id.cb_bold_textColorful, "field 'boldCheck'", CheckBox.class);
    target.italicCheck = Utils.findRequiredViewAsType(source, R.id.cb_italic_textColorful, "field 'italicCheck'", CheckBox.class);
    target.underlineCheck = Utils.findRequiredViewAsType(source, R.id.cb_underline_textColorful, "field 'underlineCheck'", CheckBox.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.spinner_textSize_textColorful, "field 'textSize'", Spinner.class);
    target.font = Utils.findRequiredViewAsType(source, R.id.spinner_font_textColorful, "field 'font'", Spinner.class);
    target.fontImage = Utils.findRequiredViewAsType(source, R.id.spinner_fontImageName_textColorful, "field 'fontImage'", Spinner.class);
    target.backImageName = Utils.findRequiredViewAsType(source, R.id.tv_backImageName_textColorful, "field 'backImageName'", TextView.class);
    target.backImageGroup = Utils.findRequiredViewAsType(source, R.id.group_backImage_textColorful, "field 'backImageGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.btn_sizeIncre_textColorful, "method 'btnClick'");
    btnSizeIncre = view;
    // The debouncing listener drops repeated clicks that arrive before the next frame, so one tap
    // reaches btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sizeDecre_textColorful, "method 'btnClick'");
    btnSizeDecre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_importTxt_textColorful, "method 'btnClick'");
    ibImportTxt = view;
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
    ColorfulTextFragment target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hAlign = null;
    target.vAlign = null;
    target.boldCheck = null;
    target.italicCheck = null;
    target.underlineCheck = null;
    target.textSize = null;
    target.font = null;
    target.fontImage = null;
    target.backImageName = null;
    target.backImageGroup = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment, which each of
    // them captured as target.
    btnSizeIncre.setOnClickListener(null);
    btnSizeIncre = null;
    btnSizeDecre.setOnClickListener(null);
    btnSizeDecre = null;
    ibImportTxt.setOnClickListener(null);
    ibImportTxt = null;
  }
}
