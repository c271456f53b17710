/*
 * Binds a list of ScreenNode entries to swipeable RecyclerView rows, each showing the name with
 * its node id, a type icon, an online icon and a size and IP line. A tap on the row body goes to
 * the item-click listener. A long press opens the row's swipe menu, and the menu's edit and delete
 * buttons report the row position to the swipe listener. The list is kept by reference and
 * replaced through setDatas, which rebinds every row. Both listeners are read when a click
 * happens, so they may be set before or after rows are bound.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 屏幕列表适配器
 */

public class ScreenExListAdapter extends RecyclerView.Adapter<ScreenExListAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Kept by reference, so later changes to the caller's list only appear after a notify call.
     */
    private List<ScreenNode> datas;
    // 点击滑动菜单监听
    private OnSwipeListener onSwipeListener;
    // 点击item监听
    private OnScreenItemClickListener clickListener;


    public ScreenExListAdapter(List<ScreenNode> datas) {
        // A null list becomes an empty one here, so binding never sees null from the constructor.
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setClickListener(OnScreenItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Unlike the constructor, null is stored as given, and getItemCount then reports 0 rows.
     */
    public void setDatas(List<ScreenNode> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself. The layout's root must be a
        // SwipeMenuLayout because ViewHolder casts itemView to it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screen_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listeners below capture this bind-time position, so after an insert or removal that
        // does not rebind a row, its clicks report the old index.
        final ScreenNode screenNode = datas.get(position);

        // A screen named "Hall" with node id 3 shows as "Hall[3]".
        holder.screenName.setText(String.format(Locale.getDefault(), "%s[%d]", screenNode.getScreenName(), screenNode.getNodeId()));

        // Types 1 and 3 share the single-screen icon and type 2 gets the cross icon. Any other
        // type leaves whatever icon the recycled row last had.
        switch (screenNode.getType()) {
            case 1:
                holder.screenLogo.setImageResource(R.drawable.ic_single_screen);
                break;
            case 2:
                holder.screenLogo.setImageResource(R.drawable.ic_cross_screen);
                break;
            case 3:
                holder.screenLogo.setImageResource(R.drawable.ic_single_screen);
                break;
        }

        if (screenNode.getOnline()) {
            holder.status.setImageResource(R.drawable.ic_screen_on);
        } else {
            holder.status.setImageResource(R.drawable.ic_screen_off);
        }

        // A 128 by 64 screen shows as "Size:128x64    IP:" followed by the raw address, and a null
        // address prints as "null".
        holder.otherInfo.setText(String.format(Locale.getDefault(), "Size:%dx%d    IP:%s",
                screenNode.getScreenWidth(), screenNode.getScreenHeight(), screenNode.getIpAddress()));

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onScreenItemClick(position);
                }
            }
        });
        // Returning true consumes the long press, so the tap listener does not also fire when the
        // finger lifts.
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.layout.setUnMoved(false);
                holder.layout.smoothExpand();
                return true;
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwipeListener != null) {
                    onSwipeListener.onEditClick(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwipeListener != null) {
                    onSwipeListener.onDeleteClick(position);
                }
            }
        });
        // Set again on every bind, this replaces the listener left by the row's previous item, so
        // the arrow tracks the current menu state.
        holder.layout.setOnExpandListener(new SwipeMenuLayout.OnExpandListener() {
            @Override
            public void onExpand(boolean expand) {
                if (expand) {
                    holder.tipHide.setImageResource(R.drawable.ic_right_close);
                } else {
                    holder.tipHide.setImageResource(R.drawable.ic_left_open);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the null that setDatas can store.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // 暂未实现
    }

    @Override
    public void onItemDissmiss(int position) {
        // 暂未实现
    }

    /**
     * The row's root view is the swipe layout itself, and its child views are found by id once per
     * holder and then reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView screenName;
        Button edit, delete;
        ConstraintLayout content;
        TextView otherInfo;
        ImageView status;
        ImageView screenLogo;
        SwipeMenuLayout layout;
        ImageView tipHide;

        public ViewHolder(View itemView) {
            super(itemView);
            screenName = itemView.findViewById(R.id.tv_name_screenMain);
            edit = itemView.findViewById(R.id.btn_edit_screenMain);
            delete = itemView.findViewById(R.id.btn_delete_screenMain);
            content = itemView.findViewById(R.id.cl_content_screenItem);
            otherInfo = itemView.findViewById(R.id.tv_otherInfo_screenMain);
            status = itemView.findViewById(R.id.iv_screenStatus_screenMain);
            screenLogo = itemView.findViewById(R.id.iv_screenLogo_screenMain);
            // Throws ClassCastException if item_screen_main's root is not a SwipeMenuLayout.
            layout = (SwipeMenuLayout) itemView;
            tipHide = itemView.findViewById(R.id.iv_tip_screenMain);
        }
    }

    /**
     * The position passed in is the adapter position captured at bind time.
     */
    public interface OnScreenItemClickListener {
        //触发选中事件
        void onScreenItemClick(int position);
    }

    // 滑动菜单监听
    public interface OnSwipeListener {
        // 编辑
        void onEditClick(int position);

        // 删除
        void onDeleteClick(int position);
    }

}
