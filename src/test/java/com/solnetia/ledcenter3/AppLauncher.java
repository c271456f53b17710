/*
 * Brings up MainActivity under Robolectric with native graphics, saves its window as a PNG and
 * prints the texts of every shown TextView, then those of any dialog still on screen. The card is
 * started before the activity and stopped in the finally block, so a failure while drawing does
 * not leave it running.
 */
package com.solnetia.ledcenter3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnetia.ledcenter3.interact.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.ControllerCard;

/**
 * Starts the app in its host (README: "Start the app"): Robolectric creates MyApplication and launches
 * MainActivity while the stand-in card answers on 127.0.0.1; the window is drawn to target/main.png and
 * the texts it shows are printed. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ControllerCard card = ControllerCard.start(57274, 5200);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs work posted to the main looper during setup so the drawn window shows its
            // result.
            shadowOf(Looper.getMainLooper()).idle();
            View window = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; native graphics mode makes draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("MainActivity drawn to target/main.png; it shows:");
            printTexts(window);
            // The most recent dialog Robolectric saw created, or null when there was none.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("and over it a dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        } finally {
            card.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so texts print in the order the views are nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
