/*
 * Shows colour swatches from a list of colour integers and reports clicks on them. Each bound item
 * view gets the colour as its background and also as its tag, so the click listener, which
 * receives only the view, reads the chosen colour from the tag. The listener field is read at
 * click time, so it may be set before or after holders exist.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.utils.BitmapUtil;

import java.util.List;

public class ColorsPickAdapter extends RecyclerView.Adapter<ColorsPickAdapter.ViewHolder> {
    private List<Integer> colors;
    private OnItemClickListener itemClickListener;

    public ColorsPickAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colors_pick, null, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.colorPick.setBackgroundColor(colors.get(position));
        // The tag is what a click handler reads to learn which colour was picked.
        holder.itemView.setTag(colors.get(position));
    }

    @Override
    public int getItemCount() {
        // A null colour list counts as empty.
        return null == colors ? 0 : colors.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView colorPick;

        public ViewHolder(View view) {
            super(view);
            // Each item is forced to a 30-dp square with an 8-dp bottom margin, because the view
            // was inflated without a parent and so has no usable layout params from the layout
            // file.
            int wh = BitmapUtil.dp2px(view.getContext(), 30);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(wh, wh);
            layoutParams.bottomMargin = BitmapUtil.dp2px(view.getContext(), 8);
            view.setLayoutParams(layoutParams);
            colorPick = (TextView) view.findViewById(R.id.tv_colors_pick);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(v);
                    }
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View colorView);
    }
}
