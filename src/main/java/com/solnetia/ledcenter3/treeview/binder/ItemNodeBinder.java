/*
 * Fills tree rows whose content is an ItemNode. bindView copies the item's id onto the tree node,
 * shows a fixed Chinese label for the item's type, and passes the node's expanded state to the
 * holder's setVisibility. The layout comes from getLayoutId, and provideViewHolder wraps the
 * inflated row view.
 */
package com.solnetia.ledcenter3.treeview.binder;

import android.view.View;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.lib.TreeNode;
import com.solnetia.ledcenter3.treeview.lib.TreeViewBinder;
import com.solnetia.ledcenter3.treeview.node.ItemNode;

public class ItemNodeBinder extends TreeViewBinder<ItemNodeBinder.ViewHolder> {

    private OnNodeButtonListener listener;

    public ItemNodeBinder(OnNodeButtonListener listener) {
        this.listener = listener;
    }

    public ItemNodeBinder() {
    }

    @Override
    public  ViewHolder provideViewHolder(View itemView) {
        return new  ViewHolder(itemView);
    }

    @Override
    public void bindView( ViewHolder holder, int position, TreeNode node, OnNodeSelectListener listener) {
        ItemNode itemNode = (ItemNode) node.getContent();
        // Copies the item's id onto the tree node, so the node carries the same id as its content.
        node.setId(itemNode.getId());
        String title = "";
        // Labels are the Chinese words for text, clock, temperature/humidity, picture and video.
        // Any type without a case leaves the title empty.
        switch (itemNode.getItemType()) {
            case Text:
                title = "文字";
                break;
            case Clock:
                title = "时钟";
                break;
            case Temp:
                title = "温/湿度";
                break;
            case Picture:
                title  = "图片";
                break;
            case Video:
                title  = "视频";
        }
        holder.title.setText(title);
        holder.setVisibility(node.isExpand());

    }

    @Override
    public int getLayoutId() {
        return R.layout.treeitem_item;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView title;

        /**
         * Looks up the title view once per holder, so rebinding a recycled row does not repeat the
         * search.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.title = (TextView) rootView.findViewById(R.id.tv_title_item_treeitem);
        }
    }
}
