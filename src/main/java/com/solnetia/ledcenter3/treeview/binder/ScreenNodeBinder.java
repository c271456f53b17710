/*
 * Fills the tree's screen rows from a ScreenNode. The title is the screen name followed by its
 * cpid in brackets. The expand button calls onCollapseClick, and its arrow icon shows the node's
 * expanded state. The edit button and check box forward to the listener given to the constructor.
 * Unlike the program, item and window binders here, it does not call setVisibility.
 */
package com.solnetia.ledcenter3.treeview.binder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.lib.TreeNode;
import com.solnetia.ledcenter3.treeview.lib.TreeViewBinder;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

public class ScreenNodeBinder extends TreeViewBinder<ScreenNodeBinder.ViewHolder> {

    private OnNodeButtonListener listener;

    public ScreenNodeBinder(OnNodeButtonListener listener) {
        this.listener = listener;
    }

    public ScreenNodeBinder() {
    }

    @Override
    public  ViewHolder provideViewHolder(View itemView) {
        return new  ViewHolder(itemView);
    }

    @Override
    public void bindView( ViewHolder viewHolder, int position, TreeNode node, OnNodeSelectListener listener) {
        ScreenNode player = (ScreenNode) node.getContent();
        // For example, a screen named "Hall" with cpid 5 shows "Hall[5]".
        viewHolder.title.setText(player.getScreenName() + "["+player.getCpid()+"]");

        viewHolder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ScreenNodeBinder.this.listener != null){
                    // Only reports the click. Changing the expanded state and rebinding are left
                    // to the listener.
                    ScreenNodeBinder.this.listener.onCollapseClick(node);
                }
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ScreenNodeBinder.this.listener != null){
                    // Passes the position captured at bind time, not getAdapterPosition at click
                    // time as the program and window binders do.
                    ScreenNodeBinder.this.listener.onEditClick(node, viewHolder.edit, position);
                }
            }
        });
        // The old handler is removed first, so setting the saved selection on a recycled row does
        // not call onNodeSelect.
        viewHolder.select.setOnCheckedChangeListener(null);
        viewHolder.select.setChecked(node.isSelected());
        viewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(ScreenNodeBinder.this.listener != null){
                    ScreenNodeBinder.this.listener.onNodeSelect(position, isChecked);
                }
            }
        });
        // An up arrow marks an expanded screen and a down arrow a collapsed one.
        if(node.isExpand()){
            viewHolder.expand.setImageResource(R.drawable.ic_arrow_up);
        }else{
            viewHolder.expand.setImageResource(R.drawable.ic_down);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.treeitem_screen;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView title;

        public CheckBox select;

        public ImageButton edit;
        public ImageButton expand;

        public ViewHolder(View rootView) {
            super(rootView);
            this.title = (TextView) rootView.findViewById(R.id.tv_title_screen_treeitem);
            this.select = (CheckBox) rootView.findViewById(R.id.cb_select_screen_treeitem);
            this.expand = (ImageButton) rootView.findViewById(R.id.ib_expand_screen_treeitem);
            this.edit = (ImageButton) rootView.findViewById(R.id.ib_edit_screen_treeitem);
        }
    }
}
