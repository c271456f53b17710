/*
 * Checks MainActivity's tab bar under Robolectric. The first test opens it on an empty database
 * and checks the screen list fragment and the search offer dialog. It then clicks each tab text in
 * turn and checks which fragment, found by container id or by tag, is visible, and that the
 * Setting tab's language row starts SetLanguageActivity. The second test recreates the activity
 * while the Setting tab is shown, then counts the ScreenFragmentEx instances and checks that
 * switching tabs still shows exactly the chosen fragment.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: MainActivity with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends JobTestBase {

    @Test
    public void startsOnScreenTabAndSwitchesTabs() {
        MainActivity activity = open(MainActivity.class, null);

        // An empty database: the screen list offers to add a screen, and a dialog offers a search.
        Fragment screens = activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // The screen tab sits in the container from the start, so it is found by id; the other
        // tabs are looked up by tag only after they are clicked.
        assertTrue(screens instanceof ScreenFragmentEx);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_addScreen1_screenEx).getVisibility());
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        assertEquals(activity.getString(R.string.msg_go_search),
                ((TextView) search.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so the tab clicks that follow act on the activity with no dialog open.
        search.dismiss();

        activity.findViewById(R.id.tv_controll).performClick();
        // Runs the pending fragment transaction so the tag lookup below finds the committed
        // fragment.
        idle();
        Fragment control = activity.getSupportFragmentManager().findFragmentByTag("ControllFragment");
        assertTrue(control instanceof ControllFragment && control.isVisible());
        // The screen fragment is only hidden: the same instance is checked visible again when its
        // tab is clicked last.
        assertFalse(screens.isVisible());
        // The clicked tab text is marked selected, which is how the tab bar shows the current tab.
        assertTrue(activity.findViewById(R.id.tv_controll).isSelected());

        activity.findViewById(R.id.tv_setting).performClick();
        idle();
        Fragment setting = activity.getSupportFragmentManager().findFragmentByTag("SettingFragment");
        assertTrue(setting instanceof SettingFragment && setting.isVisible());
        assertFalse(control.isVisible());
        // the tab has nowhere to go back to
        assertEquals(View.INVISIBLE, setting.getView().findViewById(R.id.btn_left_header).getVisibility());

        setting.getView().findViewById(R.id.cv_language_appSetting).performClick();
        // Only the recorded intent is checked; the language activity itself is never opened here.
        assertEquals(SetLanguageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_screen).performClick();
        idle();
        assertTrue(screens.isVisible());
        assertFalse(setting.isVisible());
    }

    @Test
    public void recreatingKeepsOneScreenTabAndTheTabsStillSwitch() {
        // setup takes the activity through create, start, resume and visible, so the controller
        // can recreate it and later tear it down.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            idle();
            controller.get().findViewById(R.id.tv_setting).performClick();
            idle();
            // recreate runs a save and restore cycle; a screen fragment restored by the fragment
            // manager plus one added again on create would make the count below two.
            controller.recreate();
            idle();
            MainActivity activity = controller.get();
            int screenTabs = 0;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ScreenFragmentEx) screenTabs++;
            }
            assertEquals(1, screenTabs);

            activity.findViewById(R.id.tv_controll).performClick();
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Uses the fragment's class name as the failure message; every fragment except the
                // control tab must be hidden, and the control tab must be shown.
                assertEquals(f.getClass().getSimpleName(), f instanceof ControllFragment, f.isVisible());
            }
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ControllFragment").isVisible());
        } finally {
            // Done in finally so that a failed assertion still leaves no running activity for the
            // next test.
            controller.pause().stop().destroy();
            idle();
        }
    }
}
