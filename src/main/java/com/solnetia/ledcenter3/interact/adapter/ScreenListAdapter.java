/*
 * Shows a list of ScreenNode rows, labelling each with its name and node id; for example, a screen
 * named Hall with id 5 reads "Hall[5]". The list is held by reference, so setDatas swaps it and
 * redraws, and edits to the caller's list appear here once the list is redrawn.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 控制界面屏列表适配器 (ListView). Each row shows "name[id]"; the selected row is highlighted
 * by the list's single choice mode.
 */
public class ScreenListAdapter extends BaseAdapter {
    private List<ScreenNode> datas;

    public ScreenListAdapter(List<ScreenNode> datas) {
        this.datas = datas == null ? new ArrayList<ScreenNode>() : datas;
    }

    public void setDatas(List<ScreenNode> datas) {
        // Unlike the constructor, this keeps a null list, and getCount then reports 0 rows.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ScreenNode getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_list, parent, false);
        }
        ScreenNode screenNode = datas.get(position);
        TextView name = convertView.findViewById(R.id.tv_name_screenList);
        // getNodeId unboxes the id, so a screen not yet stored throws NullPointerException here.
        name.setText(String.format(Locale.getDefault(), "%s[%d]", screenNode.getScreenName(), screenNode.getNodeId()));
        return convertView;
    }
}
