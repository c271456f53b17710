/*
 * Feeds a ListView of programs as check-mark rows showing "name[number]". A current-edit label is
 * appended for a program whose isEditing flag is set, and the check state comes from isSelected.
 * It also builds checkedMap with every program id set to true and exposes it through
 * getCheckedMap, but getView does not use it.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.solnetia.ledcenter3.R;

import java.util.List;
import java.util.Locale;

/**
 * 多列节目多选列表的适配器
 */

public class ProgramSelectMultiAdapter extends BaseAdapter {

    /**
     * Maps program id to checked flag, with one true entry per program from the constructor.
     */
    private android.util.LongSparseArray<Boolean> checkedMap = new android.util.LongSparseArray<>();

    private List<ProgramEntity> entities;

    public ProgramSelectMultiAdapter(List<ProgramEntity> entities) {
        this.entities = entities;
        // entities is iterated directly, so a null list is not accepted here.
        for (ProgramEntity entity : entities) {
            checkedMap.append(entity.getProgramId(), true);
        }
    }

    public android.util.LongSparseArray<Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Program ids serve as row ids.
        return entities == null ? 0 : entities.get(position).getProgramId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is stored in the view's tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_choice, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProgramEntity entity = entities.get(position);

        // Formats with the default locale, so digits follow the device locale; position 0 with
        // name "A" gives "A[1]".
        StringBuilder sb = new StringBuilder(String.format(Locale.getDefault(), "%s[%d]", entity.getProgramName(), position+1));
        //判断节目是否属于正在编辑的一页
        if (entity.isEditing()) {
            // The label text comes from the current_edit string resource and is appended right
            // after the bracket.
            sb.append(parent.getContext().getResources().getString(R.string.current_edit));
        }

        holder.textView.setText(sb.toString());
        holder.textView.setChecked(entity.isSelected());

        return convertView;
    }

    class ViewHolder {
        CheckedTextView textView;

        public ViewHolder(View view) {
            textView = view.findViewById(R.id.text_item_selectPro);
        }
    }
}
