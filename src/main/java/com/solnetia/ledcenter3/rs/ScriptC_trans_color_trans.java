package com.solnetia.ledcenter3.rs;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * The trans_color_trans script: its invert kernel turns each uchar4 pixel's colour into its
 * inverse, rgb = 255 - rgb, and keeps the alpha.
 */
public class ScriptC_trans_color_trans {

    public ScriptC_trans_color_trans(RenderScript rs) {
    }

    /**
     * Inverts the pixels of ain into aout, both of one size; the two may be the same allocation.
     */
    public void forEach_invert(Allocation ain, Allocation aout) {
        byte[] cells = new byte[ain.getBytesSize()];
        ain.copyTo(cells);
        // Each pixel is r, g, b, a.
        for (int i = 0; i < cells.length; i += 4) {
            cells[i] = (byte) (255 - (cells[i] & 0xFF));
            cells[i + 1] = (byte) (255 - (cells[i + 1] & 0xFF));
            cells[i + 2] = (byte) (255 - (cells[i + 2] & 0xFF));
        }
        aout.copyFrom(cells);
    }
}
