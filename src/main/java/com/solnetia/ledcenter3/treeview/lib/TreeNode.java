package com.solnetia.ledcenter3.treeview.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree: its content, its parent and children, and the row's expand and select
 * state.
 */
public class TreeNode<T extends LayoutItemType> {
    private T content;
    private Long id;
    private TreeNode parent;
    private List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;
    private boolean isSelected;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
