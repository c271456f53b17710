/*
 * Connects AppSettingActivity's three annotated fields to their views and sends clicks on the
 * language row to btnClick, with debouncing. When only the activity is given, views come from its
 * window's decor view. unbind may run once: it clears the target, nulls the fields and removes the
 * row's listener, and a repeat call throws IllegalStateException.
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

public class AppSettingActivity_ViewBinding implements Unbinder {
    private AppSettingActivity target;

    /**
     * Holds the language row so unbind can detach the listener set on it.
     */
    private View view7f0900ac;

    @UiThread
    public AppSettingActivity_ViewBinding(AppSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppSettingActivity_ViewBinding(final AppSettingActivity target, View source) {
        this.target = target;

        View view;
        target.header = Utils.findRequiredViewAsType(source, R.id.header_appSetting, "field 'header'", HeaderView.class);
        target.version = Utils.findRequiredViewAsType(source, R.id.tv_appVersion_appSetting, "field 'version'", TextView.class);
        target.languageName = Utils.findRequiredViewAsType(source, R.id.tv_language_appSetting, "field 'languageName'", TextView.class);
        // The row is looked up as a plain View because only its click is bound, not a field.
        view = Utils.findRequiredView(source, R.id.cv_language_appSetting, "method 'btnClick'");
        view7f0900ac = view;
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
        AppSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
        target.version = null;
        target.languageName = null;

        view7f0900ac.setOnClickListener(null);
        view7f0900ac = null;
    }
}
