package com.solnetia.ledcenter3.treeview.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solnetia.ledcenter3.treeview.binder.OnNodeSelectListener;

/**
 * Makes and fills the row view for one kind of tree content. getLayoutId is the layout of the
 * rows it binds.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node, OnNodeSelectListener listener);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        /**
         * A hidden row is gone and sized 0 x 0, so the list closes up around it.
         */
        public void setVisibility(boolean visible) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (visible) {
                itemView.setVisibility(View.VISIBLE);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                itemView.setVisibility(View.GONE);
                params.width = 0;
                params.height = 0;
            }
            itemView.setLayoutParams(params);
        }
    }
}
