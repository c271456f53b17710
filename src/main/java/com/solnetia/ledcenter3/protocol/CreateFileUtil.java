/*
 * Builds one binary program package for an LED screen from a screen, its selected program and a
 * list of windows paired with their items. createLpbData first sizes four areas: a fixed header, a
 * window-record table, an item-record table and an item offset table. It fills them through
 * createLdpHeader, addWindowInfo and the add*Data helpers, then appends each item's content block
 * (bitmap planes, GIF bytes, GBK-encoded text or formatted text) collected in lDefines. A running
 * downloadSize links each offset-table entry to its content block, so blocks must be added in the
 * same order as the table entries. Multi-byte integers are written low byte first through
 * getLowByte and the get*HighByte helpers, and a colorful text item uses two item records and two
 * content blocks, a background picture followed by the text.
 */
package com.solnetia.ledcenter3.protocol;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.solnetia.ledcenter3.MyApplication;
import com.solnetia.ledcenter3.protocol.domain.ColorSelect;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.BitmapUtil;
import com.solnetia.ledcenter3.utils.GifDecoder;
import com.solnetia.ledcenter3.utils.Text2ImageUtil;
import com.solnetia.ledcenter3.utils.TextItemConverter;
import com.solnetia.ledcenter3.view.HtmlTagHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建文件(图片、视频信息等)的工具类
 * Create file util.
 *
 */
public class CreateFileUtil {
    /**
     * Size in bytes of one item offset-table entry: 3 bytes of length, 1 type byte and 4 bytes of
     * content offset.
     */
    private static final int H8 = 8;
    /**
     * Size in bytes of one window record and of one item record.
     */
    private static final int H16 = 16;

