/*
 * Fills ScreenFragmentEx's view fields from a layout and sends clicks on five of its views to the
 * fragment's onScreenButtonClick. The constructor looks up every view by id under the given source
 * view, and it keeps each clickable view in a private field so unbind can detach its listener
 * later. unbind reverses all of it: it nulls the fragment's view fields, removes the listeners and
 * drops its own references. It works only once, because target being null marks the bindings as
 * already cleared.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class ScreenFragmentEx_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. unbind sets it to null, and that null is how a second unbind call
     * is detected.
     */
    private ScreenFragmentEx target;

    /**
     * These views are kept only so unbind can remove their click listeners, since the fragment has
     * no fields for them.
     */
    private View addScreen1View;
    private View searchScreen1View;
    private View addScreen2View;
    private View searchScreen2View;
    private View addBottomCardView;

    @UiThread
    public ScreenFragmentEx_ViewBinding(final ScreenFragmentEx target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view is not of
        // the given class. The quoted text names the field in that error.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_screenEx, "field 'headerView'", HeaderView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.rv_screensEx, "field 'listView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_screensEx, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.addScreenContainer1 = Utils.findRequiredViewAsType(source, R.id.ll_addScreen1_screenEx, "field 'addScreenContainer1'", LinearLayout.class);
        target.addScreenContainer2 = Utils.findRequiredViewAsType(source, R.id.ll_addScreen2_screenEx, "field 'addScreenContainer2'", LinearLayout.class);

        // All five clickable views share one handler, so onScreenButtonClick has to tell them
        // apart by the id of the view it receives.
        View view = Utils.findRequiredView(source, R.id.card_addBottom_screenEx, "method 'onScreenButtonClick'");
        addBottomCardView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that follow too closely on one
        // already handled, so a rapid double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenButtonClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_addScreen1_screenEx, "method 'onScreenButtonClick'");
        addScreen1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenButtonClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_searchScreen1_screenEx, "method 'onScreenButtonClick'");
        searchScreen1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenButtonClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_addScreen2_screenEx, "method 'onScreenButtonClick'");
        addScreen2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenButtonClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_searchScreen2_screenEx, "method 'onScreenButtonClick'");
        searchScreen2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScreenButtonClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ScreenFragmentEx source = target;
        // A second unbind without a new binding fails here rather than clearing an already
        // released fragment.
        if (source == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the other steps, so any later call sees null at the check
        // above.
        target = null;

        source.headerView = null;
        source.listView = null;
        source.refreshLayout = null;
        source.addScreenContainer1 = null;
        source.addScreenContainer2 = null;

        // Each listener is removed before its reference is dropped. The anonymous listeners hold
        // the fragment, so a view that outlives the binding would otherwise still call into it.
        addBottomCardView.setOnClickListener(null);
        addBottomCardView = null;
        addScreen1View.setOnClickListener(null);
        addScreen1View = null;
        searchScreen1View.setOnClickListener(null);
        searchScreen1View = null;
        addScreen2View.setOnClickListener(null);
        addScreen2View = null;
        searchScreen2View.setOnClickListener(null);
        searchScreen2View = null;
    }
}
