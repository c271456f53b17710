package com.solnetia.ledcenter3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The send files of a screen are a directory that is deleted whole after a send; a picked or
 * cropped file's path comes back from its Uri, and a path that did not resolve counts as missing.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteRemovesTheSendDirectoryWhole() throws Exception {
        File dir = tmp.newFolder("3");
        assertTrue(new File(dir, "program.lpl").createNewFile());
        assertTrue(new File(dir, "sub").mkdir());
        assertTrue(new File(dir, "sub/1.lpb").createNewFile());

        FileUtil.delete(dir);
        assertFalse(dir.exists());
        FileUtil.delete(dir);   // already gone
    }

    @Test
    public void pathOfFileUriAndMissingPaths() throws Exception {
        File cropped = tmp.newFile("crop.png");
        String path = FileUtil.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(cropped));
        assertEquals(cropped.getAbsolutePath(), path);
        assertTrue(FileUtil.fileExist(path));
        assertFalse(FileUtil.fileExist(null));
    }
}
