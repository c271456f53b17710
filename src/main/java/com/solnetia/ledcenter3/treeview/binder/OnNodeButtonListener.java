/*
 * Callbacks the row binders raise for a row's edit, expand/collapse, settings and check-box
 * controls.
 */
package com.solnetia.ledcenter3.treeview.binder;

import android.view.View;

import com.solnetia.ledcenter3.treeview.lib.TreeNode;

public interface OnNodeButtonListener {

    void onEditClick(TreeNode node, View view, int position);
    
    void onCollapseClick(TreeNode node);

    void onSettingClick(TreeNode node, View view);

    void onNodeSelect(int position, boolean isSelect);
}
