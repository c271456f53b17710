/*
 * Looks up the switch, text field, two spinners and the color label in a fragment's inflated
 * layout, stores them in the fragment's fields, and routes clicks on the color label to the
 * fragment's onBtnClick. The constructor binds everything at once, and unbind undoes it. Unbind
 * may run only once per binding.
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

public class TempFragment_ViewBinding implements Unbinder {
    private TempFragment target;
    /**
     * Kept here so unbind can still remove the click listener after the fragment's own color field
     * is cleared.
     */
    private View colorView;
    @UiThread
    public TempFragment_ViewBinding(final TempFragment target, View view) {
        this.target = target;

        target.tempTrans = Utils.findRequiredViewAsType(view, R.id.sw_trans_temp, "field 'tempTrans'", Switch.class);
        target.tempTxt = Utils.findRequiredViewAsType(view, R.id.et_txt_temp, "field 'tempTxt'", EditText.class);
        target.tempTextSize = Utils.findRequiredViewAsType(view, R.id.spinner_textSize_temp, "field 'tempTextSize'", Spinner.class);
        target.tempUnit = Utils.findRequiredViewAsType(view, R.id.spinner_unit_temp, "field 'tempUnit'", Spinner.class);

        // A single lookup serves both the color field and the click handler, so both refer to the
        // same view.
        View view1 = Utils.findRequiredView(view, R.id.tv_color_temp, "field 'color' and method 'onBtnClick'");
        target.color = Utils.castView(view1,  R.id.tv_color_temp, "field 'color'", TextView.class);
        colorView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TempFragment tempFragment = target;
        // A null target means unbind already ran, so a second call throws.
        if (tempFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            tempFragment.tempTrans = null;
            tempFragment.tempTxt = null;
            tempFragment.tempTextSize = null;
            tempFragment.tempUnit = null;
            tempFragment.color = null;
            // Removing the listener stops the view from keeping the fragment alive through the
            // anonymous handler.
            colorView.setOnClickListener(null);
            colorView = null;
        }
    }
}
