package com.solnetia.ledcenter3.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a whole GIF into its composed frames. The decoding is Glide's StandardGifDecoder; this
 * class keeps every frame so they can be taken by index.
 */
public class GifDecoder {

    private final List<Bitmap> frames = new ArrayList<>();
    private int width;
    private int height;

    /**
     * Reads the stream to its end and closes it. Returns 0 when the GIF was read, 1 for a format
     * error and 2 when the stream could not be read; frames are kept only for 0.
     */
    public int read(InputStream is) {
        frames.clear();
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        int status = decoder.read(is, 0);
        if (status != StandardGifDecoder.STATUS_OK) {
            return status;
        }
        width = decoder.getWidth();
        height = decoder.getHeight();
        // Each frame comes composed over the earlier ones, disposal applied, in a new bitmap.
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            frames.add(decoder.getNextFrame());
        }
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /**
     * The composed frame n, a mutable ARGB_8888 bitmap of the GIF's logical size.
     */
    public Bitmap getFrame(int n) {
        return frames.get(n);
    }

    public int getWidth() {
        return width;
    }

    public int getHeigh() {
        return height;
    }

    /**
     * Hands out new bitmaps and arrays and releases nothing, so the frames kept stay intact.
     */
    private static class SimpleBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
