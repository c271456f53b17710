/*
 * Single callback reporting that the row at a position was checked or unchecked.
 */
package com.solnetia.ledcenter3.treeview.binder;

public interface OnNodeSelectListener {
    void onNodeSelect(int position, boolean isSelect);
}
