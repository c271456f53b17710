/*
 * Binds AddScreensActivity's annotated fields to their views, wires the read-back button to
 * btnClick, and undoes both on unbind. The one-argument constructor looks views up from the
 * activity window's decor view, and findRequiredViewAsType fails when a view is missing or has the
 * wrong type. unbind clears the target first, so a second call throws IllegalStateException. It
 * then nulls every bound field and detaches the click listener.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;
import com.solnetia.ledcenter3.view.ScreenItemView;

public class AddScreensActivity_ViewBinding implements Unbinder {
    private AddScreensActivity target;

    /**
     * Kept so unbind can remove the click listener installed on the read-back button.
     */
    private View view7f090041;

    @UiThread
    public AddScreensActivity_ViewBinding(AddScreensActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddScreensActivity_ViewBinding(final AddScreensActivity target, View source) {
        this.target = target;

        View view;
        target.header = Utils.findRequiredViewAsType(source, R.id.header_add_screens, "field 'header'", HeaderView.class);
        target.screenSelect = Utils.findRequiredViewAsType(source, R.id.tl_selectScreen_addScreens, "field 'screenSelect'", TabLayout.class);
        target.model = Utils.findRequiredViewAsType(source, R.id.siv_model_addScreens, "field 'model'", ScreenItemView.class);
        target.height = Utils.findRequiredViewAsType(source, R.id.siv_height_addScreens, "field 'height'", ScreenItemView.class);
        target.ip = Utils.findRequiredViewAsType(source, R.id.siv_ip_addScreens, "field 'ip'", ScreenItemView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.siv_name_addScreens, "field 'name'", ScreenItemView.class);
        target.port = Utils.findRequiredViewAsType(source, R.id.siv_port_addScreens, "field 'port'", ScreenItemView.class);
        target.width = Utils.findRequiredViewAsType(source, R.id.siv_width_addScreens, "field 'width'", ScreenItemView.class);
        target.crossSize = Utils.findRequiredViewAsType(source, R.id.siv_sizeCross_addScreens, "field 'crossSize'", ScreenItemView.class);
        target.example = Utils.findRequiredViewAsType(source, R.id.iv_exmaple_addScreens, "field 'example'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_readBack_addScreens, "method 'btnClick'");
        view7f090041 = view;
        // DebouncingOnClickListener ignores a click that follows too closely after another, so a
        // quick double tap starts only one read-back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.btnClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddScreensActivity target = this.target;
        // A cleared target marks the bindings as released, so unbind may succeed only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.screenSelect = null;
        target.model = null;
        target.height = null;
        target.ip = null;
        target.name = null;
        target.port = null;
        target.width = null;
        target.crossSize = null;
        target.example = null;

        view7f090041.setOnClickListener(null);
        view7f090041 = null;
    }
}
