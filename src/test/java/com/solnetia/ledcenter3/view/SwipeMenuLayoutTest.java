/*
 * Mounts one screen-list row from ScreenExListAdapter into a 480-pixel-wide FrameLayout and sends
 * it synthetic touch events. The main looper is paused and advanced by hand, so long presses and
 * scroll animations finish at known points. The menu counts as open when the row's scrollX equals
 * the menu width, and the arrow's state is read from its drawable resource. The calls list records
 * the open, edit and delete callbacks in the order they fire. One test swaps in a program-list row
 * through the same mount helper.
 */
package com.solnetia.ledcenter3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.JobTestBase;
import com.solnetia.ledcenter3.interact.adapter.ProgramEntity;
import com.solnetia.ledcenter3.interact.adapter.ProgramListMultiAdapter;
import com.solnetia.ledcenter3.interact.adapter.ScreenExListAdapter;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of the screen list: a long press or a drag to the left opens its edit/delete menu, the
 * arrow follows the state, a tap on the row while open closes it without opening the screen, and
 * the menu buttons work while open. The program list's long press (which does not clear the
 * "unmoved" flag itself) opens its menu as well.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuLayoutTest extends JobTestBase {
    /**
     * The host view for the row, replaced on each mount.
     */
    private FrameLayout parent;
    /**
     * The SwipeMenuLayout that touch() sends events to; reassigned when another row is mounted.
     */
    private SwipeMenuLayout row;
    private ImageView tip;
    private final List<String> calls = new ArrayList<>();
    /**
     * Set on ACTION_DOWN and reused by the following events, so they form one gesture.
     */
    private long downTime;

    @Before
    public void setUp() {
        Activity activity = open(Activity.class, null);
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ScreenNode screen = new ScreenNode();
        screen.setId(3L);
        screen.setScreenName("Hall");
        screen.setType(1);
        ScreenExListAdapter adapter = new ScreenExListAdapter(new ArrayList<>(Collections.singletonList(screen)));
        adapter.setClickListener(new ScreenExListAdapter.OnScreenItemClickListener() {
            @Override
            public void onScreenItemClick(int position) {
                calls.add("open " + position);
            }
        });
        adapter.setOnSwipeListener(new ScreenExListAdapter.OnSwipeListener() {
            @Override
            public void onEditClick(int position) {
                calls.add("edit " + position);
            }

            @Override
            public void onDeleteClick(int position) {
                calls.add("delete " + position);
            }
        });
        // The view holder is created and bound by hand; no list view is involved, so the test gets
        // one row for position 0.
        ScreenExListAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        row = mount(holder.itemView, R.id.cl_content_screenItem);
        tip = row.findViewById(R.id.iv_tip_screenMain);
    }

    private SwipeMenuLayout mount(View itemView, int contentId) {
        parent.removeAllViews();
        // A fixed width of 480 gives the row a real layout width to measure the content and menu
        // against.
        parent.addView(itemView, new FrameLayout.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending layout work so that child widths are known before menuWidth() is read.
        idle(0);
        // The SwipeMenuLayout is the direct parent of the content view with the given id.
        SwipeMenuLayout layout = (SwipeMenuLayout) ((View) itemView.findViewById(contentId).getParent());
        return layout;
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock and runs every task that becomes due, such as
        // long-press checks and scroll animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // The touch lands at mid-height of the row, with x taken in the row's own coordinates.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, row.getHeight() / 2f, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(float x) {
        touch(MotionEvent.ACTION_DOWN, x);
        // 50 ms between down and up stays short of the long-press timeout, and the following 500
        // ms lets any close animation finish.
        idle(50);
        touch(MotionEvent.ACTION_UP, x);
        idle(500);
    }

    private int menuWidth() {
        // The menu width is the last child's right edge minus the content's right edge. For
        // example, content ending at 480 and the last button at 640 gives 160. Before the content
        // has a width, it returns 0.
        return row.getChildAt(0).getWidth() > 0 ? row.getChildAt(row.getChildCount() - 1).getRight() - row.getChildAt(0).getRight() : 0;
    }

    private int tipIcon() {
        // Gives the drawable resource the arrow was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(tip.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void longPressOpensAndATapOnTheRowCloses() {
        // The menu must already have a width, otherwise the scrollX checks below would pass
        // trivially at 0.
        assertTrue(menuWidth() > 0);
        touch(MotionEvent.ACTION_DOWN, 50);
        // Holding the finger for 1000 ms fires the long press, which starts the opening scroll.
        idle(1000);                                  // long press, then the opening animation
        touch(MotionEvent.ACTION_UP, 50);            // lifting the finger keeps it open
        idle(500);
        // Fully open means the row is scrolled left by exactly the menu width.
        assertEquals(menuWidth(), row.getScrollX());
        assertEquals(R.drawable.ic_right_close, tipIcon());

        // A tap on the content while the menu is open only closes it: scrollX returns to 0, the
        // arrow flips back, and no open callback is recorded.
        tap(50);
        assertEquals(0, row.getScrollX());
        assertEquals(R.drawable.ic_left_open, tipIcon());
        assertTrue(calls.isEmpty());

        // With the menu closed, the same tap opens the screen at position 0.
        tap(50);
        assertEquals(Collections.singletonList("open 0"), calls);
    }

    @Test
    public void programRowAlsoStaysOpenAfterItsLongPress() {
        ProgramEntity program = new ProgramEntity();
        program.setProgramName("P1");
        ProgramListMultiAdapter adapter = new ProgramListMultiAdapter(new ArrayList<>(Collections.singletonList(program)));
        ProgramListMultiAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        // Remounting reassigns row, so touch() now targets the program row's swipe layout.
        row = mount(holder.itemView, R.id.cl_content_programListItem);

        touch(MotionEvent.ACTION_DOWN, 50);
        idle(1000);
        touch(MotionEvent.ACTION_UP, 50);
        idle(500);
        assertTrue(menuWidth() > 0);
        // The program row also ends fully open after the long press and the finger lift.
        assertEquals(menuWidth(), row.getScrollX());
    }

    @Test
    public void dragLeftOpensAndTheMenuButtonsWork() {
        touch(MotionEvent.ACTION_DOWN, 400);
        // Moves from 400 down to 100 in 40-pixel steps (380, 340, ... 100), eight moves 16 ms
        // apart, a 300-pixel drag to the left.
        for (int x = 380; x >= 100; x -= 40) {
            idle(16);
            touch(MotionEvent.ACTION_MOVE, x);
        }
        touch(MotionEvent.ACTION_UP, 100);
        idle(500);
        assertEquals(menuWidth(), row.getScrollX());
        // Dragging the menu open fires none of the callbacks.
        assertTrue(calls.isEmpty());

        View edit = row.findViewById(R.id.btn_edit_screenMain);
        int[] at = new int[2];
        int[] rowAt = new int[2];
        edit.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        // The button's window x minus the row's window x, plus half the button's width, is the
        // button's centre in the row's coordinates. Both window positions already include the
        // row's scroll.
        tap(at[0] - rowAt[0] + edit.getWidth() / 2f);
        assertEquals(Collections.singletonList("edit 0"), calls);
        // Pressing edit leaves the menu open.
        assertEquals(menuWidth(), row.getScrollX());
    }
}
