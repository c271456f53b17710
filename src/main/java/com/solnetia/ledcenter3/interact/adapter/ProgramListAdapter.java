/*
 * Backs a RecyclerView of programs with one extra footer row after the last program, so the row
 * count is always the program count plus one. Each body row shows a type icon and a name, and it
 * binds in one of two modes that transferToSwapMode switches between. Normal mode enables the
 * swipe menu with copy, delete and rename buttons. Swap mode hides the icon and tip and shows
 * up/down buttons for reordering. Every button forwards the row position to its registered
 * listener, and a missing listener makes the click do nothing.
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
import com.solnetia.ledcenter3.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目列表的适配器
 */

public class ProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * View types from getItemViewType: body rows hold programs and the single foot row follows
     * them.
     */
    private static final int ITEM_VIEW_TYPE_BODY = 0;
    private static final int ITEM_VIEW_TYPE_FOOT = 1;

    /**
     * Programs shown by body rows. The constructor turns a null argument into an empty list, but
     * setDatas stores whatever it gets, so getProgramCount and getItemCount still guard against
     * null.
     */
    private List<ProgramEntity> datas;
    /**
     * When true and more than one program exists, body rows bind in the reorder layout instead of
     * the swipe layout.
     */
    private boolean swapMode;

    private OnProgramItemClickListener clickListener;
    private OnSwapButtonClickListener onSwapButtonClickListener;
    private OnSwipeListener onSwipeListener;

    public ProgramListAdapter(List<ProgramEntity> datas) {
        if (datas == null) this.datas = new ArrayList<>();
        else this.datas = datas;
    }

    /**
     * This toggles the mode, so a second call returns to normal mode. A full refresh is needed
     * because every visible row must switch layouts.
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

    /**
     * The list is kept by reference, so later changes the caller makes to it show on the next
     * bind.
     */
    public void setDatas(List<ProgramEntity> datas) {
        this.datas = datas;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the program count is the footer. With 3 programs, positions 0–2
        // are body rows and position 3 is the footer.
        if (position >= getProgramCount()) {
            return ITEM_VIEW_TYPE_FOOT;
        }
        return ITEM_VIEW_TYPE_BODY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_BODY:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_list, parent, false);
                return new BodyViewHolder(view);
            case ITEM_VIEW_TYPE_FOOT:
                View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_program_list, parent, false);
                return new FootViewHolder(footView);
            default:
        }

        // An unknown view type falls out of the switch and also gets a body row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program_list, parent, false);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BodyViewHolder) {
            final BodyViewHolder holder = (BodyViewHolder) viewHolder;
            // Only body positions reach here, so position is a valid index into datas.
            final ProgramEntity entity = datas.get(position);
            int itemType = entity.getItemType();
            int imgResId = R.drawable.ic_text;
            // Codes 1, 3 and 5 pick the clock, picture and colorful icons; 0 and any other code
            // keep the text icon set above.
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

            holder.itemPic.setImageResource(imgResId);
            // With exactly one program, swap mode is ignored and the row binds in the normal
            // layout.
            if (getProgramCount() != 1 && swapMode) {
                // Swiping is turned off so the copy/delete/rename menu cannot open while
                // reordering.
                holder.container.setSwipeEnable(false);

                holder.screenName.setText(entity.getProgramName());

                // The first row cannot move up and the last program row cannot move down.
                // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                if (position == 0) {
                    holder.swapUp.setVisibility(View.INVISIBLE);
                    holder.swapDown.setVisibility(View.VISIBLE);
                } else if (position == getProgramCount() - 1) {
                    holder.swapUp.setVisibility(View.VISIBLE);
                    holder.swapDown.setVisibility(View.INVISIBLE);
                } else {
                    holder.swapUp.setVisibility(View.VISIBLE);
                    holder.swapDown.setVisibility(View.VISIBLE);
                }

                holder.itemPic.setVisibility(View.INVISIBLE);
                holder.tip.setVisibility(View.INVISIBLE);

                //交换按钮
                holder.swapDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callbacks report the position captured at this bind, so rows must be
                        // rebound after the list changes for clicks to report current positions.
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
            } else {
                // Normal mode turns swiping back on, undoing swap mode on recycled rows.
                holder.container.setSwipeEnable(true);

                // The int addition runs before string concatenation, so position 0 with name "A"
                // reads "1  A".
                holder.screenName.setText(position + 1 + "  " + entity.getProgramName());

                // Both reorder buttons are hidden but keep their layout space.
                holder.swapUp.setVisibility(View.INVISIBLE);
                holder.swapDown.setVisibility(View.INVISIBLE);

                holder.itemPic.setVisibility(View.VISIBLE);
                holder.tip.setVisibility(View.VISIBLE);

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
            }

            // Content taps and long presses are wired in both modes.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onProgramItemClick(position);
                }
            });

            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press opens the swipe menu directly. Returning true consumes the
                    // event, so the tap listener does not also fire.
                    holder.container.smoothExpand();
                    return true;
                }
            });
        } else if (viewHolder instanceof FootViewHolder) {
            //do nothing
        }

    }

    /**
     * Number of programs without the footer, or 0 when no list is set.
     */
    public int getProgramCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // One more than the program count for the footer, so even a null or empty list shows the
        // footer row.
        return datas == null ? 1 : datas.size() + 1;
    }

    /**
     * Holds the views of one program row. They are looked up once here and reused when
     * RecyclerView recycles the row.
     */
    public static class BodyViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout container;
        ConstraintLayout content;
        TextView screenName;
        Button rename, copy, delete;
        ImageView itemPic;

        Button swapDown, swapUp;
        TextView tip;

        private BodyViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container_programList);
            content = view.findViewById(R.id.cl_content_programListItem);
            screenName = view.findViewById(R.id.tv_name_programList);
            rename = view.findViewById(R.id.btn_rename_programList);
            copy = view.findViewById(R.id.btn_copy_programList);
            delete = view.findViewById(R.id.btn_delete_programList);
            itemPic = view.findViewById(R.id.iv_item_programList);

            swapDown = view.findViewById(R.id.btn_swapDown_proList);
            swapUp = view.findViewById(R.id.btn_swapUp_proList);
            tip = view.findViewById(R.id.tv_tip_proList);
        }
    }

    /**
     * Footer row holding the add-program button; onBindViewHolder binds nothing for it.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        Button addProgram;

        private FootViewHolder(View view) {
            super(view);
            addProgram = view.findViewById(R.id.btn_addProgram_footPL);
        }
    }

    @Override
    public void onItemDissmiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /**
     * Each listener interface receives the adapter position of the tapped body row.
     */
    public interface OnProgramItemClickListener {
        void onProgramItemClick(int position);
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
}