    /**
     * 创建LPB节目数据
     * create LPB binary array.
     *
     * @param context the application context.
     * @return LPB byte array.
     */
    public static byte[] createLpbData(Context context, ScreenNode screen, ProgramNode selectProgram, List<Pair<WindowNode, List<ItemNode>>> winItemList) {
        // These counts size every table below: windows, total items, one extra window, record and
        // table slot per colorful item, and one more of each when the background ends in gif.
        int i8WindowCount = winItemList.size();
        // A GIF background gets its own full-screen window, one item record and one table slot, so
        // it adds 1 to each of those counts.
        int i8GifCount = (selectProgram.getBackgroundPicPath() != null && selectProgram.getBackgroundPicPath().endsWith("gif")) ? 1 : 0;
        int i8TextPic = 0;
        int i8ItemCount = 0;
        //colorful text items, each needs an extra background record
        int iTextRecordCount = 0;
        // Written to header bytes 8 and 9: -1 (0xFF) when there is no still background bitmap, 0
        // when there is one.
        int i8A8R8G8B2;
        for (Pair<WindowNode, List<ItemNode>> winItem : winItemList) {
            List<ItemNode> itemNodes = winItem.second;
            i8ItemCount += itemNodes.size();

            for (ItemNode item : itemNodes) {
                // Either flag marks a colorful text item; one alone is enough to add the extra
                // window, record and table slot.
                if (item.getColorFont() == 1 || item.getColorFullTxt() == 1) {
                    iTextRecordCount++;
                }
            }
        }

        // A still (non-GIF, non-empty) background takes an extra offset-table slot at index 0 but
        // no item record, which is why i8TextPic rather than i8ItemCount sizes the table.
        if (noBgMat(selectProgram)) {
            i8TextPic += i8ItemCount;
            i8A8R8G8B2 = -1;
        } else {
            i8TextPic += (i8ItemCount + 1);
            i8A8R8G8B2 = 0;
        }
        // Layout example: one window with two items, one of them colorful, and no background.
        // Window records start at 48, item records at 48 + 2*16 = 80, the offset table at 80 +
        // 3*16 = 128, and content at 128 + 3*8 = 152, which is also the length of this first
        // array.
        int windowRecordOffset = 48;
        int itemRecordOffset = windowRecordOffset + ((i8GifCount + i8WindowCount + iTextRecordCount) * H16);
        int itemOffsetTableOffset = itemRecordOffset + ((i8GifCount + i8ItemCount + iTextRecordCount) * H16);
        int itemDefineOffset = itemOffsetTableOffset + ((i8GifCount + i8TextPic + iTextRecordCount) * H8);
        // Only the header and tables are allocated here; content blocks are gathered in lDefines
        // and appended once their total length is known.
        byte[] lpb = new byte[itemDefineOffset];
        List<byte[]> lDefines = new ArrayList<>();

        // The header repeats the offset arithmetic above from the same counts, so both places must
        // change together.
        createLdpHeader(screen, selectProgram, i8GifCount, i8WindowCount, i8ItemCount, iTextRecordCount, i8TextPic, (byte) i8A8R8G8B2, lpb);
        // iWinItemIndex counts the extra colorful-text window records written so far and shifts
        // later window slots; iRecordItemIndex is the byte offset, relative to the item-record
        // table, of the next window's first item record.
        int iWinItemIndex = 0;
        int iRecordItemIndex = 0;
        //创建窗口数据
        if (selectProgram.getBackgroundPicPath() != null && selectProgram.getBackgroundPicPath().endsWith("gif")) {
            // The GIF background window is always window slot 0 with its item record at relative
            // offset 0, so user windows start one slot and one record later.
            addProgramBackWindowInfo(lpb, screen.getScreenWidth(), screen.getScreenHeight());
            iRecordItemIndex += H16;
        }
        for (int i = 0; i < i8WindowCount; i++) {
            Pair<WindowNode, List<ItemNode>> winItem = winItemList.get(i);
            List<ItemNode> itemNodes = winItem.second;
            for (ItemNode item : itemNodes) {
                // Each colorful item adds a one-item window record ahead of its window's own
                // record; it reuses the window's geometry and takes one 16-byte item-record slot.
                if (item.getColorFullTxt() == 1 || item.getColorFont() == 1) {
                    //增加一条窗口信息
                    addWindowInfo(lpb, i8GifCount, iWinItemIndex, i, winItem.first, 1, iRecordItemIndex);
                    iWinItemIndex += 1;
                    iRecordItemIndex += H16;
                }
            }

            // The window's own record lists all of its items and points at the record offset
            // reached after any extra slots; the offset then skips past all of this window's
            // records.
            addWindowInfo(lpb, i8GifCount, iWinItemIndex, i, winItem.first, winItem.second.size(), iRecordItemIndex);
            iRecordItemIndex += (H16 * winItem.second.size());
        }
        // iDefineItemIndex is the offset-table index written into bytes 2-3 of each item record;
        // it starts at 1 when a still background holds table slot 0.
        int iDefineItemIndex;
        if (!noBgMat(selectProgram)) {
            iDefineItemIndex = 1;
        } else {
            iDefineItemIndex = 0;
        }
        int iItemIndex;
        if (selectProgram.getBackgroundPicPath() != null && selectProgram.getBackgroundPicPath().endsWith("gif")) {
            //背景gif
            addPictureWindowDataOfProgram(lpb, itemRecordOffset, 0,
                    selectProgram, selectProgram.getBackgroundPicPath());
            // noBgMat is true for a GIF background, so this record gets table index 0 and user
            // items then start at index 1; byte 15 carries no border bits here.
            int offset = itemRecordOffset + (0 * H16);
            lpb[offset + 2] = getLowByte(iDefineItemIndex);
            lpb[offset + 3] = get8HighByte(iDefineItemIndex);
            lpb[offset + 15] = 0;

            iDefineItemIndex += 1;
            iItemIndex = 1;
        } else {
            iItemIndex = 0;
        }
        for (int i = 0; i < i8WindowCount; i++) {
            Pair<WindowNode, List<ItemNode>> winItem = winItemList.get(i);
            WindowNode windowNode = winItem.first;
            List<ItemNode> itemNodes = winItem.second;

            for (int j = 0; j < itemNodes.size(); j++) {
                ItemNode item = itemNodes.get(j);

                // Each case fills the 16-byte item record at iItemIndex, with byte 0 as the type
                // code; bytes 2-3 and byte 15 are set after the switch. Colorful cases write two
                // records and advance both indices once inside the case.
                switch (item.getItemType()) {
                    case Clock: {
                        int offset = itemRecordOffset + (iItemIndex * H16);
                        lpb[offset] = 5;
                        lpb[offset + 1] = (byte) ((0) + (0) * 16);
                        // Flag bits, for 0/1 values: 24-hour in bit 0, two-digit year in bit 1,
                        // branch in bit 2, time degree in bit 6 and transEnable in bit 7;
                        // transType then adds timePattern*8 into bits 3-5.
                        int iTimeData = item.getTweentyFour() + item.getTwoDigitYear() * 2 + item.getBranch() * 4
                                + item.getTimeDegree() * 64 + item.getTransEnable() * 128;

                        // timePattern must be 0 to 7, the length of the table in transType, or the
                        // lookup throws ArrayIndexOutOfBoundsException.
                        lpb[offset + 4] = transType(item.getTimePattern(), iTimeData);
                        // One bit per shown field, from year in bit 0 through week in bit 6, with
                        // the time hand in bit 7; the byte cast turns bit 7 into the sign bit.
                        lpb[offset + 5] = (byte) (item.getYear() + item.getMonth() * 2 + item.getDay() * 4 + item.getHour() * 8
                                + item.getMin() * 16 + item.getSec() * 32 + item.getWeek() * 64 + item.getTimeHand() * 128);
                        // The font size code is size/8, except that 8 maps to 0; for example 16
                        // gives 2 and 24 gives 3.
                        if (item.getTxtSize() == 8) {
                            lpb[offset + 6] = 0;
                        } else {
                            lpb[offset + 6] = (byte) (item.getTxtSize() / 8);
                        }
                        lpb[offset + 7] = (byte) (Color.red(item.getTxtColor()));
                        lpb[offset + 8] = (byte) (Color.green(item.getTxtColor()));
                        lpb[offset + 9] = (byte) (Color.blue(item.getTxtColor()));
                        lpb[offset + 10] = getLowByte(item.getStayTime());
                        lpb[offset + 11] = get8HighByte(item.getStayTime());
                        // The zone string is read by position: characters 1-2 give the hours (byte
                        // 13) and everything from index 4 gives the minutes (byte 12). 128 is
                        // added to the minute byte when the first character is '-', so -05:30
                        // yields byte 12 = 30 + 128 = 158 and byte 13 = 5. Integer.valueOf throws
                        // on a shorter or non-numeric string.
                        String timezone = item.getTimeZone();
                        lpb[offset + 12] = (byte) ((0) + Integer.valueOf(timezone.substring(4)));
                        if (timezone.charAt(0) == '-') {
                            lpb[offset + 12] = (byte) (lpb[offset + 12] + 128);
                        }

                        lpb[offset + 13] = (byte) ((0) + Integer.valueOf(timezone.substring(1, 3)));
                        lpb[offset + 14] = 0;

                        break;
                    }
                    case Text: {
                        int offset = itemRecordOffset + (iItemIndex * H16);
                        // contentPattern 0 sends pre-rendered bitmap frames (type 1). Any other
                        // value sends formatted characters (type 3), sets bit 7 of byte 10 and
                        // packs the alignment as hAlign + vAlign*4 in byte 14.
                        if (item.getContentPattern() == 0) {
                            lpb[offset] = 1;
                            lpb[offset + 10] = 0;
                            lpb[offset + 14] = 0;
                        } else {
                            lpb[offset] = 3;
                            lpb[offset + 10] = (byte) (1 << 7);
                            lpb[offset + 14] = (byte) (0 + item.getHAlign() + item.getVAlign() * 4);
                        }
                        int iEffect = 0;
                        // transEnable 2 sets bits 7 and 4 (144), 1 sets bit 7 only (128), and any
                        // other value leaves the byte 0.
                        if (item.getTransEnable() == 2) {
                            iEffect = 144;
                        } else if (item.getTransEnable() == 1) {
                            iEffect = 128;
                        }
                        lpb[offset + 1] = (byte) iEffect;
                        lpb[offset + 4] = getLowByte(getCorrectEffectValue(item.getShowPattern()));
                        lpb[offset + 5] = get8HighByte(getCorrectEffectValue(item.getShowPattern()));
                        // Speed is stored inverted as 100 - speed, so a speed of 30 is written as
                        // 70.
                        lpb[offset + 6] = getLowByte(100 - item.getSpeed());
                        lpb[offset + 7] = get8HighByte(100 - item.getSpeed());
                        lpb[offset + 8] = getLowByte(item.getStayTime());
                        lpb[offset + 9] = get8HighByte(item.getStayTime());
                        lpb[offset + 11] = (byte) (Color.red(item.getWindowColor()));
                        lpb[offset + 12] = (byte) (Color.green(item.getWindowColor()));
                        lpb[offset + 13] = (byte) (Color.blue(item.getWindowColor()));

                        break;
                    }
                    case Temp: {
                        int offset = itemRecordOffset + (iItemIndex * H16);
                        lpb[offset] = 6;
                        lpb[offset + 1] = (byte) ((item.getTransEnable()) * 1 << 7);
                        // Byte 4 selects the reading: 2 for humidity, otherwise 1 or 0 depending
                        // on the temperature type.
                        if (item.getTempOrHumi() == 1) {
                            lpb[offset + 4] = 2;
                        } else {
                            if (item.getTempType() == 1) {
                                lpb[offset + 4] = 1;
                            } else {
                                lpb[offset + 4] = 0;
                            }
                        }

                        lpb[offset + 5] = 0;
                        if (item.getTxtSize() == 8) {
                            lpb[offset + 6] = 0;
                        } else {
                            lpb[offset + 6] = (byte) (item.getTxtSize() / 8);
                        }
                        lpb[offset + 7] = (byte) (Color.red(item.getTxtColor()));
                        lpb[offset + 8] = (byte) (Color.green(item.getTxtColor()));
                        lpb[offset + 9] = (byte) (Color.blue(item.getTxtColor()));
                        lpb[offset + 10] = getLowByte(item.getStayTime());
                        lpb[offset + 11] = get8HighByte(item.getStayTime());
                        lpb[offset + 12] = 0;
                        lpb[offset + 13] = 0;
                        lpb[offset + 14] = 0;

                        break;
                    }
                    // addPictureWindowData chooses a still-picture record (type 1) or a GIF record
                    // (type 7) from the path suffix.
                    case Picture: {
                        addPictureWindowData(lpb, itemRecordOffset, iItemIndex,
                                item, item.getImagePath());

                        break;
                    }
                    case DexColorfulTxt: {
                        // The first record is the background picture from colorTxtBg with its own
                        // table index; both indices then advance, so the text record goes into the
                        // next slot.
                        addPictureWindowData(lpb, itemRecordOffset, iItemIndex,
                                item, item.getColorTxtBg());
                        int offset = itemRecordOffset + (iItemIndex * H16);

                        lpb[offset + 2] = getLowByte(iDefineItemIndex);
                        lpb[offset + 3] = get8HighByte(iDefineItemIndex);
                        lpb[offset + 15] = 0;

                        iItemIndex += 1;
                        iDefineItemIndex += 1;

                        // A .gif font source turns the text record into a GIF record through
                        // addGifColorFontData, which gets the frame count from
                        // Text2ImageUtil.getGifPath under a name built from the window and item
                        // ids. The content pass later reads a GIF named with the same ids from
                        // ImageDir, so this pass must run first.
                        if (item.getColorFontScr().endsWith(".gif")) {
                            addGifColorFontData(context, lpb, itemRecordOffset, iItemIndex, windowNode, item);
                        } else {
                            offset = itemRecordOffset + (iItemIndex * H16);
                            int iEffect = 0;
                            // With an empty font source the effect byte is 144 (bits 7 and 4),
                            // otherwise 128 (bit 7 only).
                            if (item.getColorFontScr().isEmpty()) {
                                iEffect = 144;
                            } else {
                                iEffect = 128;
                            }
                            lpb[offset] = 1;
                            lpb[offset + 1] = (byte) iEffect;
                            lpb[offset + 4] = getLowByte(getCorrectEffectValue(item.getShowPattern()));
                            lpb[offset + 5] = get8HighByte(getCorrectEffectValue(item.getShowPattern()));
                            lpb[offset + 6] = getLowByte(100 - item.getSpeed());
                            lpb[offset + 7] = get8HighByte(100 - item.getSpeed());
                            lpb[offset + 8] = getLowByte(item.getStayTime());
                            lpb[offset + 9] = get8HighByte(item.getStayTime());
                            lpb[offset + 10] = 0;
                            lpb[offset + 11] = (byte) (Color.red(item.getWindowColor()));
                            lpb[offset + 12] = (byte) (Color.green(item.getWindowColor()));
                            lpb[offset + 13] = (byte) (Color.blue(item.getWindowColor()));
                            lpb[offset + 14] = 0;
                        }

                        break;
                    }
                    case Video: {
                        // Video records carry only the scale type and repeat count; the content
                        // pass adds no data for them, so their table length stays 0.
                        int offset = itemRecordOffset + (iItemIndex * H16);
                        lpb[offset] = 16;
                        lpb[offset + 1] = 0;
                        lpb[offset + 4] = 0;
                        lpb[offset + 5] = (byte) item.getScaleType();
                        lpb[offset + 6] = getLowByte(item.getRepeat());
                        lpb[offset + 7] = get8HighByte(item.getRepeat());
                        lpb[offset + 8] = 0;
                        lpb[offset + 9] = 0;
                        lpb[offset + 10] = 0;
                        lpb[offset + 11] = 0;
                        lpb[offset + 12] = 0;
                        lpb[offset + 13] = 0;
                        lpb[offset + 14] = 0;

                        break;
                    }
                    case ColorfulTxt: {
                        // Same two-record layout as DexColorfulTxt, but the text record always
                        // uses effect byte 144 and follows contentPattern like a plain text item.
                        addPictureWindowData(lpb, itemRecordOffset, iItemIndex,
                                item, item.getColorTxtBg());
                        int offset = itemRecordOffset + (iItemIndex * H16);

                        lpb[offset + 2] = getLowByte(iDefineItemIndex);
                        lpb[offset + 3] = get8HighByte(iDefineItemIndex);
                        lpb[offset + 15] = 0;

                        iItemIndex += 1;
                        iDefineItemIndex += 1;

                        offset = itemRecordOffset + (iItemIndex * H16);
                        if (item.getContentPattern() == 0) {
                            lpb[offset] = 1;
                            lpb[offset + 10] = 0;
                            lpb[offset + 14] = 0;
                        } else {
                            lpb[offset] = 3;
                            lpb[offset + 10] = (byte) (1 << 7);
                            lpb[offset + 14] = (byte) (0 + item.getHAlign() + item.getVAlign() * 4);
                        }
                        lpb[offset + 1] = (byte) 144;
                        lpb[offset + 4] = getLowByte(getCorrectEffectValue(item.getShowPattern()));
                        lpb[offset + 5] = get8HighByte(getCorrectEffectValue(item.getShowPattern()));
                        lpb[offset + 6] = getLowByte(100 - item.getSpeed());
                        lpb[offset + 7] = get8HighByte(100 - item.getSpeed());
                        lpb[offset + 8] = getLowByte(item.getStayTime());
                        lpb[offset + 9] = get8HighByte(item.getStayTime());
                        lpb[offset + 11] = (byte) (Color.red(item.getWindowColor()));
                        lpb[offset + 12] = (byte) (Color.green(item.getWindowColor()));
                        lpb[offset + 13] = (byte) (Color.blue(item.getWindowColor()));

                        break;
                    }
                }

                // After the switch iItemIndex points at the item's last record (the text record
                // for colorful items), which receives the current table index and the border byte.
                int offset = itemRecordOffset + (iItemIndex * H16);
                lpb[offset + 2] = getLowByte(iDefineItemIndex);
                lpb[offset + 3] = get8HighByte(iDefineItemIndex);
                //窗口边框
                int relEffect = winItem.first.getPlaySpeed();
                switch (winItem.first.getWinColor()) {
                    case 0:
                        relEffect += 0;
                        break;
                    case 1:
                        relEffect += 8;
                        break;
                    case 2:
                        relEffect += 4;
                        break;
                    case 3:
                        relEffect += 12;
                        break;
                }
                relEffect += winItem.first.getBorderType() * 16;
                relEffect += winItem.first.getPlayOrientation() * 16 * 8;

                lpb[offset + 15] = (byte) relEffect;

                // Both indices advance once per item; with the increments inside the colorful
                // cases, a colorful item uses two records and two table indices.
                iDefineItemIndex += 1;
                iItemIndex += 1;
            }
        }
        // The second pass fills the 8-byte offset-table entries in the same order as the records:
        // bytes 0-2 hold the content length, byte 3 the type code and bytes 4-7 the content
        // offset, which is the running total of earlier block lengths. Each block added to
        // lDefines must match its entry, because the blocks are appended in list order.
        long downloadSize = 0;
        // Any non-empty background, GIF or still, takes table slot 0 with content offset 0.
        if (selectProgram.getBackgroundPicPath() != null && !selectProgram.getBackgroundPicPath().isEmpty()) {
            int iPicLen = 0;
            int offset = itemOffsetTableOffset + (0 * 8);
            lpb[offset + 4] = (byte) (downloadSize & 0xFF);
            lpb[offset + 5] = (byte) (((downloadSize & 0xFF00) >> 8) & 0xFF);
            lpb[offset + 6] = (byte) (((downloadSize & 0xFF0000) >> 16) & 0xFF);
            lpb[offset + 7] = (byte) (((downloadSize & 0xFF000000) >> 24) & 0xFF);

            if (selectProgram.getBackgroundPicPath().endsWith("gif")) {
                // Type 7 marks GIF content, and the whole file becomes the block; paths that start
                // with pics are read from the app's assets.
                lpb[offset + 3] = 7;
                byte[] pic;
                if (selectProgram.getBackgroundPicPath().startsWith("pics")) {
                    pic = createAssetsGifData(context, selectProgram.getBackgroundPicPath());
                } else {
                    pic = createGifData(selectProgram.getBackgroundPicPath());
                }
                // An unreadable GIF gives null, a length of 0 and no block, so the offsets that
                // follow still match the blocks that are actually added.
                if (pic != null) {
                    iPicLen = pic.length;
                    lDefines.add(pic);
                }
            } else {
                // A still background is a 10-byte header plus three full colour planes; for a
                // 64x32 screen that is 64*32*3 + 10 = 6154 bytes.
                iPicLen = (screen.getScreenWidth() * screen.getScreenHeight()) * 3 + 10;
                lpb[offset + 3] = 1;
                lDefines.add(createBitmapData(context, selectProgram.getBackgroundPicPath(), selectProgram.getLayoutModel(),
                        screen.getScreenWidth(), screen.getScreenHeight(), iPicLen,screen.getColorModel()));
            }
            downloadSize += iPicLen;
            lpb[offset + 0] = (byte) (iPicLen & 0xFF);
            lpb[offset + 1] = (byte) (((iPicLen & 0xFF00) >> 8) & 0xFF);
            lpb[offset + 2] = (byte) (((iPicLen & 0xFF0000) >> 16) & 0xFF);

            // Item entries start after the background slot.
            iItemIndex = 1;
        } else {
            iItemIndex = 0;
        }

        for (int i = 0; i < winItemList.size(); i++) {
            Pair<WindowNode, List<ItemNode>> winItem = winItemList.get(i);
            WindowNode windowNode = winItem.first;
            List<ItemNode> itemNodes = winItem.second;

            for (int j = 0; j < itemNodes.size(); j++) {
                ItemNode item = itemNodes.get(j);
                int offset = itemOffsetTableOffset + (iItemIndex * 8);
                int iItemLen = 0;
                // A colorful item first gets an entry for its background, then the entry for its
                // text in the next slot, matching its two item records.
                if (item.getColorFullTxt() == 1 || item.getColorFont() == 1) {

                    lpb[offset + 4] = (byte) (downloadSize & 0xFF);
                    lpb[offset + 5] = (byte) (((downloadSize & 0xFF00) >> 8) & 0xFF);
                    lpb[offset + 6] = (byte) (((downloadSize & 0xFF0000) >> 16) & 0xFF);
                    lpb[offset + 7] = (byte) (((downloadSize & 0xFF000000) >> 24) & 0xFF);
                    if (item.getColorTxtBg() != null && item.getColorTxtBg().endsWith(".gif")) {
                        lpb[offset + 3] = 7;
                        byte[] pic;
                        if (item.getColorTxtBg().startsWith("pics")) {
                            pic = createAssetsGifData(context, item.getColorTxtBg());
                        } else {
                            pic = createGifData(item.getColorTxtBg());
                        }
                        if (pic != null) {
                            iItemLen = pic.length;
                            lDefines.add(pic);
                        }
                    } else {
                        lpb[offset + 3] = 1;

                        // Asset backgrounds (paths starting with pics) are always stretched; other
                        // backgrounds use style 2, which createBitmapData also treats as stretch.
                        iItemLen = (windowNode.getWinWidth() * windowNode.getWinHeight()) * 3 + 10;
                        if (item.getColorTxtBg().startsWith("pics")) {
                            lDefines.add(createAssetsBitmapData(item.getColorTxtBg(), context,
                                    windowNode.getWinWidth(), windowNode.getWinHeight(), iItemLen));
                        } else {
                            lDefines.add(createBitmapData(context, item.getColorTxtBg(), 2,
                                    windowNode.getWinWidth(), windowNode.getWinHeight(), iItemLen,screen.getColorModel()));
                        }
                    }
                    downloadSize += iItemLen;
                    lpb[offset + 0] = (byte) (iItemLen & 0xFF);
                    lpb[offset + 1] = (byte) (((iItemLen & 0xFF00) >> 8) & 0xFF);
                    lpb[offset + 2] = (byte) (((iItemLen & 0xFF0000) >> 16) & 0xFF);

                    iItemIndex += 1;
                    offset = itemOffsetTableOffset + (iItemIndex * 8);
                    // Reset so that the text entry below starts its length from zero.
                    iItemLen = 0;
                }

                lpb[offset + 4] = (byte) (downloadSize & 0xFF);
                lpb[offset + 5] = (byte) (((downloadSize & 0xFF00) >> 8) & 0xFF);
                lpb[offset + 6] = (byte) (((downloadSize & 0xFF0000) >> 16) & 0xFF);
                lpb[offset + 7] = (byte) (((downloadSize & 0xFF000000) >> 24) & 0xFF);

                switch (item.getItemType()) {
                    case Clock: {
                        lpb[offset + 3] = 5;
                        // A clock's optional text is stored as GBK bytes with two bytes reserved
                        // per character.
                        if (item.getTxtContent() != null && !item.getTxtContent().isEmpty()) {
                            byte[] data = createTextData(item.getTxtContent());
                            iItemLen += data.length;
                            lDefines.add(data);
                        }

                        break;
                    }
                    case Text: {
                        if (item.getContentPattern() == 0) {
                            lpb[offset + 3] = 1;
                            // Bitmap text is rendered into frames sized to the window; formatted
                            // text is parsed per character from the HTML content.
                            byte[] data = createTextBitmapData(context, windowNode, item,screen.getColorModel());
                            if (data != null) {
                                iItemLen = data.length;
                                lDefines.add(data);
                            }
                        } else {
                            lpb[offset + 3] = 3;
                            List<ColorSelect> lText = getCharText(item.getTxtContent(), false);
                            // Formatted text takes 1 lead byte plus 6 bytes per character, so 10
                            // characters give 61 bytes.
                            iItemLen = lText.size() * 6 + 1;
                            lDefines.add(createFormatTextData(lText, iItemLen));
                        }

                        break;
                    }
                    case Temp:
                        lpb[offset + 3] = 6;
                        if (item.getTxtContent() != null && !item.getTxtContent().isEmpty()) {
                            byte[] data = createTextData(item.getTxtContent());
                            iItemLen += data.length;
                            lDefines.add(data);
                        }

                        break;
                    case Picture: {
                        if (item.getImagePath() != null && item.getImagePath().endsWith(".gif")) {
                            lpb[offset + 3] = 7;
                            byte[] pic;
                            if (item.getImagePath().startsWith("pics")) {
                                pic = createAssetsGifData(context, item.getImagePath());
                            } else {
                                pic = createGifData(item.getImagePath());
                            }
                            if (pic != null) {
                                iItemLen = pic.length;
                                lDefines.add(pic);
                            }
                        } else {
                            lpb[offset + 3] = 1;

                            iItemLen = (windowNode.getWinWidth() * windowNode.getWinHeight()) * 3 + 10;
                            lDefines.add(createBitmapData(context, item.getImagePath(), item.getScaleType(),
                                    windowNode.getWinWidth(), windowNode.getWinHeight(), iItemLen,screen.getColorModel()));
                        }

                        break;
                    }
                    case DexColorfulTxt: {
                        // With a GIF font source the block is the GIF file whose name is built
                        // from ImageDir and the window and item ids; otherwise the text is
                        // rendered to bitmap frames.
                        if (item.getColorFont() == 1 && item.getColorFontScr().endsWith(".gif")) {
                            lpb[offset + 3] = 7;
                            String colorTxtFile = String.format("%s000%s000%s.gif", MyApplication.ImageDir,
                                    String.valueOf(windowNode.getId()), String.valueOf(item.getId()));
                            byte[] pic = createGifData(colorTxtFile);
                            if (pic != null) {
                                iItemLen = pic.length;
                                lDefines.add(pic);
                            }
                        } else {
                            lpb[offset + 3] = 1;
                            byte[] data = createTextBitmapData(context, windowNode, item,screen.getColorModel());
                            if (data != null) {
                                iItemLen = data.length;
                                lDefines.add(data);
                            }
                        }

                        break;
                    }
                    case Video: {
                        // Video entries get type 16 and zero length, and no block is added.
                        lpb[offset + 3] = 16;

                        break;
                    }
                    case ColorfulTxt: {
                        if (item.getContentPattern() == 0) {
                            lpb[offset + 3] = 1;
                            byte[] data = createTextBitmapData(context, windowNode, item,screen.getColorModel());
                            if (data != null) {
                                iItemLen = data.length;
                                lDefines.add(data);
                            }
                        } else {
                            lpb[offset + 3] = 3;
                            List<ColorSelect> lText = getCharText(item.getTxtContent(), true);
                            iItemLen = lText.size() * 6 + 1;
                            lDefines.add(createFormatTextData(lText, iItemLen));
                        }

                        break;
                    }
                }
                // Lengths accumulate, so each entry's offset is the sum of all earlier block
                // lengths, the background block included.
                downloadSize += iItemLen;
                lpb[offset + 0] = (byte) (iItemLen & 0xFF);
                lpb[offset + 1] = (byte) (((iItemLen & 0xFF00) >> 8) & 0xFF);
                lpb[offset + 2] = (byte) (((iItemLen & 0xFF0000) >> 16) & 0xFF);

                iItemIndex += 1;
            }
        }

        // The array grows to the header and tables plus all content, and the blocks are then
        // copied in the order they were added.
        byte[] tmpBytes = lpb;
        int iDefineOffset = tmpBytes.length;
        int packLength = (int) (downloadSize + tmpBytes.length);
        lpb = new byte[packLength];
        System.arraycopy(tmpBytes, 0, lpb, 0, tmpBytes.length);
        for (byte[] ss : lDefines) {
            System.arraycopy(ss, 0, lpb, iDefineOffset, ss.length);
            iDefineOffset += ss.length;
        }

        return lpb;
    }

