/*
 * Keeps a horizontal scroll offset, clamped to between 0 and the total width of the menu children,
 * that slides the row to reveal the menu. onMeasure sums that width into menuWidth and onLayout
 * places every visible child side by side from the left. dispatchTouchEvent sees each event of a
 * gesture first, moving the row and setting the unMoved and dragging flags before passing the
 * event on. onInterceptTouchEvent then reads those flags to take the gesture from the children.
 * Snap animations report open or closed through notifyExpand, which tells the listener only when
 * the state changes.
 */
package com.solnetia.ledcenter3.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行: child 0 is the row content, the other children are menu buttons laid out to its
 * right, off-screen. Dragging left reveals the menu; on release it snaps open or closed. While the
 * menu is open, a tap on the content closes it instead of clicking the content.
 * Vertical drags are left to the list; a touch that never moves past the touch slop reaches the
 * children as usual.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Length in milliseconds of every open or close animation.
     */
    private static final int ANIM_DURATION = 250;
    /**
     * Pixels per second, the unit computeCurrentVelocity(1000, ...) yields; a faster release
     * decides the direction whatever the position.
     */
    private static final int SNAP_VELOCITY = 1000;

    /**
     * Pixels a finger must move from its down point before the touch counts as moved, or as a
     * horizontal drag.
     */
    private final int touchSlop;
    /**
     * Upper bound passed to computeCurrentVelocity so a fling cannot report a larger speed.
     */
    private final int maxVelocity;

    /**
     * Width of all visible children after the first, margins included, recomputed on each measure;
     * it is the largest allowed scroll.
     */
    private int menuWidth;
    private boolean swipeEnable = true;
    // 手指按下后没有移动过（超过touchSlop）
    private boolean unMoved = true;
    // 正在横向拖动
    private boolean dragging;
    /**
     * Last state given to the listener; notifyExpand compares against it so repeated calls with
     * the same value stay silent.
     */
    private boolean expanded;
    /**
     * Raw screen coordinates: the down point for the slop test, and the x of the previous move for
     * incremental scrolling.
     */
    private float firstX, firstY, lastX;
    /**
     * Obtained on the first event of a gesture and recycled at its up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * Kept so a new drag or a new animation can stop the running one.
     */
    private ValueAnimator animator;
    private OnExpandListener onExpandListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Disabling closes the row at once, with no animation, and reports it closed if it was open.
     */
    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            cancelAnim();
            scrollTo(0, 0);
            notifyExpand(false);
        }
    }

    /**
     * Clearing the flag means the next ACTION_UP is not treated as a tap on the content while the
     * menu is open.
     */
    public void setUnMoved(boolean unMoved) {
        this.unMoved = unMoved;
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    /**
     * Opens the menu with an animation. Called on a long press: the finger that is still down has
     * not moved, so the flag is cleared here, or its ACTION_UP would be taken as a tap that closes
     * the menu again.
     */
    public void smoothExpand() {
        unMoved = false;
        animateTo(menuWidth);
    }

    private void smoothClose() {
        animateTo(0);
    }

    /**
     * Animates from the current scroll to the target; only an animation that runs to its end
     * reports a state, so an interrupted one leaves expanded unchanged.
     */
    private void animateTo(final int target) {
        // Two animators would fight over the same scroll offset.
        cancelAnim();
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Goes through the clamping scrollTo below.
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Animator.cancel calls onAnimationEnd right after onAnimationCancel, so this flag
            // keeps a cancelled run from reporting.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    // A target above 0 is the open position: animateTo(menuWidth) reports true,
                    // animateTo(0) false.
                    notifyExpand(target > 0);
                }
            }
        });
        animator.start();
    }

    /**
     * An animator that has finished or was never started needs no cancel.
     */
    private void cancelAnim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void notifyExpand(boolean expand) {
        if (expanded != expand) {
            expanded = expand;
            if (onExpandListener != null) {
                onExpandListener.onExpand(expand);
            }
        }
    }

    /**
     * Every scroll, from dragging, animation or callers, is clamped: with menuWidth 240,
     * scrollTo(300) gives 240 and scrollTo(-20) gives 0; with no menu children the row cannot
     * move.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(menuWidth, x)), y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row's height is the tallest child plus margins, and its width is the content's width
        // alone.
        int contentWidth = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the row's own specs, so a content child with
            // match_parent width fills the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Index 0 is the content even when hidden; then contentWidth stays 0 and the other
            // children still count as menu.
            if (i == 0) {
                contentWidth = width;
            } else {
                menuWidth += width;
            }
        }
        // The menu is left out of the width so it lies past the right edge: content 1080 wide plus
        // two 120-wide buttons gives a row 1080 wide and a menuWidth of 240.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));

        // Menu buttons (and content) that match the parent's height take the row's final height.
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && lp.height == LayoutParams.MATCH_PARENT) {
                // The width from the first pass is kept; only the height is fixed to the row's.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child starts where the previous one ended plus margins, so the first menu button
        // begins at the content's right edge, off-screen until scrolled.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            child.layout(childLeft, top + lp.topMargin, childLeft + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With swiping off, nothing is tracked and the children get events as in a plain
        // ViewGroup.
        if (!swipeEnable) {
            return super.dispatchTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with both flags cleared; a drag from the previous gesture
                // does not carry over.
                unMoved = true;
                dragging = false;
                firstX = lastX = ev.getRawX();
                firstY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - firstX;
                float dy = ev.getRawY() - firstY;
                // Moving past the slop in either direction clears unMoved, so a vertical scroll
                // also never counts as a tap that closes the menu.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    unMoved = false;
                }
                // A drag starts only when the horizontal distance passes the slop and exceeds the
                // vertical one: with a slop of 16, dx -30 and dy 10 start one, dx -30 and dy 40 do
                // not.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops the parent list from taking the rest of the gesture once it is
                    // horizontal.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger on a moving row stops the snap animation and takes over the
                    // position.
                    cancelAnim();
                    // A finger moving left gives a positive step: from 500 to 480 scrolls by 20,
                    // revealing more menu, clamped by scrollTo.
                    scrollBy((int) (lastX - ev.getRawX()), 0);
                }
                lastX = ev.getRawX();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    float velocityX = velocityTracker.getXVelocity();
                    // A negative velocity is a leftward fling and opens; without a fling, position
                    // decides: with menuWidth 240, a scroll of 130 opens and 100 closes.
                    if (velocityX < -SNAP_VELOCITY) {
                        animateTo(menuWidth);
                    } else if (velocityX > SNAP_VELOCITY) {
                        smoothClose();
                    } else if (getScrollX() > menuWidth / 2) {
                        animateTo(menuWidth);
                    } else {
                        smoothClose();
                    }
                }
                // Recycled at the end of every gesture; the next event finds it null and obtains a
                // fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Events always continue to the normal dispatch, which calls onInterceptTouchEvent with
        // the flags already updated.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A horizontal drag belongs to this layout: the child gets a cancel, no click.
                    if (dragging) {
                        return true;
                    }
                    break;
                // The up of a drag is also taken so the child under the finger gets no click.
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        return true;
                    }
                    // A tap on the visible content while the menu is open closes the menu.
                    if (unMoved && getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                        // The content's visible right edge is the width minus the scroll: with
                        // width 1080 and scroll 240, a tap at x 900 is on a menu button and passes
                        // through.
                        smoothClose();
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps the gesture when it starts on a part of the row that is not clickable.
        return swipeEnable || super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row starts closed.
        cancelAnim();
        // Scrolled back before notifying so the listener sees the row already closed.
        scrollTo(0, 0);
        notifyExpand(false);
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams; rejecting other
     * types makes addView convert them through generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Receives true after an open animation completes, and false after a close completes, after
     * disabling, or on detach, only when the value differs from the last one.
     */
    public interface OnExpandListener {
        void onExpand(boolean expand);
    }
}
