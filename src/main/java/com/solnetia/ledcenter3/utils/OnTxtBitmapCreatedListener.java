/*
 * Callback that receives rendered text bitmaps with a maximum render time, or a GIF count.
 */
package com.solnetia.ledcenter3.utils;

import android.graphics.Bitmap;

import java.util.List;

public interface OnTxtBitmapCreatedListener {
    void onTxtBitmapCreated(List<Bitmap> bitmaps,Long maxRenderTime);
    void onTxtGifCreate(int gifCount);
}