    /**
     * 拼接Lpb文件头数据
     *
     * @param screen            the screen.
     * @param selectProgram     the select program.
     * @param i8GifCount        the i 8 gif count.
     * @param i8WindowCount     the i 8 window count.
     * @param i8ItemCount       the i 8 item count.
     * @param iTextRecordCount  extra record count for colorful text.
     * @param i8TextPic         the i 8 text pic.
     * @param i8A8R8G8B2        the A8R8G8B2 information.
     * @param lpb               LPB byte array.
     */
    private static void createLdpHeader(ScreenNode screen, ProgramNode selectProgram, int i8GifCount,
                                        int i8WindowCount, int i8ItemCount, int iTextRecordCount, int i8TextPic,
                                        byte i8A8R8G8B2, byte[] lpb) {
        // Fills the fixed 48-byte header: constant bytes 0-3, counts, the colour flag, the loop
        // count, the play seconds, four 32-bit table offsets, the screen size and a constant at
        // byte 44. The offsets must equal the ones createLpbData computes from the same counts.
        lpb[0] = 76;
        lpb[1] = 80;
        lpb[2] = 0;
        lpb[3] = 1;
        //窗口数
        lpb[4] = getLowByte(i8WindowCount + i8GifCount + iTextRecordCount);
        lpb[5] = get8HighByte(i8WindowCount + i8GifCount + iTextRecordCount);
        //窗口包含项总数
        lpb[6] = getLowByte(i8TextPic + i8GifCount + iTextRecordCount);
        lpb[7] = get8HighByte(i8TextPic + i8GifCount + iTextRecordCount);
        // The same flag byte is written twice, to bytes 8 and 9.
        lpb[8] = i8A8R8G8B2;
        lpb[9] = i8A8R8G8B2;
        lpb[10] = 0;
        lpb[11] = 0;
        //循环次数
        lpb[12] = getLowByte(selectProgram.getRecycleCount());
        lpb[13] = get8HighByte(selectProgram.getRecycleCount());
        //节目秒数
        lpb[14] = getLowByte(selectProgram.getPlayDuration());
        lpb[15] = get8HighByte(selectProgram.getPlayDuration());
        //窗口数据偏移
        lpb[16] = 48;
        lpb[17] = 0;
        lpb[18] = 0;
        lpb[19] = 0;
        //项目数据偏移
        int itemRecordOffset = 48 + ((i8GifCount + i8WindowCount + iTextRecordCount) * H16);
        lpb[20] = getLowByte(itemRecordOffset);
        lpb[21] = get8HighByte(itemRecordOffset);
        lpb[22] = get16HighByte(itemRecordOffset);
        lpb[23] = get32HighByte(itemRecordOffset);
        //项目偏移数据偏移
        int itemOffsetTableOffset = itemRecordOffset + ((i8GifCount + i8ItemCount + iTextRecordCount) * H16);
        lpb[24] = getLowByte(itemOffsetTableOffset);
        lpb[25] = get8HighByte(itemOffsetTableOffset);
        lpb[26] = get16HighByte(itemOffsetTableOffset);
        lpb[27] = get32HighByte(itemOffsetTableOffset);
        //项目内容数据偏移
        int itemDefineOffset = itemOffsetTableOffset + ((i8TextPic + i8GifCount + iTextRecordCount) * 8);
        lpb[28] = getLowByte(itemDefineOffset);
        lpb[29] = get8HighByte(itemDefineOffset);
        lpb[30] = get16HighByte(itemDefineOffset);
        lpb[31] = get32HighByte(itemDefineOffset);
        lpb[32] = 0;
        lpb[33] = 0;
        lpb[34] = 0;
        lpb[35] = 0;
        lpb[36] = 0;
        lpb[37] = 0;
        lpb[38] = 0;
        lpb[39] = 0;
        //屏幕宽度
        lpb[40] = getLowByte(screen.getScreenWidth());
        lpb[41] = get8HighByte(screen.getScreenWidth());
        //屏幕高度
        lpb[42] = getLowByte(screen.getScreenHeight());
        lpb[43] = get8HighByte(screen.getScreenHeight());
        lpb[44] = 119;
        lpb[45] = 0;
        lpb[46] = 0;
        lpb[47] = 0;
    }

