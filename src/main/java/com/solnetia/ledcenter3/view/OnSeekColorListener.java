/*
 * Callback interface that receives one color value as an int.
 */
package com.solnetia.ledcenter3.view;

public interface OnSeekColorListener {
    void onSeekColorListener(int color);
}
