/*
 * Feeds a ListView of programs as check-mark rows. Each row shows the 1-based number, the name and
 * a type icon on the right, and its check state comes from the program's isSelected flag.
 * Separately, checkedMap is keyed by program id, starts with every program marked true and is
 * handed to callers through getCheckedMap; getView neither reads nor writes it.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.solnetia.ledcenter3.R;

import java.util.List;

/**
 *节目多选列表的适配器
 */

public class ProgramSelectAdapter extends BaseAdapter {

    /**
     * Maps program id to checked flag; the constructor appends one entry per program.
     */
    private android.util.LongSparseArray<Boolean> checkedMap = new android.util.LongSparseArray<>();

    private List<ProgramEntity> entities;

    public ProgramSelectAdapter(List<ProgramEntity> entities) {
        this.entities = entities;
        // entities must be non-null here, since it is iterated before any null check.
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
        // Row ids are the program ids rather than positions.
        return entities == null ? 0 : entities.get(position).getProgramId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when no recycled one is offered. The holder travels in the
        // view's tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_choice, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProgramEntity entity = entities.get(position);
        // Integer addition happens first, so position 0 shows "1  " before the name.
        holder.textView.setText(position+1 + "  " + entity.getProgramName());
        holder.textView.setChecked(entity.isSelected());

        int itemType = entity.getItemType();
        int imgResId = R.drawable.ic_text;
        // Codes 1, 3 and 5 pick the clock, picture and colorful icons; any other code keeps the
        // text icon.
        switch (itemType) {
            case 0:
            default:
                break;
            case 1:
                imgResId = R.drawable.ic_clock;
                break;
            case 3:
                imgResId = R.drawable.ic_picture;
                break;
            case 5:
                imgResId = R.drawable.ic_colorful;
                break;
        }
        // The icon is drawn at the right end of the text; zeros leave the other sides empty.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,0,imgResId,0);

        return convertView;
    }

    class ViewHolder {
        CheckedTextView textView;

        public ViewHolder(View view) {
            textView = view.findViewById(R.id.text_item_selectPro);
        }
    }
}
