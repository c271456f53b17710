/*
 * Turns spanned text into HTML through HtmlUtil and stores it in a text item. It converts the item
 * with TextItemConverter.txtToLmText and renders it into 64x32 page bitmaps with Text2ImageUtil,
 * as the packing step does. One test counts red and black pixels on the single page rendered for a
 * large "HI". The other checks that four short lines need two pages, both when paged and in
 * vertical scroll mode.
 */
package com.solnetia.ledcenter3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.solnetia.ledcenter3.treeview.node.ItemNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Text edited in the preview is stored as HTML and drawn, page by page, into the bitmaps that
 * CreateFileUtil packs for a text item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextItemConverterTest {

    @Test
    public void editedTextRendersIntoThePackedBitmap() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableStringBuilder edited = new SpannableStringBuilder("HI");
        // The true flag gives the size in dip rather than raw pixels.
        edited.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edited.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The item's content is the HTML string, not the spanned text.
        ItemNode item = new ItemNode(ItemNode.ItemType.Text, HtmlUtil.toHtml(edited));

        // The same calls as CreateFileUtil.createTextBitmapData for a paged text on a 64x32 window.
        List<Bitmap> pages = Text2ImageUtil.GetBitmapList(context,
                TextItemConverter.txtToLmText(context, item, 1.2f, 0), 64, 32, true);

        // "HI" at size 20 fits on one 64x32 page.
        assertEquals(1, pages.size());
        Bitmap page = pages.get(0);
        assertEquals(64, page.getWidth());
        assertEquals(32, page.getHeight());
        int red = 0;
        int background = 0;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 64; x++) {
                int pixel = page.getPixel(x, y);
                // The thresholds count only strongly red pixels. Anti-aliased edges blend into the
                // background, so they fall into neither count.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60) {
                    red++;
                } else if (pixel == Color.BLACK) {
                    background++;
                }
            }
        }
        // Red strokes of the letters on the item's black window colour.
        assertTrue("red pixels: " + red, red > 20);
        // The page has 64 x 32 = 2048 pixels, so more than 1000 black pixels means over half the
        // page is bare background.
        assertTrue("background pixels: " + background, background > 1000);
    }

    @Test
    public void eachLineBreakStartsALowerLineSoFourLinesTakeTwoPages() {
        Context context = RuntimeEnvironment.getApplication();
        SpannableStringBuilder edited = new SpannableStringBuilder("A\nB\nC\nD");
        // Size 12 and red are applied across the whole text, including the line breaks.
        edited.setSpan(new AbsoluteSizeSpan(12, true), 0, edited.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edited.setSpan(new ForegroundColorSpan(Color.RED), 0, edited.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ItemNode item = new ItemNode(ItemNode.ItemType.Text, HtmlUtil.toHtml(edited));

        // Each "\n" starts a new line lower down. The four lines do not fit one 32-pixel-high
        // page, so paged rendering gives two bitmaps.
        assertEquals(2, Text2ImageUtil.GetBitmapList(context,
                TextItemConverter.txtToLmText(context, item, 1.2f, 0), 64, 32, true).size());
        // The vertical scroll renderer, called with the same converted text, splits it into the
        // same two pages.
        assertEquals(2, Text2ImageUtil.getBitmapListInSeriaVertical(context,
                TextItemConverter.txtToLmText(context, item, 1.2f, 0), 64, 32).size());
    }
}
