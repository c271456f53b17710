/*
 * Connects SearchScreenActivity's annotated fields and its onTabClick handler to the views in the
 * activity's layout, and undoes that in unbind. The one-argument constructor searches the window's
 * decor view. The two-argument one finds each required id and casts it to the field's type. For
 * the three tab views it also attaches a debouncing click listener that forwards to onTabClick.
 * unbind nulls the fields and removes those listeners, and it may run only once.
 */
package com.solnetia.ledcenter3.interact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.view.HeaderView;

public class SearchScreenActivity_ViewBinding implements Unbinder {
    private SearchScreenActivity target;

    /**
     * Kept so unbind can remove the click listeners attached below.
     */
    private View handleAddClickView;
    private View remoteClickView;
    private View xCodeClickView;

    @UiThread
    public SearchScreenActivity_ViewBinding(SearchScreenActivity target) {
        // Uses the whole window as the search root, so setContentView must already have run, as it
        // does in onCreate before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchScreenActivity_ViewBinding(final SearchScreenActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw an exception naming the field when the id is missing or the
        // view has the wrong type.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.header_searchScreen, "field 'headerView'", HeaderView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_searchScreen, "field 'recycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_handle, "field 'handleAdd' and method 'onTabClick'");
        //noinspection ConstantConditions
        target.handleAdd = Utils.castView(view, R.id.tv_add_handle, "field 'handleAdd'", TextView.class);
        handleAddClickView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into a single onTabClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_remote, "field 'remote' and method 'onTabClick'");
        //noinspection ConstantConditions
        target.remote = Utils.castView(view, R.id.tv_remote, "field 'remote'", TextView.class);
        remoteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_xcode, "field 'xCode' and method 'onTabClick'");
        //noinspection ConstantConditions
        target.xCode = Utils.castView(view, R.id.tv_xcode, "field 'xCode'", TextView.class);
        xCodeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTabClick(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_searchScreen, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchScreenActivity target = this.target;
        // Clearing target first makes a second unbind throw rather than clear the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.recycler = null;
        target.handleAdd = null;
        target.remote = null;
        target.xCode = null;
        target.refreshLayout = null;

        // Removing the listeners stops these views from calling into the activity after unbind.
        handleAddClickView.setOnClickListener(null);
        handleAddClickView = null;
        remoteClickView.setOnClickListener(null);
        remoteClickView = null;
        xCodeClickView.setOnClickListener(null);
        xCodeClickView = null;
    }
}
