/*
 * Uses ButterKnife to put the views of a text-editing fragment's layout into the fragment's
 * fields, and sends clicks on seven views to the fragment's single btnClick method. The
 * constructor looks each required view up by id under the given root, casts it to the field's type
 * and stores it on the target. For each clickable view it also keeps the view in a private field.
 * unbind must follow the constructor and may run only once: it clears the target's view fields and
 * removes every listener the constructor set.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class TextEditFragmentEx_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; it becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private TextEditFragmentEx target;

  /**
   * Views kept only so unbind can remove their click listeners. The first three are also exposed
   * on the target as label fields; the last four are bound for clicks alone.
   */
  private View textColorLabelView;

  private View winColorLabelView;

  private View textBgColorLabelView;

  private View getWView;

  private View sizeIncreView;

  private View sizeDecreView;

  private View importTxtView;

  @UiThread
  public TextEditFragmentEx_ViewBinding(final TextEditFragmentEx target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted description names the field in that error. A layout that drops one of these ids
    // therefore fails here rather than leaving a null field.
    target.font = Utils.findRequiredViewAsType(source, R.id.spinner_font_textEditEx, "field 'font'", Spinner.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.spinner_textSize_textEditEx, "field 'textSize'", Spinner.class);
    target.sizeChange = Utils.findRequiredViewAsType(source, R.id.ll_sizeChange_textEditEx, "field 'sizeChange'", LinearLayout.class);
    target.textColor = Utils.findRequiredViewAsType(source, R.id.cv_textColor_textEditEx, "field 'textColor'", CardView.class);
    target.winColor = Utils.findRequiredViewAsType(source, R.id.cv_winColor_textEditEx, "field 'winColor'", CardView.class);
    target.textBgColor = Utils.findRequiredViewAsType(source, R.id.cv_textBgColor_textEditEx, "field 'textBgColor'", CardView.class);
    // For a view that is both a field and a click source, the view is fetched once and then cast
    // for the field, so the listener and the field refer to the same view.
    view = Utils.findRequiredView(source, R.id.tv_textColor_textEditEx, "field 'textColorLabel' and method 'btnClick'");
    target.textColorLabel = Utils.castView(view, R.id.tv_textColor_textEditEx, "field 'textColorLabel'", TextView.class);
    textColorLabelView = view;
    // All seven listeners forward to one btnClick, so the fragment must tell the source apart by
    // the passed view's id. The debouncing base class suppresses a second click that arrives in
    // quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_winColor_textEditEx, "field 'winColorLabel' and method 'btnClick'");
    target.winColorLabel = Utils.castView(view, R.id.tv_winColor_textEditEx, "field 'winColorLabel'", TextView.class);
    winColorLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_textBgColor_textEditEx, "field 'textBgColorLabel' and method 'btnClick'");
    target.textBgColorLabel = Utils.castView(view, R.id.tv_textBgColor_textEditEx, "field 'textBgColorLabel'", TextView.class);
    textBgColorLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.hAlign = Utils.findRequiredViewAsType(source, R.id.rg_h_align_textEditEx, "field 'hAlign'", RadioGroup.class);
    target.vAlign = Utils.findRequiredViewAsType(source, R.id.rg_v_align_textEditEx, "field 'vAlign'", RadioGroup.class);
    target.boldCheck = Utils.findRequiredViewAsType(source, R.id.cb_bold_textEditEx, "field 'boldCheck'", CheckBox.class);
    target.italicCheck = Utils.findRequiredViewAsType(source, R.id.cb_italic_textEditEx, "field 'italicCheck'", CheckBox.class);
    target.underlineCheck = Utils.findRequiredViewAsType(source, R.id.cb_underline_textEditEx, "field 'underlineCheck'", CheckBox.class);
    target.trans = Utils.findRequiredViewAsType(source, R.id.cb_trans_textEditEx, "field 'trans'", CheckBox.class);
    target.transTxt = Utils.findRequiredViewAsType(source, R.id.cb_transTxt_textEditEx, "field 'transTxt'", CheckBox.class);
    target.editMode = Utils.findRequiredViewAsType(source, R.id.spinner_editMode_textEditEx, "field 'editMode'", Spinner.class);
    target.holds = Utils.findRequiredViewAsType(source, R.id.cl_holds_textEditEx, "field 'holds'", ConstraintLayout.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.tv_divider_textEditEx, "field 'divider'", TextView.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.et_city_textEditEx, "field 'cityName'", EditText.class);
    target.weatherDay = Utils.findRequiredViewAsType(source, R.id.spinner_weatherDay_textEditEx, "field 'weatherDay'", Spinner.class);
    // The four buttons bound from here on get no field on the target; they are bound here only to
    // dispatch btnClick.
    view = Utils.findRequiredView(source, R.id.btn_getW_textEditEx, "method 'btnClick'");
    getWView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sizeIncre_textEditEx, "method 'btnClick'");
    sizeIncreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sizeDecre_textEditEx, "method 'btnClick'");
    sizeDecreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_importTxt_textEditEx, "method 'btnClick'");
    importTxtView = view;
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
    TextEditFragmentEx target = this.target;
    // A second call throws rather than doing nothing, so each binder is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first marks the binder as spent before any field is touched.
    this.target = null;

    // Nulling the fields stops the fragment from keeping these views alive after its layout is
    // gone. Fragment code that reads them after unbind sees null.
    target.font = null;
    target.textSize = null;
    target.sizeChange = null;
    target.textColor = null;
    target.winColor = null;
    target.textBgColor = null;
    target.textColorLabel = null;
    target.winColorLabel = null;
    target.textBgColorLabel = null;
    target.hAlign = null;
    target.vAlign = null;
    target.boldCheck = null;
    target.italicCheck = null;
    target.underlineCheck = null;
    target.trans = null;
    target.transTxt = null;
    target.editMode = null;
    target.holds = null;
    target.divider = null;
    target.cityName = null;
    target.weatherDay = null;

    // Each anonymous listener captures target, so removing it breaks the link from the view back
    // to the fragment.
    textColorLabelView.setOnClickListener(null);
    textColorLabelView = null;
    winColorLabelView.setOnClickListener(null);
    winColorLabelView = null;
    textBgColorLabelView.setOnClickListener(null);
    textBgColorLabelView = null;
    getWView.setOnClickListener(null);
    getWView = null;
    sizeIncreView.setOnClickListener(null);
    sizeIncreView = null;
    sizeDecreView.setOnClickListener(null);
    sizeDecreView = null;
    importTxtView.setOnClickListener(null);
    importTxtView = null;
  }
}
