/*
 * Imports .txt files into a program's text items through the document picker and checks the HTML
 * the editor saves. importFile writes the bytes to the cache directory and taps the import button.
 * It then checks that an ACTION_OPEN_DOCUMENT request for text/plain was started and answers it
 * with a file Uri. The tests compare the saved markup, showing how each charset and line ending is
 * handled.
 */
package com.solnetia.ledcenter3.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solnetia.ledcenter3.R;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J20: a .txt file chosen in the document picker lands in a text item and in a colourful-text item
 * (charset from the file's first bytes: UTF-8 with BOM, ASCII, no BOM read as GBK).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportTxtJobTest extends JobTestBase {

    /** Taps the import button, checks the picker request and answers it with a file:// Uri of the bytes given. */
    private static void importFile(Activity editor, int button, String name, byte[]... parts) throws Exception {
        File file = new File(editor.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) out.write(part);
        }
        // Zeroed so that each call starts with no previous click time recorded on the fragment
        // class.
        TextEditFragmentEx.lastClickTime = 0;
        editor.findViewById(button).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("text/plain", picker.getType());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void textFileLandsInATextItem() throws Exception {
        EditProgramActivityMulti editor = openTextItem();
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        // Three BOM bytes, then UTF-8 text: the BOM is not kept, "\r\n" becomes "\n", a trailing
        // "\n" is added, and the whole is wrapped in a 12px red span.
        importFile(editor, R.id.ib_importTxt_textEditEx, "news.txt", bom, "今日特价\r\nOpen 9-18".getBytes("UTF-8"));
        assertEquals("<p><mySpan style=\"font-size:12px;color:#FF0000;\">今日特价\nOpen 9-18\n</mySpan></p>",
                savedText(editor));

        editor = openFirstProgram();
        // Plain ASCII with backslashes comes through unchanged.
        importFile(editor, R.id.ib_importTxt_textEditEx, "path.txt", "\\users\\led".getBytes("US-ASCII"));
        assertEquals("<p><mySpan style=\"font-size:12px;color:#FF0000;\">\\users\\led\n</mySpan></p>",
                savedText(editor));
    }

    @Test
    public void textFileLandsInAColourfulTextItem() throws Exception {
        storeScreen(ScreenNode.ScreenType.Multi.getType(), 5200, 128, 64);
        EditProgramActivityMulti editor = openFirstProgram();
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("EditPlanet") instanceof ColorfulTextFragment);
        // GBK bytes with no BOM; the colourful item saves the text at 18px.
        importFile(editor, R.id.ib_importTxt_textColorful, "welcome.txt", "欢迎光临".getBytes("GBK"));
        assertEquals("<p><mySpan style=\"font-size:18px;color:#FF0000;\">欢迎光临\n</mySpan></p>",
                savedText(editor));
    }
}
