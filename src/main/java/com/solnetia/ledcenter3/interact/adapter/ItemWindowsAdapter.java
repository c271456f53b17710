/*
 * Lists the windows of an item, one row per entry of a LongSparseArray that pairs a WindowNode
 * with its ItemNode. Rows are read by index with valueAt, so they follow the array's ascending key
 * order. Each row shows a numbered label, an icon chosen from the item type, and a highlight
 * colour when the window is selected.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.content.res.ColorStateList;
import android.support.v4.util.LongSparseArray;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.StringUtil;
import com.solnetia.ledcenter3.view.HtmlTagHandler;

public class ItemWindowsAdapter extends BaseAdapter {
    private LongSparseArray<Pair<WindowNode, ItemNode>> items;

    public ItemWindowsAdapter(LongSparseArray<Pair<WindowNode, ItemNode>> items) {
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_list_item_wrap, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Pair<WindowNode, ItemNode> pair = items.valueAt(position);
        // The number is the 1-based position, so position 0 reads as the attach_window string
        // followed by [1].
        String itemName = parent.getContext().getResources().getString(R.string.attach_window) + "[" + (position + 1) + "]";
        viewHolder.itemName.setText(itemName);
        // The text icon is the fallback for any item type the switch does not list.
        int drawable = R.drawable.ic_text;
        switch (pair.second.getItemType()) {
            case ColorfulTxt:
                drawable = R.drawable.ic_colorful;
                break;
            case Clock:
                drawable = R.drawable.ic_clock;
                break;
            case Picture:
                drawable = R.drawable.ic_picture;
                break;
            case Temp:
                // For Temp items, tempOrHumi 1 picks the humidity icon and any other value picks
                // the temperature icon.
                drawable = pair.second.getTempOrHumi() == 1 ? R.drawable.ic_humidity : R.drawable.ic_temperature;
                break;
        }
        // The icon is placed on the right side of the label.
        viewHolder.itemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        if (pair.first.isSelected()) {
            viewHolder.itemName.setTextColor(parent.getContext().getResources().getColor(R.color.main_color_dark));
        } else {
            // Unselected rows get back the colours saved when the holder was made, because a
            // recycled view may still carry the highlight colour.
            viewHolder.itemName.setTextColor(viewHolder.defaultTextColors);
        }
        return convertView;
    }

    private CharSequence getTextFromHtml(String content) {
        // Parses the content as HTML with a tag handler for mySpan tags, then trims trailing
        // whitespace from the result.
        CharSequence charSequence = Html.fromHtml(content, null, new HtmlTagHandler("mySpan", 1.0f, null));
        charSequence = StringUtil.trimTrailingWhitespace(charSequence);
        return charSequence;
    }


    static class ViewHolder {
        private TextView itemName;
        private ColorStateList defaultTextColors;

        public ViewHolder(View view) {
            itemName = (TextView) view.findViewById(R.id.tv_itemName_listItemWrap);
            defaultTextColors = itemName.getTextColors();
        }
    }
}
