/*
 * Callbacks for moving a list row to a new position or dismissing it.
 */
package com.solnetia.ledcenter3.interact.adapter;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDissmiss(int position);
}
