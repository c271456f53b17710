// Stand-in for android.support.v8.renderscript.Allocation (RenderScript support library, shipped
// with the SDK build tools, served by no registry). Called members only: createFromBitmap and
// copyTo(Bitmap), plus getBytesSize, copyTo(byte[]) and copyFrom(byte[]) for the app's own script
// class. The allocation holds a copy of the bitmap's pixels as uchar4 cells: r, g, b, a bytes.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    private final int width;
    private final int height;
    private final byte[] cells;

    private Allocation(int width, int height, byte[] cells) {
        this.width = width;
        this.height = height;
        this.cells = cells;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        byte[] cells = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            cells[i * 4] = (byte) (pixels[i] >> 16);
            cells[i * 4 + 1] = (byte) (pixels[i] >> 8);
            cells[i * 4 + 2] = (byte) pixels[i];
            cells[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        return new Allocation(b.getWidth(), b.getHeight(), cells);
    }

    /** Writes the pixels into b, which must be a mutable bitmap of the same size. */
    public void copyTo(Bitmap b) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (cells[i * 4 + 3] & 0xFF) << 24 | (cells[i * 4] & 0xFF) << 16
                    | (cells[i * 4 + 1] & 0xFF) << 8 | (cells[i * 4 + 2] & 0xFF);
        }
        b.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public int getBytesSize() {
        return cells.length;
    }

    public void copyTo(byte[] d) {
        System.arraycopy(cells, 0, d, 0, cells.length);
    }

    public void copyFrom(byte[] d) {
        System.arraycopy(d, 0, cells, 0, cells.length);
    }
}
