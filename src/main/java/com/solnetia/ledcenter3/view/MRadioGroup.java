/*
 * Finds check buttons through a hierarchy listener as children are added, giving each an id and
 * the one shared tracker listener. checkedId holds the single current choice.
 * setCheckedStateForView flips a button with protectFromCheckedChange raised, so the group's own
 * changes do not loop back through the tracker. setCheckedId records the id and notifies the
 * outside listener.
 */
package com.solnetia.ledcenter3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A radio group whose buttons may sit at any depth inside it (laid out in sub-layouts), which a
 * plain RadioGroup does not allow. Checking one button unchecks the others. The listener fires
 * only when the checked id changes, from a tap or from check(int).
 */
public class MRadioGroup extends LinearLayout {
    /**
     * View.NO_ID means no button is checked.
     */
    private int checkedId = View.NO_ID;
    /**
     * Raised while the group itself sets a button's state, so the tracker ignores the callback
     * this triggers.
     */
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = new CheckedStateTracker();

    public MRadioGroup(Context context) {
        this(context, null);
    }

    public MRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are inflated with their whole subtree before they are added here, so every
        // nested button is found when its top-level ancestor is added.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only direct children are reported here, so trackButtons walks each child's
                // subtree itself.
                trackButtons(child);
            }

            // Removing a button leaves checkedId unchanged.
            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void trackButtons(View view) {
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            // A generated id lets findViewById locate the button later and gives the listener a
            // distinct value.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                // When several buttons arrive already checked, the earlier one is unchecked and
                // the last one found wins. The outside listener is not called during tracking.
                if (checkedId != View.NO_ID && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                checkedId = button.getId();
            }
            // The shared tracker replaces any checked-change listener the button had.
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                trackButtons(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        // Checking the current id again does nothing; check(View.NO_ID) clears the selection.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        // The outside listener fires only after the button states have been updated.
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        boolean changed = id != checkedId;
        checkedId = id;
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found; an id that is not
        // a CompoundButton is ignored.
        View view = findViewById(viewId);
        if (view instanceof CompoundButton) {
            protectFromCheckedChange = true;
            ((CompoundButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored because the group does the unchecking itself; only a
            // button becoming checked moves the selection.
            if (protectFromCheckedChange || !isChecked) {
                return;
            }
            if (checkedId != View.NO_ID) {
                setCheckedStateForView(checkedId, false);
            }
            setCheckedId(buttonView.getId());
        }
    }

    public interface OnCheckedChangeListener {
        /**
         * group is the MRadioGroup itself; checkedId is View.NO_ID after check(View.NO_ID).
         */
        void onCheckedChanged(View group, int checkedId);
    }
}