    /**
     * 增加颜色字体的gif类型内容
     *
     * @param context     the application context
     * @param lpb         LPB byte array.
     * @param itemOffset  the item offset
     * @param itemIndex   the item index
     * @param windowNode  the window node
     * @param item        the item node
     */
    private static void addGifColorFontData(Context context, byte[] lpb, int itemOffset, int itemIndex,
                                            WindowNode windowNode, ItemNode item) {
        // Writes a GIF (type 7) item record for colorful-font text, with byte 1 set to 0x90. The
        // frame count comes from Text2ImageUtil.getGifPath, which renders the item text at 1.0
        // scale under a name built from the window and item ids, and the GIF size is taken as the
        // window size. With a non-empty colorTxtBg the scale byte is forced to 3; otherwise it
        // follows the item's scale type.
        int offset = itemOffset + (itemIndex * H16);
        lpb[offset + 0] = 7;
        lpb[offset + 1] = (byte) (0x90);
        String savePath = String.format("000%s000%s", String.valueOf(windowNode.getId()), String.valueOf(item.getId()));
        int iFrameCount = Text2ImageUtil.getGifPath(context, TextItemConverter.txtToLmText(context, item, 1.0f),
                windowNode.getWinWidth(), windowNode.getWinHeight(), savePath, true);
        lpb[offset + 4] = getLowByte(iFrameCount);
        lpb[offset + 5] = get8HighByte(iFrameCount);
        lpb[offset + 6] = getLowByte(item.getRepeat());
        lpb[offset + 7] = get8HighByte(item.getRepeat());
        lpb[offset + 8] = getLowByte(windowNode.getWinWidth());
        lpb[offset + 9] = get8HighByte(windowNode.getWinWidth());
        lpb[offset + 10] = getLowByte(windowNode.getWinHeight());
        lpb[offset + 11] = get8HighByte(windowNode.getWinHeight());
        if ((item.getColorFullTxt() == 1 || item.getColorFont() == 1) && !item.getColorTxtBg().isEmpty()) {
            lpb[offset + 12] = getScaleData((short) 3);
        } else {
            lpb[offset + 12] = getScaleData(item.getScaleType());
        }
        lpb[offset + 13] = 0;
        lpb[offset + 14] = 0;

    }

