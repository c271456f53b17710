/*
 * Feeds the add-item popup's list with one row per item type, each an icon and a name taken from
 * two parallel resource arrays at the same index. getView inflates a row only when no recycled
 * view is given, and keeps the row's two views in a ViewHolder stored as the view's tag.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

/**
 * The item types offered by the "add item" popup. The callers' click handlers switch on the
 * position, so the order is fixed: colourful text, text, clock, picture, temperature, humidity.
 */
public class ItemPopupWindowAdapter extends BaseAdapter {
    private static final int[] NAMES = {R.string.attach_colorful_text, R.string.attach_text,
            R.string.attach_clock, R.string.attach_picture, R.string.attach_temperature,
            R.string.attach_humidity};
    /**
     * ICONS must keep NAMES' length and order: getCount uses only NAMES, so a shorter ICONS throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private static final int[] ICONS = {R.drawable.ic_colorful, R.drawable.ic_text,
            R.drawable.ic_clock, R.drawable.ic_picture, R.drawable.ic_temperature,
            R.drawable.ic_humidity};

    private Context context;

    public ItemPopupWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public String getItem(int position) {
        // Returns the resolved name text, not the resource id; getItemId is just the position.
        return context.getResources().getString(NAMES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_item_type, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById runs only once per
            // inflated row.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(ICONS[position]);
        holder.name.setText(NAMES[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View view) {
            icon = view.findViewById(R.id.iv_icon_popupItemType);
            name = view.findViewById(R.id.tv_name_popupItemType);
        }
    }
}
