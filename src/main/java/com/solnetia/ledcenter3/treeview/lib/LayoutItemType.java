package com.solnetia.ledcenter3.treeview.lib;

/**
 * Content of a tree row. The layout id picks the row view and its binder.
 */
public interface LayoutItemType {
    int getLayoutId();
}