    /**
     * 增加图片/gif图片类型内容
     *
     * @param lpb        LPB byte array.
     * @param itemOffset the item offset
     * @param itemIndex  the item index
     * @param item       the item
     * @param path       the image path
     */
    private static void addPictureWindowData(byte[] lpb, int itemOffset, int itemIndex,
                                             ItemNode item, String path) {
        // A null path or any path not ending in .gif writes a still-picture record (type 1); only
        // a .gif path writes a GIF record (type 7), whose frame count, width and height come from
        // decoding the file.
        if (path == null || !path.endsWith(".gif")) {
            int offset = itemOffset + ((itemIndex) * H16);
            lpb[offset + 0] = 1;
            lpb[offset + 1] = (byte) (item.getTransEnable());
            int iEffect = 0;
            // A colorful item's background always uses effect 1, which getCorrectEffectValue turns
            // into 0; other pictures use their own show pattern.
            if ((item.getColorFullTxt() == 1 || item.getColorFont() == 1) && !item.getColorTxtBg().isEmpty()) {
                iEffect = 1;
                lpb[offset + 4] = getLowByte(getCorrectEffectValue(iEffect));
                lpb[offset + 5] = get8HighByte(getCorrectEffectValue(iEffect));
            } else {
                iEffect = item.getShowPattern();
                lpb[offset + 4] = getLowByte(getCorrectEffectValue(iEffect));
                lpb[offset + 5] = get8HighByte(getCorrectEffectValue(iEffect));
            }
            lpb[offset + 6] = getLowByte(100 - item.getSpeed());
            lpb[offset + 7] = get8HighByte(100 - item.getSpeed());
            lpb[offset + 8] = getLowByte(item.getStayTime());
            lpb[offset + 9] = get8HighByte(item.getStayTime());
            lpb[offset + 10] = 0;
            lpb[offset + 11] = 0;
            lpb[offset + 12] = 0;
            lpb[offset + 13] = 0;
        } else {
            int offset = itemOffset + ((itemIndex) * H16);
            lpb[offset + 0] = 7;
            lpb[offset + 1] = 0;
            // getGifInfo returns zeros when the GIF cannot be read, so the record then shows 0
            // frames and a size of 0x0.
            int[] data = getGifInfo(path);
            lpb[offset + 4] = getLowByte(data[0]);
            lpb[offset + 5] = get8HighByte(data[0]);
            lpb[offset + 6] = getLowByte(item.getRepeat());
            lpb[offset + 7] = get8HighByte(item.getRepeat());
            lpb[offset + 8] = getLowByte(data[1]);
            lpb[offset + 9] = get8HighByte(data[1]);
            lpb[offset + 10] = getLowByte(data[2]);
            lpb[offset + 11] = get8HighByte(data[2]);
            if ((item.getColorFullTxt() == 1 || item.getColorFont() == 1) && !item.getColorTxtBg().isEmpty()) {
                lpb[offset + 12] = getScaleData((short) 3);
            } else {
                lpb[offset + 12] = getScaleData(item.getScaleType());
            }
            lpb[offset + 13] = 0;
        }
        lpb[itemOffset + 14 + (itemIndex * H16)] = 0;

    }

    /**
     * 增加节目gif类型内容
     *
     * @param lpb            LPB byte array.
     * @param itemOffset     the item offset
     * @param itemIndex      the item index
     * @param selectProgram  the select program
     * @param path           the image path
     */
    private static void addPictureWindowDataOfProgram(byte[] lpb, int itemOffset, int itemIndex,
                                                      ProgramNode selectProgram, String path) {
        // Only a .gif path fills the record: the background GIF repeats once (bytes 6-7 = 1) and
        // is scaled by the program's layout model. Byte 14 is cleared either way.
        if (path != null && path.endsWith(".gif")) {
            int offset = itemOffset + ((itemIndex) * H16);
            lpb[offset + 0] = 7;
            lpb[offset + 1] = 0;
            int[] data = getGifInfo(path);
            lpb[offset + 4] = getLowByte(data[0]);
            lpb[offset + 5] = get8HighByte(data[0]);
            lpb[offset + 6] = getLowByte(1);
            lpb[offset + 7] = get8HighByte(1);
            lpb[offset + 8] = getLowByte(data[1]);
            lpb[offset + 9] = get8HighByte(data[1]);
            lpb[offset + 10] = getLowByte(data[2]);
            lpb[offset + 11] = get8HighByte(data[2]);
            lpb[offset + 12] = getScaleData(selectProgram.getLayoutModel());
            lpb[offset + 13] = 0;
        }
        lpb[itemOffset + 14 + (itemIndex * H16)] = 0;
    }

