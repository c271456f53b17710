/*
 * Fills tree rows whose content is a ProgramNode. The title is the program name followed by its
 * 1-based place among its siblings. The check box mirrors the node's selection. The edit button,
 * settings button and check box forward to the OnNodeButtonListener given to the constructor. With
 * the no-argument constructor that listener is null, so those controls do nothing.
 */
package com.solnetia.ledcenter3.treeview.binder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.lib.TreeNode;
import com.solnetia.ledcenter3.treeview.lib.TreeViewBinder;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;

public class ProgramNodeBinder extends TreeViewBinder<ProgramNodeBinder.ViewHolder> {

    private OnNodeButtonListener listener;

    public ProgramNodeBinder(OnNodeButtonListener listener) {
        this.listener = listener;
    }

    public ProgramNodeBinder() {
    }

    @Override
    public  ViewHolder provideViewHolder(View itemView) {
        return new  ViewHolder(itemView);
    }

    @Override
    public void bindView( ViewHolder viewHolder, int position, TreeNode node, OnNodeSelectListener listener) {
        ProgramNode student = (ProgramNode) node.getContent();
        // Needs a parent. The third child shows "[3]". A node missing from its parent's list gets
        // indexOf -1 and shows "[0]".
        int programNo = node.getParent().getChildList().indexOf(node) + 1;
        viewHolder.title.setText(student.getProgramName() + "["+programNo+"]");
        // Removing the old handler before setChecked keeps the restored state of a recycled row
        // from firing onNodeSelect.
        viewHolder.select.setOnCheckedChangeListener(null);
        viewHolder.select.setChecked(node.isSelected());
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ProgramNodeBinder.this.listener != null){
                    // Passes the adapter position read at click time. The check box below passes
                    // the position captured when the row was bound.
                    ProgramNodeBinder.this.listener.onEditClick(node, viewHolder.edit, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(ProgramNodeBinder.this.listener != null){
                    ProgramNodeBinder.this.listener.onNodeSelect(position, isChecked);
                }
            }
        });
        viewHolder.setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ProgramNodeBinder.this.listener != null){
                    // Passes the whole row view rather than the settings button.
                    ProgramNodeBinder.this.listener.onSettingClick(node, viewHolder.itemView);
                }
            }
        });

        // Row visibility follows the node's expanded state.
        viewHolder.setVisibility(node.isExpand());
    }

    @Override
    public int getLayoutId() {
        return R.layout.treeitem_program;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView title;

        public CheckBox select;

        public Button setting;

        public ImageButton edit;

        public ViewHolder(View rootView) {
            super(rootView);
            this.title = rootView.findViewById(R.id.tv_title_program_treeitem);
            this.select = rootView.findViewById(R.id.cb_select_program_treeitem);
            this.setting = rootView.findViewById(R.id.btn_setting_program_treeitem);
            this.edit = rootView.findViewById(R.id.ib_edit_program_treeitem);
        }
    }
}
