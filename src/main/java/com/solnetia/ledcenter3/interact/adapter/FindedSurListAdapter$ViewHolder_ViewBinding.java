/*
 * Binds the six views of a FindedSurListAdapter row into its holder's fields by id, and clears
 * them again on unbind. findRequiredViewAsType throws if an id is missing or the view has the
 * wrong type, naming the field in its message.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnetia.ledcenter3.R;

public class FindedSurListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FindedSurListAdapter.ViewHolder target;

    @UiThread
    public FindedSurListAdapter$ViewHolder_ViewBinding(FindedSurListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.tv_name_fs, "field 'name'", TextView.class);
        target.mac = Utils.findRequiredViewAsType(source, R.id.tv_mac_fs, "field 'mac'", TextView.class);
        target.model = Utils.findRequiredViewAsType(source, R.id.tv_model_fs, "field 'model'", TextView.class);
        target.ip = Utils.findRequiredViewAsType(source, R.id.tv_ip_fs, "field 'ip'", TextView.class);
        target.shotcut = Utils.findRequiredViewAsType(source, R.id.iv_board_fs, "field 'shotcut'", ImageView.class);
        target.hasAdded = Utils.findRequiredViewAsType(source, R.id.tv_hasAdded_fs, "field 'hasAdded'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FindedSurListAdapter.ViewHolder target = this.target;
        // Unbinding twice is an error, because the first call sets target to null and the second
        // then throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the row views.
        target.name = null;
        target.mac = null;
        target.model = null;
        target.ip = null;
        target.shotcut = null;
        target.hasAdded = null;
    }
}