    /**
     * 创建窗口信息
     *
     * @param lpb          LPB byte array
     * @param i8GifCount   gif的数量
     * @param iWinItemIndex    窗口标识ID
     * @param iWindowIndex 窗口索引
     * @param window       窗口信息实体类{@link WindowNode}
     * @param itemSize     单一窗口包含的类型项数量
     * @param offset       the offset.
     */
    private static void addWindowInfo(byte[] lpb, int i8GifCount, int iWinItemIndex, int iWindowIndex, WindowNode window, int itemSize, int offset) {
        // The record slot is the window's position among all window records: the user window
        // index, plus the extra colorful records already written, plus the GIF background slot.
        // For example, window 1 after one extra record and with a GIF background lands in slot 3,
        // at byte 48 + 3*16 = 96.
        int windowIndex = iWindowIndex + iWinItemIndex + i8GifCount;
        // Byte 0 stores the slot number itself, truncated to 8 bits.
        lpb[48 +(windowIndex * H16)] = (byte) (windowIndex);
        lpb[48 +((windowIndex) * H16) + 1] = (byte) (1 + (0) * 128);
        lpb[48 +((windowIndex) * H16) + 2] = getLowByte(window.getStartX());
        lpb[48 +((windowIndex) * H16) + 3] = get8HighByte(window.getStartX());
        lpb[48 +((windowIndex) * H16) + 4] = getLowByte(window.getStartY());
        lpb[48 +((windowIndex) * H16) + 5] = get8HighByte(window.getStartY());
        lpb[48 +((windowIndex) * H16) + 6] = getLowByte(window.getWinWidth());
        lpb[48 +((windowIndex) * H16) + 7] = get8HighByte(window.getWinWidth());
        lpb[48 +((windowIndex) * H16) + 8] = getLowByte(window.getWinHeight());
        lpb[48 +((windowIndex) * H16) + 9] = get8HighByte(window.getWinHeight());
        lpb[48 +((windowIndex) * H16) + 10] = getLowByte(itemSize);
        lpb[48 +((windowIndex) * H16) + 11] = get8HighByte(itemSize);
        // Bytes 12-15 hold the 32-bit byte offset of the window's first item record, relative to
        // the start of the item-record table.
        lpb[48 +((windowIndex) * H16) + 12] = getLowByte(offset);
        lpb[48 +((windowIndex) * H16) + 13] = get8HighByte(offset);
        lpb[48 +((windowIndex) * H16) + 14] = get16HighByte(offset);
        lpb[48 +((windowIndex) * H16) + 15] = get32HighByte(offset);
    }

    /**
     * Writes window slot 0 for the GIF background: origin (0,0), the full screen size, one item,
     * and its item record at relative offset 0.
     */
    private static void addProgramBackWindowInfo(byte[] lpb, int width, int height) {
        lpb[48] = (byte) (0);
        lpb[48 + 1] = (byte) (1 + (0) * 128);
        lpb[48 + 2] = getLowByte(0);
        lpb[48 + 3] = get8HighByte(0);
        lpb[48 + 4] = getLowByte(0);
        lpb[48 + 5] = get8HighByte(0);
        lpb[48 + 6] = getLowByte(width);
        lpb[48 + 7] = get8HighByte(width);
        lpb[48 + 8] = getLowByte(height);
        lpb[48 + 9] = get8HighByte(height);
        lpb[48 + 10] = getLowByte(1);
        lpb[48 + 11] = get8HighByte(1);
        lpb[48 + 12] = getLowByte(0);
        lpb[48 + 13] = get8HighByte(0);
        lpb[48 + 14] = get16HighByte(0);
        lpb[48 + 15] = get32HighByte(0);
    }

