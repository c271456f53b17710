/*
 * Lists screen nodes found nearby, showing each node's model, IP and MAC address, with an extra
 * label only on nodes already added. Row views are bound to holder fields through ButterKnife, and
 * taps reach the caller through an OnItemClickListener that gets the row position. The no-argument
 * constructor leaves the list null, which getItemCount treats as empty.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import java.util.List;

public class FindedSurListAdapter extends RecyclerView.Adapter<FindedSurListAdapter.ViewHolder> {
    private List<ScreenNode> nodes;
    private OnItemClickListener itemClickListener;

    public FindedSurListAdapter() {

    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public FindedSurListAdapter(List<ScreenNode> nodes) {
        this.nodes = nodes;
    }

    @NonNull
    @Override
    public FindedSurListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take its layout params from
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_finded_surround, parent, false);
        return new FindedSurListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindedSurListAdapter.ViewHolder holder, final int position) {
        ScreenNode screenNode = nodes.get(position);
        holder.model.setText(screenNode.getModel());
        holder.ip.setText(screenNode.getIpAddress());
        holder.mac.setText(screenNode.getMacAddress());
        // Both branches set the visibility, because a recycled holder may still show the label
        // left from an earlier node.
        if (screenNode.isAdded()) {
            holder.hasAdded.setVisibility(View.VISIBLE);
        } else {
            holder.hasAdded.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time and is replaced on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == nodes ? 0 : nodes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_board_fs)
        ImageView shotcut;
        @BindView(R.id.tv_name_fs)
        TextView name;
        @BindView(R.id.tv_mac_fs)
        TextView mac;
        @BindView(R.id.tv_model_fs)
        TextView model;
        @BindView(R.id.tv_ip_fs)
        TextView ip;
        @BindView(R.id.tv_hasAdded_fs)
        TextView hasAdded;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife fills the @BindView fields from this view through the generated
            // ViewHolder_ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
