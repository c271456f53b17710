/*
 * Backs a RecyclerView of programs with no footer. Each row shows the program name with its
 * 1-based number and up to three icons for the program's item nodes. Rows use two modes: normal
 * mode enables the swipe menu and the icons, swap mode hides the icons and shows up/down reorder
 * buttons, and transferToSwapMode flips between them. Taps are forwarded as positions to
 * registered listeners. Tapping an icon reports both the program position and which of the first
 * three nodes was tapped, through ItemClickListener reading the view's tag and id.
 */
package com.solnetia.ledcenter3.interact.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目列表的适配器------多列子项布局
 */

public class ProgramListMultiAdapter extends RecyclerView.Adapter<ProgramListMultiAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Programs bound by position. A null constructor argument becomes an empty list, while
     * setDatas keeps null as given, which getItemCount maps to zero rows.
     */
    private List<ProgramEntity> datas;
    private boolean swapMode;

    private OnProgramItemClickListener clickListener;
    private OnSwapButtonClickListener onSwapButtonClickListener;
    private OnSwipeListener onSwipeListener;

    public ProgramListMultiAdapter(List<ProgramEntity> datas) {
        if (datas == null) this.datas = new ArrayList<>();
        else this.datas = datas;
    }

    /**
     * This toggles rather than sets, so two calls return to normal mode. Every row is rebound to
     * switch its layout.
     */
    public void transferToSwapMode() {
        swapMode = !swapMode;
        notifyDataSetChanged();
    }

    public void setOnSwapButtonClickListener(OnSwapButtonClickListener onSwapButtonClickListener) {
        this.onSwapButtonClickListener = onSwapButtonClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public void setClickListener(OnProgramItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDatas(List<ProgramEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the program item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final ProgramEntity entity = datas.get(position);

        // Registered on every bind so the hint arrow follows the swipe menu: the close icon while
        // the menu is open, the open icon when it collapses.
        holder.container.setOnExpandListener(new SwipeMenuLayout.OnExpandListener() {
            @Override
            public void onExpand(boolean expand) {
                if (expand) {
                    holder.tipHide.setImageResource(R.drawable.ic_right_close);
                } else {
                    holder.tipHide.setImageResource(R.drawable.ic_left_open);
                }
            }
        });

        // A single program never enters swap mode. In swap mode all three node icons and the more
        // marker are set GONE and take no space.
        if (getItemCount()!=1 && swapMode){
            holder.moreItems.setVisibility(View.GONE);
            holder.itemPic2.setVisibility(View.GONE);
            holder.itemPic1.setVisibility(View.GONE);
            holder.itemPic.setVisibility(View.GONE);
            holder.container.setSwipeEnable(false);

            // The name is followed by its 1-based number in brackets: position 2 with name "A"
            // gives "A[3]". Both branches use the same format.
            holder.screenName.setText(String.format("%s[%s]", entity.getProgramName(), String.valueOf(position+1)));

            // The first row hides the up button and the last row hides the down button. With 2
            // programs, row 0 shows only down and row 1 only up.
            if (position == 0) {
                holder.swapUp.setVisibility(View.INVISIBLE);
                holder.swapDown.setVisibility(View.VISIBLE);
            } else if (position == getItemCount() - 1) {
                holder.swapUp.setVisibility(View.VISIBLE);
                holder.swapDown.setVisibility(View.INVISIBLE);
            } else {
                holder.swapUp.setVisibility(View.VISIBLE);
                holder.swapDown.setVisibility(View.VISIBLE);
            }

            //交换按钮
            holder.swapDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swap callbacks report the position from this bind, so rows must be rebound
                    // after the list changes for later clicks to report new positions.
                    if (onSwapButtonClickListener != null)
                        onSwapButtonClickListener.onSwapDownClick(position);
                }
            });

            holder.swapUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwapButtonClickListener != null)
                        onSwapButtonClickListener.onSwapUpClick(position);
                }
            });
        }else {
            // Re-enables swiping on rows recycled from swap mode.
            holder.container.setSwipeEnable(true);

            holder.screenName.setText(String.format("%s[%s]", entity.getProgramName(), String.valueOf(position+1)));

            holder.swapUp.setVisibility(View.INVISIBLE);
            holder.swapDown.setVisibility(View.INVISIBLE);

            //侧滑菜单上按钮
            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwipeListener != null)
                        onSwipeListener.onCopyClick(position);
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwipeListener != null)
                        onSwipeListener.onDeleteClick(position);
                }
            });

            holder.rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSwipeListener != null)
                        onSwipeListener.onRenameClick(position);
                }
            });
            // Node icons show only in normal mode. For 2 nodes, itemPic and itemPic1 are visible,
            // itemPic2 is GONE and the more marker is INVISIBLE. For 5 nodes, all three icons and
            // the more marker show. A null node list changes none of the icon views.
            final List<ItemNode> itemNodes = entity.getItemNodes();
            if (itemNodes != null){
                if (itemNodes.size() > 0){
                    holder.itemPic.setVisibility(View.VISIBLE);
                    setItemPic(itemNodes.get(0), holder.itemPic);
                    // The tag is read back by ItemClickListener as the program position.
                    holder.itemPic.setTag(position);
                    // A new listener instance is set on each bind; the same class serves all three
                    // icons and switches on the view id.
                    holder.itemPic.setOnClickListener(new ItemClickListener());

                    if (itemNodes.size() > 1){
                        holder.itemPic1.setVisibility(View.VISIBLE);
                        setItemPic(itemNodes.get(1), holder.itemPic1);
                        holder.itemPic1.setTag(position);
                        holder.itemPic1.setOnClickListener(new ItemClickListener());

                        if (itemNodes.size() > 2){
                            holder.itemPic2.setVisibility(View.VISIBLE);
                            setItemPic(itemNodes.get(2), holder.itemPic2);
                            holder.itemPic2.setTag(position);
                            holder.itemPic2.setOnClickListener(new ItemClickListener());

                            if (itemNodes.size() > 3){
                                holder.moreItems.setVisibility(View.VISIBLE);
                            }else {
                                holder.moreItems.setVisibility(View.INVISIBLE);
                            }
                        }else {
                            holder.moreItems.setVisibility(View.INVISIBLE);
                            holder.itemPic2.setVisibility(View.GONE);
                        }
                    }else {
                        holder.moreItems.setVisibility(View.INVISIBLE);
                        holder.itemPic2.setVisibility(View.GONE);
                        holder.itemPic1.setVisibility(View.GONE);
                    }
                }else {
                    holder.moreItems.setVisibility(View.INVISIBLE);
                    holder.itemPic2.setVisibility(View.GONE);
                    holder.itemPic1.setVisibility(View.GONE);
                    holder.itemPic.setVisibility(View.GONE);
                }
            }
        }

        // Tapping the row body counts as choosing the first node, index 0, the same as tapping the
        // first icon.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onProgramItemClick(position, 0);
            }
        });

        // Long press opens the swipe menu directly; returning true keeps the tap listener from
        // also firing.
        holder.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.container.smoothExpand();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no footer, the row count equals the program count, and a null list gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Inner holder whose views are found once and reused by recycled rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout container;
        ConstraintLayout content;
        TextView screenName;
        Button rename, copy, delete;
        ImageView itemPic, itemPic1, itemPic2;

        Button swapDown, swapUp;
        TextView tip;
        TextView moreItems;
        Group itemPicsGroup;
        ImageView tipHide;

        public ViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container_programList);
            content = view.findViewById(R.id.cl_content_programListItem);
            screenName = view.findViewById(R.id.tv_name_programList);
            rename = view.findViewById(R.id.btn_rename_programList);
            copy = view.findViewById(R.id.btn_copy_programList);
            delete = view.findViewById(R.id.btn_delete_programList);
            itemPic = view.findViewById(R.id.iv_item_programList);
            itemPic1 = view.findViewById(R.id.iv_item1_programList);
            itemPic2 = view.findViewById(R.id.iv_item2_programList);

            swapDown = view.findViewById(R.id.btn_swapDown_proList);
            swapUp = view.findViewById(R.id.btn_swapUp_proList);
            tip = view.findViewById(R.id.tv_tip_proList);
            moreItems = view.findViewById(R.id.tv_more_proListItem);
            tipHide = view.findViewById(R.id.iv_tip_proListItem);
        }
    }

    /**
     * Chooses a node's icon by its item type. Clock, Picture and ColorfulTxt get their own icons.
     * Temp picks the humidity icon when getTempOrHumi() is 1 and the temperature icon otherwise.
     * Every other type keeps the text icon. itemNode must be non-null because its type is read
     * directly.
     */
    private void setItemPic(ItemNode itemNode, ImageView target){
        int imgResId = R.drawable.ic_text;
        switch (itemNode.getItemType()){
            case Clock:
                imgResId = R.drawable.ic_clock;
                break;
            case Temp:
                imgResId = itemNode.getTempOrHumi() == 1 ? R.drawable.ic_humidity : R.drawable.ic_temperature;
                break;
            case Picture:
                imgResId = R.drawable.ic_picture;
                break;
            case ColorfulTxt:
                imgResId = R.drawable.ic_colorful;
                break;
            default:
                break;
        }
        target.setImageResource(imgResId);
    }

    @Override
    public void onItemDissmiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /**
     * itemPosition is the node index 0–2 within the program, and a plain row tap reports 0.
     */
    public interface OnProgramItemClickListener {
        void onProgramItemClick(int position, int itemPosition);
    }

    public interface OnSwapButtonClickListener {
        void onSwapUpClick(int position);

        void onSwapDownClick(int position);
    }

    public interface OnSwipeListener {
        void onCopyClick(int position);

        void onDeleteClick(int position);

        void onRenameClick(int position);
    }

    /**
     * Maps a tapped icon to its node index by view id: the first, second and third icon views give
     * 0, 1 and 2, and any other id does nothing. The program position comes from the Integer tag
     * set during binding.
     */
    class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer) v.getTag();
            switch (v.getId()){
                case R.id.iv_item_programList:
                    if (clickListener!=null) clickListener.onProgramItemClick(tag, 0);
                    break;
                case R.id.iv_item1_programList:
                    if (clickListener!=null) clickListener.onProgramItemClick(tag, 1);
                    break;
                case R.id.iv_item2_programList:
                    if (clickListener!=null) clickListener.onProgramItemClick(tag, 2);
                    break;
            }
        }
    }
}
