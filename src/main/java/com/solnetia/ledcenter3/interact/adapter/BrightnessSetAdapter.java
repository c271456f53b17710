/*
 * Shows a list of brightness entries, each row with a time label, a value label and a seek bar,
 * and writes seek-bar moves straight back into the entries. Seek-bar progress is the entry value
 * plus one, so value -1 sits at progress 0 and is shown as a fixed label instead of a number.
 * Moving the bar on the last row sets every entry, while any other row sets only its own entry.
 * The list is redrawn only when the finger is lifted, which refreshes the labels of every changed
 * row.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

import java.util.ArrayList;
import java.util.List;

public class BrightnessSetAdapter extends BaseAdapter implements SeekBar.OnSeekBarChangeListener {
    private List<BrightEntity> datas;


    public BrightnessSetAdapter(List<BrightEntity> datas) {
        // A null list is replaced by an empty one, so getCount can call size() without a check.
        if (null == datas) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }

    }

    public void setDatas(List<BrightEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public BrightEntity getItem(int position) {
        return datas.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brightness_set, null, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrightEntity brightEntity = datas.get(position);
        holder.time.setText(brightEntity.getTime());
        holder.value.setText(brightEntity.getValue() == -1 ? "光敏可用" : String.valueOf(brightEntity.getValue()));
        // The listener is removed before setting the progress, so binding a recycled row does not
        // run onProgressChanged and overwrite this entry with the old row's value.
        holder.seekBar.setOnSeekBarChangeListener(null);
        holder.seekBar.setProgress(brightEntity.getValue() + 1);
        // The tag carries the entry to onProgressChanged, because this one listener serves every
        // row.
        holder.seekBar.setTag(brightEntity);
        holder.seekBar.setOnSeekBarChangeListener(this);
        return convertView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        BrightEntity brightEntity = (BrightEntity) seekBar.getTag();
        if (null != brightEntity) {
            int index = datas.indexOf(brightEntity);
            // For example, with 5 entries, moving index 4 to progress 31 sets all five values to
            // 30.
            if (index == (datas.size() - 1)) {//统一
                for (BrightEntity entity : datas) {
                    entity.setValue(i - 1);
                }
            } else {//单个设置
                brightEntity.setValue(i - 1);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        notifyDataSetChanged();
    }


    class ViewHolder {
        private TextView time, value;
        private SeekBar seekBar;

        public ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.tv_time_bSet);
            seekBar = (SeekBar) view.findViewById(R.id.seekBar_bSet);
            value = (TextView) view.findViewById(R.id.tv_value_bSet);
        }
    }
}
