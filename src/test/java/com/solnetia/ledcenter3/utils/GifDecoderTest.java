/*
 * Encodes a two-frame 8x6 GIF with Glide's AnimatedGifEncoder into a temporary file: one frame all
 * red, the other blue on the left half and green on the right. It reads the file back with
 * GifDecoder and checks the status, frame count, size and bitmap config. It then samples pixels on
 * each side of each frame. Colours are compared with a tolerance, because GIF encoding quantises
 * them.
 */
package com.solnetia.ledcenter3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** A GIF picture or colour source decodes into its frames, as BitmapUtil and CreateFileUtil read it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gifFileDecodesIntoItsFrames() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blueGreen = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        blueGreen.eraseColor(Color.GREEN);
        // Columns 0 to 3 of the 8 turn blue, so the left half is blue and columns 4 to 7 keep the
        // green fill.
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 4; x++) {
                blueGreen.setPixel(x, y, Color.BLUE);
            }
        }
        File file = folder.newFile("two.gif");
        FileOutputStream out = new FileOutputStream(file);
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        // A repeat count of 0 makes the GIF loop indefinitely; each frame is shown for 100 ms.
        encoder.setRepeat(0);
        encoder.setDelay(100);
        encoder.addFrame(red);
        encoder.addFrame(blueGreen);
        // finish() writes the GIF trailer; the stream is closed only afterwards.
        encoder.finish();
        out.close();

        GifDecoder decoder = new GifDecoder();
        // A read status of 0 means the decoder parsed the stream without error.
        assertEquals(0, decoder.read(new FileInputStream(file)));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(8, decoder.getWidth());
        assertEquals(6, decoder.getHeigh());
        Bitmap first = decoder.getFrame(0);
        Bitmap second = decoder.getFrame(1);
        assertEquals(Bitmap.Config.ARGB_8888, second.getConfig());
        // The sample points (6,3) and (1,3) sit well inside their halves, away from the colour
        // boundary at x = 4.
        assertTrue(isNear(Color.RED, first.getPixel(6, 3)));
        assertTrue(isNear(Color.BLUE, second.getPixel(1, 3)));
        assertTrue(isNear(Color.GREEN, second.getPixel(6, 3)));
    }

    /** The encoder quantises colours, so a channel may be off by a little. */
    private static boolean isNear(int expected, int actual) {
        // The pixel must be fully opaque, and each channel within 15 of the expected value. For
        // red, a red channel of 241 passes (difference 14), while 239 fails (difference 16).
        return Color.alpha(actual) == 255
                && Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
