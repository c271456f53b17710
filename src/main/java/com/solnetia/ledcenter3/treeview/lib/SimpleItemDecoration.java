package com.solnetia.ledcenter3.treeview.lib;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Thin divider between the rows of a list, in the given orientation.
 */
public class SimpleItemDecoration extends DividerItemDecoration {

    public SimpleItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
