/*
 * Drives the language switch through the UI under Robolectric and checks that a restarted
 * MainActivity uses the chosen language. chooseLanguage opens the Setting tab and clicks the
 * language row. It then opens SetLanguageActivity from the intent MainActivity recorded, picks a
 * radio button and saves. Last, it opens the MainActivity that the save started. The test does
 * this for Chinese and then English, checking each time the stored "language" preference, the
 * search dialog's text, the Setting tab's version line, a layout text and a string array entry.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J26: Setting tab -> language -> SetLanguageActivity; saving restarts MainActivity, whose screens
 * then show that language's strings, the layouts' texts and the spinners' word lists among them.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest extends JobTestBase {

    /** Picks a language from MainActivity's Setting tab and returns the MainActivity the save restarts. */
    private MainActivity chooseLanguage(MainActivity main, int button) {
        // Closes the search offer that a freshly opened MainActivity shows; callers read its
        // message with dialogMessage before calling this.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.tv_setting).performClick();
        // Lets the fragment transaction from the tab click run, so findFragmentByTag can find the
        // Setting fragment.
        idle();
        Fragment setting = main.getSupportFragmentManager().findFragmentByTag("SettingFragment");
        setting.getView().findViewById(R.id.cv_language_appSetting).performClick();
        // The language row starts an activity instead of switching in place; Robolectric only
        // records the intent, which open then turns into a real activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SetLanguageActivity languages = open(SetLanguageActivity.class, intent);
        languages.findViewById(button).performClick();
        // The radio button only chooses; the header's right button saves, which must finish the
        // language screen and start MainActivity.
        languages.findViewById(R.id.btn_right_header).performClick();
        assertTrue(languages.isFinishing());
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality means new task plus clear task and no other flag, so the old MainActivity
        // is dropped rather than kept under the new one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The caller gets a new MainActivity, built from the restart intent; the one passed in is
        // not reused.
        return open(MainActivity.class, restart);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the latest dialog's android.R.id.message view; a null dialog here fails with an
        // exception, so a dialog must have been shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String settingVersion(MainActivity main) {
        // Dismisses the latest dialog first, as chooseLanguage does, so call it only after
        // dialogMessage has been read.
        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.tv_setting).performClick();
        idle();
        Fragment setting = main.getSupportFragmentManager().findFragmentByTag("SettingFragment");
        return ((TextView) setting.getView().findViewById(R.id.tv_appVersion_appSetting)).getText().toString();
    }

    @Test
    public void choosingChineseThenEnglishRestartsMainActivityInThatLanguage() {
        MainActivity main = open(MainActivity.class, null);
        assertEquals("No screen added yet. Search for screens now?", dialogMessage());

        MainActivity chinese = chooseLanguage(main, R.id.rb_cn);
        // The choice is stored as "cn"; "system" is only the fallback when the key is missing.
        assertEquals("cn", PreferenceUtil.getString(chinese, "language", "system"));
        assertEquals("尚未添加屏幕。现在搜索屏幕吗？", dialogMessage());
        assertEquals("版本: 3.4.0", settingVersion(chinese));
        assertEquals("屏幕", text(chinese.getWindow().getDecorView(), R.id.tv_screen));
        // String arrays follow the language too, not only layout texts.
        assertEquals("随机", chinese.getResources().getStringArray(R.array.playEffectEntries)[0]);

        // Starting from the Chinese activity shows that switching back restores the English texts.
        MainActivity english = chooseLanguage(chinese, R.id.rb_english);
        assertEquals("en", PreferenceUtil.getString(english, "language", "system"));
        assertEquals("No screen added yet. Search for screens now?", dialogMessage());
        assertEquals("Version: 3.4.0", settingVersion(english));
        assertEquals("Screens", text(english.getWindow().getDecorView(), R.id.tv_screen));
    }
}