    /**
     * 转换gif为字节数组
     *
     * @param path gif的路径
     * @return byte gif的字节数组
     */
    private static byte[] createGifData(String path) {
        // If the file cannot be opened, null is returned; if reading fails after allocation, the
        // partly filled array is returned.
        byte[] gifBuf = null;
        File file = new File(path);
        try (FileInputStream is = new FileInputStream(file)) {
            int length = is.available();
            gifBuf = new byte[length];

            int len = 0;
            int bytesRead = 0;
            // The buffer size comes from available(); reads take at most 1024 bytes per call and
            // stop at that size or at the end of the stream.
            while (bytesRead < length && (len = is.read(gifBuf, bytesRead, length - bytesRead < 1024 ? length - bytesRead : 1024)) != -1) {
                bytesRead += len;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gifBuf;
    }

    /**
     * 转换asset目录中的gif为字节数组
     *
     * @param context the application context
     * @param path    gif的路径
     * @return byte gif的字节数组
     */
    private static byte[] createAssetsGifData(Context context, String path) {
        // Same chunked read as createGifData, but from the app's assets, with the stream closed in
        // finally.
        byte[] gifBuf = null;
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(path);
            int length = is.available();
            gifBuf = new byte[length];

            int len = 0;
            int bytesRead = 0;
            while (bytesRead < length && (len = is.read(gifBuf, bytesRead, length - bytesRead < 1024 ? length - bytesRead : 1024)) != -1) {
                bytesRead += len;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return gifBuf;
    }

    /**
     * 获取gif帧数列表、宽高尺寸
     *
     * @param path gif的路径
     * @return int[] gif的帧数, 宽、高
     */
    private static int[] getGifInfo(String path) {
        // Returns {frame count, width, height}; all three stay 0 when GifDecoder.read returns
        // anything other than 0 or when opening throws IOException.
        int[] data = new int[3];
        GifDecoder mGifDecoder = new GifDecoder();
        File file = new File(path);
        try {
            // Paths starting with "pics" are assets, as the content pass reads them.
            InputStream is = path.startsWith("pics") ? MyApplication.getInstances().getAssets().open(path) : new FileInputStream(file);
            if (mGifDecoder.read(is) == 0) {
                data[0] = mGifDecoder.getFrameCount();
                data[1] = mGifDecoder.getWidth();
                data[2] = mGifDecoder.getHeigh();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return data;
    }

    /**
     * 根据文本创建文本内容字节数组
     *
     * @param txt 文本内容
     * @return the byte array
     */
    private static byte[] createTextData(String txt) {
        // Allocates two bytes per character and writes one or two GBK bytes for each, so
        // single-byte characters leave zero padding at the end. For example, 12:30 gives a 10-byte
        // array with 5 bytes written and 5 zeros. A character whose encoding throws is skipped.
        byte[] data = new byte[(txt.length() * 2)];
        int offset = 0;
        for (int index = 0; index < txt.length(); index++) {
            byte[] lString;
            String string = txt.substring(index, index + 1);

            try {
                // The branch follows the label returned by StringUtil.getEncoding; only the first
                // one or two encoded bytes of each character are kept.
                switch (com.solnetia.ledcenter3.utils.StringUtil.getEncoding(string)) {
                    case "GBK": {
                        lString = String.valueOf(string).getBytes("gbk");
                        break;
                    }
                    case "UTF-8": {
                        // This branch encodes the character with one extra character appended and
                        // drops the final byte of the result before the first one or two bytes are
                        // copied.
                        lString = String.valueOf(string + "好").getBytes("gbk");
                        byte[] tmp = lString;
                        lString = new byte[tmp.length - 1];
                        for (int i = 0; i < tmp.length - 1; i++) {
                            lString[i] = tmp[i];
                        }
                        break;
                    }
                    default: {
                        lString = String.valueOf(string).getBytes("gbk");
                        break;
                    }
                }
                if (lString.length == 1) {
                    data[offset++] = lString[0];
                } else {
                    data[offset++] = lString[0];
                    data[offset++] = lString[1];
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return data;
    }

    /**
     * 节目是否没有背景图片(或背景为gif)
     *
     * @param selectProgram 所选的节目
     * @return boolean 无背景图片或背景为gif时返回true,否则返回false
     */
    private static boolean noBgMat(ProgramNode selectProgram) {
        // True for a null or empty path or any path ending in gif, so a GIF background counts as
        // having no still background.
        return selectProgram.getBackgroundPicPath() == null || selectProgram.getBackgroundPicPath().isEmpty() || selectProgram.getBackgroundPicPath().endsWith("gif");
    }

    /**
     * 文本转换为字节数组
     *
     * @param context    the context
     * @param windowNode 窗口实体类{@link WindowNode}
     * @param item       类型项{@link ItemNode}
     * @return byte [] 字节数组
     */
    private static byte[] createTextBitmapData(Context context, WindowNode windowNode, ItemNode item,int colorModel) {
        try {
            List<Bitmap> bitmaps;
            // The raw show pattern decides how the text is split into frames: 12-15 use
            // getBitmapListInSeria, 11, 54, 55 and 62 use the vertical variant, and all others use
            // GetBitmapList. The text is converted at 1.2 scale with the screen colour model.
            switch (item.getShowPattern()) {
                case 12:
                case 13:
                case 14:
                case 15:
                    bitmaps = Text2ImageUtil.getBitmapListInSeria(context, TextItemConverter.txtToLmText(context, item, 1.2f,colorModel),
                            windowNode.getWinWidth(), windowNode.getWinHeight());
                    break;
                case 11:
                case 54:
                case 55:
                case 62:
                    bitmaps = Text2ImageUtil.getBitmapListInSeriaVertical(context, TextItemConverter.txtToLmText(context, item, 1.2f,colorModel),
                            windowNode.getWinWidth(), windowNode.getWinHeight());
                    break;
                default:
                    bitmaps = Text2ImageUtil.GetBitmapList(context, TextItemConverter.txtToLmText(context, item, 1.2f,colorModel),
                            windowNode.getWinWidth(), windowNode.getWinHeight(), true);
                    break;
            }

            if (bitmaps != null && !bitmaps.isEmpty()) {
                // 10-byte header: window width and height, then the frame count written three
                // times, each as a 16-bit little-endian value.
                byte[] bitsInfo = new byte[(2 * 4) + 2];
                int spcalLength = 0;
                bitsInfo[0] = (byte) (windowNode.getWinWidth() & 0xFF);
                bitsInfo[1] = (byte) (((windowNode.getWinWidth() & 0xFF00) >> 8) & 0xFF);

                bitsInfo[2] = (byte) (windowNode.getWinHeight() & 0xFF);
                bitsInfo[3] = (byte) (((windowNode.getWinHeight() & 0xFF00) >> 8) & 0xFF);

                bitsInfo[4] = (byte) (bitmaps.size() & 0xFF);
                bitsInfo[5] = (byte) (((bitmaps.size() & 0xFF00) >> 8) & 0xFF);

                bitsInfo[6] = (byte) (bitmaps.size() & 0xFF);
                bitsInfo[7] = (byte) (((bitmaps.size() & 0xFF00) >> 8) & 0xFF);

                bitsInfo[8] = (byte) (bitmaps.size() & 0xFF);
                bitsInfo[9] = (byte) (((bitmaps.size() & 0xFF00) >> 8) & 0xFF);
                spcalLength += bitsInfo.length;
                List<byte[]> datas = new ArrayList<>();
                for (int rgbCount = 0; rgbCount < bitmaps.size(); rgbCount++) {
                    Bitmap bitmap = bitmaps.get(rgbCount);
                    // Each frame is stored as planar RGB, at the bitmap's own size: all red bytes,
                    // then all green, then all blue.
                    byte[] rgbValues = new byte[bitmap.getWidth() * bitmap.getHeight() * 3];
                    int[] rgbs = BitmapUtil.BitmapData(bitmap);
                    int iColorCount = bitmap.getWidth() * bitmap.getHeight();
                    int[] rData = new int[iColorCount];
                    int[] gData = new int[iColorCount];
                    int[] bData = new int[iColorCount];
                    for (int i = 0; i < iColorCount; i++) {
                        rData[i] = Color.red(rgbs[i]);
                        gData[i] = Color.green(rgbs[i]);
                        bData[i] = Color.blue(rgbs[i]);
                    }
                    int startIndex = 0;
                    for (int i = 0; i < iColorCount; i++) {
                        rgbValues[startIndex++] = (byte) (rData[i] & 0xFF);
                    }
                    for (int i = 0; i < iColorCount; i++) {
                        rgbValues[startIndex++] = (byte) (gData[i] & 0xFF);
                    }
                    for (int i = 0; i < iColorCount; i++) {
                        rgbValues[startIndex++] = (byte) (bData[i] & 0xFF);
                    }
                    datas.add(rgbValues);
                    spcalLength += rgbValues.length;
                }
                // The total length is 10 plus three bytes per pixel per frame, so two 64x16 frames
                // give 10 + 2*3072 = 6154 bytes.
                byte[] bData = new byte[spcalLength];
                int startIndex = bitsInfo.length;
                System.arraycopy(bitsInfo, 0, bData, 0, bitsInfo.length);
                for (byte[] rgbValues : datas) {
                    System.arraycopy(rgbValues, 0, bData, startIndex, rgbValues.length);
                    startIndex += rgbValues.length;
                }

                return bData;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // null means no frames or a failure; callers then record a zero length and add no block.
        return null;
    }

    /**
     * 创建格式文本字节数组
     *
     * @param lText 文本信息{@link ColorSelect}集合
     * @param iItemLen the item length
     * @return byte [] the byte array
     */
    private static byte[] createFormatTextData(List<ColorSelect> lText, int iItemLen) {
        // iItemLen must be 1 + 6 * lText.size(). The buffer gets a lead byte 4, then for each
        // character its red, green and blue, a size code and two character bytes.
        byte[] data = new byte[iItemLen];
        int offset = 0;
        data[offset++] = 4;
        byte[] lText1;
        for (int i = 0; i < lText.size(); i++) {
            ColorSelect select = lText.get(i);
            int selectColor = select.getSelectcolor();
            int selectSize = select.getSelectsize();
            String string = select.getString();
            int r = Color.red(selectColor);
            int g = Color.green(selectColor);
            int b = Color.blue(selectColor);
            data[offset++] = (byte) r;
            data[offset++] = (byte) g;
            data[offset++] = (byte) b;
            // The size code is selectsize/8, so 16 gives 2.
            int size = selectSize / 8;

            try {
                switch (com.solnetia.ledcenter3.utils.StringUtil.getEncoding(string)) {
                    case "GBK": {
                        lText1 = String.valueOf(string).getBytes("gbk");
                        break;
                    }
                    case "UTF-8": {
                        lText1 = String.valueOf(string + "好").getBytes("gbk");
                        byte[] tmp = lText1;
                        lText1 = new byte[tmp.length - 1];

                        System.arraycopy(tmp, 0, lText1, 0, tmp.length - 1);
                        break;
                    }
                    default: {
                        // The yen sign is mapped to a fixed two-byte pair instead of the encoder's
                        // output.
                        if (string.equals("¥")) {
                            lText1 = new byte[]{(byte) 0xA3, (byte) 0xA4};
                        } else {
                            lText1 = String.valueOf(string).getBytes("gbk");
                        }
                        break;
                    }
                }
                // Single-byte characters store the size code (1 becomes 0), then 0, then the byte;
                // two-byte characters store the size code (1 becomes 2), then both bytes. A size
                // of 8 therefore gives 0 for a single-byte character and 2 for a double-byte one.
                if (lText1.length == 1) {
                    if (size == 1) {
                        data[offset++] = 0;
                    } else {
                        data[offset++] = (byte) size;
                    }
                    data[offset++] = 0;
                    data[offset++] = lText1[0];
                } else {
                    if (size == 1) {
                        data[offset++] = (byte) 2;
                    } else {
                        data[offset++] = (byte) size;
                    }
                    data[offset++] = lText1[0];
                    data[offset++] = lText1[1];
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return data;
    }

    /**
     * 创建默认背景图片字节数组
     *
     * @param context        the context
     * @param backgroundPath 背景文件的路径
     * @param styleModel     风格样式，居中、缩放、拉伸、平铺
     * @param width          宽度
     * @param height         高度
     * @param iPicLen        总数
     * @return bitmapBg 字节数组
     */
    private static byte[] createBitmapData(Context context, String backgroundPath, int styleModel, int width, int height, int iPicLen,int colorModel) {
        // The buffer is sized by the caller's iPicLen, which must be width*height*3 + 10: a
        // 10-byte header (width, height, then 1,0,1,0,1,0) followed by red, green and blue planes
        // of width*height bytes each.
        byte[] bitmapBg = new byte[iPicLen];
        bitmapBg[0] = (byte) (width & 0xFF);
        bitmapBg[1] = (byte) (((width & 0xFF00) >> 8) & 0xFF);
        bitmapBg[2] = (byte) (height & 0xFF);
        bitmapBg[3] = (byte) (((height & 0xFF00) >> 8) & 0xFF);
        bitmapBg[4] = 1;
        bitmapBg[5] = 0;
        bitmapBg[6] = 1;
        bitmapBg[7] = 0;
        bitmapBg[8] = 1;
        bitmapBg[9] = 0;
        int startIndex = 10;
        int[] argb = new int[width * height];
        int[] argbR = new int[width * height];
        int[] argbG = new int[width * height];
        int[] argbB = new int[width * height];
        // styleModel values 0-3 select centre, scale, stretch or tile; any other value leaves
        // every pixel 0, which gives a black image.
        switch (styleModel) {
            case 0://居中
                Bitmap output = BitmapUtil.center(context, backgroundPath, width, height);
                //得到像素数组
                output.getPixels(argb, 0, width, 0, 0, width, height);
                break;
            case 1://缩放
                output = BitmapUtil.scale(context, backgroundPath, width, height);
                output.getPixels(argb, 0, width, 0, 0, width, height);
                break;
            case 2://拉伸
                output = BitmapUtil.stretch(context, backgroundPath, width, height);
                output.getPixels(argb, 0, width, 0, 0, width, height);
                break;
            case 3://平铺
                output = BitmapUtil.tiled(context, backgroundPath, width, height);
                output.getPixels(argb, 0, width, 0, 0, width, height);
                break;
        }
        for (int i = 0; i < argb.length; i++) {
            argbR[i] = Color.red(argb[i]);
            argbG[i] = Color.green(argb[i]);
            argbB[i] = Color.blue(argb[i]);
        }
        for (int i = 0; i < argb.length; i++) {
            // colorModel 0 keeps full 8-bit channels; any other value thresholds each channel at
            // 128, so 127 becomes 0 and 128 becomes 0xFF.
            if(colorModel==0) {
                bitmapBg[i + startIndex] = (byte) (argbR[i] & 0xFF);
            }else {
                if(argbR[i]<128){
                    bitmapBg[i + startIndex] = (byte)0x00;
                }else {
                    bitmapBg[i + startIndex] = (byte)0xff;
                }
            }
        }
        // The green plane starts width*height bytes after the red plane, and the blue plane starts
        // twice that far.
        for (int i = 0; i < argb.length; i++) {
            if(colorModel==0) {
                bitmapBg[i + (argbG.length + startIndex)] = (byte) (argbG[i] & 0xFF);
            }else {
                if(argbG[i]<128){
                    bitmapBg[i + (argbG.length + startIndex)] = (byte)0x00;
                }else {
                    bitmapBg[i + (argbG.length + startIndex)] = (byte)0xff;
                }
            }

        }
        for (int i = 0; i < argb.length; i++) {
            if(colorModel==0) {
                bitmapBg[i + ((argbB.length * 2) + startIndex)] = (byte) (argbB[i] & 0xFF);
            }else {
                if(argbB[i]<128){
                    bitmapBg[i + ((argbB.length * 2) + startIndex)] = (byte)0x00;
                }else {
                    bitmapBg[i + ((argbB.length * 2) + startIndex)] = (byte)0xff;
                }
            }
        }
        return bitmapBg;
    }

    /**
     * 创建assets目录中的图片字节数组
     *
     * @param backgroundPath assets目录中的背景文件的路径
     * @param context        the context
     * @param width          the width
     * @param height         the height
     * @param iPicLen        the pic length
     * @return bitmapBg bitmap字节数组
     */
    private static byte[] createAssetsBitmapData(String backgroundPath, Context context,
                                                 int width, int height, int iPicLen) {
        // Same layout as createBitmapData, but the asset is always stretched and the channels are
        // never thresholded by colour model; if opening the asset fails, every pixel stays 0.
        byte[] bitmapBg = new byte[iPicLen];
        bitmapBg[0] = (byte) (width & 0xFF);
        bitmapBg[1] = (byte) (((width & 0xFF00) >> 8) & 0xFF);
        bitmapBg[2] = (byte) (height & 0xFF);
        bitmapBg[3] = (byte) (((height & 0xFF00) >> 8) & 0xFF);
        bitmapBg[4] = 1;
        bitmapBg[5] = 0;
        bitmapBg[6] = 1;
        bitmapBg[7] = 0;
        bitmapBg[8] = 1;
        bitmapBg[9] = 0;
        int startIndex = 10;

        int[] argb = new int[width * height];
        int[] argbR = new int[width * height];
        int[] argbG = new int[width * height];
        int[] argbB = new int[width * height];

        AssetManager am = context.getAssets();
        InputStream input = null;

        try {
            input = am.open(backgroundPath);
            // BitmapUtil.stretch returns a pixel array that replaces the zero-filled one allocated
            // above.
            argb = BitmapUtil.stretch(input, width, height);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {

                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        for (int i = 0; i < argbR.length; i++) {
            argbR[i] = Color.red(argb[i]);
            argbG[i] = Color.green(argb[i]);
            argbB[i] = Color.blue(argb[i]);
        }

        for (int i = 0; i < argbR.length; i++) {
            bitmapBg[i + startIndex] = (byte) (argbR[i] & 0xFF);
        }
        for (int i = 0; i < argbR.length; i++) {
            bitmapBg[i + (argbG.length + startIndex)] = (byte) (argbG[i] & 0xFF);
        }
        for (int i = 0; i < argbR.length; i++) {
            bitmapBg[i + ((argbB.length * 2) + startIndex)] = (byte) (argbB[i] & 0xFF);
        }
        return bitmapBg;
    }

    /**
     * Transpose type int.
     *
     * @param transType the trans type
     * @param value     the value
     * @return the byte
     */
    private static byte transType(int transType, int value) {
        // Adds transType*8 to value, which places a pattern of 0-7 in bits 3-5; for example
        // pattern 2 with value 129 gives 145. A pattern outside 0-7 throws
        // ArrayIndexOutOfBoundsException.
        byte[] types = {0x00, 0x08, 0x10, 0x18, 0x20, 0x28, 0x30, 0x38};
        return (byte) (value + types[transType]);
    }

    /**
     * 获取分段文本信息
     *
     * @param html 文本内容
     * @param isGif 是否为彩色内容
     * @return the char text 文本信息{@link ColorSelect}集合
     */
    private static List<ColorSelect> getCharText(String html, boolean isGif) {
        // Parses the HTML through HtmlTagHandler, trims trailing whitespace and emits one
        // ColorSelect per char. The colour comes from the first ForegroundColorSpan covering that
        // char, or is fixed at -65536 (0xFFFF0000, opaque red) when isGif is true, and the size
        // comes from the first AbsoluteSizeSpan. Characters without a matching span keep
        // ColorSelect's defaults.
        List<ColorSelect> lreturn = new ArrayList<>();
        Html.TagHandler tagHandler = new HtmlTagHandler("mySpan", null);
        Spanned charSequence = Html.fromHtml(html, null, tagHandler);
        SpannableStringBuilder style = new SpannableStringBuilder(com.solnetia.ledcenter3.utils.StringUtil.trimTrailingWhitespace(charSequence));
        int index = 0;
        while (index < style.length()) {
            int next = index + 1;
            ColorSelect node = new ColorSelect();
            ForegroundColorSpan[] foregroundColorSpans = style.getSpans(index, next,
                    ForegroundColorSpan.class);
            if (isGif) {
                node.selectcolor = -65536;
            } else {
                if (foregroundColorSpans != null && foregroundColorSpans.length != 0) {
                    node.selectcolor = foregroundColorSpans[0].getForegroundColor();
                }
            }
            AbsoluteSizeSpan[] absoluteSizeSpans = style.getSpans(index, next, AbsoluteSizeSpan.class);
            if (absoluteSizeSpans != null && absoluteSizeSpans.length != 0) {
                node.selectsize = absoluteSizeSpans[0].getSize();
            }
            node.string = style.subSequence(index, next).toString();
            lreturn.add(node);
            index += 1;
        }

        return lreturn;
    }

    /**
     * Gets 16 high byte.
     *
     * @param value the int value
     * @return the byte
     */
    private static byte get16HighByte(int value) {
        // Returns bits 16-23 of value; for 0x12345678 this is 0x34.
        return (byte) (((value & 0xFF0000) >> 16) & 0xFF);
    }

    /**
     * get 32 high byte.
     *
     * @param value the int value
     * @return the byte
     */
    private static byte get32HighByte(int value) {
        // Returns bits 24-31. The mask is a negative int and >> is arithmetic, so the final & 0xFF
        // keeps only the top byte; for 0x12345678 this is 0x12.
        return (byte) (((value & 0xFF000000) >> 24) & 0xFF);
    }

    /**
     * get 8 high byte.
     *
     * @param value the int value
     * @return the byte
     */
    private static byte get8HighByte(int value) {
        // Returns bits 8-15; for 0x12345678 this is 0x56.
        return (byte) (((value & 0xFF00) >> 8) & 0xFF);
    }

    /**
     * 转换显示特效值
     */
    private static int getCorrectEffectValue(int iOldValue) {
        // Maps a UI show pattern to the device effect code: 0 becomes 0x8000, and any other value
        // first drops by 1.
        int iValue = 0;

        if (iOldValue == 0) {
            iValue = 0x8000;
        } else {
            iValue = iOldValue - 1;

            // After the drop, inputs 13, 14, 15 and 16 become 14, 12, 15 and 13. Inputs 56 and 57
            // become 57 and 58, inputs 58-65 gain 2 in total (58 gives 60), and inputs of 66 and
            // up gain 3 (70 gives 73).
            if (iValue == 12) {
                iValue = 14;
            } else if (iValue == 13) {
                iValue = 12;
            } else if (iValue == 14) {
                iValue = 15;
            } else if (iValue == 15) {
                iValue = 13;
            } else if ((iValue == 55) || (iValue == 56)) {
                iValue += 2;
            } else if ((iValue >= 57) && (iValue <= 64)) {
                iValue += 3;
            } else if (iValue >= 65) {
                iValue += 4;
            }
        }

        return iValue;
    }

    /**
     * 将整型值转为低字节值
     *
     * @param value the value
     * @return 低字节值 low byte
     */
    private static byte getLowByte(int value) {
        // Returns bits 0-7; with the high-byte helpers, integers are written low byte first.
        return (byte) (value & 0xFF);
    }

    /**
     * 图片样式
     *
     * @param value 样式的值
     * @return the scale data 字节样式
     */
    private static byte getScaleData(short value) {
        // Values 0-3 pass through unchanged; every other value becomes 0.
        int icom = 0;
        switch (value) {
            case 0:
                icom = 0;
                break;
            case 1:
                icom = 1;
                break;
            case 2:
                icom = 2;
                break;
            case 3:
                icom = 3;
                break;
            default:
                icom = 0;
                break;
        }
        return (byte) icom;
    }
}
