/*
 * Base activity that, on each creation, sends the user back to MainActivity when AppStatusManager
 * reports status 0, then applies the saved language choice to the app resources. The language key
 * is read with a "system" default and written back after it is applied, so a missing preference
 * ends up stored.
 */
package com.solnetia.ledcenter3;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.solnetia.ledcenter3.interact.MainActivity;
import com.solnetia.ledcenter3.utils.PreferenceUtil;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the locale switch; the redirect is only started, so this activity still goes
        // on creating.
        checkAppStatus();
        String language = PreferenceUtil.getString(this, "language", "system");
        switchLanguage(language);
    }

    private void checkAppStatus() {
        // status 0: the app process was restarted, so go back to the main screen
        if (AppStatusManager.getInstance().getAppStatus() == 0) {
            // Class names are compared so that MainActivity does not relaunch itself.
            if (!MainActivity.class.getSimpleName().equals(getClass().getSimpleName())) {
                Intent intent = new Intent(this, MainActivity.class);
                // Clearing the task drops the existing activities, so MainActivity becomes the
                // root of a fresh stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * A code other than the five listed leaves the current locale unchanged but is still saved.
     */
    private void switchLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("cn")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("big5")) {
            config.locale = Locale.TAIWAN;
        } else if (language.equals("es")) {
            config.locale = new Locale("es", "AR");
        } else if (language.equals("system")) {
            config.locale = Locale.getDefault();
        }
        resources.updateConfiguration(config, dm);
        PreferenceUtil.commitString(this, "language", language);
    }
}
