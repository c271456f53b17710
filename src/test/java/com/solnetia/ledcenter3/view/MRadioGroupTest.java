/*
 * Builds an MRadioGroup from two LinearLayouts, each holding two radio buttons with the cross
 * editor's pattern ids. It restores a checked button before any listener is set, then drives the
 * group by clicks and by check(). It checks that only one button is checked across both
 * sub-layouts. It also checks that the listener sees only real changes: the restore before it was
 * set and a click on the already checked button are not reported.
 */
package com.solnetia.ledcenter3.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.interact.JobTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The cross editor's pattern group: one checked button across sub-layouts, and the listener (which
 * rebuilds all windows) fires only when the pattern really changes.
 */
@RunWith(RobolectricTestRunner.class)
public class MRadioGroupTest extends JobTestBase {

    @Test
    public void checksOneButtonAcrossSubLayoutsAndReportsOnlyChanges() {
        // open() comes from JobTestBase and supplies the Activity that hosts the views.
        Activity activity = open(Activity.class, null);
        int[] ids = {R.id.rb_cross_programEditCross_1, R.id.rb_cross_programEditCross_2,
                R.id.rb_cross_programEditCross_3, R.id.rb_cross_programEditCross_4};
        // Built in code with no attribute set, so no XML layout is involved.
        MRadioGroup group = new MRadioGroup(activity, null);
        RadioButton[] buttons = new RadioButton[4];
        for (int row = 0; row < 2; row++) {
            LinearLayout sub = new LinearLayout(activity);
            // Row 0 gets buttons 0 and 1, row 1 gets buttons 2 and 3, so no button is a direct
            // child of the group.
            for (int i = row * 2; i < row * 2 + 2; i++) {
                buttons[i] = new RadioButton(activity);
                buttons[i].setId(ids[i]);
                sub.addView(buttons[i]);
            }
            group.addView(sub);
        }
        activity.setContentView(group);

        // Restoring the saved pattern before the listener is set.
        group.check(ids[1]);
        final List<Integer> reported = new ArrayList<>();
        group.setOnCheckedChangeListener(new MRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View g, int checkedId) {
                reported.add(checkedId);
            }
        });
        // The check made before the listener existed took effect, yet the final count of reports
        // shows it was never reported.
        assertTrue(buttons[1].isChecked());

        // Checking a button in the second sub-layout has to uncheck the button in the first one.
        buttons[2].performClick();   // in the other sub-layout
        assertTrue(buttons[2].isChecked());
        assertFalse(buttons[1].isChecked());
        // Clicking the already checked button again must not report anything.
        buttons[2].performClick();   // the selected pattern again
        // A check() call in code is reported just as a click is.
        group.check(ids[3]);
        assertTrue(buttons[3].isChecked());
        assertFalse(buttons[2].isChecked());
        // Exactly two reports arrive, from the click on button 2 and the check of button 3.
        assertEquals(2, reported.size());
        assertEquals(ids[2], (int) reported.get(0));
        assertEquals(ids[3], (int) reported.get(1));
    }
}
