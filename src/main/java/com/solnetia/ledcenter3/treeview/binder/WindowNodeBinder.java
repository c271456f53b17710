/*
 * Fills tree rows whose content is a WindowNode. The title is the window name followed by its
 * 1-based place among its siblings. The check box mirrors the node's selection. The edit button
 * and check box forward to the listener given to the constructor. Row visibility follows the
 * node's expanded state.
 */
package com.solnetia.ledcenter3.treeview.binder;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.lib.TreeNode;
import com.solnetia.ledcenter3.treeview.lib.TreeViewBinder;
import com.solnetia.ledcenter3.treeview.node.WindowNode;

public class WindowNodeBinder extends TreeViewBinder<WindowNodeBinder.ViewHolder> {

    private OnNodeButtonListener listener;

    public WindowNodeBinder(OnNodeButtonListener listener) {
        this.listener = listener;
    }

    public WindowNodeBinder() {
    }

    @Override
    public  ViewHolder provideViewHolder(View itemView) {
        return new  ViewHolder(itemView);
    }

    @Override
    public void bindView( ViewHolder viewHolder, int position, TreeNode node, OnNodeSelectListener listener) {
        WindowNode window = (WindowNode) node.getContent();
        // The second window under a parent shows "[2]". A node missing from its parent's list
        // shows "[0]", and a node with no parent throws.
        int windowNo = node.getParent().getChildList().indexOf(node) + 1;
        viewHolder.title.setText(window.getWindowName() + "["+windowNo+"]");

        // Logs the check box as it was before rebinding, which on a recycled row may still hold
        // another node's state.
        Log.e("WindowNodeBinder", "bindView --- position = "+position+"selectButton =" + viewHolder.select.isChecked() + " treeNode.select=" + node.isSelected() );

        // Clearing the handler before setChecked keeps the restore from calling onNodeSelect.
        viewHolder.select.setOnCheckedChangeListener(null);
        viewHolder.select.setChecked(node.isSelected());
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(WindowNodeBinder.this.listener != null){
                    // Uses the click-time adapter position, while the check box handler uses the
                    // bind-time position.
                    WindowNodeBinder.this.listener.onEditClick(node, viewHolder.edit, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(WindowNodeBinder.this.listener != null){
                    WindowNodeBinder.this.listener.onNodeSelect(position, isChecked);
                }
            }
        });
        viewHolder.setVisibility(node.isExpand());
    }

    @Override
    public int getLayoutId() {
        return R.layout.treeitem_window;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView title;

        public CheckBox select;

        public ImageButton edit;

        public ViewHolder(View rootView) {
            super(rootView);
            this.title = rootView.findViewById(R.id.tv_title_window_treeitem);
            this.select = rootView.findViewById(R.id.cb_select_window_treeitem);
            this.edit = rootView.findViewById(R.id.ib_edit_window_treeitem);
        }
    }
}
