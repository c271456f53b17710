/*
 * Shows a grid of GIF thumbnails read from the app's assets and reports which position was tapped.
 * The cell size is computed once in the constructor from the device width and shared by every
 * holder, so all cells are equal squares. The listener field is looked up at click time, so it may
 * be set at any point after construction.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.utils.BitmapUtil;

import java.util.List;

public class CrossGifPickAdapter extends RecyclerView.Adapter<CrossGifPickAdapter.ViewHolder> {
    private List<String> gifs;
    private int wh;
    private CrossGifPickAdapter.OnItemClickListener itemClickListener;

    public CrossGifPickAdapter(Context context, List<String> gifs) {
        this.gifs = gifs;
        // The square side is a quarter of MyApplication.deviceWidth minus the 8-dp value in
        // pixels; for example, a width of 1080 and an 8-dp value of 24 px give 270 - 24 = 246 px.
        wh = MyApplication.deviceWidth / 4 - BitmapUtil.dp2px(context, 8);
    }

    @NonNull
    @Override
    public CrossGifPickAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_list, null, false);
        CrossGifPickAdapter.ViewHolder viewHolder = new CrossGifPickAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CrossGifPickAdapter.ViewHolder holder, final int position) {
        // Each string in gifs is a file name under pics/cross_gif in the assets, loaded by Glide
        // into the image view.
        Glide.with(holder.itemView)
                .load("file:///android_asset/pics/cross_gif/" + gifs.get(position))
                .into(holder.gifPick);
        // A new click listener is set on every bind and reports the position this holder was bound
        // with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return null == gifs ? 0 : gifs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView gifPick;

        public ViewHolder(View view) {
            super(view);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(wh, wh);
            layoutParams.bottomMargin = BitmapUtil.dp2px(view.getContext(), 8);
            view.setLayoutParams(layoutParams);
            gifPick = (ImageView) view.findViewById(R.id.iv_gifList);

        }
    }

    public void setItemClickListener(CrossGifPickAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
